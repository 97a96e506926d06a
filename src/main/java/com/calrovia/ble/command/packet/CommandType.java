package com.calrovia.ble.command.packet;

/**
 * Kind of a command written to a device, carried with the write so that the write result can be
 * told apart (an answer to an auth/init request, a data confirm, a pushed setting, a call message).
 */
public enum CommandType {
    /**
     * The RESPONSE_ constants name the answer a write expects; UNKNOWN names none.
     */
    UNKNOWN,
    RESPONSE_A5_AUTH,
    RESPONSE_A5_DATA_CONFIRM,
    RESPONSE_CALL_MESSAGE,
    RESPONSE_PUSH_COMMAND,
    RESPONSE_QUERY_MESSAGE,
    RESPONSE_WECHAT_AUTH,
    RESPONSE_WECHAT_DATA_CONFIRM,
    RESPONSE_WECHAT_INIT
}
