package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (Fabric crash reporting), which no registry here serves. It does
 * nothing: crash reports and the user's keys are not sent anywhere.
 */
public class Crashlytics {

    /**
     * Ignored here; Crashlytics attaches it to crash reports.
     */
    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    public static void setString(String key, String value) {
    }
}
