package com.calrovia.ble.event;

/**
 * Categories of the library's action-event log. The code orders the entries in the log file;
 * codes from 0xF000 up are the long-named program events, printed with one tab less.
 */
public enum LogType {
    /**
     * Codes group by area: 0x000x service, 0x001x scan, 0x002x connect, 0x003x GATT, 0x004x data,
     * 0x005x pairing and messages, 0x006x upgrade, 0x007x operations.
     */
    Start_SDK(0x0001),
    Start_Service(0x0002),
    Stop_Service(0x0003),
    Start_Scan(0x0010),
    Scan_Message(0x0011),
    Scan_Timeout(0x0012),
    Connect_Device(0x0020),
    Connect_State_Change(0x0021),
    Connect_Timeout(0x0022),
    Cancel_Connection(0x0023),
    Cancel_Reconnect(0x0024),
    Reconnect_Message(0x0025),
    Abnormal_Disconnect(0x0026),
    Close_Gatt(0x0027),
    Discover_Service(0x0030),
    Enable_Character(0x0031),
    Read_Character(0x0032),
    Write_Response(0x0033),
    Write_Call_Msg(0x0034),
    Write_Push_Msg(0x0035),
    Receive_Data(0x0040),
    Receiving_Message(0x0041),
    Data_Parse(0x0042),
    Pair_Results(0x0050),
    Push_Message(0x0051),
    Message_Remind(0x0052),
    Call_State_Changed(0x0053),
    Upgrade_Message(0x0060),
    Operating_Msg(0x0070),
    /**
     * Codes must stay unique. Entries are ordered by code, so a new entry's code decides where it
     * appears, not its place in this list.
     */
    Gatt_Message(0xF001),
    App_Message(0xF002),
    Callback_Message(0xF003),
    Warning_Message(0xF004),
    Program_Exception(0xF005);

    private final int code;

    LogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
