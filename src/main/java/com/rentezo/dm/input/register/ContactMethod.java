/*
 * Enumerates four contact channels: phone, fax, email and message.
 */
package com.rentezo.dm.input.register;

public enum ContactMethod {
    PHONE,
    FAX,
    EMAIL,
    MESSAGE
}
