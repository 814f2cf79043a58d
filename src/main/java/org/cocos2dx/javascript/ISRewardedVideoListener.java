/*
 * Rewarded-video listener that tells the game's JS when an ad opens and whether it ended with a
 * reward. mIsPlayComplete is cleared on open and set by onRewardedVideoAdRewarded. It is read and
 * cleared when the result is reported, so cc.adsHelper.doRewardsOverCallBack receives "complete"
 * or "close". Each JS call goes through SDKHelper.callJsFun onto the Cocos GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class ISRewardedVideoListener implements RewardedVideoListener {
    private static String TAG = "ISRewardedVideoListener";

    private Activity mActivity = null;
    private boolean mIsPlayComplete = false;

    public ISRewardedVideoListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");

        // Clears any reward flag left from an earlier ad, so that flag cannot turn this ad's
        // result into "complete".
        mIsPlayComplete = false;
        SDKHelper.callJsFun("cc.adsHelper.doADSOpenCallBack()");

        // Evaluates a fixed cc.log call on the GL thread, separate from the callback above.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String str = "cc.log(\\\"Javascript Java bridge!\\\")";
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");

        // The 200 ms wait on a background thread lets an onRewardedVideoAdRewarded that arrives
        // just after the close set the flag before it is read.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is read and cleared on the UI thread; callJsFun then queues the result
                // onto the GL thread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        String result = "close";
                        if (mIsPlayComplete) {
                            mIsPlayComplete = false;
                            result = "complete";
                        }
                        SDKHelper.callJsFun("cc.adsHelper.doRewardsOverCallBack(\"" + result + "\")");
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {
        Log.d(TAG, "onRewardedVideoAvailabilityChanged");
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG, "onRewardedVideoAdStarted");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG, "onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdRewarded");

        mIsPlayComplete = true;
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onRewardedVideoAdShowFailed:" + ironSourceError.getErrorMessage());

        // A failed show sends the open callback and then the result at once, with no delay. The
        // result is "complete" only if a reward flag is still set.
        SDKHelper.callJsFun("cc.adsHelper.doADSOpenCallBack()");

        String result = "close";
        if (mIsPlayComplete) {
            mIsPlayComplete = false;
            result = "complete";
        }
        SDKHelper.callJsFun("cc.adsHelper.doRewardsOverCallBack(\"" + result + "\")");
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdClicked");
    }
}
