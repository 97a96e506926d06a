/*
 * Describes one entry on a patient's time-tracking timeline: who spent how many minutes on which
 * activity, when, and who authorized it. getTimeSpent reports a missing time as 0, which lets the
 * TimeTrackingDaily constructor and get99490Minutes add it without a null check. Nodes sort by
 * entryTimestamp, and toString prints the raw fields as JSON-shaped text.
 */
package com.rentezo.dm.timetracking;

import com.rentezo.dm.timetracking.TimeTrackingEvent.TimeTrackingActivity;

public class TimeTrackingTimelineNode implements Comparable<TimeTrackingTimelineNode> {

    public TimeTrackingActivity getActivity() {
        return activity;
    }

    public void setActivity(TimeTrackingActivity activity) {
        this.activity = activity;
    }

    public String getCareTeamMemberName() {
        return careTeamMemberName;
    }

    public void setCareTeamMemberName(String careTeamMemberName) {
        this.careTeamMemberName = careTeamMemberName;
    }

    public Long getEntryTimestamp() {
        return entryTimestamp;
    }

    public void setEntryTimestamp(Long entryTimestamp) {
        this.entryTimestamp = entryTimestamp;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Turns a null timeSpent into 0, so callers always get a number even though the field itself
     * may be null.
     */
    public Integer getTimeSpent() {
        return timeSpent == null ? 0 : timeSpent;
    }

    public void setTimeSpent(Integer timeSpent) {
        this.timeSpent = timeSpent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthorizedBy() {
        return authorizedBy;
    }

    public void setAuthorizedBy(String authorizedBy) {
        this.authorizedBy = authorizedBy;
    }

    public String getAuthorizedByName() {
        return authorizedByName;
    }

    public void setAuthorizedByName(String authorizedByName) {
        this.authorizedByName = authorizedByName;
    }

    /**
     * Counts the time spent only for an activity that is validForCode99490, as TimeTrackingDaily
     * does.
     */
    public int get99490Minutes() {
        return activity != null && activity.validForCode99490() ? getTimeSpent() : 0;
    }

    /**
     * Sorts by entryTimestamp, ascending; a null entryTimestamp on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(TimeTrackingTimelineNode another) {
        return this.entryTimestamp.compareTo(another.getEntryTimestamp());
    }

    /**
     * Prints the raw timeSpent field, so a missing time shows as null here even though
     * getTimeSpent reports it as 0.
     */
    @Override
    public String toString() {
        return "{" +
                "\"entryTimestamp\" :  " + entryTimestamp +
                ", \"activity\" : \"" + activity + "\"" +
                ", \"timeSpent\" : " + timeSpent +
                ", \"careTeamMemberName\" : \"" + careTeamMemberName + "\"" +
                '}';
    }

    private String patientId;
    private String authorizedBy;
    private String authorizedByName;
    private String careTeamMemberName;
    private TimeTrackingActivity activity;
    private Long entryTimestamp;
    /**
     * Boxed so that "not recorded" (null) can be told apart from 0 minutes.
     */
    private Integer timeSpent;
    private String userId;
}
