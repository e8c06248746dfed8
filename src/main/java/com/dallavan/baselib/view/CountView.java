/*
 * TextView badge showing white, centred text on a red background with rounded corners. setCount
 * updates the text and the visibility together.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 未读数角标：数量为 0 时隐藏，超过 99 显示 99+
 */
public class CountView extends TextView {
    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius far larger than the badge gives fully rounded ends, a circle or a pill
        // depending on width.
        background.setCornerRadius(100);
        setBackground(background);
        // Starting at 0 keeps the badge hidden until a count is set.
        setCount(0);
    }

    public void setCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        // Negative counts hide the badge too, because only counts above 0 are visible.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
