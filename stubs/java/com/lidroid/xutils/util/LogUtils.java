// Stand-in for xUtils 2 (not served here): logging through android.util.Log, tagged with the caller's class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static String customTagPrefix = "";
    /** Kept for callers that set it; this stand-in has no info-level method. */
    public static boolean allowI = true;

    public static void e(String content) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String cls = caller.getClassName();
        String tag = cls.substring(cls.lastIndexOf('.') + 1);
        if (customTagPrefix != null && customTagPrefix.length() > 0) {
            tag = customTagPrefix + ":" + tag;
        }
        // xUtils tags with class.method(L:line); this tags only the class.
        Log.e(tag, caller.getMethodName() + ": " + content);
    }
}
