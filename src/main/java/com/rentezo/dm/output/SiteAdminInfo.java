/*
 * Output type for site administrators that declares nothing beyond UserInfo.
 */
package com.rentezo.dm.output;

public class SiteAdminInfo extends UserInfo {

}
