/*
 * Extends a kit with the patient and clinic it is assigned to and its devices, for returning kit
 * details. The copying constructor fills only the base fields and, for a Kit, the clinic id;
 * patient, clinic name and devices must be set afterwards.
 */
package com.rentezo.dm.admin;

import java.util.List;

public class KitInfo extends KitBase {

    private String patientId;
    private String clinicId;
    private String clinicName;
    private String patientName;
    private List<VitalsDevice> devices;


    public KitInfo() {
    }

    public KitInfo(KitBase other) {
        super(other);
        // Only a Kit carries a clinic id; any other KitBase leaves it null here.
        if (other instanceof Kit) {
            this.clinicId = ((Kit) other).getClinicId();
        }
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public List<VitalsDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<VitalsDevice> devices) {
        this.devices = devices;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }
}
