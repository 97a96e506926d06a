package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's AxisBase (the library is not served here; see README): an axis's
 * range (set, or taken from the data), where its labels fall and how they read, and which of its
 * line, grid lines and labels are drawn.
 */
public abstract class AxisBase extends ComponentBase {

    private Float customMinimum;
    private Float customMaximum;
    private int labelCount;
    private float granularity;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean centerAxisLabels;
    private IAxisValueFormatter valueFormatter = new DefaultAxisValueFormatter(1);

    /** The range in use, worked out by {@link #calculate}. */
    private float min;
    private float max;

    public void setAxisMinimum(float min) {
        this.customMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.customMaximum = max;
    }

    /** Splits the range into {@code count} equal steps (unless that is finer than the granularity). */
    public void setLabelCount(int count) {
        // Not clamped in this stub; MPAndroidChart keeps the count between 2 and 25.
        this.labelCount = count;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    /** Centred labels stand in the middle of each step instead of at its start. */
    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** Takes the set minimum and maximum, else the data's; an empty range is widened by 1 each way. */
    public void calculate(float dataMin, float dataMax) {
        min = customMinimum != null ? customMinimum : dataMin;
        max = customMaximum != null ? customMaximum : dataMax;
        if (max <= min) {
            min -= 1f;
            max += 1f;
        }
    }

    public float getAxisMinimum() {
        return min;
    }

    public float getAxisMaximum() {
        return max;
    }

    /** The step between labels: the range over the label count (6 if unset), at least the granularity. */
    public float getLabelInterval() {
        float step = (max - min) / (labelCount > 0 ? labelCount : 6);
        return Math.max(step, granularity);
    }

    /**
     * The values that get a label, from the minimum in steps of {@link #getLabelInterval} up to the
     * maximum; centred labels stop one step earlier, as the last step has no end to centre in.
     */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<>();
        float step = getLabelInterval();
        float end = max + step * 0.001f;
        // Labels start at the minimum in this stub; MPAndroidChart rounds the step and puts labels
        // on its multiples.
        for (int k = 0; min + k * step <= end; k++) {
            float value = min + k * step;
            if (centerAxisLabels && value + step > end) {
                break;
            }
            values.add(value);
        }
        return values;
    }
}
