package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's DefaultAxisValueFormatter (the library is not served here; see
 * README): axis labels as numbers with a fixed count of decimals and thousands separators.
 */
public class DefaultAxisValueFormatter implements IAxisValueFormatter {

    private final int digits;

    public DefaultAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return Utils.formatNumber(value, digits, true);
    }
}
