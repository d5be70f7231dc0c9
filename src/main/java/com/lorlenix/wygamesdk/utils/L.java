/*
 * Writes error logs under one fixed tag. String.valueOf turns a null message into the text null.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class L {
    private static final String TAG = "WyGameSdk";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
