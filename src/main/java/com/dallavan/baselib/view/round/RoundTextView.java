/*
 * Applies the same rounding to a TextView: only a ColorDrawable background becomes a same-colour
 * GradientDrawable with 8 dp corners, for example 24 px at density 3.
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose background colour gets rounded corners.
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            GradientDrawable round = new GradientDrawable();
            round.setColor(((ColorDrawable) getBackground()).getColor());
            round.setCornerRadius(8 * getResources().getDisplayMetrics().density);
            setBackground(round);
        }
    }
}
