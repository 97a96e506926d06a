package com.rentezo.dm.output;

import com.rentezo.dm.input.register.ClinicType;
import lombok.Data;

import java.util.List;

/**
 * OEMPartnerInfo user.
 *
 *
 */
@Data
public class OEMPartnerInfo extends ClinicInfo{



    /**
     * List of ManagedClinic id's to denote which
     * clinics are managed.
     */



    private List<String> managedClinics;



    /**
     * Default constructor.
     */
    public OEMPartnerInfo() {
        // Sets the stored type as well, because the override below always returns oem whatever the
        // field holds.
        setClinicType(ClinicType.oem);
    }

    /**
     * Pins the type to oem even if setClinicType is later called with another value.
     */
    @Override
    public ClinicType getClinicType() {
        return ClinicType.oem;
    }
}
