/*
 * Draws ring progress for a value from 0 to 100. A grey full ring sits under a rounded arc in the
 * main colour, drawn clockwise from the top, with the value and a percent sign centred. Size comes
 * from getWidth and getHeight, and setProgress redraws at once with no animation.
 */
package com.dallavan.health_tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.health_tool.R;

/**
 * Circular progress 0–100: a grey ring, an arc in the main colour from the top for the progress,
 * and "progress%" in the centre.
 */
public class RoundProgressBar extends View {
    Paint paint;
    int strokeWidth;
    int textSize;
    int progress;
    int progressColor;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        strokeWidth = DensityUtil.dp2px(10);
        textSize = DensityUtil.dp2px(28);
        progressColor = ContextCompat.getColor(context, R.color.main);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Insetting by a whole stroke width keeps the stroke, which straddles the radius, inside
        // the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        RectF rect = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        // 绘制底环
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(rect, 0, 360, false, paint);

        // 绘制进度
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(progressColor);
        // -90 starts at the top; for example, progress 25 sweeps 90° and ends at three o'clock.
        canvas.drawArc(rect, -90, 360 * progress / 100f, false, paint);

        // 绘制中心文字
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        // Prints the clamped value, so setProgress(150) shows 100%.
        String text = progress + "%";
        canvas.drawText(text, cx, cy - ((paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2f), paint);
    }

    /**
     * Clamped to 0–100.
     */
    public void setProgress(int progress) {
        // Clamping keeps the sweep between 0° and 360°, so the arc never runs backwards or past a
        // full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }
}
