// Stand-in for the xdroid library (not served here): view helpers.
package com.xdroid.common.utils;

import android.view.View;

public class ViewUtils {

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }
}
