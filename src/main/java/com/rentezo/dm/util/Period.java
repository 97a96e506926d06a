/*
 * Splits the day into its two halves, AM then PM.
 */
package com.rentezo.dm.util;

public enum Period {
    AM,
    PM
}
