/*
 * Holds three seven-field cron expressions with defaults; for example, the self-check default
 * fires at 08:00:00 every Thursday.
 */
package com.rentezo.dm.clinic;

import lombok.Data;

@Data
public class CronSettings {
    private String selfCheck = "0 0 8 ? * THU *";
    private String emergencyVisit = "0 0 8 ? * MON *";
    private String medicationChange = "0 5 8 ? * MON *";
}
