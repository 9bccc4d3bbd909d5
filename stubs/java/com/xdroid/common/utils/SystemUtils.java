// Stand-in for the xdroid library (not served here): facts about the installed app.
package com.xdroid.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {

    /** The app's versionCode, or 0 when the package cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
