/*
 * Three constants that say how often something repeats.
 */
package com.rentezo.dm.questionnaire;

public enum Repeat {
    ONCE, INTERVAL, FOREVER
}
