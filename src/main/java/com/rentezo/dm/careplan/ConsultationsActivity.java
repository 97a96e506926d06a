/*
 * Builds appointment reminders: a fixed summary, and a message that greets the recipient by time
 * of day and then lists each consultation task on its own line with its time, address, contact
 * name and phone number.
 */
package com.rentezo.dm.careplan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class ConsultationsActivity extends Activity<ConsultationTask> {

    @Override
    public String getDefaultReminderSummary() {
        return "You have an appointment coming up soon";
    }

    @Override
    public String getDefaultReminderMessage(String recipientName, Date notificationDate, TimeZone timeZone, ActivityTask... tasks) {
        StringBuilder message = new StringBuilder();
        Calendar calendar = Calendar.getInstance(timeZone);
        // The greeting hour comes from the first value of the first task's join list, read as
        // epoch milliseconds in the given zone, so tasks must hold at least one element.
        calendar.setTimeInMillis(tasks[0].getJoin().get(0));

        // First line
        message.append("Good ");
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String timeOfDay;
        // Hours 0 to 11 give morning, 12 to 17 afternoon and 18 to 23 evening, so a first
        // appointment at 17:59 reads afternoon and one at 18:00 evening.
        if (hour < 12)
            timeOfDay = "morning";
        else if (hour < 18)
            timeOfDay = "afternoon";
        else
            timeOfDay = "evening";
        message.append(timeOfDay);
        message.append(", ");
        message.append(recipientName);
        message.append(". A friendly reminder about your appointments this " + timeOfDay + ".");

        // Appointment reminders
        DateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(timeZone);
        for (ActivityTask t : tasks) {
            // Every element must be a ConsultationTask, or this cast throws ClassCastException
            // partway through building the message.
            ConsultationTask task = (ConsultationTask) t;
            message.append("\n");
            message.append(format.format(new Date(t.getJoin().get(0))));
            message.append(" ");
            message.append(task.getAddress());
            message.append(" - ");
            message.append(task.getContactName());
            message.append(" - ");
            message.append(task.getPhoneNumber());
        }

        return message.toString();
    }
}
