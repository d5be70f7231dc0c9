/*
 * Wraps Uri.getQueryParameter so callers get an empty string instead of null.
 */
package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

public class UrlParse {
    /**
     * 取 URL 参数，没有时返回空串（调用方直接 equals）
     */
    public static String getUriParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }
}
