package com.rentezo.dm.careplan;

import lombok.Data;

/**
 * Completion of one module on one day; date is the day in epoch milliseconds.
 */
@Data
public class StatisticsEntry {
    /**
     * The day in epoch milliseconds, held as text rather than a number.
     */
    private String date;
    private int totalInstances;
    private int expectedInstances;
    private String type;
}
