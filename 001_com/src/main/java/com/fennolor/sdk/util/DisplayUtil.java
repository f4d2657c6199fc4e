/*
 * Reads the screen height in pixels and converts pixels to dp.
 */
package com.fennolor.sdk.util;

import android.content.Context;

/**
 * Screen size and unit conversion.
 */
public class DisplayUtil {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dip(Context context, float px) {
        // Adding 0.5 before the int cast rounds half up: 3 px at density 2 gives 1.5, then 2.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
