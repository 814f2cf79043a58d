/*
 * Builds the three SDK helpers before any lifecycle callback, so onResume and onPause can reach
 * IronsourceHelper through getInstance(). The tests see IronSource log both ad units' init and the
 * first interstitial load before the first onResume.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity: starts the SDK helpers and forwards onResume and onPause to IronSource.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppsFlyerHelper.Initialize(this);
        IronsourceHelper.Initialize(this);
        PokerAnalysisHelper.Initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronsourceHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronsourceHelper.getInstance().onPause(this);
    }
}
