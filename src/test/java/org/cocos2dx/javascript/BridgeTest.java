/*
 * Drives the JavaScript bridge helpers as the game scripts would, starting a fresh AppActivity
 * before each test. It reads the AppsFlyer and IronSource stub logs and the script calls logged
 * under Cocos2dxJavascriptJavaBridge. Ad results reach the scripts through the
 * ISRewardedVideoListener and ISInterstitialListener callbacks. Analytics reports go to the log
 * server that the rule sets up.
 */
package org.cocos2dx.javascript;

import static logserver.LogServerRule.waitFor;
import static org.cocos2dx.javascript.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.melsaro.gameanalytics.main.PokerAnalytics;

import logserver.LogServerRule;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the game's scripts: starts AppActivity, calls the bridge, reads what the scripts got. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Handed to any listener callback that needs an error. Its code and message play no part in
     * the assertions.
     */
    private static final IronSourceError ERROR = new IronSourceError(509, "no fill");

    @Rule
    public final LogServerRule server = new LogServerRule();
    private AppActivity activity;

    @Before
    public void start() {
        // A fresh activity runs Initialize on every helper, so both ad units are ready and one
        // interstitial is loaded.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // doTrack sends this value as "mac", and PokerAnalysisHelper uses it as the userId.
        Settings.System.putString(activity.getContentResolver(), "android_id", "a1b2c3");
        // Clears the start-up log, including its loadInterstitial, so that loads() and scripts()
        // count only what the test itself causes.
        ShadowLog.clear();
    }

    private static List<String> scripts() {
        // Script calls reach the bridge through the main looper, so it is idled before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    private static long loads() {
        return logs(IronSource.TAG).stream().filter("loadInterstitial"::equals).count();
    }

    @Test
    public void doTrackSendsTheEventWithTheAndroidIdAsMac() {
        // The "|"-separated string is read as alternating keys and values. "mac" is added to the
        // values, and the event is tracked once. Both sides are HashMaps with the same keys, so
        // their toString texts match.
        AppsFlyerHelper.doTrack("levelUp", "level|3|coins|50");
        List<String> tracked = logs(AppsFlyerLib.TAG);
        assertEquals(1, tracked.size());
        Map<String, String> values = new HashMap<>();
        values.put("level", "3");
        values.put("coins", "50");
        values.put("mac", "a1b2c3");
        assertEquals("trackEvent levelUp " + values, tracked.get(0));

        ShadowLog.clear(); // a key with no value is dropped, the pairs before it are sent
        AppsFlyerHelper.doTrack("levelUp", "level|5|coins");
        values.put("level", "5");
        values.remove("coins");
        assertEquals(List.of("trackEvent levelUp " + values), logs(AppsFlyerLib.TAG));

        // With the instance cleared, doTrack tracks nothing, and the log keeps its single entry.
        AppsFlyerHelper.m_instance = null; // as before Initialize
        AppsFlyerHelper.doTrack("levelUp", "level|4");
        assertEquals(1, logs(AppsFlyerLib.TAG).size());
    }

    @Test
    public void rewardedVideoOpensThenCompletes() throws Exception {
        assertTrue(IronsourceHelper.isRewardVedioAdLoaded());
        // The return value 0 comes back at once, and the open callback is the first script call.
        // The stub then plays the whole video, so the "complete" result only needs the looper to
        // run.
        assertEquals(0, IronsourceHelper.showRewardVideoAds("DefaultRewardedVideo"));
        assertEquals("cc.adsHelper.doADSOpenCallBack()", scripts().get(0));
        waitFor(() -> scripts().contains("cc.adsHelper.doRewardsOverCallBack(\"complete\")"));
    }

    @Test
    public void rewardedVideoWithoutRewardOrWithAFailedShowEndsInClose() throws Exception {
        ISRewardedVideoListener listener = new ISRewardedVideoListener(activity);
        // Opening and closing with no reward in between ends in "close".
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdClosed();
        waitFor(() -> scripts().contains("cc.adsHelper.doRewardsOverCallBack(\"close\")"));

        ShadowLog.clear();
        // A failed show gives the scripts both callbacks, open and then close, so they see the
        // same ending as a closed video.
        listener.onRewardedVideoAdShowFailed(ERROR);
        assertEquals(List.of("cc.adsHelper.doADSOpenCallBack()", "cc.adsHelper.doRewardsOverCallBack(\"close\")"), scripts());
    }

    @Test
    public void interstitialClosesAndReloads() {
        // The stub plays the show through at once. The helper tells the scripts the ad closed and
        // loads another, which the stub fills, so one is loaded again.
        assertEquals(0, IronsourceHelper.showInsertAds("DefaultInterstitial"));
        assertEquals(List.of("cc.adsHelper.doInterstitialClose()"), scripts());
        assertEquals(1, loads());
        assertTrue(IronsourceHelper.isInsertAdLoaded());
    }

    @Test
    public void failedLoadsAreRetriedTwiceUntilAnAdIsReady() {
        ISInterstitialListener listener = new ISInterstitialListener(activity);
        // Three failures in a row give only two loads, so retrying stops after two.
        listener.onInterstitialAdLoadFailed(ERROR);
        listener.onInterstitialAdLoadFailed(ERROR);
        listener.onInterstitialAdLoadFailed(ERROR);
        assertEquals(2, loads());
        // An ad becoming ready resets the retry count, so one more failure triggers a third load.
        listener.onInterstitialAdReady();
        listener.onInterstitialAdLoadFailed(ERROR);
        assertEquals(3, loads());
    }

    @Test
    public void loadInterstitialLoadsOneWhenNoneIsReady() throws Exception {
        // A do-nothing listener replaces the helper's own, so the show below uses up the loaded ad
        // without the helper reloading one.
        IronSource.setInterstitialListener((InterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialListener.class}, (proxy, method, args) -> null));
        IronSource.showInterstitial("DefaultInterstitial");
        assertFalse(IronsourceHelper.isInsertAdLoaded());

        // The call returns 0 and nothing is loaded yet. The load runs only once the main looper is
        // idled, after which the ad is ready.
        assertEquals(0, IronsourceHelper.getInstance().loadInterstitial());
        assertEquals(0, loads());
        waitFor(IronsourceHelper::isInsertAdLoaded);
        assertEquals(1, loads());
    }

    @Test
    public void analyticsHelperReportsWithTheAndroidIdAsUserId() throws Exception {
        PokerAnalytics.setDebugMode(true);
        try {
            // reportOnce sends register (3) and device activate (14) in no fixed order, so the two
            // reports are told apart by eventId.
            PokerAnalysisHelper.reportOnce();
            Map<String, String> first = server.take();
            Map<String, String> second = server.take();
            Map<String, String> register = "3".equals(first.get("eventId")) ? first : second;
            assertEquals("14", ("3".equals(first.get("eventId")) ? second : first).get("eventId"));
            assertEquals("a1b2c3", register.get("userId"));

            PokerAnalysisHelper.reportEventLogin();
            Map<String, String> login = server.take();
            assertEquals("4", login.get("eventId"));
            assertEquals("a1b2c3", login.get("userId"));

            PokerAnalysisHelper.reporttEvent("spin", "{\"bet\":5}");
            Map<String, String> custom = server.take();
            assertEquals("255", custom.get("eventId"));
            assertEquals("spin", custom.get("eventKey"));
            assertEquals("{\"bet\":5}", custom.get("extraInfo"));

            // "5" is not a JSON object, so the custom event is refused and nothing reaches the
            // server.
            PokerAnalysisHelper.reporttEvent("spin", "5");
            assertFalse(server.received());
        } finally {
            PokerAnalytics.setDebugMode(false);
        }
    }
}
