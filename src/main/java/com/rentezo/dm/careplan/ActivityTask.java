package com.rentezo.dm.careplan;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.chat.InteractionNode;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import lombok.Data;

/**
 * A specific task that matches an activity. For MedicationAdministration
 * activities, a task may map onto a specific medication.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.MINIMAL_CLASS, include = JsonTypeInfo.As.PROPERTY,
		property = "class")
@Data
public abstract class ActivityTask {

	/** Time frequency of task, specified using a 'crontab'-like syntax. */
	private String frequency;

	/** Epoch timestamps at which the task starts; each may be repeated using
	 * repeatUnit and repeatInterval until repeatUntil. If null, 0 is used. */
	private List<Long> join = new ArrayList<Long>();

	/** Calendar field to repeat by: 7 = day, 3 = week, 2 = month. */
	private Integer repeatUnit;

	/** Number of units, combined with repeatUnit, 1 day, 1 week, 1 month, 2 weeks, etc. */
	private Integer repeatInterval;

	/** If set, should be a list of 1-7 day digits (1=sunday). Repetitions only fall
	 * on these days. If null or empty, repeat every repeatInterval repeatUnit. */
	private List<Integer> weekdays;

	/** Epoch timestamp of the last time to join */
	private Long repeatUntil;
	
	/** User timezone, needed for correct longitudinal adjustment */
	private String timeZone = "US/Pacific";

	/** Timestamp when task was actually completed */
	private Long actualCompletion;

	/** Task-specific completion details, Strings. */
	private String completionValue;

	/** How long before the task a reminder should be sent. */
	private Integer remindInAdvance;

	/** Additional time to give for a checkup, after which escalation will occur. */
	private Integer escalateAfter;

	/** Custom Process which will be executed if the task is escalated. */
	private InteractionNode customReminder;

	/** timestamp of the last attempted delivery */
	private Long lastReminder;

	//If caretaker wants to track non-compliance, note here any reason for exception from task.
	private String notes;

	protected ActivityTask() { }
	
	

	/**
	 * Schedule the next time that this activity should be done
	 */
	public Date next(Date time) {
		// Long.MAX_VALUE means nothing found yet. It becomes a null result at the end.
		Long earliest = Long.MAX_VALUE;
		// A null join list is treated as a single start at epoch 0.
		List<Long> jlist = this.join == null ? Arrays.<Long>asList(0L) : this.join;
		for (Long joinTime : jlist) {
			long longTime = (long)joinTime;
			long repeat = this.repeatUntil == null ? 0L : this.repeatUntil;

			// Is this join time the next one?
			if (time.getTime() <= longTime)
				earliest = Math.min(longTime, earliest);

			// Is this join event repeated?
			if (this.repeatUntil != null && time.getTime() < repeat) {
				// Stepping is done in the task's own timezone, so a daily repeat keeps the same
				// local time across daylight-saving changes.
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone(this.timeZone));
				c.setTimeInMillis(longTime);
				// Advances from the join time until it reaches the requested time and, when
				// weekdays are given, lands on one of them. For example, join Mon 09:00 with a
				// daily repeat and time Wed 10:00 gives Thu 09:00. With weekdays [2] (Monday), the
				// same inputs give the next Monday 09:00.
				while (c.getTimeInMillis() < repeat && (c.getTimeInMillis() < time.getTime() || (this.weekdays != null
						&& !this.weekdays.isEmpty() && !this.weekdays.contains(c.get(Calendar.DAY_OF_WEEK))))) {
					c.add(this.repeatUnit, this.repeatInterval);
				}
				// repeatUntil is exclusive: an occurrence exactly at repeatUntil is dropped.
				if (c.getTimeInMillis() < repeat) {
					earliest = Math.min(c.getTimeInMillis(), earliest);
				}
			}
		}
		// Returns the earliest candidate across all join times. It is null when every join time is
		// past and no repeat falls before repeatUntil.
		return earliest == Long.MAX_VALUE ? null : new Date(earliest);
	}

	public List<String> validate() {
		return this.validateFrequency();
	}

	public abstract boolean matches(ActivityTask other);

	private List<String> validateFrequency() {
		List<String> messages = new LinkedList<>();
		// Null and empty join lists get the same message.
		if (this.getJoin() == null || this.getJoin().isEmpty()) {
			messages.add("No activity time");
		} else {
			for (Long time : this.getJoin()) {
				// Reports only the first negative time. A null element would throw here.
				if (time < 0) {
					messages.add("Activity time set incorrectly (negative value)");
					break;
				}
			}
		}
		return messages;
	}

	/**
	 * Copy the non-null properties of the given task into this task
	 */
	public void copy(ActivityTask task) throws Exception {
		for (Method m : this.getClass().getMethods()) {
			// Only public single-argument instance setters are copied, including inherited ones.
			if (Modifier.isStatic(m.getModifiers()) || !m.getName().startsWith("set") || m.getParameterCount() != 1) continue;
			Class c = m.getParameterTypes()[0];
			// Only a primitive boolean uses "is". A Boolean wrapper still expects "get".
			String getter = (c == boolean.class ? "is" : "get") + m.getName().substring(3);
			// The source task must have a matching public getter for every setter on this class,
			// or NoSuchMethodException is thrown. This matters when the two tasks are different
			// subclasses.
			Method mg = task.getClass().getMethod(getter);
			Object s = mg.invoke(task);
			// Null values are skipped, so copy can never clear a field on this task.
			if (s != null) m.invoke(this, s);
		}
	}
}
