/*
 * Plain holder of a clinic id and a kit's device ids; the getter returns the same list reference
 * the setter received.
 */
package com.rentezo.dm.admin;

import java.util.List;

/**
 * A kit of devices given to a clinic.
 */
public class Kit extends KitBase {

    private String clinicId;
    private List<String> deviceIds;

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }
}
