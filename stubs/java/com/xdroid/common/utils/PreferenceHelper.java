// Stand-in for the xdroid library (not served here): string values in a named SharedPreferences file.
package com.xdroid.common.utils;

import android.content.Context;

public class PreferenceHelper {

    /** The value stored under key, or null when absent. */
    public static String readString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void write(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
