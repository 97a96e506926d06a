package com.rentezo.dm.input;

/**
 * Holds the fax and phone area codes requested when provisioning numbers, both as strings with no
 * checks.
 */
public class ProvisioningRequest {
    private String faxAreaCode;
    private String phoneAreaCode;

    public String getFaxAreaCode() {
        return faxAreaCode;
    }

    public void setFaxAreaCode(String faxAreaCode) {
        this.faxAreaCode = faxAreaCode;
    }

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
    }
}
