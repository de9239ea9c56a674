/*
 * Shows a live trace on an MPAndroidChart LineChart: up to 1000 samples across a fixed 0–1000 x
 * range, over a white zero line spanning the same range. appendSamples and clearSamples rebuild
 * the trace data set from the shared entries list and refill dataSets, the list behind the single
 * lineData, but they don't touch the chart, so applyData must follow to set the data and redraw.
 * setVoltageScale undoes the last vertical zoom before applying the one for the new scale, so
 * scales can be switched repeatedly without compounding.
 */
package com.dalredex.trainingattention.ui;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class EcgChart {
    /**
     * Matches the x axis maximum of 1000, so a full buffer spans the whole width before it wraps.
     */
    private final int maxSamples = 1000;
    private int sampleCount;
    private List<Entry> entries;
    private LineData lineData;
    private List<ILineDataSet> dataSets;
    private LineDataSet baselineSet;
    private LineDataSet eegSet;
    /**
     * -1 marks that no scale has been applied yet; setVoltageScale skips its undo step while this
     * is negative.
     */
    private float currentScale = -1;
    private LineChart chart;
    private XAxis xAxis;
    private YAxis leftAxis;

    public EcgChart(LineChart chart) {
        this.chart = chart;
        chart.setScaleEnabled(false);
        dataSets = new ArrayList<>();
        // Built once over dataSets; later methods refill that list instead of making a new
        // LineData.
        lineData = new LineData(dataSets);

        entries = new ArrayList<>(maxSamples);

        xAxis = chart.getXAxis();
        xAxis.setLabelCount(25);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(1000f);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Only multiples of 250 get a label, read as seconds: 0 gives "0s", 250 gives
                // "1s", 1000 gives "4s"; any other value gets an empty label.
                int ivalue = (int) value;
                if (ivalue % 250 == 0) {
                    return (ivalue / 250) + "s";
                }
                return "";
            }
        });
        xAxis.setTextColor(Color.WHITE);

        leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        leftAxis.setLabelCount(24, false);
        leftAxis.setGridLineWidth(3f);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);
        rightAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.GRAY);
        rightAxis.setEnabled(false);
        leftAxis.setAxisMinimum(-96f);
        leftAxis.setAxisMaximum(96f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.format("%.2f", value) + "mV";
            }
        });

        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        // Two points at y 0 spanning the x range draw the flat reference line.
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

    /**
     * Each zoom factor equals 8 divided by the scale's value, e.g. MV_25: 8 / 0.04 = 200, and
     * setVoltageScale relies on this to undo it. Zoom multiplies the chart's current scale, which
     * is why the previous zoom has to be undone first.
     */
    private void applyVoltageRange(VoltageScale voltageScale) {
        switch (voltageScale) {
            case MV_5:
                chart.zoom(0f, 40f, 0f, 0f);
                break;
            case MV_10:
                chart.zoom(0f, 80f, 0f, 0f);
                break;
            case MV_25:
                chart.zoom(0f, 200f, 0f, 0f);
                break;
            case MV_50:
                chart.zoom(0f, 400f, 0f, 0f);
                break;
            case MV_100:
                chart.zoom(0f, 800f, 0f, 0f);
                break;
            case MV_200:
                chart.zoom(0f, 1600f, 0f, 0f);
                break;
        }
    }

    private LineDataSet createEegSet(List<Entry> entries) {
        LineDataSet dataSet = new LineDataSet(entries, "EEG Line");
        dataSet.setDrawValues(false);
        dataSet.setColor(Color.GREEN);
        dataSet.setDrawCircles(false);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setLineWidth(0);
        dataSet.setHighlightEnabled(false);
        return dataSet;
    }

    private LineDataSet createBaselineSet(List<Entry> entries) {
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setDrawValues(false);
        dataSet.setColor(Color.WHITE);
        dataSet.setDrawCircles(false);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setLineWidth(0);
        dataSet.setHighlightEnabled(false);
        return dataSet;
    }

    /**
     * Appends samples with x equal to their running index; when 1000 are held, the next sample
     * clears the list and restarts at x 0. Example: with 998 held, appending 5 adds x 998 and 999,
     * clears, then adds 0, 1 and 2, leaving 3. The chart isn't redrawn here; call applyData
     * afterwards.
     */
    public void appendSamples(double[] samples) {
        for (double sample : samples) {
            if (sampleCount == maxSamples) {
                entries.clear();
                sampleCount = 0;
            }
            Entry entry = new Entry(sampleCount, (float) sample);
            entries.add(entry);
            sampleCount++;
        }
        // The trace set is recreated over the same entries list and placed after the baseline in
        // dataSets.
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

    /**
     * Undoes the old zoom, sets the y label precision, applies the new zoom and scrolls back to
     * the origin. The undo factor is the inverse of the old one: for a previous MV_10 (0.1), 8 /
     * 0.1 = 80, and zooming by 1/80 returns to factor 1.
     */
    public void setVoltageScale(VoltageScale scale) {
        if (currentScale >= 0) {
            chart.zoom(0f, (float) (1.0 / (8 / currentScale)), 0f, 0f);
        }
        // MV_200 gets three decimals in y labels, every other scale two.
        if (scale == VoltageScale.MV_200)
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return String.format("%.3f", value) + "mV";
                }
            });
        else
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return String.format("%.2f", value) + "mV";
                }
            });
        currentScale = scale.getScale();
        applyVoltageRange(scale);
        chart.moveViewTo(0f, 0f, YAxis.AxisDependency.LEFT);
    }

    /**
     * Sets the same lineData again so the chart takes up the data sets replaced since the last
     * call, then invalidates.
     */
    public void applyData() {
        chart.setData(lineData);
        redraw();
    }

    public void redraw() {
        chart.invalidate();
    }

}
