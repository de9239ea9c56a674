/*
 * Stand-in for MPAndroidChart (not served here): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.components;

/** The x axis. */
public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;

    public enum XAxisPosition {
        /**
         * No BOTH_SIDED or inside positions.
         */
        TOP, BOTTOM
    }

    /** Label position. */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
