/*
 * Draws a circular gauge for a sugar reading: a four-colour ring split by value thresholds, a
 * white triangle pointing from the ring toward the centre, and the value as coloured text in the
 * middle. setValue maps a reading to an angle inside its segment and hands it to animateTo.
 * animateTo eases pointerState from startState to that target over animDuration and invalidates on
 * each frame. onMeasure sets the size and radius that onDraw uses to place the ring, and onDraw
 * reads pointerState for the pointer, the text and the text's fade-in alpha.
 */
package com.dallavan.health_tool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.util.DensityUtil;

public class SugarView extends View {
    private Context context;
    Paint paint;
    int viewWidth;
    int viewHeight;
    /**
     * init sets this to the start angle and value 0, and nothing in this class changes it, so each
     * setValue animates up from there.
     */
    SugarState startState;
    /**
     * The state onDraw reads; each animator frame replaces it with a new object.
     */
    SugarState pointerState;

    // 初始旋转角度
    private final float startAngle = 120;
    private final float angleOffset = -60;
    // 动画持续时间
    private long animDuration = 2000;

    int pointerLength = 100;
    /**
     * The apex angle of the pointer triangle in degrees; each side lies pointerAngle / 2 off the
     * pointer's axis.
     */
    float pointerAngle = 30;

    // 各区段的扫过角度
    float segment1Sweep = 70;
    /**
     * The four sweeps sum to 360 (70 + 160 + 70 + 60), so the segments close the whole ring
     * starting at startAngle.
     */
    float segment2Sweep = 160;
    float segment3Sweep = 70;
    float segment4Sweep = 60;

    /**
     * setValue maps (minValue, threshold1] onto segment 1, (threshold1, threshold2] onto segment
     * 2, and so on up to threshold4.
     */
    float minValue = 0;
    float threshold1 = 4.4f;
    float threshold2 = 7;
    float threshold3 = 11;
    float threshold4 = 20;

    int[] colors = {
            Color.parseColor("#fbc764"),
            Color.parseColor("#57b441"),
            Color.parseColor("#fd8560"),
            Color.parseColor("#999999"),
    };
    int strokeWidth = 100;

    int radius = 0;
    int textSize = 200;
    Rect textBounds = new Rect();

    public SugarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SugarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SugarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        pointerState = new SugarState();
        pointerState.angle = startAngle;
        pointerState.value = 0;
        startState = new SugarState();
        startState.angle = startAngle;
        startState.value = 0;
        textSize = DensityUtil.dp2px(45);
        pointerLength = DensityUtil.dp2px(30);
        strokeWidth = DensityUtil.dp2px(25);
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs are taken; otherwise the previous size stays, which is 0 before any
        // exact measure, so the view needs fixed dimensions.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSpecSize;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);

