package com.rentezo.dm.input;

import lombok.Data;

/**
 * Sign-in request: the mobile number, the password as token, and the device signing in.
 */
@Data
public class LoginInput {
    private String mobileNumber;
    /**
     * Holds the password, not a session token; AuthOutput returns that.
     */
    private String token;
    private DeviceInfo deviceInfo;
}
