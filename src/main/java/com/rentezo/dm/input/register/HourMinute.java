/*
 * A time of day held as an hour and a minute, with Lombok-generated accessors. The from factories
 * build one, using minute 0 when only the hour is given, and store both values unchecked.
 */
package com.rentezo.dm.input.register;

import lombok.Data;

@Data
public class HourMinute {
    private int hour;
    private int minute;

    public static HourMinute from(int hour) {
        return from(hour, 0);
    }

    public static HourMinute from(int hour, int minute) {
        HourMinute result = new HourMinute();
        result.hour = hour;
        result.minute = minute;
        return result;
    }
}
