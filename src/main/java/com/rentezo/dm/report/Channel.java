/*
 * Defines three fixed constants; Enum.valueOf lookups on them are case-sensitive.
 */
package com.rentezo.dm.report;

public enum Channel {

	OnCall, Direct, Outbound

}
