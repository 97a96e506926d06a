/*
 * Carries clinic registration data and turns it into a Clinic. toClinic copies each field, seeds
 * fixed achievement thresholds and fixed logo and video links, and returns an OEMPartner for the
 * oem type. validate checks only name through Util.valid, so the other fields reach toClinic
 * unchecked.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.annotations.Required;
import com.rentezo.dm.exceptions.InvalidException;
import com.rentezo.dm.input.AchievementStatus;
import com.rentezo.dm.shared.Address;
import com.rentezo.dm.shared.Util;
import com.rentezo.dm.shared.Validator;
import com.rentezo.dm.timetracking.BillingCode;
import lombok.Data;

import java.util.HashMap;
import java.util.List;

@Data
public class RegisterClinicInput implements Validator {
    private Address address;
    private List<BillingCode> billingCodes;
    private String mainContactNumber;
    private String twilioContactNumber;
    /**
     * Starts from ClinicSettings.makeDefault, so the clinic gets default settings when the input
     * never assigns this field.
     */
    private ClinicSettings settings = ClinicSettings.makeDefault();
    private ClinicType clinicType;
    private String description;
    private String timeZone;
    /**
     * Read only when clinicType is oem; the other branch drops it.
     */
    private List<String> managedClinics;

    @Required
    private String name;
    private String partnerId;

    /**
     * Builds the clinic described by this input.
     * @return The clinic, or an OEMPartner holding the managed clinics list when the clinic type is oem
     */
    public Clinic toClinic() {
        Clinic clinic = new Clinic(true);
        clinic.setDescription(description);
        clinic.setName(name);
        clinic.setClinicType(clinicType);
        clinic.setPartnerId(partnerId);
        clinic.setSettings(settings);
        clinic.setAddress(address);
        clinic.setMainContactNumber(mainContactNumber);
        clinic.setTwilioContactNumber(twilioContactNumber);
        clinic.setBillingCodes(billingCodes);
        clinic.setTimeZone(timeZone);
        // A fresh map replaces any existing one: almostThere and success both map to 4, and
        // nothing maps to 2.
        clinic.setAchievementsThreshold(new HashMap<>());
        clinic.getAchievementsThreshold().put(AchievementStatus.almostThere, 4);
        clinic.getAchievementsThreshold().put(AchievementStatus.nothing, 2);
        clinic.getAchievementsThreshold().put(AchievementStatus.success, 4);
        clinic.setLogoUrl("https://vendor.example/wp-content/themes/vendor/i/vendor-logo.png");
        clinic.setVideoUrl("https://app.box.com/s/BOX_SHARE_ID");

        // Enum identity comparison, so a null clinicType falls to the plain-clinic branch.
        if (clinicType == ClinicType.oem) {
            // An OEM partner manages other clinics.
            OEMPartner partner = clinic.toOEMPartner();
            partner.setManagedClinics(managedClinics);
            return partner;
        } else {
            return clinic;
        }
    }

    @Override
    public void validate() throws InvalidException {
        // Only the name is required here, matching the single @Required field.
        if (!Util.valid(name)) {
            throw new InvalidException("Invalid input");
        }
    }
}
