package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarChart (the library is not served here; see README): each entry
 * is a bar of the data's bar width centred on its x, from 0 to its y, in its set's color, with its
 * value above it; an optional grey shadow fills the bar's column. The selected bar is darkened.
 */
public class BarChart extends Chart<BarData> {

    private boolean drawBarShadow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /** Puts the data's bars side by side in groups; see {@link BarData#groupBars}. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // With no data this throws NullPointerException; MPAndroidChart throws a RuntimeException
        // asking for data first.
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float xRangePadding() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected float dataYMin() {
        return Math.min(0f, data.getYMin());
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            List<BarEntry> values = set.getValues();
            int count = drawnCount(values.size());
            for (int k = 0; k < count; k++) {
                BarEntry e = values.get(k);
                RectF bar = barRect(e);
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                drawValueAndIcon(canvas, set, i, e, bar.centerX(), bar.top - dp(3), bar.top);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight highlight) {
        Entry e = data.getEntryForHighlight(highlight);
        paint.setStyle(Paint.Style.FILL);
        // Fixed translucent black; MPAndroidChart paints the set's highlight color at its
        // highlight alpha.
        paint.setColor(Color.argb(120, 0, 0, 0));
        canvas.drawRect(barRect(e), paint);
    }

    /** The bar's rectangle in pixels, from 0 (kept inside the plot) to its animated height. */
    private RectF barRect(Entry e) {
        float half = data.getBarWidth() / 2f;
        float y = pixelY(e.getY() * phaseY);
        float base = Math.max(content.top, Math.min(content.bottom, pixelY(0f)));
        return new RectF(pixelX(e.getX() - half), Math.min(y, base), pixelX(e.getX() + half), Math.max(y, base));
    }
}
