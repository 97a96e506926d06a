/*
 * The channels a notification setting can use: SMS, phone, both, or none.
 */
package com.rentezo.dm.input.register;

public enum NotifMethod {
    sms_only,
    phone_only,
    sms_and_phone,
    none,
}
