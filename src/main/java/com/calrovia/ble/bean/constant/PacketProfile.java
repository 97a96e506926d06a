package com.calrovia.ble.bean.constant;

/**
 * Command code of a packet exchanged with a device. Where the tree gives the code it is kept: in the
 * name (PEDOMETER_DATA_C7, WEIGHT_DATA_CC, GLUCOSE_METER_98 ...) or in PacketBuilder.profileFromCode
 * ("50", "51", "52"). The A6 auth and init requests and answers carry the WeChat-style request ids of
 * DeviceCommandBuilder (ECI_req_auth 10001, ECI_req_init 10003, ECI_resp_auth 20001, ECI_resp_init
 * 20003). The other A6 codes are 16-bit: app to device 0x10xx, device answers with user data 0x20xx
 * (the range A6PacketAssembler takes as user info), device results and data 0x30xx. Codes the tree does
 * not give are numbered here so that each constant has its own code.
 */
public enum PacketProfile {
    /**
     * Code 0 and an unmatched code both give UNKNOWN from getPacketCmd, so the two cannot be told
     * apart.
     */
    UNKNOWN(0x00),
    DAILY_MEASUREMENT_DATA(0x51),
    GLUCOSE_METER_98(0x98),
    GLUCOSE_METER_99(0x99),
    PEDOMETER_DATA_80(0x80),
    PEDOMETER_DATA_82(0x82),
    PEDOMETER_DATA_83(0x83),
    PEDOMETER_DATA_8B(0x8B),
    PEDOMETER_DATA_8C(0x8C),
    PEDOMETER_DATA_C7(0xC7),
    PEDOMETER_DATA_C9(0xC9),
    PEDOMETER_DATA_CA(0xCA),
    PEDOMETER_DATA_CE(0xCE),
    PEDOMETER_DEVIE_INFO(0x50),
    SLEEP_DATA(0x52),
    WEIGHT_DATA_C3(0xC3),
    WEIGHT_DATA_CC(0xCC),
    /**
     * Requests run from 0x1001 to 0x1009. An answer or result shares the low byte of its request,
     * e.g. 0x1005 with 0x2005, or 0x1001 with 0x3001.
     */
    DEVICE_REGISTE_DEVIEC_ID(0x1001),
    DEVICE_A6_BIND_NOTICE(0x1002),
    DEVICE_A6_UNBIND_NOTICE(0x1003),
    DEVICE_A6_MEASURE_SETTING(0x1004),
    PUSH_USER_INFO_TO_WEIGHT_FOR_A6(0x1005),
    PUSH_TARGET_TO_WEIGHT_FOR_A6(0x1006),
    PUSH_TIME_TO_WEIGHT_FOR_A6(0x1007),
    PUSH_UNIT_TO_WEIGHT_FOR_A6(0x1008),
    PUSH_CLEAR_DATA_TO_WEIGHT_FOR_A6(0x1009),
    RECEIVE_USER_INFO_TO_WEIGHT_FOR_A6(0x2005),
    RECEIVE_TARGET_TO_WEIGHT_FOR_A6(0x2006),
    RECEIVE_UNIT_TO_WEIGHT_FOR_A6(0x2008),
    /**
     * These are decimal, not hex: 10001 is 0x2711 and 10003 is 0x2713, outside the 0x10xx to
     * 0x30xx ranges.
     */
    DEVICE_A6_RECEIVER_AUTH(10001),
    DEVICE_A6_RECEIVER_INIT(10003),
    DEVICE_REGISTE_RESULT(0x3001),
    DEVICE_A6_BIND_RESULT(0x3002),
    DEVICE_A6_UNBIND_RESULT(0x3003),
    DEVICE_A6_SETTING_CALLBACK(0x3004),
    DEVICE_A6_WEIGHT_DATA(0x3005),
    /**
     * These are decimal as well: 20001 is 0x4E21 and 20003 is 0x4E23.
     */
    DEVICE_A6_AUTH(20001),
    DEVICE_A6_RESPONSE_INIT(20003),
    /**
     * These codes run from 0x01 to 0x3D and overlap no other code in the enum, including 0x50 to
     * 0x52.
     */
    A3_PRODUCT_USER_INFO(0x01),
    BLOOD_OXYGEN_DATA(0x02),
    CUSTOM_MEASURE_DATA(0x03),
    DEVICE_LOG_INFO(0x04),
    DEVICE_STATUS(0x05),
    EXCEPTION(0x06),
    HEART_BEAT_DATA(0x07),
    HEART_RATE_DATA(0x08),
    HEART_RATE_STATISTICS(0x09),
    NEW_MEASURE_DATA(0x0A),
    PACKET_RESPONSE_COMMAND(0x0B),
    PEDOMETER_PAIRING_CONFIRM(0x0C),
    PEDOMETER_PAIRING_RANDOM(0x0D),
    PER_HOUR_MEASUREMENT_DATA(0x0E),
    PUSH_ALARM_CLOCK_TO_PEDOMETER(0x0F),
    PUSH_ANCS_MESSAGE(0x10),
    PUSH_ANTI_LOST(0x11),
    PUSH_ATNIGHT(0x12),
    PUSH_AUTO_RECOGNITION(0x13),
    PUSH_BEHAVIOR_REMINDER(0x14),
    PUSH_CALLS_TO_REMIND_TO_PEDOMETER(0x15),
    PUSH_CALL_MESSAGE(0x16),
    PUSH_CLOCK_DIA_STYLE(0x17),
    PUSH_CONTROL_STATUS(0x18),
    PUSH_DEVICE_MESSAGE(0x19),
    PUSH_ENCOURAGE_MULTI(0x1A),
    PUSH_EVENT_REMINDER(0x1B),
    PUSH_FUNCTION_SWITCH(0x1C),
    PUSH_GPS_STATE(0x1D),
    PUSH_HEART_DETECTION(0x1E),
    PUSH_HEART_RATE_ALERT(0x1F),
    PUSH_HEART_RATE_DETECTION_PEDOMETER(0x20),
    PUSH_LANGUAGE(0x21),
    PUSH_MOMBO_PLUS_ENCOURAGE_INFO(0x22),
    PUSH_MOMBO_PLUS_HEART_RATE_RANGE(0x23),
    PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE(0x24),
    PUSH_MOOD_RECORD(0x25),
    PUSH_PAGE_CUSTOM(0x26),
    PUSH_SCREEN_MODE(0x27),
    PUSH_SEDENTARY_TO_PEDOMETER(0x28),
    PUSH_SPORTS_INFO(0x29),
    PUSH_SPORT_REQUEST(0x2A),
    PUSH_SWIMMING_INFO(0x2B),
    PUSH_TIME_FORMAT(0x2C),
    PUSH_UNIT(0x2D),
    PUSH_USER_INFO_TO_PEDOMETER(0x2E),
    PUSH_WEARING_WAY(0x2F),
    PUSH_WEATHER(0x30),
    QUERY_DEVICE_CONFIG_INFO(0x31),
    REAL_TIME_MEASURE_DATA(0x32),
    REMOTE_CONTROL_COMMAND(0x33),
    RUNNING_CALORIE_DATA(0x34),
    RUNNING_HEART_RATE_DATA(0x35),
    RUNNING_STATUS_DATA(0x36),
    SPORTS_CALORIE_DATA(0x37),
    SPORTS_HEART_RATE_DATA(0x38),
    SPORTS_MODE_NOTIFY(0x39),
    SPORTS_PACE_DATA(0x3A),
    SPORTS_STATUS_DATA(0x3B),
    SWIMMING_LAPS(0x3C),
    UPLOAD_DEVICE_CONFIG_INFO(0x3D);

    private final int commandValue;

    PacketProfile(int commandValue) {
        this.commandValue = commandValue;
    }

    /**
     * The code is an unsigned int. A byte read from a packet must be masked with 0xFF first, since
     * (byte) 0xC7 is -57 and matches nothing.
     */
    public int getCommndValue() {
        return commandValue;
    }

    /**
     * The profile whose command code is cmd, or UNKNOWN when no profile has it.
     */
    public static PacketProfile getPacketCmd(int cmd) {
        // This is a linear scan in declaration order, and values() copies the array on each call.
        // The first match wins, so a duplicate code would hide the later constant.
        for (PacketProfile profile : values()) {
            if (profile.commandValue == cmd) {
                return profile;
            }
        }
        return UNKNOWN;
    }
}
