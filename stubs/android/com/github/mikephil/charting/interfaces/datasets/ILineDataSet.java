package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's line data set interface (the library is not served here; see
 * README): what a line chart reads to draw a line. Widths and radii are in dp.
 */
public interface ILineDataSet extends IDataSet<Entry> {

    float getLineWidth();

    float getCircleRadius();

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    Drawable getFillDrawable();

    float getHighlightLineWidth();

    /** The dash of the highlight lines, or null for solid lines. */
    DashPathEffect getDashPathEffectHighlight();
}
