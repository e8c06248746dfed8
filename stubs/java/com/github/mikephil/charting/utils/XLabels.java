// Stand-in for MPAndroidChart 1.x (not the real library): x-axis label settings, kept but not drawn.
package com.github.mikephil.charting.utils;

public class XLabels {

    public enum XLabelPosition {
        TOP, BOTTOM
    }

    private boolean centerXLabelText;
    private XLabelPosition position = XLabelPosition.TOP;

    public void setCenterXLabelText(boolean enabled) {
        this.centerXLabelText = enabled;
    }

    public boolean isCenterXLabelTextEnabled() {
        return centerXLabelText;
    }

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public XLabelPosition getPosition() {
        return position;
    }
}
