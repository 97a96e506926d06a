package com.calrovia.ble.parse;

/**
 * Kind of an A6 message, picked from its first frame by {@link A6PacketAssembler}.
 */
public enum PackageType {
    /**
     * The six kinds match, in order, the GattCallback events onLoginRequest through onMeasureData.
     */
    LOGIN_REQUEST_PACKAGE,
    INIT_REQUEST_PACKAGE,
    ACK_DATA_PACKAGE,
    SETTING_RESPONSE_DATA_PACKAGE,
    USER_INFO_DATA_PACKAGE,
    MEASURE_DATA_PACKAGE
}
