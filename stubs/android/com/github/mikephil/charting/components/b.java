/*
 * Stand-in for MPAndroidChart (not served under the short names the app calls): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A chart component: enabled and text colour. */
public class b {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    /** Enabled. */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    /** Text colour. */
    public void d(int color) {
        textColor = color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }
}
