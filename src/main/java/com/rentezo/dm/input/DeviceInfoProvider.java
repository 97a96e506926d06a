package com.rentezo.dm.input;

/**
 * Read-only: it offers no setter, unlike ClinicIdProvider.
 */
public interface DeviceInfoProvider {
    DeviceInfo getDeviceInfo();
}
