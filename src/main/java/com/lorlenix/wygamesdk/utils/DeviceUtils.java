/*
 * Converts dp to pixels and reads the screen size from the display metrics of the context set by
 * Utils.init.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.DisplayMetrics;

public class DeviceUtils {
    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5, where a plain cast would give 4.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return Utils.getContext().getResources().getDisplayMetrics();
    }
}
