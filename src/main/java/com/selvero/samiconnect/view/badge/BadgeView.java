/*
 * Draws a number as a red rounded badge in place of the characters it spans.
 * BadgeConfig.Builder.build supplies the config, the constructor fixes the text once, and
 * toSpannable attaches this span to that text. The layout then calls getSize to reserve width and
 * draw to paint it, and both go through textPaint so they measure with the same typeface and size.
 */
package com.selvero.samiconnect.view.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * A number drawn as a badge (a disc, or a pill for longer numbers) inside text.
 */
public class BadgeView extends ReplacementSpan {

    private static final int BADGE_COLOR = Color.rgb(229, 57, 53);

    private final BadgeConfig config;
    private final String text;

    BadgeView(BadgeConfig config) {
        this.config = config;
        // Numbers above 99 are capped: 150 gives "99+", 7 gives "7". This capped text, not the
        // spanned characters handed to getSize and draw, is what gets measured and drawn.
        this.text = config.number > 99 ? "99+" : String.valueOf(config.number);
    }

    /**
     * The badge as text that can be set on, or joined into, a TextView.
     */
    public Spannable toSpannable() {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(this, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint textPaint = textPaint(paint);
        float height = textPaint.getFontSpacing();
        if (fm != null) {
            Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        // The width is at least one line high, so a short number gets a square box; longer text
        // adds half the height as padding. Example: height 40 and "7" 20 wide gives max(40, 40) =
        // 40; "99+" 50 wide gives 70, a pill.
        return Math.round(Math.max(height, textPaint.measureText(this.text) + height / 2));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint textPaint = textPaint(paint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        float width = Math.max(height, textPaint.measureText(this.text) + height / 2);
        RectF badge = new RectF(x, y + metrics.ascent, x + width, y + metrics.descent);

        Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
        shape.setColor(BADGE_COLOR);
        // Any type other than 1 is drawn as an outline whose stroke is a twelfth of the height,
        // e.g. 3 px at height 36.
        if (config.type != 1) {
            shape.setStyle(Paint.Style.STROKE);
            shape.setStrokeWidth(height / 12);
        }
        // A corner radius of half the height turns a square box into a circle and a wider one into
        // a pill.
        canvas.drawRoundRect(badge, height / 2, height / 2, shape);

        textPaint.setColor(config.type == 1 ? Color.WHITE : BADGE_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(this.text, badge.centerX(), y, textPaint);
    }

    private Paint textPaint(Paint paint) {
        Paint textPaint = new Paint(paint);
        if (config.typeface != null)
            textPaint.setTypeface(config.typeface);
        if (config.textSize > 0)
            textPaint.setTextSize(config.textSize);
        return textPaint;
    }
}
