/*
 * Whether a kit is free to assign or already allocated.
 */
package com.rentezo.dm.admin;

public enum KitStatus {

    available,
    allocated
}
