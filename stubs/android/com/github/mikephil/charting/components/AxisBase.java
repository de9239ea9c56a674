/*
 * Stand-in for MPAndroidChart (not served here): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** An axis: bounds, label count, grid and label formatter. */
public class AxisBase extends ComponentBase {
    private float minimum;
    private float maximum = 100f;
    private int labelCount = 6;
    private boolean drawGridLines = true;
    private int gridColor = Color.LTGRAY;
    private float gridLineWidth = 1f;
    private IAxisValueFormatter valueFormatter;

    /** Axis minimum. */
    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    /** Axis maximum. */
    public void setAxisMaximum(float maximum) {
        this.maximum = maximum;
    }

    /** Label count. */
    public void setLabelCount(int count) {
        // The count is kept as given, unlike MPAndroidChart, which clamps it to 2 to 25.
        labelCount = count;
    }

    /** Label count; force is kept as given. */
    public void setLabelCount(int count, boolean force) {
        // force is ignored.
        labelCount = count;
    }

    /** Draw grid lines. */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Grid colour. */
    public void setGridColor(int color) {
        gridColor = color;
    }

    /** Grid line width. */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    /** Label formatter. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /** The label for a value, through the formatter when one is set. */
    public String getLabel(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value, this);
    }
}
