/*
 * Family member user extending UserInfo directly, with no clinic user fields.
 */
package com.rentezo.dm.output;

public class FamilyMemberInfo extends UserInfo {
}
