/*
 * Output type for physicians; every field it has is inherited from HospitalUserInfo.
 */
package com.rentezo.dm.output;

public class PhysicianInfo extends HospitalUserInfo {

}
