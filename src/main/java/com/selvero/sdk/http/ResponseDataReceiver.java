package com.selvero.sdk.http;

/**
 * Callback of an SDK request. The handlers call it on the Android main thread.
 */
public interface ResponseDataReceiver<T> {

    /**
     * Runs on the main thread, so it may touch views but must not block.
     */
    void receive(ResponseData<T> data);
}
