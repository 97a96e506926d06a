/*
 * Holds one record of an alert moving from one level to another, with who changed it, when, why
 * and any care-team notes. It is a mutable bean: every field starts null and is set through its
 * setter, and toString puts all six fields on one line for logging.
 */
package com.rentezo.dm.analytics;

import com.rentezo.dm.careplan.Alert;

/**
 * Log object that details information about a state of an alert being changed.
 */
public class ChangeStateLog {

	private String changerId;
	private Long timestamp;
	private Alert.AlertLevel previousLevel;
	private Alert.AlertLevel newLevel;
	private String reason;
	private String careTeamNotes;

	public String getChangerId() {
		return changerId;
	}

	public void setChangerId(String changerId) {
		this.changerId = changerId;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Alert.AlertLevel getPreviousLevel() {
		return previousLevel;
	}

	public void setPreviousLevel(Alert.AlertLevel previousLevel) {
		this.previousLevel = previousLevel;
	}

	public Alert.AlertLevel getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(Alert.AlertLevel newLevel) {
		this.newLevel = newLevel;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCareTeamNotes() {
		return careTeamNotes;
	}

	public void setCareTeamNotes(String careTeamNotes) {
		this.careTeamNotes = careTeamNotes;
	}

	@Override
	public String toString() {
		// Values are joined unquoted and unescaped, so a null field prints as the word null and a
		// reason containing commas reads like extra fields.
		return "{ changerId: " + changerId
				+ ", timestamp: " + timestamp
				+ ", previousLevel: " + previousLevel
				+ ", newLevel: " + newLevel
				+ ", reason: " + reason
				+ ", careTeamNotes: " + careTeamNotes
				+ " }";
	}

}
