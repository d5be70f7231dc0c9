/*
 * Loads an image URL into an ImageView through Glide, using the application context from Utils.
 */
package com.lorlenix.wygamesdk.utils;

import android.widget.ImageView;

import com.lorlenix.glide.Glide;

public class ImgUtils {
    public static void glideLoadImgUrl(String url, ImageView imageView) {
        Glide.with(Utils.getContext()).load(url).into(imageView);
    }
}
