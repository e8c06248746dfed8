/*
 * Draws a step-goal ring: a faint full ring, plus a white arc from the top whose length is steps
 * over goal, capped at one. The same share appears as a whole percent in the centre. setValue
 * stores both numbers and has GaugeView replay its 0-to-1 sweep. onDraw scales both the arc and
 * the percent by that fraction.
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
 * Step ring: a translucent white ring with a white arc from the top for steps / goal (full at or
 * above the goal, empty without a goal), and the percentage reached in the centre. Like SugarView
 * it sits on a coloured background and sizes itself only from EXACTLY specs.
 */
public class SportView extends GaugeView {
    private final float startAngle = -90;

    int strokeWidth;
    int textSize;
    int step;
    int goal;

    public SportView(Context context) {
        super(context);
        init();
    }

    public SportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = DensityUtil.dp2px(15);
        textSize = DensityUtil.dp2px(36);
    }

    /**
     * Share of the goal reached, 0 to 1. A goal of 0 or less counts as not set.
     */
    private float ratio() {
        // Avoids dividing by zero and negative shares: a goal of 0 or no steps gives an empty ring
        // and 0%.
        if (goal <= 0 || step <= 0) {
            return 0;
        }
        // For example, 4500 steps of a 6000 goal gives 0.75, and 9000 of 6000 is capped at 1.
        return Math.min(1f, step / (float) goal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        // One stroke width inside the shorter half-side, so the whole stroke stays inside the
        // view.
        float radius = Math.min(viewWidth, viewHeight) / 2f - strokeWidth;
        RectF rect = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        // 绘制底环
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#55ffffff"));
        canvas.drawArc(rect, 0, 360, false, paint);

        // 绘制完成进度
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        canvas.drawArc(rect, startAngle, 360 * ratio() * fraction, false, paint);

        // 绘制中心百分比
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setTextSize(textSize);
        // Rounded, not truncated: a ratio of 0.756 at full fraction shows 76%.
        String text = Math.round(ratio() * 100 * fraction) + "%";
        canvas.drawText(text, cx, cy - ((paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2f), paint);
    }

    /**
     * Every call sweeps the arc up from 0 over 2 s with ease-out cubic, as SugarView does.
     */
    public void setValue(int step, int goal) {
        // Not clamped here; ratio() deals with out-of-range values on every draw.
        this.step = step;
        this.goal = goal;
        sweepIn();
    }
}
