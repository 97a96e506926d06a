/*
 * Six vital kinds, used as keys for DashboardDTO's map of latest readings.
 */
package com.rentezo.dm.dashboard;

public enum Vital {
	
	bloodGlucose,
	bpDia,
	bpSys,
	heartRate,
	spo2,
	weight;

}
