/*
 * Accumulates one day's minutes for a patient and user, with one int counter for each billable
 * activity of TimeTrackingEvent.TimeTrackingActivity. A day can be seeded from a single
 * TimeTrackingTimelineNode and a date, and more minutes are then added with incrementMinutes or
 * overwritten with setMinutes. Totals come from summing the counters: all six for getTotalMinutes,
 * and only digitalComm and voiceComm for get99490Minutes. Days sort by their date, so the date
 * must be set before a collection of them is sorted.
 */
package com.rentezo.dm.timetracking;

public class TimeTrackingDaily implements Comparable<TimeTrackingDaily> {

    public TimeTrackingDaily() {}

    /**
     * Seeds the matching counter from the node's time spent, where a null timeSpent counts as 0,
     * and keeps the date only when it is non-null. A non-null node must carry a non-null activity,
     * because switching on a null enum throws NullPointerException.
     */
    public TimeTrackingDaily(final TimeTrackingTimelineNode timelineEvent,
                             final Long date) {
        this();
        if (timelineEvent != null) {
            incrementMinutes(timelineEvent.getTimeSpent(), timelineEvent.getActivity());
        }
        if (date != null) {
            this.date = date;
        }
    }



    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(final String patientId) {
        this.patientId = patientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public int getDigitalComm() {
        return digitalComm;
    }

    public void setDigitalComm(int digitalComm) {
        this.digitalComm = digitalComm;
    }

    public int getVoiceComm() {
        return voiceComm;
    }

    public void setVoiceComm(int voiceComm) {
        this.voiceComm = voiceComm;
    }

    public int getAlertsReview() {
        return alertsReview;
    }

    public void setAlertsReview(int alertsReview) {
        this.alertsReview = alertsReview;
    }

    public int getDataReview() {
        return dataReview;
    }

    public void setDataReview(int dataReview) {
        this.dataReview = dataReview;
    }

    public int getCarePlanReview() {
        return carePlanReview;
    }

    public void setCarePlanReview(int carePlanReview) {
        this.carePlanReview = carePlanReview;
    }

    public int getDocumentation() {
        return documentation;
    }

    public void setDocumentation(int documentation) {
        this.documentation = documentation;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    /**
     * Adds minutes to the counter for the activity and returns that counter's new value; for
     * example, voiceComm at 10 plus 5 becomes 15, and 15 is returned. NonBillableActivity has no
     * case, so nothing changes and 0 is returned. A negative value lowers the counter, and the
     * activity must not be null.
     */
    public int incrementMinutes(final int minutes,
                                final TimeTrackingEvent.TimeTrackingActivity activity) {
        int newValue = 0;

        switch (activity) {
            case digitalComm:
                newValue = this.digitalComm + minutes;
                digitalComm = newValue;
                break;
            case voiceComm:
                newValue = this.voiceComm + minutes;
                voiceComm = newValue;
                break;
            case alertsReview:
                newValue = this.alertsReview + minutes;
                alertsReview = newValue;
                break;
            case dataReview:
                newValue = this.dataReview + minutes;
                dataReview = newValue;
                break;
            case carePlanReview:
                newValue = this.carePlanReview + minutes;
                carePlanReview = newValue;
                break;
            case documentation:
                newValue = this.documentation + minutes;
                documentation = newValue;
                break;
        }

        return newValue;
    }



    /**
     * Sums all six counters; NonBillableActivity time is never stored, so it never appears in this
     * total.
     */
    public int getTotalMinutes() {
        return alertsReview + carePlanReview + dataReview + digitalComm + documentation + voiceComm;
    }

    /**
     * Counts the same two activities that TimeTrackingActivity.validForCode99490 accepts, so the
     * two checks must be changed together.
     */
    public int get99490Minutes() {
        return digitalComm + voiceComm;
    }

    /**
     * Returns 0 for NonBillableActivity, because it has no counter.
     */
    public int getMinutes(final TimeTrackingEvent.TimeTrackingActivity activity) {
        int minutes = 0;
        switch (activity) {
            case digitalComm:
                minutes = digitalComm;
                break;
            case voiceComm:
                minutes = voiceComm;
                break;
            case alertsReview:
                minutes = alertsReview;
                break;
            case dataReview:
                minutes = dataReview;
                break;
            case carePlanReview:
                minutes = carePlanReview;
                break;
            case documentation:
                minutes = documentation;
                break;
        }
        return minutes;
    }

    /**
     * Replaces the counter instead of adding to it; a NonBillableActivity value is dropped without
     * any error.
     */
    public void setMinutes(final int minutes,
                           final TimeTrackingEvent.TimeTrackingActivity activity) {
        switch (activity) {
            case digitalComm:
                digitalComm = minutes;
                break;
            case voiceComm:
                voiceComm = minutes;
                break;
            case alertsReview:
                alertsReview = minutes;
                break;
            case dataReview:
                dataReview = minutes;
                break;
            case carePlanReview:
                carePlanReview = minutes;
                break;
            case documentation:
                documentation = minutes;
                break;
        }
    }

    /**
     * Orders days by date, ascending. Both dates must be non-null, because Long.compareTo on a
     * null date throws NullPointerException.
     */
    @Override
    public int compareTo(final TimeTrackingDaily another) {
        return this.getDate().compareTo(another.getDate());
    }

    private String patientId;
    private String userId;
    /**
     * Stays null unless it is given to the constructor or to setDate.
     */
    private Long date;
    /**
     * Each counter holds whole minutes for one activity and starts at 0.
     */
    private int digitalComm = 0;
    private int voiceComm = 0;
    private int alertsReview = 0;
    private int dataReview = 0;
    private int carePlanReview = 0;
    private int documentation = 0;
}
