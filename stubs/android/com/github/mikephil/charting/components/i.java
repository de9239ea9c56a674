/*
 * Stand-in for MPAndroidChart (not served under the short names the app calls): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.components;

/** A y axis, on the left or the right. */
public class i extends a_2 {

    public enum a_2 {
        LEFT, RIGHT
    }
}
