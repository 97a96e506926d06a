package com.rentezo.dm.output;

/**
 * User has to register as an OEM admin.
 *
 *
 */
public class OEMAdminInfo extends UserInfo {

}
