/*
 * Models a named daily time window in epoch milliseconds with an optional reminder: at() moves it
 * onto a given day keeping its time of day, length and reminder offset, test() adds a containment
 * check, and periods sort by start.
 */
package com.rentezo.dm.careplan;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class Period implements Comparable<Period> {
    private String name;
    private long start;
    private long end;
    private Long reminder;
    private boolean reminderDisabled;

    public Period(String name, long start, long end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    /**
     * Only hours in the default zone are compared: a 09:00 to 12:00 period matches at 11:40 (hour
     * 11) but not at 12:05, the first match in list order wins, and null means none matched.
     */
    public static Period getCurrentPeriod(List<Period> periods) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is the 24-hour field, running 0 to 23, in the default zone. So 14:00
        // reads as 14 and 02:00 as 2 here.
        int now = calendar.get(Calendar.HOUR_OF_DAY);
        for (Period p : periods) {
            calendar.setTimeInMillis(p.getStart());
            int start = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.setTimeInMillis(p.getEnd());
            int end = calendar.get(Calendar.HOUR_OF_DAY);

            if (start <= now && end > now)
                return p;
        }
        return null;
    }

    public Period at(Date date, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);

        // Calculate interval
        long interval = end - start;

        // Create a new start and end that honor the minutes and seconds
        Calendar calendar1 = Calendar.getInstance(timeZone);
        calendar1.setTimeInMillis(start);
        // Copying hour through millisecond from the old start onto the target day keeps its time
        // of day, so an 08:30 to 10:00 period becomes 08:30 to 10:00 on that day.
        for (int c : Arrays.asList(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)) {
            calendar.set(c, calendar1.get(c));
        }
        Period newPeriod = new Period(name, calendar.getTimeInMillis(), calendar.getTimeInMillis() + interval);
        newPeriod.setReminderDisabled(reminderDisabled);
        if (reminder != null) {
            // The reminder keeps its offset from start, so one set 15 minutes before the old start
            // lands 15 minutes before the new one.
            long offset = reminder - start;
            newPeriod.setReminder(newPeriod.getStart() + offset);
        }
        return newPeriod;
    }

    public Period test(Date date, TimeZone timeZone) {
        Period p = at(date, timeZone);
        // The end is exclusive: for 08:30 to 10:00, a date at 09:00 returns the period and one at
        // 10:00 returns null.
        if (p.start <= date.getTime() && p.end > date.getTime()) return p;
        return null;
    }

    @Override
    public int compareTo(Period o) {
        return Long.compare(this.start, o.start);
    }
}
