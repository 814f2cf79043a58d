/*
 * Singleton that collects device and app details once and then turns each named report call into
 * an HttpReporter.reportEvent call with its own fixed event code. init reads the MAC address,
 * package name, app version, OS version, locale country and language, device model and time-zone
 * offset, and stores them through ReportInfoHolder.initInfo. It then starts an asynchronous ad-ID
 * lookup and only after that sets SdkConfig.initialized. The report methods check nothing
 * themselves; PokerAnalytics gates them on that flag and on a non-blank userId.
 */
package com.melsaro.gameanalytics.main;

import android.content.Context;

import com.melsaro.gameanalytics.config.ReportInfoHolder;
import com.melsaro.gameanalytics.config.SdkConfig;
import com.melsaro.gameanalytics.net.HttpReporter;
import com.melsaro.gameanalytics.util.AdIdFetcher;
import com.melsaro.gameanalytics.util.DeviceInfo;
import com.melsaro.gameanalytics.util.Logger;
import com.melsaro.gameanalytics.util.NetworkUtil;

import java.util.Locale;

public class AnalyticsReporter {
    private static volatile AnalyticsReporter instance;

    /**
     * Double-checked locking. The volatile field lets callers skip the lock once the instance
     * exists. The second null test inside the lock stops two threads that both saw null from each
     * creating an instance. The lock object is the PokerAnalytics class.
     */
    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (PokerAnalytics.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    public void init(Context context, int appId, String agentId) {
        // A null context returns before SdkConfig.initialized is set, so later gated reports keep
        // being dropped.
        if (context == null) {
            return;
        }
        String macAddress = NetworkUtil.getMacAddress(context);
        String packageName = context.getPackageName();
        String appVersion = NetworkUtil.getAppVersionName(context);
        String osVersion = DeviceInfo.getOsVersion();
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String deviceModel = DeviceInfo.getDeviceModel();
        String timeZone = DeviceInfo.getTimeZoneOffset();
        Logger.info("timeZone:" + timeZone);

        ReportInfoHolder.initInfo(appId, agentId, appVersion, packageName, macAddress, osVersion, country, language, deviceModel, timeZone);

        AdIdFetcher.fetchAdIdAsync(context);

        // Set last, so no gated report can pass before ReportInfoHolder holds the device details.
        // The ad-ID lookup started above may still be running at this point.
        SdkConfig.initialized = true;
    }

    public void reportRegister(String userId, String serverId, String extra) {
        // The fourth argument is the slot that reportCustomEvent fills with eventKey; every other
        // report leaves it null. extra is the caller's JSON string or null.
        HttpReporter.reportEvent(3, userId, serverId, null, extra);
    }

    public void reportLogin(String userId, String serverId) {
        HttpReporter.reportEvent(4, userId, serverId, null, null);
    }

    public void reportLogout(String userId, String serverId) {
        HttpReporter.reportEvent(5, userId, serverId, null, null);
    }

    public void reportOrder(String userId, String serverId, String extra) {
        HttpReporter.reportEvent(13, userId, serverId, null, extra);
    }

    public void reportIntoGame(String userId, String serverId, String extra) {
        HttpReporter.reportEvent(9, userId, serverId, null, extra);
    }

    public void reportEndGame(String userId, String serverId, String extra) {
        HttpReporter.reportEvent(12, userId, serverId, null, extra);
    }

    public void reportIntoActivity(String userId, String serverId, String extra) {
        HttpReporter.reportEvent(10, userId, serverId, null, extra);
    }

    public void reportShare(String userId, String serverId, String extra) {
        HttpReporter.reportEvent(8, userId, serverId, null, extra);
    }

    public void reportCustomEvent(String userId, String serverId, String eventKey, String eventValue) {
        HttpReporter.reportEvent(255, userId, serverId, eventKey, eventValue);
    }

    public void reportDeviceActivate() {
        // Passes empty strings rather than nulls in all four fields and needs no user.
        HttpReporter.reportEvent(14, "", "", "", "");
    }
}
