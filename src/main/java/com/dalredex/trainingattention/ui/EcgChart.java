package com.dalredex.trainingattention.ui;

import android.graphics.Color;

import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.h;
import com.github.mikephil.charting.components.i;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.k;
import com.github.mikephil.charting.data.l;
import com.github.mikephil.charting.e.b.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling signal chart for one sweep of 1000 samples; when the sweep is full it clears and
 * starts again at x = 0.
 */
public class EcgChart {
    private final int maxSamples = 1000;
    private int sampleCount;
    private List<Entry> entries;
    private k lineData;
    private List<f> dataSets;
    private l baselineSet;
    private l eegSet;
    private float currentScale = -1;
    private LineChart chart;
    private h xAxis;
    private i leftAxis;

    public EcgChart(LineChart chart) {
        this.chart = chart;
        chart.setScaleEnabled(false);
        dataSets = new ArrayList<>();
        lineData = new k(dataSets);

        entries = new ArrayList<>(maxSamples);

        xAxis = chart.getXAxis();
        xAxis.b(25);
        xAxis.a(0f);
        xAxis.b(1000f);
        xAxis.a(true);
        xAxis.a(Color.GRAY);
        xAxis.a(h.a_2.BOTTOM);
        xAxis.a(new d() {
            @Override
            public String a(float value, com.github.mikephil.charting.components.a_2 axis) {
                int ivalue = (int) value;
                // Labels appear only every 250 samples, so 250 samples count as one second, e.g. x
                // = 750 is shown as "3s".
                if (ivalue % 250 == 0) {
                    return (ivalue / 250) + "s";
                }
                return "";
            }
        });
        xAxis.d(Color.WHITE);

        leftAxis = chart.getAxisLeft();
        i rightAxis = chart.getAxisRight();
        leftAxis.a(24, false);
        leftAxis.e(3f);
        leftAxis.d(Color.WHITE);
        leftAxis.a(true);
        rightAxis.a(true);
        leftAxis.a(Color.GRAY);
        rightAxis.b(false);
        leftAxis.a(-96f);
        leftAxis.b(96f);
        leftAxis.a(new d() {
            @Override
            public String a(float value, com.github.mikephil.charting.components.a_2 axis) {
                return String.format("%.2f", value) + "mV";
            }
        });

        chart.getDescription().b(false);
        chart.getLegend().b(false);

        // Two points at y = 0 spanning the full 0..1000 sweep draw a flat reference line across
        // the chart.
        List<Entry> baseline = new ArrayList<>();
        baseline.add(new Entry(0, 0));
        baseline.add(new Entry(1000, 0));
        baselineSet = createBaselineSet(baseline);
        eegSet = createEegSet(entries);
        dataSets.clear();
        dataSets.add(eegSet);
        dataSets.add(baselineSet);
        chart.setData(lineData);
    }

    private void applyVoltageRange(VoltageScale voltageScale) {
        switch (voltageScale) {
            case MV_5:
                chart.a(0f, 40f, 0f, 0f);
                break;
            case MV_10:
                chart.a(0f, 80f, 0f, 0f);
                break;
            case MV_25:
                chart.a(0f, 200f, 0f, 0f);
                break;
            case MV_50:
                chart.a(0f, 400f, 0f, 0f);
                break;
            case MV_100:
                chart.a(0f, 800f, 0f, 0f);
                break;
            case MV_200:
                chart.a(0f, 1600f, 0f, 0f);
                break;
        }
    }

    private l createEegSet(List<Entry> entries) {
        l dataSet = new l(entries, "EEG Line");
        dataSet.c(false);
        dataSet.d(Color.GREEN);
        dataSet.b(false);
        dataSet.a(l.a_2.CUBIC_BEZIER);
        dataSet.a(0);
        dataSet.a(false);
        return dataSet;
    }

    private l createBaselineSet(List<Entry> entries) {
        l dataSet = new l(entries, "");
        dataSet.c(false);
        dataSet.d(Color.WHITE);
        dataSet.b(false);
        dataSet.a(l.a_2.CUBIC_BEZIER);
        dataSet.a(0);
        dataSet.a(false);
        return dataSet;
    }

    public void appendSamples(double[] samples) {
        for (double sample : samples) {
            // Once 1000 samples are stored the list is cleared before the next one, so the chart
            // never holds more than one sweep.
            if (sampleCount == maxSamples) {
                entries.clear();
                sampleCount = 0;
            }
            Entry entry = new Entry(sampleCount, (float) sample);
            entries.add(entry);
            sampleCount++;
        }
        // The data set is rebuilt from entries and the list is refilled, but the chart only shows
        // it after applyData.
        eegSet = createEegSet(entries);
        dataSets.clear();
        dataSets.add(baselineSet);
        dataSets.add(eegSet);
    }

    public void clearSamples() {
        entries.clear();
        sampleCount = 0;
        eegSet = createEegSet(entries);
        dataSets.clear();
        dataSets.add(baselineSet);
        dataSets.add(eegSet);
    }

    public void setVoltageScale(VoltageScale scale) {
        if (currentScale >= 0) {
            // currentScale is negative until the first call; after that it undoes the last zoom,
            // e.g. scale 0.2 gives 1 / (8 / 0.2) = 0.025.
            chart.a(0f, (float) (1.0 / (8 / currentScale)), 0f, 0f);
        }
        // The smallest scale gets three decimals so that small values still show on the axis
        // labels.
        if (scale == VoltageScale.MV_200)
            leftAxis.a(new d() {
                @Override
                public String a(float value, com.github.mikephil.charting.components.a_2 axis) {
                    return String.format("%.3f", value) + "mV";
                }
            });
        else
            leftAxis.a(new d() {
                @Override
                public String a(float value, com.github.mikephil.charting.components.a_2 axis) {
                    return String.format("%.2f", value) + "mV";
                }
            });
        currentScale = scale.getScale();
        applyVoltageRange(scale);
        chart.a(0f, 0f, i.a_2.LEFT);
    }

    public void applyData() {
        chart.setData(lineData);
        redraw();
    }

    public void redraw() {
        chart.invalidate();
    }

}
