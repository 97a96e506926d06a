package com.rentezo.dm.input;

/**
 * Five fixed message type values; name() returns each exactly as spelled.
 */
public enum MessageType {
    single, group, dynamic, broadcast, oncall
}
