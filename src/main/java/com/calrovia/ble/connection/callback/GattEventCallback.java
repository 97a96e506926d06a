/*
 * Callers get each event on either the success or the failure path.
 */
package com.calrovia.ble.connection.callback;

/**
 * Receives {@link GattEvent}s.
 */
public interface GattEventCallback {

    void onSuccess(GattEvent event);

    void onFailure(GattEvent event);
}
