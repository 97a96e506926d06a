/*
 * Lifecycle states a single vitals device can be in.
 */
package com.rentezo.dm.admin;

public enum DeviceStatus {

    available,
    allocated,
    not_ready
}
