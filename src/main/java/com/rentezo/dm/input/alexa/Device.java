/*
 * Holds a device's supported-interfaces object, read and written through one plain getter and
 * setter pair.
 */
package com.rentezo.dm.input.alexa;

public class Device {
    private SupportedInterfaces supportedInterfaces;

    public SupportedInterfaces getSupportedInterfaces() {
        return supportedInterfaces;
    }

    public void setSupportedInterfaces(SupportedInterfaces supportedInterfaces) {
        this.supportedInterfaces = supportedInterfaces;
    }
}
