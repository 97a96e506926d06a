/*
 * Records whether a kit was created by the system or a user.
 */
package com.rentezo.dm.admin;

public enum CreatorType {

    system,
    user
}
