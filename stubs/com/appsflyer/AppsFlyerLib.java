// Stand-in for the AppsFlyer attribution SDK: it reaches no server; it logs under its own tag the
// dev key, the uninstall-tracking sender id, the start of tracking and each tracked event.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The listener and context are ignored here. The real SDK delivers conversion data to that
     * listener.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.i(TAG, "init devKey=" + devKey);
        return this;
    }

    public void enableUninstallTracking(String senderId) {
        Log.i(TAG, "enableUninstallTracking senderId=" + senderId);
    }

    public void startTracking(Application application) {
        Log.i(TAG, "startTracking devKey=" + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
