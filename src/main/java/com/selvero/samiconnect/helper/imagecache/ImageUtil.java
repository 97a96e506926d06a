package com.selvero.samiconnect.helper.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.widget.ImageView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.Dimen;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Validator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.io.InputStream;

/**
 * Singleton facade over ImageCacheHelper that picks display options and stops the same source
 * being loaded twice into one ImageView by keeping that source in the view's tag.
 */
public class ImageUtil implements ImageCacheConstants {

    // region PROPERTIES
    private static final String TAG = "ImageUtil";
    private static ImageUtil imageUtil;
    private ImageCacheHelper imageCacheHelper;
    // endregion

    // region PUBLIC METHODS
    /**
     * ImageUtil is a singleton usage. This is for initializing the instance the first time.
     * Retrieving the instance is thru the same method.
     *
     * @param context context to be attached
     * @return the shared ImageUtil instance
     */
    public static ImageUtil init(@NonNull Context context) {
        // The first call creates the instance; later calls return it and ignore the context
        // passed, so the first context is the one kept.
        if (!Validator.isValid(imageUtil)) {
            imageUtil = new ImageUtil(context);
        }
        return imageUtil;
    }

    public ImageLoader getImageLoader() {
        return imageCacheHelper.getImageLoader();
    }

    /**
     * Render the image to the specified view.
     * The drawable specified by the {@code defaultDrawable} will be used as the default image.
     * <p/>
     * <b>Note:</b>
     * <li> An identical source will not be rendered again on the same ImageView.
     * <li> If previously already render, another rendering may be skipped if data for it did not changed.
     *
     * @param imageView        ImageView to show the image
     * @param uri_resId        url of the image or resource id of the drawable
     * @param defaultDrawable  drawable to shown as default when error occured
     */
    public void image(@NonNull Context context, @NonNull ImageView imageView, String uri_resId, @DrawableRes int defaultDrawable) {
        image(context,imageView, uri_resId, defaultDrawable, null);
    }

    public void image(@NonNull Context context, @NonNull ImageView imageView, String uri_resId, @DrawableRes int defaultDrawable, @NonNull Dimen size) {
        renderImage(context, imageView, uri_resId, defaultDrawable, size);
    }

    public void image(@NonNull Context context, @NonNull ImageView imageView, InputStream is, @NonNull String key, @DrawableRes int defaultDrawable, @NonNull Dimen size) {
        renderImage(context, imageView, is, key, defaultDrawable, size);
    }

    /**
     * Render the image to the specified view.
     * The drawable specified by the {@code defaultDrawable} will be used as the default image.
     * <p/>
     * <b>Note:</b>
     * <li> An identical source will not be rendered again on the same ImageView.
     * <li> If previously already render, another rendering may be skipped if data for it did not changed.
     *
     * @param imageView        ImageView to show the image
     * @param uri              url / asset / file / etc based source of the image
     * @param defaultDrawable  drawable to shown as default when error occured
     */
    public void roundedCorner(@NonNull Context context, @NonNull ImageView imageView, String uri, @DrawableRes int defaultDrawable) {
        roundedCorner(context, imageView, uri, defaultDrawable, null);
    }

    public void roundedCorner(@NonNull Context context, @NonNull ImageView imageView, String uri, @DrawableRes int defaultDrawable, @NonNull Dimen size) {
        renderRoundedCorner(context, imageView, uri, defaultDrawable, size);
    }

    /**
     * Render the image to the specified view.
     * The drawable specified by the {@code defaultDrawable} will be used as the default image.
     * <p/>
     * <b>Note:</b>
     * <li> An identical source will not be rendered again on the same ImageView.
     * <li> If previously already render, another rendering may be skipped if data for it did not changed.
     *
     * @param imageView        ImageView to show the image
     * @param uri              url / asset / file / etc based source of the image
     * @param defaultDrawable  drawable to shown as default when error occured
     */
    public void circular(@NonNull Context context, @NonNull ImageView imageView, String uri, @DrawableRes int defaultDrawable) {
        circular(context, imageView, uri, defaultDrawable, null);
    }

    public void circular(@NonNull Context context, @NonNull ImageView imageView, String uri, @DrawableRes int defaultDrawable, Dimen size) {
        renderCircular(context,imageView, uri, defaultDrawable, size);
    }

