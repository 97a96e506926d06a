/*
 * Builds one patient's dashboard: name, id, last-login time, the last reading per vital kind, and
 * a ComplianceStatus. The constructor maps measurement names onto Vital keys. It then passes the
 * same measurement list, the risk assessments and the user's update time to ComplianceStatus.
 */
package com.rentezo.dm.dto;

import com.rentezo.dm.careplan.RiskAssessment;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.dashboard.ComplianceStatus;
import com.rentezo.dm.dashboard.Vital;
import com.rentezo.dm.dashboard.VitalData;
import com.rentezo.dm.input.register.User;

import lombok.Getter;
import lombok.Setter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Getter
@Setter
public class DashboardDTO {
	
	private String patientName;
	private String patientId;
	private Long lastLoginDate;
	/**
	 * A vital kind with no matching measurement has no entry.
	 */
	private Map<Vital, VitalData> lastVitalData;
	private ComplianceStatus complianceStatus;
	
	/**
	 * complianceStatus stays null here, so updateOverrall throws until setComplianceStatus is
	 * called.
	 */
	public DashboardDTO() {
		this.lastVitalData = new HashMap<Vital, VitalData>();
	}
	
	public DashboardDTO(User user, List<VitalsMeasurement> vitalsMeasurements, List<RiskAssessment> riskAssessments) {
		this.lastVitalData = new HashMap<Vital, VitalData>();
		this.patientName = user.getFullName();
		this.patientId = user.getId();
		// The user's update time serves as the last login; the same value is passed to
		// ComplianceStatus below.
		this.lastLoginDate = user.getUpdateTime();
		
		// Later entries overwrite earlier ones, so with Weight readings A then B, the map keeps B.
		// "BP Heartrate" and "Heart Rate" share one key.
		for (VitalsMeasurement vitalsMeasurement : vitalsMeasurements) {
			switch(vitalsMeasurement.getMeasurement()) {
			case "Blood Glucose":
				this.lastVitalData.put(Vital.bloodGlucose, new VitalData(vitalsMeasurement));
				break;
				
			case "BP Diastolic":
				this.lastVitalData.put(Vital.bpDia, new VitalData(vitalsMeasurement));
				break;
				
			case "BP Systolic":
				this.lastVitalData.put(Vital.bpSys, new VitalData(vitalsMeasurement));
				break;
				
			case "BP Heartrate":
			case "Heart Rate":
				this.lastVitalData.put(Vital.heartRate, new VitalData(vitalsMeasurement));
				break;
				
			case "Weight":
				this.lastVitalData.put(Vital.weight, new VitalData(vitalsMeasurement));
				break;
				
			case "SPO2":
				this.lastVitalData.put(Vital.spo2, new VitalData(vitalsMeasurement));
				break;
			}
		}
		
		this.complianceStatus = new ComplianceStatus(vitalsMeasurements, riskAssessments, user.getUpdateTime());
	}
	
	/**
	 * Recomputes overall after the vitals flags are changed through their setters.
	 */
	public void updateOverrall() {
		this.getComplianceStatus().updateOverall();
	}
}
