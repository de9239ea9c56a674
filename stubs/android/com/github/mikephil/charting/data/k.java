/*
 * Stand-in for MPAndroidChart (not served under the short names the app calls): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.e.b.f;

import java.util.List;

/** Line data: the data sets a chart draws. */
public class k {
    private final List<f> dataSets;

    public k(List<f> dataSets) {
        this.dataSets = dataSets;
    }

    public List<f> getDataSets() {
        return dataSets;
    }
}
