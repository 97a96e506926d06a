/*
 * Abstract base for conversation actions. It holds the context that callers set on an action
 * before it runs: the conversation, patient, authorization string, care plan, session, period
 * timeline, current period, current time and a free-form payload. Jackson writes each subclass
 * with a class-name property so the concrete type can be read back. The context accessors are
 * marked ignored, so of the state declared here only delay goes through JSON, alongside any
 * subclass properties.
 */
package com.rentezo.dm.careplan.conversation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.careplan.CarePlan;
import com.rentezo.dm.careplan.Period;
import com.rentezo.dm.input.register.Patient;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * MINIMAL_CLASS writes the subclass name relative to this base class's package into a "class"
 * property, and reading uses it to pick the concrete Action.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.MINIMAL_CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "class")
public abstract class Action {
    protected SamiConversation conversation;
    protected Patient patient;
    protected String authorization;
    protected Long delay;
    protected CarePlan carePlan;
    protected SamiSession session;
    protected List<Period> periodTimeline;
    protected Period period;
    protected Date now;
    protected Long nowTimestamp;
    protected Map<String, Object> payload;

    @JsonIgnore
    public List<Period> getPeriodTimeline() {
        return periodTimeline;
    }

    @JsonIgnore
    public void setPeriodTimeline(List<Period> periodTimeline) {
        this.periodTimeline = periodTimeline;
    }

    @JsonIgnore
    public SamiConversation getConversation() {
        return conversation;
    }

    @JsonIgnore
    public void setConversation(SamiConversation conversation) {
        this.conversation = conversation;
    }

    @JsonIgnore
    public Patient getPatient() {
        return patient;
    }

    @JsonIgnore
    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    @JsonIgnore
    public String getAuthorization() {
        return authorization;
    }

    @JsonIgnore
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    @JsonIgnore
    public CarePlan getCarePlan() {
        return carePlan;
    }

    @JsonIgnore
    public void setCarePlan(CarePlan carePlan) {
        this.carePlan = carePlan;
    }

    @JsonIgnore
    public SamiSession getSession() {
        return session;
    }

    @JsonIgnore
    public void setSession(SamiSession session) {
        this.session = session;
    }

    @JsonIgnore
    public Date getNow() {
        return now;
    }

    /**
     * nowTimestamp has no setter, so this method is the only way to change it, which keeps it
     * matched to now. For example, a Date at epoch millisecond 1000 gives nowTimestamp 1000L, and
     * null clears both fields.
     */
    @JsonIgnore
    public void setNow(Date now) {
        this.now = now;
        this.nowTimestamp = now == null ? null : now.getTime();
    }

    @JsonIgnore
    public Long getNowTimestamp() {
        return nowTimestamp;
    }

    @JsonIgnore
    public Period getPeriod() {
        return period;
    }

    @JsonIgnore
    public void setPeriod(Period period) {
        this.period = period;
    }

    @JsonIgnore
    public Map<String, Object> getPayload() {
        return payload;
    }

    @JsonIgnore
    public void setPayload(Map<String, Object> payload) {
        this.payload = payload;
    }

    /**
     * delay is the one field here with unignored accessors, so it is the base-class value that
     * survives JSON.
     */
    public Long getDelay() {
        return delay;
    }

    public void setDelay(Long delay) {
        this.delay = delay;
    }
}
