package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's chart view (the library is not served here; see README), with the
 * x axis and the two y axes of its bar and line charts. It keeps its data and draws it on the
 * Canvas inside the axes (their lines, grid lines and the formatters' labels), with the legend
 * outside or inside the plot. A tap selects the nearest value (a second tap on it clears the
 * selection): the listener is told, and the marker is drawn at the value. The chart does not zoom
 * or scroll; it always shows the whole axis range.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    /** Shown instead of the plot while the chart has no data. */
    public static final String NO_DATA_TEXT = "No chart data available.";

    protected T data;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    /** The plot area in pixels, worked out before each drawing and tap. */
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Kept but never drawn, unlike MPAndroidChart, which draws the description's text in a corner
     * of the chart when it is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private OnChartValueSelectedListener selectionListener;
    private MarkerView marker;
    private Highlight highlighted;
    private boolean drawBorders;
    private boolean drawGridBackground;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //region Settings
    public void setData(T data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Drops the data and the selection; the chart then shows {@link #NO_DATA_TEXT}. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    /** Kept for the caller: with no zoom the y range always fits all the data (or the set range). */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    /** A frame around the plot area. */
    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    /** A light grey plot area. */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Kept for the caller: this chart does not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Grows the drawing in over the given times: along x (how many entries of each data set are
     * drawn) and along y (the values' height).
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(durationMillisX, true);
        animatePhase(durationMillisY, false);
    }
    //endregion

    //region Selection
    /**
     * Selects the value at {@code x} in the data set at {@code dataSetIndex} and tells the
     * listener, as a tap on it does; with no such value the selection is cleared.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Entry entry = null;
        if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount()) {
            entry = data.getEntryForHighlight(new Highlight(x, Float.NaN, dataSetIndex));
        }
        select(entry == null ? null : new Highlight(entry.getX(), entry.getY(), dataSetIndex));
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getDataSetCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight nearest = nearestValue(event.getX(), event.getY());
            boolean same = nearest != null && highlighted != null && nearest.getX() == highlighted.getX()
                    && nearest.getDataSetIndex() == highlighted.getDataSetIndex();
            select(same ? null : nearest);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(Highlight highlight) {
        highlighted = highlight;
        if (selectionListener != null) {
            if (highlight == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(data.getEntryForHighlight(highlight), highlight);
            }
        }
        invalidate();
    }

    /** The drawn value nearest to the pixel: nearest along x first, then along y. */
    private Highlight nearestValue(float px, float py) {
        prepare();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            List<? extends Entry> values = sets.get(i).getValues();
            int count = drawnCount(values.size());
            for (int k = 0; k < count; k++) {
                Entry e = values.get(k);
                float dx = Math.abs(pixelX(e.getX()) - px);
                float dy = Math.abs(pixelY(e.getY() * phaseY) - py);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
    //endregion

    //region Drawing
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            textPaint.setTextSize(dp(12));
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        prepare();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGridLines(canvas);
        drawData(canvas);
        drawXAxis(canvas);
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        Entry entry = highlighted == null ? null : data.getEntryForHighlight(highlighted);
        if (entry != null) {
            highlighted.setDraw(pixelX(entry.getX()), pixelY(entry.getY() * phaseY));
            drawHighlight(canvas, highlighted);
            if (marker != null) {
                marker.refreshContent(entry, highlighted);
                marker.draw(canvas, highlighted.getDrawX(), highlighted.getDrawY());
            }
        }
        drawLegend(canvas);
    }

    /** Draws every data set inside {@link #content}. */
    protected abstract void drawData(Canvas canvas);

    /** Marks the selected value (the marker is drawn after this). */
    protected abstract void drawHighlight(Canvas canvas, Highlight highlight);

    /** How far the x range reaches beyond the first and last entry, in x units. */
    protected float xRangePadding() {
        return 0f;
    }

    /** The lowest y the data needs shown. */
    protected float dataYMin() {
        return data.getYMin();
    }

    /** The x pixel of an x value. */
    protected float pixelX(float x) {
        float min = xAxis.getAxisMinimum();
        return content.left + (x - min) / (xAxis.getAxisMaximum() - min) * content.width();
    }

    /** The y pixel of a y value (on the left axis's scale). */
    protected float pixelY(float y) {
        float min = axisLeft.getAxisMinimum();
        return content.bottom - (y - min) / (axisLeft.getAxisMaximum() - min) * content.height();
    }

    /** How many entries of a data set of {@code size} the x animation has reached. */
    protected int drawnCount(int size) {
        return Math.min(size, (int) Math.ceil(size * phaseX));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Draws an entry's value text centred at (x, y) and its icon centred at its point. */
    protected void drawValueAndIcon(Canvas canvas, IDataSet<? extends Entry> set, int setIndex, Entry e,
                                    float x, float y, float pointY) {
        if (set.isDrawValuesEnabled()) {
            textPaint.setTextSize(dp(set.getValueTextSize()));
            // Always dark grey here; MPAndroidChart draws values in the data set's value text
            // color.
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, setIndex), x, y, textPaint);
        }
        Drawable icon = e.getIcon();
        if (set.isDrawIconsEnabled() && icon != null) {
            int w = icon.getIntrinsicWidth() / 2;
            int h = icon.getIntrinsicHeight() / 2;
            icon.setBounds((int) x - w, (int) pointY - h, (int) x + w, (int) pointY + h);
            icon.draw(canvas);
        }
    }

    /** Works out the axes' ranges from the data and the plot area left by the labels and legend. */
    private void prepare() {
        xAxis.calculate(data.getXMin() - xRangePadding(), data.getXMax() + xRangePadding());
        // Both axes span all the data here, and every set is placed by the left axis;
        // MPAndroidChart gives each axis the range of the sets that depend on it.
        axisLeft.calculate(dataYMin(), data.getYMax());
        axisRight.calculate(dataYMin(), data.getYMax());

        float pad = dp(8);
        float left = pad;
        float top = pad + dp(6);
        float right = getWidth() - pad;
        float bottom = getHeight() - pad;
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()) {
            float h = legendSize()[1] + dp(4);
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                bottom -= h;
            } else {
                top += h;
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            float h = xLabelExtent() + dp(4);
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= h;
            } else {
                top += h;
            }
        }
        left += yLabelRoom(axisLeft);
        right -= yLabelRoom(axisRight);
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    private float yLabelRoom(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()
                || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float value : axis.getLabelValues()) {
            width = Math.max(width, textPaint.measureText(label(axis, value)));
        }
        return width + dp(4);
    }

    /** The height the x labels take, turned by their angle. */
    private float xLabelExtent() {
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float textHeight = textPaint.descent() - textPaint.ascent();
        float extent = 0f;
        for (float value : xAxis.getLabelValues()) {
            float width = textPaint.measureText(label(xAxis, value));
            extent = (float) Math.max(extent, Math.abs(Math.sin(angle)) * width + Math.abs(Math.cos(angle)) * textHeight);
        }
        return extent;
    }

    private String label(AxisBase axis, float value) {
        String text = axis.getValueFormatter().getFormattedValue(value, axis);
        return text == null ? "" : text;
    }

    /** Where an x label stands: at its value, or centred in its step. */
    private float xLabelPixel(float value) {
        return pixelX(xAxis.isCenterAxisLabelsEnabled() ? value + xAxis.getLabelInterval() / 2f : value);
    }

    private void drawGridLines(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float value : xAxis.getLabelValues()) {
                float x = xLabelPixel(value);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        // Only the left axis's grid lines are drawn, in a fixed light grey; MPAndroidChart also
        // draws the right axis's and uses each axis's grid color and width.
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float value : axisLeft.getLabelValues()) {
                float y = pixelY(value);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
        if (!xAxis.isDrawLabelsEnabled()) {
            return;
        }
        float extent = xLabelExtent();
        float centerY = bottom ? lineY + dp(4) + extent / 2f : lineY - dp(4) - extent / 2f;
        // Always black here; MPAndroidChart uses the axis's text color.
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baselineShift = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (float value : xAxis.getLabelValues()) {
            float x = xLabelPixel(value);
            int saved = canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, centerY);
            canvas.drawText(label(xAxis, value), x, centerY + baselineShift, textPaint);
            canvas.restoreToCount(saved);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        float lineX = leftSide ? content.left : content.right;
        // A fixed grey line of 1 dp; MPAndroidChart uses the axis's line color and width.
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.GRAY);
            canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        }
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        // Always black here; MPAndroidChart uses the axis's text color.
        textPaint.setColor(Color.BLACK);
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        // Outside labels end at the axis line; inside ones start at it.
        textPaint.setTextAlign(outside == leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = outside == leftSide ? lineX - dp(4) : lineX + dp(4);
        float baselineShift = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (float value : axis.getLabelValues()) {
            canvas.drawText(label(axis, value), x, pixelY(value) + baselineShift, textPaint);
        }
    }

    /** Width and height of the legend: one square and label per data set, in a row or a column. */
    private float[] legendSize() {
        textPaint.setTextSize(dp(legend.getTextSize()));
        float square = dp(legend.getTextSize());
        float lineHeight = square * 1.3f;
        boolean row = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float width = 0f;
        float height = 0f;
        if (data != null) {
            for (IDataSet<? extends Entry> set : data.getDataSets()) {
                float itemWidth = square + dp(4) + textPaint.measureText(String.valueOf(set.getLabel())) + dp(12);
                width = row ? width + itemWidth : Math.max(width, itemWidth);
                height = row ? lineHeight : height + lineHeight;
            }
        }
        return new float[]{width, height};
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        float[] size = legendSize();
        float square = dp(legend.getTextSize());
        float lineHeight = square * 1.3f;
        boolean inside = legend.isDrawInsideEnabled();
        float pad = dp(8);
        float areaLeft = inside ? content.left + pad : pad;
        float areaRight = inside ? content.right - pad : getWidth() - pad;
        float x;
        switch (legend.getHorizontalAlignment()) {
            case CENTER:
                x = (areaLeft + areaRight - size[0]) / 2f;
                break;
            case RIGHT:
                x = areaRight - size[0];
                break;
            default:
                x = areaLeft;
        }
        float y;
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            y = (inside ? content.bottom - pad : getHeight() - pad) - size[1];
        } else {
            y = inside ? content.top + pad : pad;
        }
        boolean row = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float startX = x;
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Always black here; MPAndroidChart uses the legend's text color.
        textPaint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        float baselineShift = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            float centerY = y + lineHeight / 2f;
            paint.setColor(set.getColor());
            canvas.drawRect(x, centerY - square / 2f, x + square, centerY + square / 2f, paint);
            String text = String.valueOf(set.getLabel());
            canvas.drawText(text, x + square + dp(4), centerY + baselineShift, textPaint);
            if (row) {
                x += square + dp(4) + textPaint.measureText(text) + dp(12);
            } else {
                x = startX;
                y += lineHeight;
            }
        }
    }

    private void animatePhase(int durationMillis, boolean alongX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            if (alongX) {
                phaseX = value;
            } else {
                phaseY = value;
            }
            invalidate();
        });
        if (alongX) {
            phaseX = 0f;
        } else {
            phaseY = 0f;
        }
        animator.start();
    }
    //endregion
}
