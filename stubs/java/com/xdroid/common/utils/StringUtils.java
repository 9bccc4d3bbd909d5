// Stand-in for the xdroid library (not served here): string checks.
package com.xdroid.common.utils;

public class StringUtils {

    /** True for null, "" or blank text. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
