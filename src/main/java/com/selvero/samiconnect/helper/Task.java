package com.selvero.samiconnect.helper;

/**
 * Callback that receives one result of type T once it is available.
 */
public interface Task<T> {

    /**
     * Called when receiving data.
     *
     * @param data returned data of any type
     */
    void receiveData(final T data);
}