    /**
     * Render the image to the specified view.
     * The drawable specified by the {@code defaultDrawable} will be used as the default image.
     * <p/>
     * <b>Note:</b>
     * <li> An identical source will not be rendered again on the same ImageView.
     * <li> If previously already render, another rendering may be skipped if data for it did not changed.
     *
     * @param imageView        ImageView to show the image
     * @param uri              url / asset / file / etc based source of the image
     * @param defaultDrawable  drawable to shown as default when error occured
     * @param strokeColor      border color to be used
     * @param fillColor        background color to be used
     */
    public void circular(@NonNull Context context, @NonNull ImageView imageView, String uri, @DrawableRes int defaultDrawable, @ColorRes int strokeColor, @ColorRes int fillColor) {
        circular(context, imageView, uri, defaultDrawable, strokeColor, fillColor, null);
    }

    public void circular(@NonNull Context context, @NonNull ImageView imageView, String uri, @DrawableRes int defaultDrawable, @ColorRes int strokeColor, @ColorRes int fillColor, Dimen size) {
        renderCircular(context,imageView, uri, defaultDrawable, strokeColor, fillColor, size);
    }

    /**
     * Force refresh imageloader
     *
     * @param context Application Context
     */
    public void refresh(@NonNull Context context) {
        imageCacheHelper.refreshImageLoader(context);
    }

    /**
     * Clear both disk and memory cache entries using key
     *
     * @param key String key of entry to be purged
     */
    public void clearFromCache(@NonNull String key) {
        clearFromDiscCache(key);
        clearFromMemoryCache(key);
    }

    /**
     * Clear disk cache
     */
    public void clearFromDiscCache() {
        imageCacheHelper.getImageLoader().clearDiskCache();
    }

