/*
 * Stand-in for MPAndroidChart (not served under the short names the app calls): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.e.b.f;

import java.util.List;

/** A line data set: its entries, drawn in its colour and width. */
public class l implements f {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLACK;
    private float lineWidth = 1f;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean highlightEnabled = true;
    private a_2 mode = a_2.LINEAR;

    public enum a_2 {
        LINEAR, CUBIC_BEZIER
    }

    public l(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Draw values. */
    public void c(boolean enabled) {
        drawValues = enabled;
    }

    /** Line colour. */
    public void d(int color) {
        this.color = color;
    }

    /** Draw circles. */
    public void b(boolean enabled) {
        drawCircles = enabled;
    }

    /** Line mode. */
    public void a(a_2 mode) {
        this.mode = mode;
    }

    /** Line width. */
    public void a(float width) {
        lineWidth = width;
    }

    /** Highlight enabled. */
    public void a(boolean enabled) {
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
