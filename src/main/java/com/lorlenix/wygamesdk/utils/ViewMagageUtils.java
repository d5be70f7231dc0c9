/*
 * Applies the theme colours. Each call looks up a colour resource by name, then sets a text
 * colour, an image colour filter or a background.
 */
package com.lorlenix.wygamesdk.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 按 SDK 主题上色：文字和图标用 wy_theme_color，背景用 wy_theme_bg_color
 */
public class ViewMagageUtils {

    private static int color(String name) {
        // A missing colour name gives identifier 0, which getColor rejects with a
        // resource-not-found exception.
        return Utils.getColor(Utils.getIdentifier(name, "color"));
    }

    public static void themeColor(TextView textView) {
        textView.setTextColor(color("wy_theme_color"));
    }

    public static void themeColor(ImageView imageView) {
        imageView.setColorFilter(color("wy_theme_color"));
    }

    public static void themeBackGroundColor(View view) {
        view.setBackgroundColor(color("wy_theme_bg_color"));
    }
}
