package com.valtavo.proxyserver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, in one preferences file; an absent value reads as 0.
 */
public class Utils {
    private final SharedPreferences preferences;

    private Utils(Context context) {
        // The application context keeps the wrapper from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one preferences object per file, so each wrapper reads the same values.
     */
    public static Utils getInstance(Context context) {
        return new Utils(context);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public int loadInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        // apply writes in the background; a read right after still sees the new value.
        preferences.edit().putInt(key, value).apply();
    }
}
