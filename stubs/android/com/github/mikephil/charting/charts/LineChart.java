/*
 * Draws each data set as straight segments through its entries, with a circle and value at each
 * point and an optional fill, then crosses the selected value with two lines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (the library is not served here; see README): each data
 * set is a line through its entries in their order, with a circle (and optional hole) at each
 * point, its value above it and an optional fill down to the x axis. The selected value gets a
 * vertical and a horizontal highlight line.
 */
public class LineChart extends Chart<LineData> {

    /**
     * One fixed color here for every set, and both lines are always drawn, whereas the library
     * uses each set's own highlight color and its vertical and horizontal indicator switches.
     */
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            List<Entry> values = set.getValues();
            int count = drawnCount(values.size());
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            for (int k = 0; k < count; k++) {
                Entry e = values.get(k);
                if (k == 0) {
                    line.moveTo(pixelX(e.getX()), pixelY(e.getY() * phaseY));
                } else {
                    line.lineTo(pixelX(e.getX()), pixelY(e.getY() * phaseY));
                }
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set, line, pixelX(values.get(0).getX()), pixelX(values.get(count - 1).getX()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);

            float radius = dp(set.getCircleRadius());
            paint.setStyle(Paint.Style.FILL);
            for (int k = 0; k < count; k++) {
                Entry e = values.get(k);
                float x = pixelX(e.getX());
                float y = pixelY(e.getY() * phaseY);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, paint);
                }
                drawValueAndIcon(canvas, set, i, e, x, y - radius - dp(3), y);
            }
        }
    }

    /** Fills the area between the line and the bottom of the plot with the set's drawable or color. */
    private void drawFill(Canvas canvas, ILineDataSet set, Path line, float firstX, float lastX) {
        Path fill = new Path(line);
        fill.lineTo(lastX, content.bottom);
        // This always fills down to the plot's bottom edge, where the library fills to the line
        // its fill formatter picks.
        fill.lineTo(firstX, content.bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saved = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(saved);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight highlight) {
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(HIGHLIGHT_COLOR);
        paint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        paint.setPathEffect(set.getDashPathEffectHighlight());
        canvas.drawLine(highlight.getDrawX(), content.top, highlight.getDrawX(), content.bottom, paint);
        canvas.drawLine(content.left, highlight.getDrawY(), content.right, highlight.getDrawY(), paint);
        paint.setPathEffect(null);
    }
}
