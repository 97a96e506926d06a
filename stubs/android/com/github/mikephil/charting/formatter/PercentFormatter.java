package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's PercentFormatter (the library is not served here; see README):
 * values as percentages with one decimal, e.g. 42 gives "42.0 %".
 */
public class PercentFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return Utils.formatNumber(value, 1, true) + " %";
    }
}
