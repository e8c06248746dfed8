/*
 * Builds five star TextViews in a row and lights them through setStar. Only after
 * setmClickable(true) does tapping star n light n stars and report n to the listener. It starts
 * display-only with no stars lit.
 */
package com.dallavan.evaluate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五星评分：点第 n 颗星评 n 分（可点时），亮起的星为选中状态。
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private boolean mClickable;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(22);
            star.setPadding(4, 0, 4, 0);
            // Copied per star into an effectively final int, so each click handler keeps its own
            // 1-based rating.
            final int rating = i + 1;
            star.setOnClickListener(v -> {
                if (mClickable) {
                    setStar(rating);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(rating);
                    }
                }
            });
            addView(star);
        }
        setStar(0);
    }

    /** lights the first round(star) stars */
    public void setStar(float star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView view = (TextView) getChildAt(i);
            // Rounds half up: 2.5 lights 3 stars and 2.4 lights 2. Zero or less lights none, and
            // anything above 5 lights all of them.
            view.setSelected(i < Math.round(star));
            view.setTextColor(view.isSelected() ? Color.parseColor("#FFB300") : Color.parseColor("#DDDDDD"));
        }
    }

    public void setmClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }
}
