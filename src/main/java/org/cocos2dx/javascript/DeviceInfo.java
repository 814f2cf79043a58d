/*
 * Reads the Android ID through the helper's activity content resolver. A null helper, or one whose
 * init has not run, throws NullPointerException.
 */
package org.cocos2dx.javascript;

import android.provider.Settings;

public class DeviceInfo {

    public static String getAndroidID(SDKHelper helper) {
        return Settings.System.getString(helper.m_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
