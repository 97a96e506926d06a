package com.calrovia.ble.bean.constant;

/**
 * Day of the week; DeviceCommandBuilder.toWeekDayMask turns a list into bits Monday=1 .. Sunday=64.
 */
public enum WeekDay {
    /**
     * The mask bits double day by day: Monday 1, Tuesday 2, Wednesday 4, on to Sunday 64.
     */
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;
}
