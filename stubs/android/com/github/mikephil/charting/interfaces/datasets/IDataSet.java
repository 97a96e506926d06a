package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's data set interface (the library is not served here; see README):
 * what a chart reads of a data set to draw it, and the settings a chart's data passes down to it.
 */
public interface IDataSet<T extends Entry> {

    List<T> getValues();

    String getLabel();

    int getColor();

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    /** In dp. */
    float getValueTextSize();

    void setValueTextSize(float size);

    IValueFormatter getValueFormatter();

    void setValueFormatter(IValueFormatter formatter);

    boolean isDrawIconsEnabled();
}
