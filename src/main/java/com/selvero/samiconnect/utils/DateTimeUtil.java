package com.selvero.samiconnect.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds for the screens, in the device's time zone. Day and month names are
 * English, as the screens compare them with English words ("Mon", "Today").
 */
public class DateTimeUtil {

    /** "Mon" */
    public static String getEEE(long timestamp) {
        return format("EEE", timestamp);
    }

    /** "Monday, December 07 09:30 AM" */
    public static String getEEEEMMMMddhhmma(long timestamp) {
        return format("EEEE, MMMM dd hh:mm a", timestamp);
    }

    /** "Mon, Dec 07" */
    public static String getEEEMMMdd(long timestamp) {
        return format("EEE, MMM dd", timestamp);
    }

    /** Hour of the day, 0 to 23. */
    public static int getHour(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** "December 2020" */
    public static String getMMMMyyyy(long timestamp) {
        return format("MMMM yyyy", timestamp);
    }

    /** "Dec 07" */
    public static String getMMMdd(long timestamp) {
        return format("MMM dd", timestamp);
    }

    /** "12/07/2020" */
    public static String getMMddyyyy(long timestamp) {
        return format("MM/dd/yyyy", timestamp);
    }

    /** "09:30 AM" */
    public static String gethhmma(long timestamp) {
        return format("hh:mm a", timestamp);
    }

    /**
     * How many calendar days the time lies before today: "Today", "Yesterday" or "N days ago"
     * (a time in the future counts as today).
     */
    public static String getRelativeTime(long timestamp) {
        // Both ends go to midnight, so whole calendar days are counted: 23:59 yesterday against
        // 00:01 now gives "Yesterday".
        Calendar then = startOfDay(timestamp);
        Calendar today = startOfDay(System.currentTimeMillis());

        int days = 0;
        // Steps one calendar day at a time instead of dividing milliseconds, so a 23- or 25-hour
        // daylight-saving day still counts as one. A time far in the past takes one step per day.
        while (then.before(today)) {
            then.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }

        if (days == 0)
            return "Today";
        if (days == 1)
            return "Yesterday";
        return days + " days ago";
    }

    private static Calendar startOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String format(String pattern, long timestamp) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe. Locale.US keeps
        // English names whatever the device language is.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp));
    }
}
