/*
 * Records, for each of six vital kinds, whether any measurement was taken at or after a cutoff
 * time. The constructor scans the measurements once and maps each measurement name to one flag.
 * isAllValid then combines four of those flags. ComplianceStatus builds one with a cutoff of
 * midnight three days back and copies isAllValid into its overall flag.
 */
package com.rentezo.dm.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.rentezo.dm.careplan.VitalsMeasurement;

import java.util.Calendar;
import java.util.List;

public class Vitals {
	
	public Vitals() {
		
	}
	
	/**
	 * Blood Glucose 
	 */
	private boolean bloodGlucose;  
	
	/**
	 * Diastolic BP
	 */
	private boolean bpDia; 
	
	/**
	 * Systolic BP
	 */
	private boolean bpSys; 
	
	/**
	 * Heartbeat
	 */
	private boolean heartRate; 
	
	
	/**
	 * Weight
	 */
	private boolean weight; 
	
	
	/**
	 * SPO2
	 */
	private boolean spo2; 
	

	/**
	 * measurements must be non-null. A null measurement name throws in the switch, and names that
	 * match no case are ignored. Flags only change from false to true, so order does not matter.
	 * For example, with a cutoff at midnight three days ago, a Weight reading from two days ago
	 * sets weight, and an older one leaves it false.
	 */
	public Vitals(List<VitalsMeasurement> measurements, Calendar compliantDate) {
		
		// Initialize to false
		this.spo2 = false;
		this.weight = false;
		this.heartRate = false;
		this.bpSys = false;
		this.bpDia = false;
		this.bloodGlucose = false;
		

		for (VitalsMeasurement vitalsMeasurement : measurements) {
			// String cases match exactly and are case-sensitive.
			switch (vitalsMeasurement.getMeasurement()) {
	        case "Blood Glucose":
	        	// The comparison uses >=, so a reading stamped exactly at the cutoff still counts.
	        	if (vitalsMeasurement.getTimestamp() >= compliantDate.getTimeInMillis()) this.bloodGlucose = true;
	            break;
	        case "BP Diastolic":
	        	if (vitalsMeasurement.getTimestamp() >= compliantDate.getTimeInMillis()) this.bpDia = true;
	            break;
	        case "BP Systolic":
	        	if (vitalsMeasurement.getTimestamp() >= compliantDate.getTimeInMillis()) this.bpSys = true;
	            break;
	           
	        // Both spellings set the same heartRate flag.
	        case "BP Heartrate":
	        case "Heart Rate":
	        	if (vitalsMeasurement.getTimestamp() >= compliantDate.getTimeInMillis()) this.heartRate = true;
	            break;
	        case "Weight":
	        	if (vitalsMeasurement.getTimestamp() >= compliantDate.getTimeInMillis()) this.weight = true;
				break;
	        case "SPO2":
	        	if (vitalsMeasurement.getTimestamp() >= compliantDate.getTimeInMillis()) this.spo2 = true;
	        	break;
	        }
		}
	}
	
	/**
	 * Without this, Jackson would serialize the boolean "is" getter as an extra allValid property.
	 */
	@JsonIgnore
	public boolean isAllValid() {
		// Blood glucose and SpO2 are not required.
		return this.bpDia && this.bpSys && this.heartRate && this.weight;
	}
	
	public boolean getBloodGlucose() {
		return bloodGlucose;
	}

	public void setBloodGlucose(boolean bloodGlucose) {
		this.bloodGlucose = bloodGlucose;
	}

	public boolean getBpDia() {
		return bpDia;
	}

	public void setBpDia(boolean bpDia) {
		this.bpDia = bpDia;
	}

	public boolean getBpSys() {
		return bpSys;
	}

	public void setBpSys(boolean bpSys) {
		this.bpSys = bpSys;
	}

	public boolean getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(boolean heartRate) {
		this.heartRate = heartRate;
	}

	public boolean getWeight() {
		return weight;
	}

	public void setWeight(boolean weight) {
		this.weight = weight;
	}

	public boolean getSpo2() {
		return spo2;
	}

	public void setSpo2(boolean spo2) {
		this.spo2 = spo2;
	}
}
