package com.selvero.samiconnect.helper.imagecache;

/**
 * Listener for the life of a single image load, from start through a completed, cancelled or
 * failed end.
 */
public interface ImageCacheCallback {

    /**
     * Called when image load is started
     */
    void onStarted();

    /**
     * Called to report the loading progress.
     *
     * @param current current step
     * @param total   total step
     */
    void onLoading(final int current, final int total);

    /**
     * Called when image load has been successfully completed
     */
    void onCompleted();

    /**
     * Called when image load has been cancelled
     */
    void onCancelled();

    /**
     * Called when image load has failed
     *
     * @param message The error message
     */
    void onFailed(final String message);
}