        if (viewWidth > viewHeight) {
            radius = viewHeight / 2;
        } else {
            radius = viewWidth / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制外部彩色刻度环
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#aaffffff"));
        paint.setAntiAlias(true);
        // The stroke's half width and a 10dp margin are taken off so the ring stays within radius;
        // the ring is centred horizontally, and its box starts 25dp from the top.
        int arcRadius = radius - strokeWidth / 2 - DensityUtil.dp2px(10);
        float left = (viewWidth - arcRadius * 2) / 2;
        float top = DensityUtil.dp2px(25);
        float right = left + arcRadius * 2;
        float bottom = top + arcRadius * 2;
        // API 21 起可直接传入坐标绘制圆弧，低版本需使用 RectF
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The layers are a translucent white ring 10px outside, a filled white disc, a green
            // ring 10px inside, and then the four coloured segments over the middle ring, each one
            // starting where the previous one ended.
            canvas.drawArc(left - 10, top - 10, right + 10, bottom + 10, startAngle, 360, false, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawArc(left, top, right, bottom, startAngle, 360, false, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#57f461"));
            canvas.drawArc(left + 10, top + 10, right - 10, bottom - 10, startAngle, 360, false, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colors[0]);
            canvas.drawArc(left, top, right, bottom, startAngle, segment1Sweep, false, paint);
            paint.setColor(colors[1]);
            canvas.drawArc(left, top, right, bottom, startAngle + segment1Sweep, segment2Sweep, false, paint);
            paint.setColor(colors[2]);
            canvas.drawArc(left, top, right, bottom, startAngle + segment1Sweep + segment2Sweep, segment3Sweep, false, paint);
            paint.setColor(colors[3]);
            canvas.drawArc(left, top, right, bottom, startAngle + segment1Sweep + segment2Sweep + segment3Sweep, segment4Sweep, false, paint);
        } else {
            canvas.drawArc(new RectF(left - 10, top - 10, right + 10, bottom + 10), startAngle, 360, false, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawArc(new RectF(left, top, right, bottom), startAngle, 360, false, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#57f461"));
            canvas.drawArc(new RectF(left + 10, top + 10, right - 10, bottom - 10), startAngle, 360, false, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colors[0]);
            canvas.drawArc(new RectF(left, top, right, bottom), startAngle, segment1Sweep, false, paint);
            paint.setColor(colors[1]);
            canvas.drawArc(new RectF(left, top, right, bottom), startAngle + segment1Sweep, segment2Sweep, false, paint);
            paint.setColor(colors[2]);
            canvas.drawArc(new RectF(left, top, right, bottom), startAngle + segment1Sweep + segment2Sweep, segment3Sweep, false, paint);
            paint.setColor(colors[3]);
            canvas.drawArc(new RectF(left, top, right, bottom), startAngle + segment1Sweep + segment2Sweep + segment3Sweep, segment4Sweep, false, paint);
        }

        // 绘制白色三角形指针
        int startX = (int) ((right - left) / 2f -
                Math.cos(Math.toRadians(pointerState.angle - startAngle + angleOffset)) *
                        arcRadius + left);
        int startY = (int) ((bottom - top) / 2f -
                Math.sin(Math.toRadians(pointerState.angle - startAngle + angleOffset)) *
                        arcRadius + top);
        // The base point is the centre minus arcRadius along θ = angle − startAngle + angleOffset,
        // and θ + 180 equals the angle, so the base sits on the ring at pointerState.angle. At the
        // start angle 120, θ is −60, giving (cx − 0.5r, cy + 0.866r), the lower left where the
        // ring begins. The other two vertices lie pointerLength along θ ± pointerAngle / 2, which
        // points toward the centre.
        Path pointerPath = new Path();
        pointerPath.moveTo(startX, startY);
        pointerPath.lineTo((float) (startX + Math.cos(Math.toRadians(pointerState.angle - startAngle + angleOffset + pointerAngle / 2)) * pointerLength),
                (float) (startY + Math.sin(Math.toRadians(pointerState.angle - startAngle + angleOffset + pointerAngle / 2)) * pointerLength));
        pointerPath.lineTo((float) (startX + Math.cos(Math.toRadians(pointerState.angle - startAngle + angleOffset - pointerAngle / 2)) * pointerLength),
                (float) (startY + Math.sin(Math.toRadians(pointerState.angle - startAngle + angleOffset - pointerAngle / 2)) * pointerLength));
        pointerPath.close();

        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawPath(pointerPath, paint);

        // 绘制中心文字
        paint.reset();
        paint.setTextSize(textSize);
        // The alpha follows the animation fraction, so the text fades in during each animation and
        // is transparent before the first setValue, while fraction is 0.
        paint.setColor(getColor(pointerState.value, pointerState.fraction));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        String text = String.format("%.1f", pointerState.value);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline moves down by half of ascent plus descent (ascent is negative), which
        // centres the glyphs vertically on the ring's centre.
        canvas.drawText(text, (right - left) / 2f + left,
                (bottom - top) / 2f + top - ((paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2f), paint);
    }

    /**
     * Below threshold1 this gives the first colour, threshold1 to threshold2 inclusive the second,
     * up to threshold3 the third, and anything higher the fourth, e.g. 8.2 gives the third. The
     * alpha becomes 255 × fraction, truncated.
     */
    public int getColor(float value, float fraction) {
        int color = colors[0];
        if (value <= minValue)
            color = colors[0];
        else if (value > minValue && value < threshold1)
            color = colors[0];
        else if (value >= threshold1 && value <= threshold2)
            color = colors[1];
        else if (value > threshold2 && value <= threshold3)
            color = colors[2];
        else if (value > threshold1 && value <= threshold2)
            color = colors[3];
        else
            color = colors[3];
        return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, (int) (255 * fraction));
    }

    private void animateTo(SugarState to) {
        // The evaluator builds a new state per frame, moving angle and value linearly by the eased
        // fraction and keeping that fraction for the text alpha.
        ValueAnimator va = ValueAnimator.ofObject((fraction, startValue, endValue) -> {
            SugarState start = (SugarState) startValue;
            SugarState end = (SugarState) endValue;
            return new SugarState(
                    start.angle + (end.angle - start.angle) * fraction,
                    start.value + (end.value - start.value) * fraction,
                    fraction
            );
        }, startState, to);
        va.setDuration(animDuration);
        // This is an ease-out cubic, 1 − (1 − t)³, so halfway through the duration the pointer has
        // covered 87.5% of the way.
        va.setInterpolator(value -> {
            float t = (1.0f - value);
            return 1.0f - t * t * t;
        });
        va.addUpdateListener(animation -> {
            pointerState = (SugarState) animation.getAnimatedValue();
            invalidate();
        });
        va.start();
    }


    class SugarState {
        public SugarState() {
        }

        public SugarState(float angle, float value) {
            this.angle = angle;
            this.value = value;
        }

        public SugarState(float angle, float value, float fraction) {
            this.angle = angle;
            this.value = value;
            this.fraction = fraction;
        }

        float angle;
        float value;
        public float fraction = 0;
    }

    /**
     * The reading is placed in its segment and interpolated linearly there. For example, 5.7 lies
     * in (4.4, 7], so the weight is (5.7 − 4.4) / 2.6 = 0.5 and the angle is 0.5 × 160 + 120 + 70
     * = 270. Readings at or below minValue stay at startAngle, and readings above threshold4 go a
     * full turn to 480.
     */
    public void setValue(float sugarValue) {
        float angle = startAngle;
        if (sugarValue <= minValue) {
            angle = startAngle;
        } else if (sugarValue > minValue && sugarValue <= threshold1) {
            angle = interpolate(sugarValue, minValue, threshold1, segment1Sweep, startAngle);
        } else if (sugarValue > threshold1 && sugarValue <= threshold2) {
            angle = interpolate(sugarValue, threshold1, threshold2, segment2Sweep, startAngle + segment1Sweep);
        } else if (sugarValue > threshold2 && sugarValue <= threshold3) {
            angle = interpolate(sugarValue, threshold2, threshold3, segment3Sweep, startAngle + segment1Sweep + segment2Sweep);
        } else if (sugarValue > threshold3 && sugarValue <= threshold4) {
            angle = interpolate(sugarValue, threshold3, threshold4, segment4Sweep, startAngle + segment1Sweep + segment2Sweep + segment3Sweep);
        } else {
            angle = 360 + startAngle;
        }
        // The text shows the raw reading even where the angle is held at either end.
        animateTo(new SugarState(angle, sugarValue));
    }

    /**
     * A linear map of value from [v1, v2] onto [offsetAngle, offsetAngle + segmentSweep]; it needs
     * v1 to differ from v2.
     */
    private float interpolate(float value, float v1, float v2, float segmentSweep, float offsetAngle) {
        float weight = (value - v1) / (v2 - v1);
        return weight * segmentSweep + offsetAngle;
    }
}
