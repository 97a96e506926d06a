/*
 * A Clinic of type oem that adds a list of managed clinics. toDetail turns it into an
 * OEMPartnerInfo by copying the inherited clinic fields and that list.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.output.OEMPartnerInfo;
import lombok.Data;

import java.util.List;

/**
 * With Lombok's default, the generated equals and hashCode compare only managedClinics, not the
 * inherited fields.
 */
@Data
public class OEMPartner extends Clinic {

    private List<String> managedClinics;

    @Override
    public ClinicType getClinicType() {
        return ClinicType.oem;
    }

    /**
     * The params are ignored. The name comes through getName(), while the other values are read
     * straight from the inherited fields.
     */
    @Override
    public OEMPartnerInfo toDetail(Object... params) {
        OEMPartnerInfo detail = new OEMPartnerInfo();
        detail.setCreateTime(this.createTime);
        detail.setClinicId(this.id);
        detail.setName(getName());
        detail.setUpdateTime(this.updateTime);
        detail.setPhoneNumber(this.phoneNumber);
        detail.setHolidays(this.holidays);
        detail.setFeatures(this.features);
        detail.setOfficeHours(this.officeHours);
        detail.setMainContactNumber(this.mainContactNumber);
        detail.setTwilioContactNumber(this.twilioContactNumber);
        detail.setAddress(this.address);
        detail.setSubscriberNumber(this.subscriberNumber);
        detail.setLogoUrl(this.logoUrl);
        detail.setVideoUrl(this.videoUrl);
        detail.setSurveyIntro(this.surveyIntro);
        detail.setDescription(this.description);
        detail.setManagedClinics(this.managedClinics);
        return detail;

    }


    /**
     * Stores oem in the inherited type field too, so the stored value agrees with the overridden
     * getClinicType.
     */
    public OEMPartner() {
        super.setClinicType(ClinicType.oem);
    }
}
