/*
 * Read-only view of a sent message's addressing, status and error details; the boxed return types
 * allow null.
 */
package com.rentezo.dm.report;

public interface MessageProvider {
    public Long getDateSent();

    public String getFrom();

    public String getTo();

    public String getStatus();

    public Integer getErrorCode();

    public String getErrorMessage();

    public String getSid();
}
