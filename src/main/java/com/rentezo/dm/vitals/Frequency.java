/*
 * Cadence values; declaration order fixes ordinal() and compareTo results, so reordering constants
 * changes those.
 */
package com.rentezo.dm.vitals;

public enum Frequency {
    TRIGGER,
    DAILY,
    EVERY_OTHER_DAY,
    WEEKLY,
    MONTHLY
}
