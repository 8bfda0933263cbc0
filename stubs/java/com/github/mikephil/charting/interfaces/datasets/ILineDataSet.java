// Stand-in for the MPAndroidChart library: what the chart reads from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();
    String getLabel();
    int getColor();
    int getCircleColor();
    float getLineWidth();
    float getCircleRadius();
    boolean isDrawCircleHoleEnabled();
    boolean isDrawValuesEnabled();
}
