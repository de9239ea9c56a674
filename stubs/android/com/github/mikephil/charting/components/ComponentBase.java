/*
 * Stand-in for MPAndroidChart (not served here): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A chart component: enabled and text colour. */
public class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    /** Enabled. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Text colour. */
    public void setTextColor(int color) {
        textColor = color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }
}
