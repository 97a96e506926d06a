package com.selvero.samiconnect.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.selvero.samiconnect.data.Dimen;
import com.rentezo.dm.careplan.MedicationTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Day and month bounds, delays, keyboard and screen helpers, and the wording of medication tasks.
 * Times are epoch milliseconds in the device's time zone.
 */
public class Utils {

    /**
     * After a reading of one kind is saved, a new reading of that kind waits this long.
     */
    private static final long READING_COOL_DOWN = 60 * 1000;

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static long addDate(long timestamp, int days) {
        Calendar calendar = calendar(timestamp);
        // Adds calendar days, so across a daylight-saving change the wall-clock time is kept
        // rather than exactly 24 hours per day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    public static long addMonth(long timestamp, int months) {
        Calendar calendar = calendar(timestamp);
        // The day is clamped to the month's length: 31 Jan plus one month gives 28 or 29 Feb.
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    /** Start of the day (00:00:00.000). */
    public static long getFrom(long timestamp) {
        Calendar calendar = calendar(timestamp);
        startOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /** End of the day (23:59:59.999). */
    public static long getTo(long timestamp) {
        // Next midnight minus 1 ms rather than setting 23:59:59.999 directly, so a 23- or 25-hour
        // day still ends just before the next one starts.
        Calendar calendar = calendar(getFrom(timestamp));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /** Start of the first day of the month. */
    public static long getMonthFrom(long timestamp) {
        Calendar calendar = calendar(timestamp);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        startOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /** End of the last day of the month. */
    public static long getMonthTo(long timestamp) {
        // Counting from the first of the month avoids clamping: 1 Feb plus one month is 1 Mar,
        // minus 1 ms gives the last of Feb at 23:59:59.999.
        Calendar calendar = calendar(getMonthFrom(timestamp));
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /** Start of the day a week before. */
    public static long getWeekBefore(long timestamp) {
        return getFrom(addDate(timestamp, -7));
    }

    /** Start of the day a month before. */
    public static long getMonthBefore(long timestamp) {
        // The month is clamped: 31 Mar gives the start of 28 or 29 Feb.
        return getFrom(addMonth(timestamp, -1));
    }

    /** Start of the day a year before. */
    public static long getYearBefore(long timestamp) {
        Calendar calendar = calendar(getFrom(timestamp));
        // 29 Feb gives 28 Feb of the year before.
        calendar.add(Calendar.YEAR, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * How many milliseconds are left before a new reading may be taken, given when the last one
     * was saved (null: none this session); 0 when it may be taken now.
     */
    public static long waitMilliseconds(Long lastReadingTime) {
        if (lastReadingTime == null)
            return 0;
        // Last reading at 10:00:00 and now 10:00:45 leaves 15000 ms. This is wall-clock time, so
        // changing the device clock shifts the wait.
        long left = lastReadingTime + READING_COOL_DOWN - System.currentTimeMillis();
        return Math.max(left, 0);
    }

    /** Runs the work on the main thread after the delay. */
    public static void makeDelay(long delayMillis, Runnable runnable) {
        // Can be called from any thread; the work always runs on the main thread. The Handler is
        // not kept, so the posted work can't be removed.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static boolean isTablet(Context context) {
        // The size bits are ordered, so LARGE and XLARGE screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing input service does nothing. Flag 0 hides the keyboard however
        // it was shown.
        if (manager != null && view != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The medication's name and strength, e.g. "Lisinopril 10 mg"; with details, followed by its
     * dosage and usage, e.g. "Lisinopril 10 mg - 1 tablet by mouth".
     */
    public static String getDescriptionForMedication(MedicationTask task, boolean withDetails) {
        // The first non-blank of medication name, name and generic name is used. With none, the
        // text is "" and a strength then starts with a space.
        String name = firstValid(task.getMedicationName(), task.getName(), task.getGenericName());
        StringBuilder description = new StringBuilder(name == null ? "" : name.trim());
        if (Validator.isValid(task.getStrength()))
            description.append(' ').append(task.getStrength().trim());

        if (withDetails) {
            // Dosage "1 tablet" and usage " by mouth" give "1 tablet by mouth". With no dosage the
            // usage keeps its leading space, which the trim below removes.
            String details = (Validator.isValid(task.getDosage()) ? task.getDosage().trim() : "")
                    + getUsageForMedication(task.getUsage());
            if (Validator.isValid(details))
                description.append(" - ").append(details.trim());
        }
        return description.toString();
    }

    /**
     * The route in words, led by a space so it can follow the dosage: "PO" gives " by mouth";
     * a route without a known abbreviation is given as it is; none gives "".
     */
    public static String getUsageForMedication(String usage) {
        if (!Validator.isValid(usage))
            return "";
        // Trimmed and upper-cased with Locale.US, so "po " matches "PO" and "inh" still matches
        // "INH" on a Turkish-locale device.
        switch (usage.trim().toUpperCase(Locale.US)) {
            case "PO":
            case "ORAL":
                return " by mouth";
            case "SL":
                return " under the tongue";
            case "TOP":
                return " on the skin";
            case "INH":
                return " inhaled";
            case "SC":
            case "SQ":
                return " injected under the skin";
            case "IM":
                return " injected into the muscle";
            case "PR":
                return " rectally";
            default:
                // An unknown route keeps its original case.
                return " " + usage.trim();
        }
    }

    /**
     * The frequency in words, led by a space. A task's frequency is crontab-like ("minute hour
     * day month weekday"): "0 8,20 * * *" gives " twice a day", "0 8 * * 1,3" gives " once a day
     * on Mon, Wed" (hour steps and ranges are counted too). Abbreviations are read as well ("BID"
     * gives " twice a day"); anything else is given as it is; none gives "".
     */
    public static String getFrequencyForMedication(String frequency) {
        if (!Validator.isValid(frequency))
            return "";
        // Fields are split on runs of white space. Only exactly five fields are read as a
        // schedule; anything else falls to the abbreviations below.
        String[] fields = frequency.trim().split("\\s+");
        if (fields.length == 5) {
            int times = 0;
            for (String hours : fields[1].split(",")) {
                if (hours.startsWith("*"))
                    times += hours.startsWith("*/") ? 24 / Math.max(Integer.parseInt(hours.substring(2)), 1) : 24;
                else if (hours.matches("\\d+-\\d+"))
                    times += Integer.parseInt(hours.split("-")[1]) - Integer.parseInt(hours.split("-")[0]) + 1;
                else
                    times++;
            }
            String text = times == 1 ? " once a day" : times == 2 ? " twice a day" : " " + times + " times a day";
            // "*" means every weekday, so no day list is added.
            if (!fields[4].equals("*"))
                text += " on " + weekdays(fields[4]);
            return text;
        }
        // Normalised like the usage, so "bid" matches "BID".
        switch (frequency.trim().toUpperCase(Locale.US)) {
            case "QD":
            case "DAILY":
                return " once a day";
            case "BID":
                return " twice a day";
            case "TID":
                return " three times a day";
            case "QID":
                return " four times a day";
            case "QHS":
                return " at bedtime";
            case "QOD":
                return " every other day";
            case "QW":
                return " once a week";
            case "PRN":
                return " as needed";
            default:
                return " " + frequency.trim();
        }
    }

    /**
     * The number with the given count of decimals, optionally with thousands separators.
     */
    public static String formatNumber(double number, int digitCount, boolean separateThousands) {
        // (1234.5, 2, true) builds "%,.2f" and gives "1,234.50". A negative digit count is taken
        // as 0.
        String pattern = "%" + (separateThousands ? "," : "") + "." + Math.max(digitCount, 0) + "f";
        // Locale.US fixes the comma grouping and dot decimal on every device.
        return String.format(Locale.US, pattern, number);
    }

    /** Size of an image in a SAMi bubble: 60% of the screen width, 4:3. */
    public static Dimen getSAMiConversationImageSize(Context context) {
        // The width is truncated: a 1080 px screen gives 648 x 486.
        int width = (int) (DisplayUtil.getDeviceWidthInPixel(context) * 0.6);
        return new Dimen(width, width * 3 / 4);
    }

    /** Size of a picture option of a SAMi question: a square of a quarter of the screen width. */
    public static Dimen getSAMiConversationOptionImageSize(Context context) {
        // A 1080 px screen gives a 270 x 270 square.
        int side = DisplayUtil.getDeviceWidthInPixel(context) / 4;
        return new Dimen(side, side);
    }

    public static HorizontalScrollView getHorizontalScrollView(Context context) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Fill viewport makes short content stretch to the scroll view's size.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    public static ScrollView getScrollView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    private static Calendar calendar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Cron weekdays (0 or 7 Sunday) as names: "1-5" gives "Mon-Fri", "1,3" gives "Mon, Wed". */
    private static String weekdays(String field) {
        // Index 7 is Sunday again, since cron allows both 0 and 7.
        String[] names = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        List<String> items = new ArrayList<>();
        for (String item : field.split(",")) {
            List<String> ends = new ArrayList<>();
            for (String day : item.split("-"))
                ends.add(day.matches("[0-7]") ? names[Integer.parseInt(day)] : day);
            items.add(String.join("-", ends));
        }
        return String.join(", ", items);
    }

    private static String firstValid(String... values) {
        for (String value : values)
            if (Validator.isValid(value))
                return value;
        // null when every value is blank; the caller handles that.
        return null;
    }
}
