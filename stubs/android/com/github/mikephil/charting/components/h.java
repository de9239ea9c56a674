/*
 * Stand-in for MPAndroidChart (not served under the short names the app calls): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.components;

/** The x axis. */
public class h extends a_2 {
    private a_2 position = a_2.TOP;

    public enum a_2 {
        TOP, BOTTOM
    }

    /** Label position. */
    public void a(a_2 position) {
        this.position = position;
    }
}
