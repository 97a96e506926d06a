package com.rentezo.dm.dynamicgroup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Ordered by priority ascending, so lower numbers sort first.
 */
public class Schedule implements Comparable<Schedule> {
	
	// Controls the priority order
	private int priority;
	
	// The user assigned to the group
	private String userId;
	
	// The resident assigned to the group
	private String residentId;
	
	// The tasks occuring if the group is active
	private List<String> tasks;
	
	// The conditions occuring if the group is active
	private List<String> questions;
	
	// The time to start the schedule
	private Long join;  
	
	// The time to end the schedule
	private Long leave;  // Time to leave without counting repeat intervals
	
	// The unit of time (see the Calendar class time units) : HOURS, DAYS, MINUTES, etc
	private Integer repeatUnit; 
	
	// The number of intervals to wait before repeating
	private Integer repeatInterval; // Repeat interval
	
	// The date until which the schedule is to repeat
	private Long repeatUntil;
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public Long getJoin() {
		return join;
	}
	
	public void setJoin(Long join) {
		this.join = join;
	}
	
	public Long getLeave() {
		return leave;
	}
	
	public void setLeave(Long leave) {
		this.leave = leave;
	}
	
	public Integer getRepeatUnit() {
		return repeatUnit;
	}
	
	public void setRepeatUnit(Integer repeatUnit) {
		this.repeatUnit = repeatUnit;
	}
	
	public Integer getRepeatInterval() {
		return repeatInterval;
	}
	
	public void setRepeatInterval(Integer repeatInterval) {
		this.repeatInterval = repeatInterval;
	}
	
	public Long getRepeatUntil() {
		return repeatUntil;
	}
	
	public void setRepeatUntil(Long repeatUntil) {
		this.repeatUntil = repeatUntil;
	}
	
	/**
	 * Returns join itself while now is at or before it; otherwise steps join forward by
	 * repeatInterval repeatUnits to the first time not before now, returning it only if earlier
	 * than repeatUntil. Returns null with no repeatUntil or once now reaches it. Example: join at
	 * 08:00, unit HOUR_OF_DAY, interval 6, now 15:00 gives 20:00.
	 */
	public Date nextJoin(Date now) {
		
		if (now.getTime() <= this.join) return new Date(join);
		
		if (this.repeatUntil != null && now.getTime() < this.repeatUntil) {
			Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(this.join);
			// An interval of zero or less never moves past now and loops forever.
			while(c1.getTime().before(now)) {
				c1.add(this.repeatUnit, this.repeatInterval);
			}
			if (c1.getTimeInMillis() < this.repeatUntil) return c1.getTime();
		}
		
		return null;
	}
	
	/**
	 * Unlike nextJoin, ignores repeatUntil and returns the first repeat strictly after now,
	 * looping forever when the interval is not positive.
	 */
	public Date nextLeave(Date now) {
		
		if (now.getTime() < this.leave) return new Date(leave);
		
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(this.leave);
		
		while(!c1.getTime().after(now)) {
			c1.add(this.repeatUnit, this.repeatInterval);
		}
		
		return c1.getTime();

	}

	@Override
	public int compareTo(Schedule o) {
		// Subtraction can overflow for priorities far apart, giving the wrong sign.
		return this.getPriority() - o.getPriority();
	}

	public String getResidentId() {
		return residentId;
	}

	public void setResidentId(String residentId) {
		this.residentId = residentId;
	}

	public List<String> getTasks() {
		return tasks;
	}

	public void setTasks(List<String> tasks) {
		this.tasks = tasks;
	}

	public List<String> getQuestions() {
		return questions;
	}

	public void setQuestions(List<String> questions) {
		this.questions = questions;
	}

}
