/*
 * Three fixed status values; name() returns each exactly as spelled.
 */
package com.rentezo.dm.input;

public enum AchievementStatus {
    almostThere, nothing, success
}
