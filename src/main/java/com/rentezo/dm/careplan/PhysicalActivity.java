/*
 * Builds exercise reminders: a fixed summary, and a message that greets the recipient by time of
 * day and lists each physical task's time, type and duration in minutes, one per line.
 */
package com.rentezo.dm.careplan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class PhysicalActivity extends Activity<PhysicalTask> {

    @Override
    public String getDefaultReminderSummary() {
        return "Time to exercise!";
    }

    @Override
    public String getDefaultReminderMessage(String recipientName, Date notificationDate, TimeZone timeZone, ActivityTask... tasks) {
        StringBuilder message = new StringBuilder();
        Calendar calendar = Calendar.getInstance(timeZone);
        // The greeting hour comes from the first task's first join value, so tasks must not be
        // empty.
        calendar.setTimeInMillis(tasks[0].getJoin().get(0));

        // First line
        message.append("Good ");
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours under 12 read morning, under 18 afternoon, and the rest evening.
        message.append(hour < 12 ? "morning" : hour < 18 ? "afternoon" : "evening");
        message.append(", ");
        message.append(recipientName);
        message.append(". Time to exercise!");

        // Exercise reminders
        DateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(timeZone);
        for (ActivityTask t : tasks) {
            // Each element must be a PhysicalTask or the cast fails; a null duration prints as
            // "null".
            PhysicalTask task = (PhysicalTask) t;
            message.append("\n");
            message.append(format.format(new Date(t.getJoin().get(0))));
            message.append(" ");
            message.append(task.getType());
            message.append(" ");
            message.append(task.getDuration());
            message.append(" minutes");
        }

        return message.toString();
    }

}
