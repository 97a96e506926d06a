/*
 * A clinic-based user built with the type string "agent" that reports UserType.AGENT.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.shared.UserType;

public class Agent extends ClinicBasedUser {
    public Agent() {
        super("agent");
    }

    @Override
    public UserType getUserType() {
        return UserType.AGENT;
    }
}
