/*
 * Records one start or end mark of a care activity for a patient by a user, with a Long timestamp
 * that calculateTimeDiffInMinutes treats as milliseconds. isComplete checks that all five fields
 * are set before an event is used. Pairs of events are turned into whole minutes by
 * calculateTimeDiffInMinutes. Events sort by timestamp, and copyFrom overwrites one event with
 * another's fields. The nested TimeTrackingActivity enum is also what TimeTrackingDaily and
 * TimeTrackingTimelineNode key their minutes on.
 */
package com.rentezo.dm.timetracking;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.rentezo.dm.shared.RestConstants;

public class TimeTrackingEvent implements Comparable<TimeTrackingEvent>{
    public enum TimeTrackingEventType{
        start,
        end
    }

    public enum TimeTrackingActivity{
        digitalComm,
        voiceComm,
        alertsReview,
        dataReview,
        carePlanReview,
        documentation,
        NonBillableActivity
        ;

        /**
         * Only digitalComm and voiceComm qualify; TimeTrackingDaily.get99490Minutes sums the same
         * two counters.
         */
        public boolean validForCode99490(){
            return (this == digitalComm || this == voiceComm);
        }
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public TimeTrackingActivity getActivity() {
        return activity;
    }

    public void setActivity(TimeTrackingActivity activity) {
        this.activity = activity;
    }

    public TimeTrackingEventType getType() {
        return type;
    }

    public void setType(TimeTrackingEventType type) {
        this.type = type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TimeTrackingEvent(){}

    /**
     * Requires a non-null type, because compareTo on a null enum throws NullPointerException;
     * check isComplete first.
     */
    @JsonIgnore
    public boolean isStart(){
        return (type.compareTo(TimeTrackingEventType.start) == 0);
    }

    @JsonIgnore
    public boolean isEnd(){
        return (type.compareTo(TimeTrackingEventType.end) == 0);
    }

    /**
     * Returns true only when activity, patientId, timestamp, type and userId are all non-null.
     */
    @JsonIgnore
    public boolean isComplete(){
        if(this.activity == null)
            return false;

        if(this.patientId == null)
            return false;

        if(this.timestamp == null)
            return false;

        if(this.type == null)
            return false;

        if(this.userId == null)
            return false;

        return true;
    }

    /**
     * Overwrites all five fields, including with nulls from the source; the argument itself must
     * not be null.
     */
    public void copyFrom(TimeTrackingEvent comparisonEvent){
        this.patientId = comparisonEvent.getPatientId();
        this.activity = comparisonEvent.getActivity();
        this.type = comparisonEvent.getType();
        this.timestamp = comparisonEvent.getTimestamp();
        this.userId = comparisonEvent.getUserId();
    }

    /**
     * Takes the difference of the two timestamps, passes it through a String into a Float, and
     * divides its absolute value by 1000 and then by 60 to get minutes. The value is then
     * truncated, so argument order does not matter. A gap under one minute becomes 1 when its
     * fraction reaches RestConstants.MIN_REQUIRED_MINUTES_ON_ACTIVITY. For example, 45000 ms gives
     * 0.75 minutes, which truncates to 0 and is raised to 1 only if 0.75 meets that constant. Both
     * timestamps must be non-null.
     */
    public int calculateTimeDiffInMinutes(TimeTrackingEvent comparisonEvent){
        String timestampDiffStr = Long.toString(this.getTimestamp() - comparisonEvent.getTimestamp());
        Float timestampDiffFloat = Float.valueOf(timestampDiffStr).floatValue();

        Float timeSpentinMinutes = ((Math.abs(timestampDiffFloat)/1000)/60);
        int result = timeSpentinMinutes.intValue();
        if((timeSpentinMinutes-result) >= RestConstants.MIN_REQUIRED_MINUTES_ON_ACTIVITY.floatValue() && result < 1){
            result = 1;
        }
        return result;
    }

    /**
     * Sorts by timestamp, ascending; a null timestamp on either side throws NullPointerException.
     */
    @Override
    public int compareTo(TimeTrackingEvent another) {
        return this.timestamp.compareTo(another.getTimestamp());
    }

    /**
     * Builds JSON-shaped text by plain string joining. Values are inserted as they are, so a null
     * activity, patientId, type or userId prints as the quoted word null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"activity\" : \"" + activity + "\"" +
                ", \"patientId\" : \"" + patientId + "\"" +
                ", \"timestamp\" : " + timestamp +
                ", \"type\" : \"" + type + "\"" +
                ", \"userId\" : \"" + userId + "\"" +
                '}';
    }

    private String patientId;
    private TimeTrackingActivity activity;
    private String userId;
    private Long timestamp;
    private TimeTrackingEventType type;

}
