/*
 * Keeps one shared, lazily created registry from device address to the wall-clock time of its last
 * service discovery.
 */
package com.calrovia.ble.connect.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers when each device last had its services discovered.
 */
public class ServiceHub {
    private static ServiceHub instance;
    private final Map<String, Long> discoveredAt = new HashMap<>();

    public static synchronized ServiceHub getInstance() {
        if (instance == null) {
            instance = new ServiceHub();
        }
        return instance;
    }

    /**
     * A repeat discovery overwrites the time; a null address is ignored.
     */
    public synchronized void updateServices(String macAddress) {
        if (macAddress != null) {
            discoveredAt.put(macAddress, System.currentTimeMillis());
        }
    }
}
