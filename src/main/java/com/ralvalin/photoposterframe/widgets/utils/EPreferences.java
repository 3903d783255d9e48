/*
 * Lazily creates one shared wrapper around the preferences file named after the package, and
 * writes int values through it with apply, which saves to disk asynchronously.
 */
package com.ralvalin.photoposterframe.widgets.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the app's own SharedPreferences.
 */
public class EPreferences {

    private static EPreferences instance;
    private final SharedPreferences sharedPreferences;

    private EPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static EPreferences getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the static instance
            // never holds on to an activity.
            instance = new EPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void setPreferencesInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
