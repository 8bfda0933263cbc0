// Stand-in for the MPAndroidChart library: a small view that draws each data set's
// entries as a line over the x axis labels, with a legend and a description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private Description description = new Description();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas the library's chart draws its no-data text
        // in the view.
        if (data == null || data.getDataSets() == null || data.getDataSets().isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = 10f * density;
        paint.setTextSize(textSize);

        // Value range of all entries; y starts at 0.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float left = 24f * density, top = 12f * density;
        float right = getWidth() - 24f * density;
        float bottom = getHeight() - 3f * textSize - 8f * density;
        float spanX = maxX > minX ? maxX - minX : 1f;
        // The scale runs from 0 to the largest y, so negative values fall below the axis line; the
        // library's y axis reaches down to the smallest value.
        float spanY = maxY > 0f ? maxY : 1f;

        // Axis line and the x labels of the first data set's entries.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : data.getDataSets().get(0).getEntries()) {
            String label = xAxis.getFormattedLabel(e.getX());
            if (label != null) {
                canvas.drawText(label, x(e.getX(), minX, spanX, left, right), bottom + textSize, paint);
            }
        }

        // One line per data set.
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float px = x(e.getX(), minX, spanX, left, right);
                float py = bottom - e.getY() / spanY * (bottom - top);
                if (first) path.moveTo(px, py); else path.lineTo(px, py);
                first = false;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getEntries()) {
                float px = x(e.getX(), minX, spanX, left, right);
                float py = bottom - e.getY() / spanY * (bottom - top);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, set.getCircleRadius() * density, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, set.getCircleRadius() * density / 2f, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getColor());
                    canvas.drawText(String.valueOf((int) e.getY()), px, py - textSize / 2f, paint);
                }
            }
        }

        // Legend: a colour box and the label of each data set, on one row.
        float legendWidth = 0f;
        for (ILineDataSet set : data.getDataSets()) {
            legendWidth += textSize * 1.5f + paint.measureText(String.valueOf(set.getLabel())) + textSize;
        }
        float lx = left;
        if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
            lx = (getWidth() - legendWidth) / 2f;
        } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            lx = right - legendWidth;
        }
        float ly = bottom + 2.5f * textSize;
        paint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(lx, ly - textSize, lx + textSize, ly, paint);
            lx += textSize * 1.5f;
            paint.setColor(Color.BLACK);
            String label = String.valueOf(set.getLabel());
            canvas.drawText(label, lx, ly, paint);
            lx += paint.measureText(label) + textSize;
        }

        // Description in the lower right corner.
        if (description != null && description.getText() != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(description.getText(), right, getHeight() - 2f * density, paint);
        }
    }

    private static float x(float value, float minX, float spanX, float left, float right) {
        return left + (value - minX) / spanX * (right - left);
    }
}
