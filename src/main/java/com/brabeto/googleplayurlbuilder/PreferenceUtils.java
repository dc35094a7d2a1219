/*
 * Two static helpers give one-call access to boolean values by key, each fetching the default
 * SharedPreferences afresh from the passed context.
 */
package com.brabeto.googleplayurlbuilder;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes flags in the app's default SharedPreferences.
 */
public class PreferenceUtils {

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        // Gives defValue when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following read sees the value but no write failure is reported.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
