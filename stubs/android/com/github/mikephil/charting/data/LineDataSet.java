/*
 * Stand-in for MPAndroidChart (not served here): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A line data set: its entries, drawn in its colour and width. */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLACK;
    private float lineWidth = 1f;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean highlightEnabled = true;
    private Mode mode = Mode.LINEAR;

    /**
     * The library's stepped and horizontal Bézier modes are missing here, and the stub chart draws
     * every mode straight.
     */
    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Draw values. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** Line colour. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Draw circles. */
    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    /** Line mode. */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Line width. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** Highlight enabled. */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
