/*
 * Wraps android.util.Log with one tag copied from SdkConfig.tag when the class loads; info,
 * infoWithTag and debug are written only after setEnabled(true), while warn, error and
 * errorWithTag are always written.
 */
package com.melsaro.gameanalytics.util;

import android.util.Log;

import com.melsaro.gameanalytics.config.SdkConfig;

public class Logger {
    private static boolean enabled = false;
    private static String tag = SdkConfig.tag;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(String str) {
        if (enabled) {
            Log.i(tag, str);
        }
    }

    public static void infoWithTag(String tag, String str) {
        if (enabled) {
            Log.i(tag, str);
        }
    }

    public static void debug(String str) {
        if (enabled) {
            Log.d(tag, str);
        }
    }

    public static void warn(String str) {
        Log.w(tag, str);
    }

    public static void error(String str) {
        Log.e(tag, str);
    }

    public static void errorWithTag(String tag, String str) {
        Log.e(tag, str);
    }
}
