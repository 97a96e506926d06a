/*
 * Turns a list of pedometer records, each dated as "yyyy-MM-dd HH:mm:ss", into sleep sessions. It
 * finds the earliest and latest record times, rounds both down to 5-minute boundaries, and drops
 * each record into one slot of parallel arrays. Empty slots are filled by stepping a status
 * sequence forward from the slot before. It then scans for runs that start at status 1 and close
 * at status 3, building one SleepData per run. computeSleepStats fills in minute totals, a wake-up
 * count and a quality grade for each session.
 */
package com.calrovia.ble.data;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SleepData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SleepDataParser {

    /**
     * Shared formatter for every parseDate call; its pattern must match the text returned by
     * PedometerData.getDate.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Returns null, after printing the stack trace, when the text does not match FORMAT.
     */
    private static Date parseDate(String value) {
        Date date = null;
        try {
            date = FORMAT.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns null for a null or empty list; otherwise returns a list that may be empty when no
     * closed session is found.
     */
    public static List<SleepData> buildSleepData(List<PedometerData> items) {

        if (items == null || items.size() <= 0) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        // Both bounds start at the first record, so the loop only widens them; begin never exceeds
        // end, so one comparison per branch is enough.
        long begin_time = parseDate(items.get(0).getDate()).getTime();
        long end_time = begin_time;

        for (PedometerData pd : items) {
            long item_time = parseDate(pd.getDate()).getTime();
            if (item_time < begin_time) {
                begin_time = item_time;
            } else {
                if (item_time > end_time) {
                    end_time = item_time;
                }
            }
        }

        // Rounds down to a 5-minute boundary, e.g. 22:07:45 becomes 22:05:00; the end time is
        // rounded the same way.
        calendar.setTimeInMillis(begin_time);
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 5 * 5);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long begin = calendar.getTimeInMillis();

        calendar.setTimeInMillis(end_time);
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 5 * 5);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long end = calendar.getTimeInMillis();

        // Number of 5-minute slots covering both rounded ends, e.g. 22:00 to 23:00 gives 13.
        int capacity = (int) ((end - begin) / (1000 * 60 * 5)) + 1;

        // Slot i covers begin + i*5 minutes; a time of 0 marks a slot no record reached, and
        // status 0 is the default.
        long[] times = new long[capacity];
        int[] sleepStatus = new int[capacity];
        int[] intensityLevel = new int[capacity];

        for (PedometerData pd : items) {
            calendar.setTime(parseDate(pd.getDate()));
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 5 * 5);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long time = calendar.getTimeInMillis();
            // Slot index from the rounded time, e.g. begin 22:05 and a record at 22:17 (rounded to
            // 22:15) gives j = 2; a later record in the same slot overwrites an earlier one.
            int j = (int) ((time - begin) / (1000 * 60 * 5));

            if (j >= 0 && j < capacity) {
                times[j] = time;
                sleepStatus[j] = pd.getSleepStatus();
                intensityLevel[j] = pd.getIntensityLevel();
            }
        }

        //fill missing slots from the previous one
        for (int i = 1; i < capacity; i++) {
            // Slot 0 always holds the earliest record, so the previous slot is set. Filled
            // statuses step 1 to 2 to 3 and otherwise to 0, e.g. [1, empty, empty, empty] becomes
            // [1, 2, 3, 0]; their intensity stays 0.
            if (times[i] <= 0) {
                times[i] = times[i - 1] + (1000 * 60 * 5);
                if (sleepStatus[i - 1] == 1) {
                    sleepStatus[i] = 2;
                } else if (sleepStatus[i - 1] == 2) {
                    sleepStatus[i] = 3;
                } else {
                    sleepStatus[i] = 0;
                }
            }
        }

        List<SleepData> data = new ArrayList<>();

        for (int i = 0; i < capacity; i++) {
            // Only a status-1 slot opens a session.
            if (sleepStatus[i] != 1) {
                continue;
            }
            SleepData sleepData = new SleepData();
            StringBuffer statusBuff = new StringBuffer();
            for (int j = i; j < capacity; j++) {
                // Keeps the outer index at the last scanned slot, so the outer loop resumes after
                // this run; a run reaching the array end without a 0 or 3 is never added.
                i = j;
                if (sleepStatus[j] == 0) {
                    break;
                } else if (sleepStatus[j] == 1) {
                    // Each status-1 slot in the run sets the start time again, so a later one
                    // moves it forward.
                    sleepData.setStartTime(times[j]);
                    statusBuff.append(intensityLevel[j]);
                } else if (sleepStatus[j] == 3) {
                    // Status 3 closes the session, e.g. statuses [1, 2, 2, 3] with intensities [0,
                    // 1, 1, 0] give the string "0110".
                    sleepData.setEndTime(times[j]);
                    statusBuff.append(intensityLevel[j]);
                    sleepData.setSleepStatus(statusBuff.toString());
                    computeSleepStats(sleepData);
                    data.add(sleepData);
                    break;
                } else {
                    statusBuff.append(intensityLevel[j]);
                }
            }
        }

        return data;
    }

    /**
     * Each status character counts as 5 minutes: '0' deep, '1' light, any other character wake,
     * e.g. "0112" gives 5, 10 and 5.
     */
    private static void computeSleepStats(SleepData sleepData) {
        if (sleepData == null) {
            return;
        }
        char[] chars = sleepData.getSleepStatusArray();
        int deep = 0;
        int light = 0;
        int wake = 0;
        for (char aChar : chars) {
            if (aChar == '0') {
                deep += 5;
            } else if (aChar == '1') {
                light += 5;
            } else {
                wake += 5;
            }
        }

        sleepData.setDeepSleep(deep);
        sleepData.setSomnolence(light);
        sleepData.setWakeUp(wake);

        // Each run of two or more digits from 2 to 5 counts as one wake-up, e.g. "0223410" has one
        // and "02302" has one, since a lone 2 does not match.
        Pattern pattern = Pattern.compile("[2-5][2-5]+");
        Matcher matcher = pattern.matcher(sleepData.getSleepStatus());
        int timesWakeUp = 0;
        while (matcher.find()) {
            timesWakeUp++;
        }

        sleepData.setTimeWakeUp(timesWakeUp);

        // Share of deep minutes, e.g. 45 of 60 gives 0.75, which falls in grade 1; above 0.85
        // gives 0, and 0.65 or below gives 2.
        double qulityLevel = sleepData.getDeepSleep() / (double) (sleepData.getWakeUp() + sleepData.getDeepSleep() + sleepData.getSomnolence());

        if (qulityLevel > 0.85) {
            sleepData.setAvgLevel(0);
        } else if (qulityLevel > 0.65) {
            sleepData.setAvgLevel(1);
        } else {
            sleepData.setAvgLevel(2);
        }
    }

}
