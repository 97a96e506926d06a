/*
 * Five severity levels, declared in rising order from NONE to SEVERE.
 */
package com.rentezo.dm.questionnaire;

public enum OptionSeverity {
    NONE, MILD, MODERATE, MARKED, SEVERE
}
