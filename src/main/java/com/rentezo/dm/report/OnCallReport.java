/*
 * Mutable holder for on-call report figures, with plain getters and setters and no logic of its
 * own. Nothing links totalCalls to the size of callDetailRecords, so callers must set both
 * consistently.
 */
package com.rentezo.dm.report;

import java.util.List;

public class OnCallReport {
    private int totalCalls;
    private int averageResponseTime;
    /**
     * Null until setCallDetailRecords is called; the setter stores the given list reference
     * without copying it.
     */
    private List<CallDetailRecord> callDetailRecords;
    private int openItems;

    public int getTotalCalls() {
        return totalCalls;
    }

    public void setTotalCalls(int totalCalls) {
        this.totalCalls = totalCalls;
    }

    public int getAverageResponseTime() {
        return averageResponseTime;
    }

    public void setAverageResponseTime(int averageResponseTime) {
        this.averageResponseTime = averageResponseTime;
    }

    public List<CallDetailRecord> getCallDetailRecords() {
        return callDetailRecords;
    }

    public void setCallDetailRecords(List<CallDetailRecord> callDetailRecords) {
        this.callDetailRecords = callDetailRecords;
    }

    public int getOpenItems() {
        return openItems;
    }

    public void setOpenItems(int openItems) {
        this.openItems = openItems;
    }
}
