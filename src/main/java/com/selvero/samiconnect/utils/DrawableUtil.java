/*
 * Wraps ContextCompat to look up colours and drawables, tints an ImageView's background and image
 * separately, and renders any Drawable into a Bitmap.
 */
package com.selvero.samiconnect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

/**
 * Colours, drawables and tinting.
 */
public class DrawableUtil {

    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * Fills the view's background with one colour and tints its image with the other.
     */
    public static void changeImageColor(ImageView imageView, int backgroundColor, int imageColor) {
        Drawable background = imageView.getBackground();
        // mutate() gives this view its own drawable state, so the filter does not tint other views
        // that share the same resource.
        if (background != null)
            background.mutate().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        else
            imageView.setBackgroundColor(backgroundColor);

        // SRC_IN keeps the image's shape through its alpha and replaces its colour.
        imageView.setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Draws the drawable (a vector one too) into a bitmap of its intrinsic size.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly, with no new bitmap made.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();

        // Drawables with no intrinsic size report -1; the floor of 1 keeps createBitmap from
        // failing on a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the canvas, or the drawable draws into its previous bounds, which may
        // be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
