package com.rentezo.dm.careplan;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.shared.Util;

import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Jackson writes the concrete subclass into a "class" property and reads it back to choose the
 * subclass, so renaming or moving a subclass changes the stored form.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.MINIMAL_CLASS, include = JsonTypeInfo.As.PROPERTY,
		property = "class")
@JsonSubTypes({
	@JsonSubTypes.Type(value = ConsultationsActivity.class, name = "consultation"),
	@JsonSubTypes.Type(value = PhysicalActivity.class, name = "physical"),
	@JsonSubTypes.Type(value = VitalsActivity.class, name = "vitals"),
	@JsonSubTypes.Type(value = MedicationActivity.class, name = "medication")
	})
/**
 * An activity holding a list of tasks of the activity's task type.
 */
public abstract class Activity<T extends ActivityTask> {

	// Every new instance gets a fresh id. Deserialization then overwrites it through setId when
	// the input has one.
	private String id = Util.uniqueString();

	// Each task also carries its own "class" property, so a list can be read back as the right
	// ActivityTask subclasses.
	@JsonTypeInfo(use = JsonTypeInfo.Id.MINIMAL_CLASS, include = JsonTypeInfo.As.PROPERTY,
	property = "class")
	private List<T> tasks;

	//For non-compliance tracking, specify how many non-compliant events can
	//show a yellow flag.
	private Integer nonComplianceYellow;

	//Red flag for non-compliance tracking
	private Integer nonComplianceRed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<T> getTasks() {
		return tasks;
	}

	public void setTasks(List<T> tasks) {
		this.tasks = tasks;
	}
	
	public Integer getNonComplianceYellow() {
		return nonComplianceYellow;
	}

	public void setNonComplianceYellow(Integer nonComplianceYellow) {
		this.nonComplianceYellow = nonComplianceYellow;
	}
	
	public Integer getNonComplianceRed() {
		return nonComplianceRed;
	}

	public void setNonComplianceRed(Integer nonComplianceRed) {
		this.nonComplianceRed = nonComplianceRed;
	}

	@JsonIgnore
	public boolean isFeedbackRequired() {
		return true;
	}

	@JsonIgnore
	public abstract String getDefaultReminderMessage(String caretaker, 
							Date startTime, TimeZone tz, ActivityTask... atasks);
	
	//Default summary for each activity, for
	//reference in caretaker reminders.
	@JsonIgnore
	public abstract String getDefaultReminderSummary();

	/** Return type of the generic argument in the subclass. */
	protected Class taskType() {
		// Reads T from the generic superclass. This works only when the concrete class directly
		// extends Activity with a concrete task type, such as Activity<SomeTask>. Otherwise the
		// cast or the array index fails at runtime.
		return (Class)((ParameterizedType)this.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
	}

	/**
	 * Check that a task is compatible with this activity type.
	 */
	@JsonIgnore
	public boolean isCompatible(ActivityTask task) {
		// A null task is never compatible, since isInstance(null) is false.
		return this.taskType().isInstance(task);
	}

	public List<String> validate() {
		// Task messages are gathered in list order. A null list gives exactly one message, but an
		// empty list gives none.
		List<String> retVal = new LinkedList<>();
		if (this.getTasks() != null) {
			for (T task : this.getTasks()) {
				retVal.addAll(task.validate());
			}
		} else retVal.add("No task was added");
		return retVal;
	}
}
