/*
 * Wraps the private wy_game_sdk preferences file. Reads return an empty string for a missing key,
 * and each write is applied on its own editor.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    private final SharedPreferences mPrefs;

    private SharedPrefUtils(Context context) {
        mPrefs = context.getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences 由系统按名字缓存，这里每次按当前上下文取
     */
    public static SharedPrefUtils getInstance() {
        return new SharedPrefUtils(Utils.getContext());
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
