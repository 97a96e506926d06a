package com.selvero.samiconnect.helper.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in the app's private SharedPreferences file of the given name
 * (login details, text size, the paired blood-pressure monitor).
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context, String name) {
        // Helpers made with the same name share one file.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper init(Context context, String name) {
        return new PreferenceHelper(context, name);
    }

    /**
     * The stored text, "" when none was stored.
     */
    public String getString(String key) {
        // A stored "" can't be told apart from a missing key.
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply writes to disk in the background; the value can be read back at once.
        preferences.edit().putString(key, value).apply();
    }
}
