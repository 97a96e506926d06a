package com.rentezo.dm.careplan;

import lombok.Data;

import java.util.List;

/**
 * Asks for the completion of the given modules over a period ending at date (epoch milliseconds).
 */
@Data
public class CompletionParameter {
    /**
     * The end of the period, in epoch milliseconds rather than seconds.
     */
    private long date;
    private String period;
    private List<String> modules;
}
