/*
 * Static typed get and put helpers over the private "share_install" preferences file. Each call
 * looks the file up again from the given context.
 */
package com.sh.sdk.shareinstall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The ShareInstall SDK's own preferences. */
public class SpUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("share_install", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static long get(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    /**
     * apply() writes to disk asynchronously, but a get right after still sees the value, because
     * the in-memory copy updates at once.
     */
    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
