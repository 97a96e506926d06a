/*
 * Checks Period.at, which moves a period onto a given day in a time zone while keeping its time of
 * day, length and reminder offset, and Period.test, which returns the period only when a date lies
 * inside it. All times are epoch milliseconds read in UTC.
 */
package com.rentezo.dm.careplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** The care plan's periods are moved onto the day the dashboard shows. */
public class PeriodTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final long HOUR = 3600_000L;

    @Test
    public void movesOntoTheDayKeepingLengthAndReminder() {
        // 08:30 to 10:00 on 1 Jan 1970, reminder 15 minutes before the start
        long start = 8 * HOUR + 30 * 60_000L;
        Period period = new Period("Morning", start, 10 * HOUR);
        period.setReminder(start - 15 * 60_000L);

        Date day = new Date(20 * 24 * HOUR + 14 * HOUR); // 21 Jan, 14:00
        Period moved = period.at(day, UTC);

        // Day 20 starts at 20 × 24 h = 1,728,000,000 ms and 08:30 is 30,600,000 ms, so the moved
        // start is 1,758,600,000; the date's own 14:00 doesn't shift it.
        assertEquals(20 * 24 * HOUR + start, moved.getStart());
        assertEquals(90 * 60_000L, moved.getEnd() - moved.getStart());
        assertEquals(moved.getStart() - 15 * 60_000L, (long) moved.getReminder());
        assertEquals("Morning", moved.getName());
    }

    @Test
    public void testGivesThePeriodOnlyWhenTheDateFallsInIt() {
        Period period = new Period("Morning", 8 * HOUR, 10 * HOUR);
        assertNotNull(period.test(new Date(3 * 24 * HOUR + 9 * HOUR), UTC));
        // 10:00 is the end itself and gives null, so the end is exclusive, while 09:00 falls
        // inside.
        assertNull(period.test(new Date(3 * 24 * HOUR + 10 * HOUR), UTC));
    }
}
