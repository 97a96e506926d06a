/*
 * Describes a client device: its id, token, screen dimensions, numeric platform type, a map of
 * version strings and an authentication timestamp-like Long. validate() only checks the id and the
 * type code, leaving the token, dimensions and versions unchecked.
 */
package com.rentezo.dm.input;

import com.rentezo.dm.annotations.Choice;
import com.rentezo.dm.exceptions.InvalidException;
import com.rentezo.dm.shared.RestConstants;
import com.rentezo.dm.shared.Util;
import com.rentezo.dm.shared.Validator;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo implements RestConstants, Validator {
    private String deviceId;
    private String deviceToken;
    private DimInfo dimInfo;

    @Choice(values = {"1 (iOS)", "2 (Android)", "3 (Windows)"})
    private int deviceType;

    /**
     * LinkedHashMap keeps entries in insertion order; setAppVersion can replace it with any map,
     * including null.
     */
    private Map<String, String> appVersion = new LinkedHashMap<>();

    public Map<String, String> getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Map<String, String> appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DimInfo getDimInfo() {
        return dimInfo;
    }

    public void setDimInfo(DimInfo dimInfo) {
        this.dimInfo = dimInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void validate() throws InvalidException {
        // The int field defaults to 0, so a device whose type was never set fails here even with a
        // valid id; for example, id "abc" with type 4 is rejected.
        boolean valid=Util.valid(deviceId)&&(deviceType==1||deviceType==2||deviceType==3);
        if(!valid)
            throw new InvalidException("Invalid data");
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + "deviceId=" + deviceId + ", deviceToken=" + deviceToken + ", dimInfo=" + dimInfo + ", deviceType=" + deviceType + ", appVersion=" + appVersion + '}';
    }

    /**
     * Stays null until setAuthenticated is called; it is not part of validate() or toString().
     */
    private Long authenticated;

    public Long getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(Long authenticated) {
        this.authenticated = authenticated;
    }
}
