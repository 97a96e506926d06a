package com.rentezo.dm.careplan;

import com.rentezo.dm.shared.Util;

/**
 * Run records of activity schedules that occured or will occur.
 */
public class ActivityTaskExecution {

	private String id = Util.uniqueString();

	/** Resident ID to which this task applies. */
	private String residentId;

	/** The model record from which this execution was derived */
	private String activityScheduleId;

	/** Task from which this record was derived, for convenience. */
	private ActivityTask task;

	/** Timestamp when the task was acknowledged */
	private Long acknowledged;

	public static ActivityTaskExecution deriveFrom(Activity<?> program,
												   ActivityTask task) {
		// indexOf compares with equals, so a different task with equal field values also passes. A
		// null task list throws NullPointerException.
		if (program.getTasks().indexOf(task) == -1) {
			throw new IllegalArgumentException("Task does not belong in activity");
		}
		// residentId is left unset. The caller must assign it.
		ActivityTaskExecution created = new ActivityTaskExecution();
		created.activityScheduleId = program.getId();
		// The task is stored by reference, so later changes to it show up here.
		created.task = task;
		return created;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResidentId() {
		return residentId;
	}

	public void setResidentId(String residentId) {
		this.residentId = residentId;
	}

	public String getActivityScheduleId() {
		return activityScheduleId;
	}

	public void setActivityScheduleId(String activityScheduleId) {
		this.activityScheduleId = activityScheduleId;
	}

	public ActivityTask getTask() {
		return task;
	}

	public void setTask(ActivityTask task) {
		this.task = task;
	}

	public Long getAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(Long acknowledged) {
		this.acknowledged = acknowledged;
	}
}
