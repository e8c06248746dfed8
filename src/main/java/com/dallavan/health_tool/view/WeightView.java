/*
 * Draws a weight ruler inside a rounded white frame, with the reading in large text, tick marks
 * along the bottom edge and a yellow indicator line with half-disc caps. setValue converts a
 * weight to an x position against the ticks. animateTo eases state from the frame's left edge to
 * that position and invalidates on each frame, so onDraw repaints from state. onMeasure supplies
 * the size that both onDraw and setValue depend on.
 */
package com.dallavan.health_tool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.util.DensityUtil;

/**
 * Ruler display: a rounded frame, the value in the centre, tick marks along the bottom, and a
 * vertical indicator with half-disc caps. The state's x field holds the indicator's x
 * coordinate in pixels.
 */
public class WeightView extends View {
    private Context context;
    Paint paint;
    int viewWidth;
    int viewHeight;
    /**
     * The state onDraw reads; until setValue runs, its x and value are 0.
     */
    WeightState state;

    private long animDuration = 2000;

    /**
     * init replaces these pixel defaults with dp-based sizes, while the tick lengths, tick spacing
     * and indicator width stay in raw pixels.
     */
    int strokeWidth = 10;
    int padding = 100;
    int capRadius = 10;
    // 值的文字大小
    int textSize = 200;
    // 短刻度长度
    int shortTickLength = 20;
    // 中刻度长度
    int mediumTickLength = 40;
    // 长刻度长度
    int longTickLength = 70;
    // 刻度线间隔
    int tickSpacing = 20;
    int indicatorWidth = 6;

    public WeightView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        textSize = DensityUtil.dp2px(50);
        strokeWidth = DensityUtil.dp2px(5);
        // The caps have the same radius as the frame's stroke width.
        capRadius = strokeWidth;
        padding = DensityUtil.dp2px(30);
        state = new WeightState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs are taken, so the view needs fixed dimensions; otherwise the size
        // stays at its previous value, which starts at 0.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSpecSize;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制外部圆角矩形边框
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);

        // The frame is inset by padding on every side, and the text, ticks and indicator are all
        // placed from these bounds.
        float left = padding;
        float top = padding;
        float right = viewWidth - padding;
        float bottom = viewHeight - padding;
        // API 21 起可直接传入坐标绘制，低版本需使用 RectF
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, 10, 10, paint);
        } else {
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 10, 10, paint);
        }

        // 绘制中心数字
        paint.reset();
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        String text = String.format("%.1f", state.value);
        canvas.drawText(text, (right - left) / 2f + left,
                (bottom - top) / 2f + top - ((paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2f), paint);

        // 绘制刻度线
        paint.reset();
        paint.setStrokeWidth(indicatorWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        // tickCount can be fractional and the loop compares with it, so a remainder adds one more
        // tick, e.g. 510px / 20 = 25.5 draws ticks 0 to 25. Every tenth tick is long, every fifth
        // medium and the rest short, all rising from the bottom edge.
        float tickCount = (right - left) / tickSpacing;
        for (int i = 0; i < tickCount; i++) {
            float height = i % 10 == 0 ? longTickLength : (i % 5 == 0 ? mediumTickLength : shortTickLength);
            canvas.drawLine(left + tickSpacing * i, bottom - height, left + tickSpacing * i, bottom, paint);
        }

        // 绘制中心线
        paint.setColor(Color.parseColor("#fbc764"));
        // The line stops half the indicator width short of each frame edge, and a cap is centred
        // on each end.
        canvas.drawLine(state.x, top + indicatorWidth / 2,
                state.x, bottom - indicatorWidth / 2, paint);

        paint.setAntiAlias(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Canvas angles run clockwise from the +x axis, so 0 to 180 is the lower half disc at
            // the top end and 180 to 360 the upper half at the bottom end; useCenter with FILL
            // makes them solid.
            canvas.drawArc(state.x - capRadius, top + indicatorWidth / 2 - capRadius, state.x + capRadius,
                    top + indicatorWidth / 2 + capRadius, 0, 180, true, paint);
            canvas.drawArc(state.x - capRadius, bottom - indicatorWidth / 2 - capRadius, state.x + capRadius,
                    bottom - indicatorWidth / 2 + capRadius, 180, 180, true, paint);
        } else {
            canvas.drawArc(new RectF(state.x - capRadius, top + indicatorWidth / 2 - capRadius, state.x + capRadius,
                    top + indicatorWidth / 2 + capRadius), 0, 180, true, paint);
            canvas.drawArc(new RectF(state.x - capRadius, bottom - indicatorWidth / 2 - capRadius, state.x + capRadius,
                    bottom - indicatorWidth / 2 + capRadius), 180, 180, true, paint);
        }
    }

    private void animateTo(WeightState start, WeightState to) {
        // Each frame yields a new state with x and value moved linearly by the eased fraction from
        // the interpolator below.
        ValueAnimator va = ValueAnimator.ofObject((fraction, startValue, endValue) -> {
            WeightState begin = (WeightState) startValue;
            WeightState end = (WeightState) endValue;
            return new WeightState(
                    begin.x + (end.x - begin.x) * fraction,
                    begin.value + (end.value - begin.value) * fraction,
                    fraction
            );
        }, start, to);
        va.setDuration(animDuration);
        // An ease-out cubic, e.g. at t = 0.5 the indicator has covered 87.5% of the way.
        va.setInterpolator(value -> {
            float t = (1.0f - value);
            return 1.0f - t * t * t;
        });
        va.addUpdateListener(animation -> {
            state = (WeightState) animation.getAnimatedValue();
            invalidate();
        });
        va.start();
    }

    class WeightState {
        public WeightState() {
        }

        public WeightState(float x, float value) {
            this.x = x;
            this.value = value;
        }

        public WeightState(float x, float value, float fraction) {
            this.x = x;
            this.value = value;
            this.fraction = fraction;
        }

        public float fraction = 0;
        float x;
        float value;
    }

    /**
     * One tick stands for one unit of weight. The last multiple-of-ten tick within the left half
     * of the frame stands for drawValue, the weight truncated to tens. For example, viewWidth 1000
     * and padding 90 give halfWidth 410 and 20 ticks, so tick 20 at x 490 stands for 60, and
     * weight 63.5 adds 3.5 × 20 = 70 to give x 560. It reads viewWidth, so it must run after
     * measurement.
     */
    public void setValue(float weightValue) {
        float startX = padding;
        float halfWidth = (viewWidth - padding - startX) / 2;
        // 中心位置之前的刻度个数
        int drawTickCount = (int) halfWidth / tickSpacing;
        // 体重值取整到十位
        int drawValue = (int) weightValue / 10 * 10;
        // 取中心附近的整十刻度位置，再加上体重不足十的部分对应的刻度，作为指示线位置
        float x = startX + drawTickCount / 10 * 10 * tickSpacing + (weightValue - drawValue) * tickSpacing;

        // The animation starts from the frame's left edge and value 0, not from the previous
        // reading.
        WeightState startState = new WeightState(startX, 0);
        WeightState weightState = new WeightState(x, weightValue);
        animateTo(startState, weightState);
    }
}
