/*
 * Draws two 240° arcs starting at 150°: the outer one for sbp and the inner one for dbp, both on a
 * 0–200 scale, with the two numbers and a unit line in the centre. It uses GaugeView's size fields
 * and shared Paint. It also uses GaugeView's fraction, which setValues runs from 0 to 1. onDraw
 * multiplies both arc lengths and both printed numbers by that fraction, so they grow together.
 */
package com.dallavan.health_tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dallavan.baselib.util.DensityUtil;

/**
 * Blood-pressure gauge: two open arcs of 240° starting at 150°, the outer one for the systolic and
 * the inner one for the diastolic value (0–200 mmHg each), with "sbp/dbp" and "mmHg" in the
 * centre. Like SugarView it sits on a coloured background and sizes itself only from EXACTLY
 * specs.
 */
public class ArcView extends GaugeView {
    // 初始角度与扫过角度
    private final float startAngle = 150;
    private final float sweepAngle = 240;
    private final float maxValue = 200;

    int strokeWidth;
    int textSize;
    int unitTextSize;
    int sbp;
    int dbp;

    int sbpColor = Color.parseColor("#fda73f");
    int dbpColor = Color.parseColor("#4dd0c8");

    public ArcView(Context context) {
        super(context);
        init();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Pixel sizes are converted from dp once, at construction.
        strokeWidth = DensityUtil.dp2px(12);
        textSize = DensityUtil.dp2px(36);
        unitTextSize = DensityUtil.dp2px(14);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        // The outer ring sits one stroke width inside the shorter half-side, and the inner ring
        // two widths further in. For example, a 300 px square with 36 px strokes gives radii 114
        // and 42.
        float outer = Math.min(viewWidth, viewHeight) / 2f - strokeWidth;
        float inner = outer - strokeWidth * 2;
        RectF outerRect = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
        RectF innerRect = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);

        // 绘制底部半透明轨道
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#55ffffff"));
        // The tracks are always drawn at full sweep, underneath the animated arcs.
        canvas.drawArc(outerRect, startAngle, sweepAngle, false, paint);
        canvas.drawArc(innerRect, startAngle, sweepAngle, false, paint);

        // 绘制收缩压、舒张压进度弧
        paint.setColor(sbpColor);
        canvas.drawArc(outerRect, startAngle, sweep(sbp), false, paint);
        paint.setColor(dbpColor);
        canvas.drawArc(innerRect, startAngle, sweep(dbp), false, paint);

        // 绘制中心文字
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setTextSize(textSize);
        // The numbers count up with the sweep: sbp 120 at fraction 0.5 prints 60.
        String text = (int) (sbp * fraction) + "/" + (int) (dbp * fraction);
        // Subtracting half of descent plus ascent centres the glyphs vertically on cy.
        canvas.drawText(text, cx, cy - ((paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2f), paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(unitTextSize);
        // The unit line sits one main text size below the centre.
        canvas.drawText("mmHg", cx, cy + textSize, paint);
    }

    /**
     * Values above 200 fill the whole arc; values at or below 0 draw nothing.
     */
    private float sweep(int value) {
        float v = Math.max(0, Math.min(value, maxValue));
        // For example, 150 at fraction 1 gives 150 / 200 × 240 = 180°, and 250 is clamped to 200,
        // giving the full 240°.
        return v / maxValue * sweepAngle * fraction;
    }

    /**
     * Every call sweeps both arcs up from 0 over 2 s with ease-out cubic, as SugarView does.
     */
    public void setValues(int sbp, int dbp) {
        // Values are stored unclamped: only the arcs clamp, and the centre text prints them as
        // given.
        this.sbp = sbp;
        this.dbp = dbp;
        sweepIn();
    }
}
