/*
 * Sets up and holds the shared ImageLoader singleton. Construction and refreshImageLoader both
 * tear down any earlier setup before initialising it again. Every options method starts from one
 * common builder, optionally adds a resize pre-processor through sized, then sets a displayer. The
 * overloads in each pair differ only by that resize step.
 */
package com.selvero.samiconnect.helper.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.selvero.samiconnect.data.Dimen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets up Universal Image Loader (memory and disk cache) and builds the display options ImageUtil
 * uses: plain, rounded corners, or a circle (avatar); with a Dimen the bitmap is scaled to it.
 */
public class ImageCacheHelper {

    /**
     * Corner radius in pixels for RoundedBitmapDisplayer.
     */
    private static final int CORNER_RADIUS = 16;
    /**
     * Width of the ring CircleBitmapDisplayer draws around an avatar.
     */
    private static final float AVATAR_STROKE_WIDTH = 2f;

    /**
     * The global instance: every helper built this way shares it.
     */
    private ImageLoader imageLoader;

    public ImageCacheHelper(Context context) {
        refreshImageLoader(context);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Starts the loader afresh for this context, with a downloader that also reads stream URIs.
     */
    public void refreshImageLoader(Context context) {
        imageLoader = ImageLoader.getInstance();
        // ImageLoader ignores init on an instance that is already set up and keeps the old
        // configuration, so it is destroyed first.
        if (imageLoader.isInited())
            imageLoader.destroy();
        // Stream URIs are read from the stream handed in as the downloader extra.
        imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .imageDownloader(new BaseImageDownloader(context.getApplicationContext()) {
                    @Override
                    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
                        // Matches URIs starting with ImageCacheConstants.IMAGE_STREAM whose
                        // extraForDownloader is an InputStream; other URIs go to the default
                        // handling.
                        if (imageUri.startsWith(ImageCacheConstants.IMAGE_STREAM) && extra instanceof InputStream)
                            return (InputStream) extra;
                        return super.getStreamFromOtherSource(imageUri, extra);
                    }
                }).build());
    }

    public DisplayImageOptions defaultDIO() {
        return builder().build();
    }

    public DisplayImageOptions defaultDIO(Dimen size) {
        return sized(builder(), size).build();
    }

    public DisplayImageOptions roundedCornerDIO() {
        return builder().displayer(new RoundedBitmapDisplayer(CORNER_RADIUS)).build();
    }

    public DisplayImageOptions roundedCornerDIO(Dimen size) {
        return sized(builder(), size).displayer(new RoundedBitmapDisplayer(CORNER_RADIUS)).build();
    }

    public DisplayImageOptions avatarDIO() {
        return builder().displayer(new CircleBitmapDisplayer()).build();
    }

    public DisplayImageOptions avatarDIO(Dimen size) {
        return sized(builder(), size).displayer(new CircleBitmapDisplayer()).build();
    }

    /**
     * A circle with a ring of the stroke colour, on the fill colour while it loads.
     */
    public DisplayImageOptions avatarDIO(int strokeColor, int fillColor) {
        // The fill colour shows while the image loads.
        return builder().showImageOnLoading(new ColorDrawable(fillColor))
                .displayer(new CircleBitmapDisplayer(strokeColor, AVATAR_STROKE_WIDTH)).build();
    }

    public DisplayImageOptions avatarDIO(Dimen size, int strokeColor, int fillColor) {
        return sized(builder(), size).showImageOnLoading(new ColorDrawable(fillColor))
                .displayer(new CircleBitmapDisplayer(strokeColor, AVATAR_STROKE_WIDTH)).build();
    }

    /**
     * Shared base: memory and disk cache, EXIF rotation honoured, full 32-bit colour.
     */
    private DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888);
    }

    /**
     * The pre-processor runs on each decoded bitmap before it is cached in memory and stretches it
     * to exactly width by height, so aspect ratio is not kept.
     */
    private DisplayImageOptions.Builder sized(DisplayImageOptions.Builder builder, Dimen size) {
        // createScaledBitmap throws for sizes of zero or below, so each side is at least 1: a 0 by
        // 40 Dimen gives a 1 by 40 bitmap.
        return builder.preProcessor(bitmap ->
                Bitmap.createScaledBitmap(bitmap, Math.max(size.getWidth(), 1), Math.max(size.getHeight(), 1), true));
    }
}
