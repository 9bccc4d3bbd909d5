// Stand-in for the xdroid library (not served here): screen sizes and units.
package com.xdroid.common.utils;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
