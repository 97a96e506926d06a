/*
 * Seven weekday constants, declared Sunday first, so SUNDAY has ordinal zero.
 */
package com.rentezo.dm.questionnaire;

public enum DayOfWeek {
    SUNDAY, MONDAY, TUESDAY,
    WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
