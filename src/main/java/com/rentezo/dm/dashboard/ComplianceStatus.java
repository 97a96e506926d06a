package com.rentezo.dm.dashboard;

import com.rentezo.dm.careplan.RiskAssessment;
import com.rentezo.dm.careplan.VitalsMeasurement;

import lombok.Getter;
import lombok.Setter;

import java.util.Calendar;
import java.util.List;

@Getter
@Setter
public class ComplianceStatus {
	
	public ComplianceStatus() {
		
	}
	
	/**
	 * Overall status. True if all required vitals (BP diastolic, BP systolic, heart rate and weight)
	 * were updated within the compliance period.
	 */
	private Boolean overall;  
	
	/**
	 * Negative so that adding it to today's midnight moves the cutoff back three days.
	 */
	static final int COMPLIANCE_DAYS = -3; 
	
	public void updateOverall() {
		this.overall = vitals.isAllValid();
	}
	
	/**
	 * True if user has logged in to the app since the start of the compliance period, false if she has not
	 */
	private Boolean login; 
	
	/**
	 * False if any risk assessment has not been answered, true otherwise.
	 */
	private Boolean pendingQuestions;
	
	/**
	 * True if a vital has been updated within the last 3 days, false if has not been
	 */
	private Vitals vitals;
		
	/**
	 * Vitals and logins count as compliant when at or after midnight three days before now, in the
	 * default time zone.
	 */
	public ComplianceStatus(List<VitalsMeasurement> vitalsMeasurements, List<RiskAssessment> riskAssessments, long lastLogin) {
		
		this.login = false;  // Until proven true
		this.pendingQuestions = true; // Until proven false
		Calendar c = Calendar.getInstance();
        // Clears hour through millisecond, so the cutoff falls at the start of the day.
        for (int i = Calendar.HOUR_OF_DAY; i <= Calendar.MILLISECOND; i++) {
            c.set(i, 0);
        }
        c.add(Calendar.DAY_OF_MONTH, COMPLIANCE_DAYS);
        vitals = new Vitals(vitalsMeasurements, c);
        
        if (lastLogin >= c.getTimeInMillis()) {
        	login = true;
        }
        
        // A null or empty list leaves pendingQuestions true; the first unanswered assessment sets
        // it false.
        if (riskAssessments != null && !riskAssessments.isEmpty()) {
        	for (RiskAssessment assessment : riskAssessments) {
            	if (!assessment.isAnswered()) {
            		pendingQuestions = false;
            		break;
            	}
            }
        }
                
        // Runs last because it reads the vitals built above.
        updateOverall();
        
	}
	
}
