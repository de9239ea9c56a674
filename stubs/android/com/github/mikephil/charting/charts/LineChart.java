/*
 * Stand-in for MPAndroidChart (not served under the short names the app calls): only the members
 * the app calls, plus what the stand-in chart reads to draw. It keeps the values it is given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.b;
import com.github.mikephil.charting.components.h;
import com.github.mikephil.charting.components.i;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.k;
import com.github.mikephil.charting.data.l;
import com.github.mikephil.charting.e.b.f;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain line chart: each data set is drawn as a line between the axis bounds, the y range
 * narrowed by the zoom. The left axis labels are drawn at its label count.
 */
public class LineChart extends View {
    private final h xAxis = new h();
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private final b description = new b();
    private final b legend = new b();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleEnabled = true;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float viewX;
    private float viewY;
    private k data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public h getXAxis() {
        return xAxis;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public b getDescription() {
        return description;
    }

    public b getLegend() {
        return legend;
    }

    public void setData(k data) {
        this.data = data;
        invalidate();
    }

    public k getData() {
        return data;
    }

    /** Zooms by these factors (a factor of 0 leaves that direction as it is). */
    public void a(float scaleX, float scaleY, float x, float y) {
        if (scaleX > 0) {
            this.scaleX *= scaleX;
        }
        if (scaleY > 0) {
            this.scaleY *= scaleY;
        }
        invalidate();
    }

    /** Moves the view to these values. */
    public void a(float xValue, float yValue, i.a_2 axis) {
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
        for (f set : new ArrayList<>(data.getDataSets())) {
            l line = (l) set;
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