    /**
     * Clear disk cache entry using key
     *
     * @param key String key of entry to be purged
     */
    public void clearFromDiscCache(@NonNull String key) {
        // The file must exist before it is deleted, because a missing entry is not an error here.
        File file = imageCacheHelper.getImageLoader().getDiskCache().get(key);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Clear memory cache
     */
    public void clearFromMemoryCache() {
        imageCacheHelper.getImageLoader().clearMemoryCache();
    }

    /**
     * Clear memory cache entry using key
     *
     * @param key String key of entry to be purged
     */
    public void clearFromMemoryCache(@NonNull String key) {
        imageCacheHelper.getImageLoader().getMemoryCache().remove(key);
    }
    // endregion

    // region PRIVATE METHODS
    /**
     * ImageUtil constructor
     *
     * @param context context to be attached
     */
    private ImageUtil(@NonNull Context context) {
        imageCacheHelper = new ImageCacheHelper(context);
    }

    /**
     * Internal method for rendering image
     * 1. prevent multiple loaded of certain image
     * 2. check if drawable is a bitmap drawable or an AVD
     * 3. tag ImageView
     */
    private void renderImage(Context context, ImageView imageView, String uri, @DrawableRes int defaultDrawable, Dimen size) {
        // A valid size picks the sized options; otherwise the default options apply.
        DisplayImageOptions options = Validator.isValid(size) ? imageCacheHelper.defaultDIO(size) : imageCacheHelper.defaultDIO();

        if (Validator.isValid(uri)) {
            // The "https" test is already covered by "http"; any URI starting with http goes to
            // renderNormal.
            if (uri.startsWith("http") || uri.startsWith("https")) {
                renderNormal(context, imageView, uri, defaultDrawable, options);
            } else if (uri.startsWith(ImageCacheConstants.IMAGE_DRAWABLE) || uri.startsWith(ImageCacheConstants.IMAGE_CONTENT)
                    || uri.startsWith(ImageCacheConstants.IMAGE_ASSETS) || uri.startsWith(ImageCacheConstants.IMAGE_FILE)) {
                // The tag holds the last source shown, so a repeat request for the same URI does
                // no reload.
                if (!Validator.isValid(imageView.getTag()) || !imageView.getTag().equals(uri)) {
                    imageCacheHelper.getImageLoader().displayImage(uri, new ImageViewAware(imageView, false), options);
                    // The tag is set only after the load is started, so the next call with this
                    // URI is skipped.
                    imageView.setTag(uri);
                }
            } else {
                // Unknown prefixes, such as the stream scheme, fall back to the default drawable
                // instead of being loaded.
                renderDefault(context, imageView, defaultDrawable, options);
            }
        } else {
            renderDefault(context, imageView, defaultDrawable, options);
        }
    }

    private void renderImage(Context context, ImageView imageView, InputStream is, String key, @DrawableRes int defaultDrawable, Dimen size) {
        DisplayImageOptions options = Validator.isValid(size) ? imageCacheHelper.defaultDIO(size) : imageCacheHelper.defaultDIO();
        renderInputStream(context, imageView, is, key, defaultDrawable, options);
    }

    /**
     * Rounded corner variant - Internal method for rendering image
     * 1. prevent multiple loaded of certain image
     * 2. check if drawable is a bitmap drawable or an AVD
     * 3. tag ImageView
     */
    private void renderRoundedCorner(Context context, ImageView imageView, String uri, @DrawableRes int defaultDrawable, Dimen size) {
        DisplayImageOptions options = Validator.isValid(size) ? imageCacheHelper.roundedCornerDIO(size) : imageCacheHelper.roundedCornerDIO();
        renderNormal(context, imageView, uri, defaultDrawable, options);
    }

    /**
     * Circular variant - Internal method for rendering image
     * 1. prevent multiple loaded of certain image
     * 2. check if drawable is a bitmap drawable or an AVD
     * 3. tag ImageView
     */
    private void renderCircular(Context context, ImageView imageView, String uri, @DrawableRes int defaultDrawable, Dimen size) {
        DisplayImageOptions options = Validator.isValid(size) ? imageCacheHelper.avatarDIO(size) : imageCacheHelper.avatarDIO();
        renderNormal(context, imageView, uri, defaultDrawable, options);
    }

    /**
     * Circular variant with color options - Internal method for rendering image
     * 1. prevent multiple loaded of certain image
     * 2. check if drawable is a bitmap drawable or an AVD
     * 3. tag ImageView
     */
    private void renderCircular(Context context, ImageView imageView, String uri, @DrawableRes int defaultDrawable, @ColorRes int strokeColor, @ColorRes int fillColor, Dimen size) {
        // Minus one means "no colour given" and is swapped for a theme colour; the resource ids
        // are resolved here because the avatar options take colour values.
        strokeColor = DrawableUtil.getColor(context, strokeColor == -1 ? R.color.white : strokeColor);
        fillColor = DrawableUtil.getColor(context, fillColor == -1 ? R.color.windowBackground : fillColor);

        DisplayImageOptions options = Validator.isValid(size) ? imageCacheHelper.avatarDIO(size, strokeColor, fillColor) : imageCacheHelper.avatarDIO(strokeColor, fillColor);
        renderNormal(context, imageView, uri, defaultDrawable, options);
    }

    private void renderNormal(Context context, ImageView imageView, String uri, @DrawableRes int defaultDrawable, DisplayImageOptions options) {
        // Only a non-empty URI is loaded; null or empty shows the default drawable.
        if (Validator.isValid(uri) && !uri.equals("")) {
            if (!Validator.isValid(imageView.getTag()) || !imageView.getTag().equals(uri)) {
                imageCacheHelper.getImageLoader().displayImage(uri, new ImageViewAware(imageView, false), options);
                imageView.setTag(uri);
            }
        } else {
            renderDefault(context, imageView, defaultDrawable, options);
        }
    }

    private void renderInputStream(Context context, ImageView imageView, InputStream is, String key, @DrawableRes int defaultDrawable, DisplayImageOptions options) {
        String imageUri = IMAGE_STREAM + key;
        // Only null-ness of the stream is checked here; the stream itself is passed to the loader
        // as the downloader extra for the stream URI.
        if (Validator.isValid(is)) {
            if (!Validator.isValid(imageView.getTag()) || !imageView.getTag().equals(imageUri)) {
                DisplayImageOptions streamOptions = new DisplayImageOptions.Builder().cloneFrom(options).extraForDownloader(is).build();
                imageCacheHelper.getImageLoader().displayImage(imageUri, new ImageViewAware(imageView, false), streamOptions);
                imageView.setTag(imageUri);
            }
        } else {
            renderDefault(context, imageView, defaultDrawable, options);
        }
    }

    private void renderDefault(Context context, ImageView imageView, @DrawableRes int defaultDrawable, DisplayImageOptions options) {
        // The tag here is an Integer resource id, so it never equals a String URI tag, and
        // switching to or from the default always re-renders.
        if (!Validator.isValid(imageView.getTag()) || !imageView.getTag().equals(defaultDrawable)) {
            if (DrawableUtil.getDrawable(context, defaultDrawable) instanceof BitmapDrawable) {
                imageCacheHelper.getImageLoader().displayImage(ImageCacheConstants.IMAGE_DRAWABLE + defaultDrawable, new ImageViewAware(imageView, false), options);
            } else {
                Bitmap avd = DrawableUtil.getBitmap(VectorDrawableCompat.create(context.getResources(), defaultDrawable, null));
                // The displayer is called directly and skips the loader, so the options' shape,
                // such as the circle or rounded corners, is still applied to the vector bitmap.
                options.getDisplayer().display(avd, new ImageViewAware(imageView, false), LoadedFrom.DISC_CACHE);
            }

            imageView.setTag(defaultDrawable);
        }
    }
    // endregion
}
