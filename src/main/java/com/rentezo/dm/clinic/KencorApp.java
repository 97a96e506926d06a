/*
 * Three app identifiers. Renaming a constant changes its name() and valueOf() string.
 */
package com.rentezo.dm.clinic;

public enum KencorApp {
    samiCare,
    samiConnect,
    samiConnectHomeScreen
}
