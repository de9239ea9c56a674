/*
 * Stand-in for MPAndroidChart (not served under the short names the app calls): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.a_2;

/** Formats an axis label. */
public interface d {
    String a(float value, a_2 axis);
}
