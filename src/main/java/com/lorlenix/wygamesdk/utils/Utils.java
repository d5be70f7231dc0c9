/*
 * Holds the application context set by init and uses it to look up resources by name, read strings
 * and colours, and start dial or browser activities. The lookup and launch methods dereference
 * sContext, so init must run before them.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 资源与系统调用工具类。资源按名字查找，WyGame.init 设置上下文。
 */
public class Utils {
    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context, not the passed activity, avoids holding an activity
        // after it is destroyed.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when the app package has no resource with that name and type.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    public static int getColor(int resId) {
        return sContext.getResources().getColor(resId);
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(String phoneNumber) {
        startView(Uri.parse("tel:" + phoneNumber), Intent.ACTION_DIAL);
    }

    /**
     * 用浏览器打开网页
     */
    public static void openUrlToWeb(String url) {
        startView(Uri.parse(url), Intent.ACTION_VIEW);
    }

    private static void startView(Uri uri, String action) {
        Intent intent = new Intent(action, uri);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    /**
     * URL 解码
     */
    public static String decodeText(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
