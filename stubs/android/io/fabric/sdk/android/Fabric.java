package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's kit launcher, which no registry here serves. Starting kits does nothing;
 * see {@link com.crashlytics.android.Crashlytics}.
 */
public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
