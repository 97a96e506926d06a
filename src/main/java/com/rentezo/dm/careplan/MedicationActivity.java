/*
 * Builds medication reminders: a fixed summary, and a message that greets the recipient by time of
 * day and lists each medication task with its time, generic name and dosage, one per line.
 */
package com.rentezo.dm.careplan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class MedicationActivity extends Activity<MedicationTask> {

    @Override
    public String getDefaultReminderSummary() {
        return "Time to take your meds";
    }

    @Override
    public String getDefaultReminderMessage(String recipientName, Date notificationDate, TimeZone timeZone, ActivityTask... tasks) {
        StringBuilder message = new StringBuilder();
        Calendar calendar = Calendar.getInstance(timeZone);
        // The time of day comes from the first join value of the first task, so at least one task
        // is required.
        calendar.setTimeInMillis(tasks[0].getJoin().get(0));

        // First line
        message.append("Good ");
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String timeOfDay;
        // Below 12 is morning, below 18 afternoon, otherwise evening; a first task at 12:00 reads
        // afternoon.
        if (hour < 12)
            timeOfDay = "morning";
        else if (hour < 18)
            timeOfDay = "afternoon";
        else
            timeOfDay = "evening";
        message.append(timeOfDay);
        message.append(", ");
        message.append(recipientName);
        message.append(". A friendly reminder to take these medications this " + timeOfDay + ".");

        // Medication reminders
        DateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(timeZone);
        for (ActivityTask t : tasks) {
            MedicationTask task = (MedicationTask) t;
            message.append("\n");
            // Each line's time is that task's own first join value, shown as 24-hour HH:mm in the
            // given zone, such as 08:05.
            message.append(format.format(new Date(t.getJoin().get(0))));
            message.append(" ");
            message.append(task.getGenericName());
            message.append(" ");
            message.append(task.getDosage());
        }

        return message.toString();
    }

}
