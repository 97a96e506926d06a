/*
 * Reports a patient's billing status, with the billing approver, for the current and the previous
 * billing period. Lombok's @Data generates the accessors for both classes.
 */
package com.rentezo.dm.timetracking;

import lombok.Data;

@Data
public class TimeTrackingSummary {
    private String patientId;
    private String patientName;
    private String billingApproverName;
    private String billingApproverId;
    private BillingPeriod currBillingPeriod;
    private BillingPeriod prevBillingPeriod;

    /**
     * BillingPeriod is an inner, non-static class, so each instance needs an enclosing
     * TimeTrackingSummary.
     */
    @Data
    public class BillingPeriod{
        private int minutesUsed;
        private int daysLeft;
        private BillingPeriodStatus status;
        private BillingPeriodState state;

    }

    public enum BillingPeriodStatus {
        active,
        ready,
        submitted,
        incomplete
    }

    public enum BillingPeriodState {
        yellow,
        red
    }

    /**
     * Creates both periods up front, so they start non-null with zero minutes and days and null
     * status and state.
     */
    public TimeTrackingSummary(){
        currBillingPeriod = new BillingPeriod();
        prevBillingPeriod = new BillingPeriod();
    }
}
