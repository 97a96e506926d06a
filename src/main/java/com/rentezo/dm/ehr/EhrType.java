/*
 * Enumerates four fixed EhrType values; name() returns each exactly as spelled, mixed case
 * included.
 */
package com.rentezo.dm.ehr;

public enum EhrType {
    cerner, epic, allScripts, pcc
}
