package com.calrovia.ble.data;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the library's logs.
 */
public class DateUtil {
    /** Time of day with milliseconds, for log lines. */
    public static final SimpleDateFormat hourDateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
}
