/*
 * Report schedule choices: daily or weekly.
 */
package com.rentezo.dm.input.register;

public enum ReportFrequency {
    DAILY, WEEKLY
}
