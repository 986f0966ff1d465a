/*
 * A thin static wrapper that stores only strings in the default shared preferences. set uses
 * apply, so the write reaches disk later, but a get that follows in the same process already sees
 * the new value.
 */
package com.welvario.android.swyftapi.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String settings kept in the app's default shared preferences.
 */
public class Prefrences {

    public static final String KEY_download = "KEY_download";

    /** The saved value, or "" when none is saved. */
    public static String get(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void set(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
