package com.rentezo.dm.output;

import com.rentezo.dm.admin.DeviceType;
import com.rentezo.dm.input.register.User;
import lombok.Data;

import java.util.Map;
import java.util.Set;

/**
 * Answer of a sign-in: the signed-in user, the token of the session and the device makers
 * offered for each device type.
 */
@Data
public class AuthOutput {
    private User user;
    private String authToken;
    /**
     * Sets hold each maker once per type, with equality by Lombok on all summary fields.
     */
    private Map<DeviceType, Set<ManufacturerSummary>> deviceMap;
}
