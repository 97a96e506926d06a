package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for MPAndroidChart's axis label formatter (the library is not served here; see
 * README): the text of the axis label at {@code value}.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
