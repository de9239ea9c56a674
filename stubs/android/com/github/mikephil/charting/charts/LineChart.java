/*
 * Stand-in for MPAndroidChart (not served here): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain line chart: each data set is drawn as a line between the axis bounds, the y range
 * narrowed by the zoom. The left axis labels are drawn at its label count.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleEnabled = true;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float viewX;
    private float viewY;
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is only stored: this stub has no touch handling, unlike MPAndroidChart.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Zooms by these factors (a factor of 0 leaves that direction as it is). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        if (scaleX > 0) {
            this.scaleX *= scaleX;
        }
        if (scaleY > 0) {
            this.scaleY *= scaleY;
        }
        invalidate();
    }

    /** Moves the view to these values. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // xValue is taken as an offset from the x-axis minimum and the axis is ignored;
        // MPAndroidChart puts xValue at the left edge.
        viewX = xValue;
        viewY = yValue;
        invalidate();
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float xMin = xAxis.getMinimum();
        float xRange = (xAxis.getMaximum() - xMin) / scaleX;
        float yRange = (axisLeft.getMaximum() - axisLeft.getMinimum()) / scaleY;
        float yTop = viewY + yRange / 2;
        paint.setTextSize(20f);
        paint.setColor(axisLeft.getTextColor());
        int labels = Math.max(axisLeft.getLabelCount(), 2);
        for (int n = 0; n < labels; n++) {
            float value = yTop - yRange * n / (labels - 1);
            canvas.drawText(axisLeft.getLabel(value), 0, height * n / (labels - 1) + 10, paint);
        }
        if (data == null) {
            return;
        }
        for (ILineDataSet set : new ArrayList<>(data.getDataSets())) {
            LineDataSet line = (LineDataSet) set;
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getLineWidth());
            List<Entry> entries = new ArrayList<>(line.getEntries());
            for (int n = 1; n < entries.size(); n++) {
                Entry from = entries.get(n - 1);
                Entry to = entries.get(n);
                canvas.drawLine((from.getX() - xMin - viewX) / xRange * width, (yTop - from.getY()) / yRange * height,
                        (to.getX() - xMin - viewX) / xRange * width, (yTop - to.getY()) / yRange * height, paint);
            }
        }
    }
}
