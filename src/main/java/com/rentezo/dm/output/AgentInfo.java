/*
 * Agent user type adding nothing to the shared clinic user fields.
 */
package com.rentezo.dm.output;

public class AgentInfo extends ClinicUserInfo {

}
