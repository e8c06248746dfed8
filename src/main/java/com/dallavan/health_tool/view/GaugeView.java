/*
 * Shared base for the animated gauges. It holds the Paint and the measured size. sweepIn drives
 * the fraction field from 0 to 1, and subclasses multiply it into what they draw in onDraw. Width
 * and height come only from EXACTLY measure specs.
 */
package com.dallavan.health_tool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * What ArcView and SportView share: like SugarView they sit on a coloured background, size
 * themselves only from EXACTLY specs, and sweep each new value up from 0 over 2 s with ease-out
 * cubic.
 */
abstract class GaugeView extends View {
    private static final long ANIM_DURATION = 2000;

    final Paint paint = new Paint();
    int viewWidth;
    int viewHeight;
    // 动画进度 0~1
    float fraction = 1;

    GaugeView(Context context) {
        super(context);
    }

    GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A non-EXACTLY spec, such as wrap_content, keeps the last exact size, which is 0 until
        // one arrives.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /** Runs fraction from 0 to 1, redrawing at each step. */
    void sweepIn() {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(ANIM_DURATION);
        // Ease-out cubic, 1 − (1 − t)³: halfway through the time, t = 0.5 gives 0.875 of the
        // sweep.
        va.setInterpolator(value -> {
            float t = (1.0f - value);
            return 1.0f - t * t * t;
        });
        va.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        // fraction restarts at 0 on every call, so each new value replays the sweep from empty.
        va.start();
    }
}
