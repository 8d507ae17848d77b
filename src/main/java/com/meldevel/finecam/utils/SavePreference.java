/*
 * Reads strings from the app's private SharedPreferences file "finecam", opening it through the
 * given context on every read.
 */
package com.meldevel.finecam.utils;

import android.content.Context;

/**
 * 读取应用保存的配置
 */
public class SavePreference {
    private static final String NAME = "finecam";

    /**
     * Returns "" for a key that was never saved.
     */
    public static String getStr(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
