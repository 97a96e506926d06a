/*
 * Output type for physician assistants that declares no fields beyond those of HospitalUserInfo.
 */
package com.rentezo.dm.output;

public class PhysicianAssistantInfo extends HospitalUserInfo {

}
