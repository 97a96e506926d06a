package com.calrovia.ble.bean;

/**
 * Common base of the device properties a worker reports through onDeviceProperty.
 */
public class BaseDeviceProperty {
}
