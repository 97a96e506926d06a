/*
 * Three text sizes, declared from SMALL to LARGE.
 */
package com.selvero.samiconnect.data;

public enum FontSize {
    SMALL,
    MEDIUM,
    LARGE
}
