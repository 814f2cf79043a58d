/*
 * Small helpers for OS and device strings, JSON and blank checks, and the default time zone's raw
 * offset formatted as a GMT string. isBlank is what HttpReporter uses to drop empty form values
 * and to fall back to the stored serverId.
 */
package com.melsaro.gameanalytics.util;

import android.os.Build;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备工具
 */
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Only a JSON object counts; a top-level JSON array returns false.
     */
    public static boolean isValidJson(String string) {
        try {
            new JSONObject(string);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static boolean isBlank(String string) {
        // Whitespace-only text counts as blank, e.g. "  " is blank but " a " is not.
        if (string == null || string.trim().isEmpty()) {
            return true;
        }
        return false;
    }

    public static String getTimeZoneOffset() {
        // getRawOffset leaves out daylight saving, so a zone at UTC-5 gives GMT-05:00 even during
        // its summer time.
        int offset = TimeZone.getDefault().getRawOffset();
        return format(true, true, offset);
    }

    private static String format(boolean prefixGMT, boolean includeMinuteSeparator,
                                 int offsetMillis) {
        // E.g. 19800000 ms is 330 minutes, hours 5 and minutes 30, giving GMT+05:30; -18000000 ms
        // gives GMT-05:00.
        int offsetMinutes = offsetMillis / 60000;

        char sign;
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        } else {
            sign = '+';
        }

        StringBuilder builder = new StringBuilder(9);
        if (prefixGMT) {
            builder.append("GMT");
        }
        builder.append(sign);

        int hours = offsetMinutes / 60;
        appendNumber(builder, 2, hours);

        if (includeMinuteSeparator) {
            builder.append(':');
        }

        int minutes = offsetMinutes % 60;
        appendNumber(builder, 2, minutes);

        return builder.toString();
    }

    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Left-pads with zeros up to count digits; longer numbers are appended unchanged.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
