/*
 * Generic one-method callback that delivers a value of type T.
 */
package com.selvero.sdk.chat.provider;

public interface ChatTask<T> {
    void receive(T data);
}
