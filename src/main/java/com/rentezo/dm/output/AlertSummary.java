/*
 * Bundles the data shown with one alert: the alert itself, a single risk assessment plus a list of
 * them, and two maps of vitals, one of averages and one of current measurements. Every field
 * starts null and is filled through its setter. The getters hand back the stored list and map
 * references themselves, so changes a caller makes to them also change this summary.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.careplan.RiskAssessment;
import com.rentezo.dm.careplan.VitalsMeasurement;

import java.util.List;
import java.util.Map;

public class AlertSummary {

    private Alert alert;
    private RiskAssessment riskAssessment;

    /**
     * Held apart from the single riskAssessment field; nothing here keeps the two in step.
     */
    private List<RiskAssessment> riskAssessments;

    /**
     * Average value per String key, kept as a Double.
     */
    private Map<String, Double> vitalsAverage;

    /**
     * Latest measurement per String key; nothing ties its keys to vitalsAverage.
     */
    private Map<String, VitalsMeasurement> vitalsCurrent;

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public Map<String, Double> getVitalsAverage() {
        return vitalsAverage;
    }

    public void setVitalsAverage(Map<String, Double> vitalsAverage) {
        this.vitalsAverage = vitalsAverage;
    }

    public Map<String, VitalsMeasurement> getVitalsCurrent() {
        return vitalsCurrent;
    }

    public void setVitalsCurrent(Map<String, VitalsMeasurement> vitalsCurrent) {
        this.vitalsCurrent = vitalsCurrent;
    }

    public List<RiskAssessment> getRiskAssessments() {
        return riskAssessments;
    }

    public void setRiskAssessments(List<RiskAssessment> riskAssessments) {
        this.riskAssessments = riskAssessments;
    }

    public RiskAssessment getRiskAssessment() {
        return riskAssessment;
    }

    public void setRiskAssessment(RiskAssessment riskAssessment) {
        this.riskAssessment = riskAssessment;
    }
}
