/*
 * Flow layout: onMeasure and onLayout walk the children with the same wrapping rule, so the
 * laid-out positions match the measured height. A child starts a new line when it is not first on
 * its line and would go past the width. A line's height is its tallest child. Only the children's
 * measured sizes are used; padding, margins and gaps between children are not applied.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when one no longer fits.
 */
public class LinearLineWrapLayout extends ViewGroup {
    public LinearLineWrapLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Passes the parent's own specs, so each child is measured against the full available
            // width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a child that is wider than the row on a line of its own instead
            // of wrapping before it. Example: with width 100 and children 60 and 50, the second
            // child starts a new line at y equal to the first child's height.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The width is always the full given width; the height is the bottom of the last line,
        // fitted to the height spec by resolveSize.
        setMeasuredDimension(width, resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the assigned width r - l, using the same rule as onMeasure.
        int width = r - l;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            if (x > 0 && x + childWidth > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Coordinates are relative to this view, starting at its top-left corner.
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
