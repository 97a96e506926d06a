/*
 * Clinic subtype whose type always reports as hospital.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.input.register.ClinicType;

public class HospitalInfo extends ClinicInfo {
    public HospitalInfo() {
        this.setClinicType(ClinicType.hospital);
    }

    /**
     * Ignores the stored field, so setClinicType cannot change what this returns.
     */
    @Override
    public ClinicType getClinicType() {
        return ClinicType.hospital;
    }
}
