/*
 * Checks that a questionnaire's schedule is complete once the base Questionnaire checks pass;
 * isValid returns false at the first missing or out-of-range field, and @JsonIgnore keeps its
 * result out of JSON.
 */
package com.rentezo.dm.questionnaire;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.rentezo.dm.input.register.Interval;
import com.rentezo.dm.vitals.Frequency;

import lombok.Data;

import java.util.List;

@Data
public class ScheduledQuestionnaire extends Questionnaire {

	private Frequency frequency;

	private List<DayOfWeek> daysOfWeek;

	private List<DayOfWeek> exceptOn;

	private Integer dayOfMonth;

	private Interval time;

	private Repeat repeat;

	@Override
	public @JsonIgnore boolean isValid() {
		if (!super.isValid())
			return false;

		if (frequency == null)
			return false;

		// Triggered questionnaires need no schedule
		if (frequency.equals(Frequency.TRIGGER))
			return true;

		// Every frequency except DAILY and MONTHLY needs at least one entry in daysOfWeek.
		if (!frequency.equals(Frequency.DAILY) && !frequency.equals(Frequency.MONTHLY))
			if (daysOfWeek == null || daysOfWeek.isEmpty())
				return false;

		// The range is 1 to 31 inclusive, with no check against the length of the month.
		if (frequency.equals(Frequency.MONTHLY))
			if (dayOfMonth == null || dayOfMonth < 1 || dayOfMonth > 31)
				return false;

		if (time == null || !time.isValid())
			return false;

		if (repeat == null)
			return false;

		return true;
	}

}
