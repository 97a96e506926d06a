package com.selvero.samiconnect.helper.imagecache;

/**
 * Scheme prefixes used to build and recognise image URIs handed to the image loader.
 */
public interface ImageCacheConstants {


    /**
     * Uri prefix values of various type of image source.
     */

    String IMAGE_CONTENT = "content://";
    String IMAGE_ASSETS = "assets://";
    String IMAGE_FILE = "file://";
    /**
     * Not a standard scheme; it is joined to a caller key to give input streams a loader URI.
     */
    String IMAGE_STREAM = "stream://";
    String IMAGE_DRAWABLE = "drawable://";
}
