/*
 * Singleton bridge that starts AppsFlyer tracking with the game's activity and forwards game
 * events to AppsFlyer. Initialize must run before doTrack can send, because doTrack reads
 * m_instance and its stored activity. The conversion listener passed to AppsFlyer leaves all four
 * callbacks empty.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper extends SDKHelper {

    public static AppsFlyerHelper m_instance = null;

    //AppsFlyer
    private static final String CONSTANT_MAC = "mac";
    private static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";
    private static final String SENDER_ID = "YOUR_SENDER_ID";

    public static AppsFlyerHelper getInstance() {
        if (m_instance == null) {
            m_instance = new AppsFlyerHelper();
        }
        return m_instance;
    }

    public static void Initialize(Activity activity) {
        AppsFlyerHelper.getInstance().init(activity);
    }

    protected void init(Activity activity) {
        // Stores the activity first, because the AppsFlyer calls below read m_activity.
        super.init(activity);

        //AppsFlyer
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, m_conversionDataListener,
                m_activity.getApplicationContext());
        AppsFlyerLib.getInstance().enableUninstallTracking(SENDER_ID);
        AppsFlyerLib.getInstance().startTracking(m_activity.getApplication());
    }
    /**
     * Created with the instance, so it is already non-null when init passes it to AppsFlyer.
     */
    private AppsFlyerConversionListener m_conversionDataListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> map) {

        }

        @Override
        public void onInstallConversionFailure(String s) {

        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {

        }

        @Override
        public void onAttributionFailure(String s) {

        }
    };

    public static void doTrack(String trackType,String params)
    {
        Map eventValue = new HashMap();

        // The pipe is escaped because split takes a regex. Items pair up as key and value:
        // "level|3|coins|50" gives {level=3, coins=50}, and a trailing odd item is ignored, so
        // "a|1|b" gives {a=1}. A null params throws NullPointerException.
        String[] values = params.split("\\|");

        for(int i = 0;i + 1 < values.length;i += 2)
        {
            eventValue.put(values[i],values[i + 1]);
        }

        // Before Initialize the event is dropped but still logged below. The "mac" entry
        // overwrites any "mac" pair taken from params.
        if (m_instance != null) {
            eventValue.put(CONSTANT_MAC, DeviceInfo.getAndroidID(m_instance));
            AppsFlyerLib.getInstance().trackEvent(m_instance.m_activity.getApplicationContext(), trackType, eventValue);
        }

        Log.d("TrackType",trackType);
    }
}
