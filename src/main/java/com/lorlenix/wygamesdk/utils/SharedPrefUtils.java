package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    private static SharedPrefUtils sInstance;
    private final SharedPreferences mPrefs;

    private SharedPrefUtils(Context context) {
        mPrefs = context.getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPrefUtils(Utils.getContext());
        }
        return sInstance;
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
