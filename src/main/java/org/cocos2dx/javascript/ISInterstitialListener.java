/*
 * IronSource interstitial listener that reloads an ad after each close or failed show and retries
 * failed loads a bounded number of times. Both a close and a failed show call the game's
 * cc.adsHelper.doInterstitialClose through SDKHelper.callJsFun.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

class ISInterstitialListener implements InterstitialListener {
    private static String TAG = "ISInterstitialListener";

    private Activity mActivity = null;
    /**
     * Retry budget for failed loads, restored to 2 whenever an ad becomes ready.
     */
    private int mErrorCount = 2;

    public ISInterstitialListener(Activity activity) {
        mActivity = activity;

        mErrorCount = 2;
    }

    @Override
    public void onInterstitialAdReady() {
        Log.d(TAG, "onInterstitialAdReady");

        mErrorCount = 2;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onInterstitialAdLoadFailed:" + ironSourceError.getErrorMessage());

        // For example, starting at 2: a first failure goes to 1 and reloads, a second goes to 0
        // and reloads, and a third makes no further load.
        if (mErrorCount > 0) {
            mErrorCount--;
            IronSource.loadInterstitial();
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.d(TAG, "onInterstitialAdOpened");
    }

    @Override
    public void onInterstitialAdClosed() {
        Log.d(TAG, "onInterstitialAdClosed");

        SDKHelper.callJsFun("cc.adsHelper.doInterstitialClose()");

        // Reloading after a close also goes through the failure budget if that load fails.
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d(TAG, "onInterstitialAdShowSucceeded");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onInterstitialAdShowFailed:" + ironSourceError.getErrorMessage());

        SDKHelper.callJsFun("cc.adsHelper.doInterstitialClose()");

        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "onInterstitialAdClicked");
    }
}
