/*
 * A clinic whose type is fixed to hospital. The constructor stores that type, and the overridden
 * getter returns it regardless of the stored field. toDetail builds a HospitalInfo from the
 * clinic's data and ignores its varargs.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.exceptions.RDException;
import com.rentezo.dm.output.HospitalInfo;

public class Hospital extends Clinic {
    public Hospital() {
        this.setClinicType(ClinicType.hospital);
    }

    @Override
    public ClinicType getClinicType() {
        return ClinicType.hospital;
    }

    /**
     * Reads createTime, id and updateTime directly as fields and everything else through getters.
     * Each call returns a new HospitalInfo, with the clinic id taken from id.
     */
    @Override
    public HospitalInfo toDetail(Object... args) throws RDException {
        HospitalInfo hospitalInfo = new HospitalInfo();
        hospitalInfo.setCreateTime(createTime);
        hospitalInfo.setClinicId(id);
        hospitalInfo.setName(getName());
        hospitalInfo.setUpdateTime(updateTime);
        hospitalInfo.setPhoneNumber(getPhoneNumber());
        hospitalInfo.setHolidays(getHolidays());
        hospitalInfo.setFeatures(getFeatures());
        hospitalInfo.setOfficeHours(getOfficeHours());
        hospitalInfo.setAddress(getAddress());
        hospitalInfo.setSubscriberNumber(getSubscriberNumber());
        hospitalInfo.setLogoUrl(getLogoUrl());
        hospitalInfo.setVideoUrl(getVideoUrl());
        hospitalInfo.setSurveyIntro(getSurveyIntro());
        return hospitalInfo;
    }
}
