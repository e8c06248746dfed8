// Stand-in for MPAndroidChart 1.x (not the real library): a plain View that keeps the chart settings it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.utils.XLabels;

/**
 * Every setter here only stores its value. Nothing draws a border, description or x labels, and
 * touch, drag, pinch or highlight settings change no behaviour, whereas the library's charts act
 * on them.
 */
public abstract class BarLineChartBase extends View {

    public enum BorderPosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final XLabels xLabels = new XLabels();
    private String description = "Description";
    private String noDataTextDescription;
    private BorderPosition[] borderPositions = new BorderPosition[]{BorderPosition.BOTTOM};
    private boolean drawUnitsInChart;
    private boolean startAtZero = true;
    private boolean drawYValues = true;
    private boolean drawBorder;
    private boolean highlightEnabled = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean highlightIndicatorEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public String getNoDataTextDescription() {
        return noDataTextDescription;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        this.borderPositions = positions;
    }

    public BorderPosition[] getBorderPositions() {
        return borderPositions;
    }

    public void setDrawUnitsInChart(boolean enabled) {
        this.drawUnitsInChart = enabled;
    }

    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        this.drawYValues = enabled;
    }

    public void setDrawBorder(boolean enabled) {
        this.drawBorder = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        this.highlightIndicatorEnabled = enabled;
    }

    /** No animation here: the data is shown at once. */
    public void animateX(int durationMillis) {
    }
}
