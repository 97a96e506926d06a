package com.selvero.samiconnect;

/**
 * Build settings. Written by hand: no Android Gradle plugin generates it in this build.
 */
public final class BuildConfig {

    /**
     * Whether crash reporting (Crashlytics through Fabric) is started and fed the signed-in user.
     */
    public static final boolean enableCrashlytics = false;
}
