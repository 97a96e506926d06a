package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarData (the library is not served here; see README): the bar
 * series of a bar chart, their bar width (in x units) and their grouping side by side.
 */
public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** The x width of one group: one bar and one bar space per data set, plus the group space. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return getDataSetCount() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Lays the i-th entries of all data sets side by side as group i, starting at {@code fromX}:
     * each group is {@link #getGroupWidth} wide, begins with half the group space, and each bar is
     * centred in its bar width plus bar space. Moves the entries' x.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (BarDataSet set : getDataSets()) {
            groups = Math.max(groups, set.getValues().size());
        }
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f + (barWidth + barSpace) / 2f;
            for (BarDataSet set : getDataSets()) {
                if (i < set.getValues().size()) {
                    set.getValues().get(i).setX(x);
                }
                x += barWidth + barSpace;
            }
        }
    }
}
