/*
 * Singleton that initializes IronSource for rewarded-video and interstitial units, installs both
 * listeners, preloads an interstitial and exposes static readiness checks and show calls to the
 * game. onResume and onPause forward the activity lifecycle to IronSource. Both show methods
 * return 0 whatever happens; outcomes reach the game through the listeners.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public class IronsourceHelper extends SDKHelper {

    public static IronsourceHelper m_instance = null;
    private final int WAIT_MS = 200;
    private boolean mIsSendAwards = false;

    public static IronsourceHelper getInstance() {
        if (m_instance == null) {
            m_instance = new IronsourceHelper();
        }
        return m_instance;
    }

    private static String APP_ID = "YOUR_IRONSOURCE_APP_KEY";
    public static void Initialize(Activity activity) {
        IronsourceHelper.getInstance().init(activity);
    }

    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    protected void init(Activity activity) {
        // Stores the activity that loadInterstitial later uses through m_instance.
        super.init(activity);

        IronSource.init(activity, APP_ID, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(activity, APP_ID, IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.setRewardedVideoListener(new ISRewardedVideoListener(activity));
        IronSource.setInterstitialListener(new ISInterstitialListener(activity));

        // Preloads the first interstitial; after that the interstitial listener reloads one after
        // each close or failure.
        IronSource.loadInterstitial();
    }

    public static boolean isRewardVedioAdLoaded() {
        return IronSource.isRewardedVideoAvailable();
    }

    public static boolean isInsertAdLoaded() {
        return IronSource.isInterstitialReady();
    }

    public static int showRewardVideoAds(String adsToken) {
        IronSource.showRewardedVideo(adsToken);

        return 0;
    }

    public static int showInsertAds(String adsToken) {
        IronSource.showInterstitial(adsToken);

        return 0;
    }

    /**
     * Returns 0 at once if an interstitial is ready. Otherwise it waits WAIT_MS (200 ms) on a new
     * thread and then loads on the UI thread. Either way the return value is 0.
     */
    public int loadInterstitial() {
        if( isInsertAdLoaded() )
            return 0;

        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(WAIT_MS);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // Needs Initialize to have run, since it uses m_instance's activity. Readiness is
                // checked again here because a load may have finished during the wait.
                m_instance.m_activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if( isInsertAdLoaded() )
                            return;
                        IronSource.loadInterstitial();
                    }
                });
            }
        }).start();

        return 0;
    }
}
