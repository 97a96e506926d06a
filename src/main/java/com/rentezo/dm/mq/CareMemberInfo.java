/*
 * A mutable holder for a user id, a MonitoringReport and a body template string, each set on its
 * own through setters; nothing in the class links the three values or checks them.
 */
package com.rentezo.dm.mq;

import com.rentezo.dm.clinic.MonitoringReport;

public class CareMemberInfo {
    private String userId;
    private MonitoringReport report;
    private String bodyTemplate;

    public MonitoringReport getReport() {
        return report;
    }

    public void setReport(MonitoringReport report) {
        this.report = report;
    }

    public String getBodyTemplate() {
        return bodyTemplate;
    }

    public void setBodyTemplate(String bodyTemplate) {
        this.bodyTemplate = bodyTemplate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
