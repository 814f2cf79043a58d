/*
 * Singleton glue that initializes PokerAnalytics with fixed ids and reports device activation,
 * registration, login and custom events. Each event uses the device's Android ID as userId and an
 * empty serverId. Every report needs Initialize first, because getAndroidID reads m_instance's
 * activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.melsaro.gameanalytics.main.PokerAnalytics;

public class PokerAnalysisHelper extends SDKHelper {

    public static PokerAnalysisHelper m_instance = null;

    private static final int APP_ID = 12345;
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    public static PokerAnalysisHelper getInstance() {
        if (m_instance == null) {
            m_instance = new PokerAnalysisHelper();
        }
        return m_instance;
    }

    public static void Initialize(Activity activity) {
        PokerAnalysisHelper.getInstance().init(activity);
    }

    protected void init(Activity activity) {
        super.init(activity);
        // APP_SECRET is passed in the agentId slot, and debug mode is then switched off.
        PokerAnalytics.init(activity, APP_ID, APP_SECRET);
        PokerAnalytics.setDebugMode(false);
    }

    public static void reportOnce() {
        PokerAnalytics.reportDeviceActivate();
        // The empty inviterId means the register event is sent without an extra payload.
        PokerAnalytics.reportEventRegister(DeviceInfo.getAndroidID(m_instance),"", "");
    }
    
    public static void reportEventLogin() {
        PokerAnalytics.reportEventLogin(DeviceInfo.getAndroidID(m_instance),"");
    }

    /**
     * values must be a JSON object string, or PokerAnalytics drops the event.
     */
    public static void reporttEvent(String key, String values) {
        PokerAnalytics.reportCustomEvent( DeviceInfo.getAndroidID(m_instance),"",key, values);
    }
}
