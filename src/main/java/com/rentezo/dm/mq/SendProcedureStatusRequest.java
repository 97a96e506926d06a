/*
 * A mutable request naming a procedure, the user it concerns and the ProcedureStatus to send,
 * filled either by the three-argument constructor or field by field through setters.
 */
package com.rentezo.dm.mq;

import com.rentezo.dm.input.ProcedureData.ProcedureStatus;

public class SendProcedureStatusRequest {
    private String procedureId;
    private ProcedureStatus status;
    private String userId;

    /**
     * Leaves every field null for population through the setters.
     */
    public SendProcedureStatusRequest(){
    }

    /**
     * The argument order is (procedureId, userId, status), not field order; both ids are Strings,
     * so swapping them still compiles and silently exchanges the values.
     */
    public SendProcedureStatusRequest(String procedureId, String userId, ProcedureStatus status) {
        setProcedureId(procedureId);
        setStatus(status);
        setUserId(userId);
    }

    public String getProcedureId() {
        return procedureId;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public ProcedureStatus getStatus() {
        return status;
    }

    public void setStatus(ProcedureStatus status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
