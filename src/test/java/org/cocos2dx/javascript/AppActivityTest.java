/*
 * Robolectric tests that start AppActivity and read what the SDK stubs logged. They check the
 * helpers' start-up calls and their order, that the analytics SDK came up initialised, and the
 * pause and resume forwarding. They also check that the app's mtgFileProvider serves a file
 * written under its files directory. logs() is shared with BridgeTest.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.ironsource.mediationsdk.IronSource;
import com.melsaro.gameanalytics.config.SdkConfig;
import com.melsaro.gameanalytics.main.PokerAnalytics;
import com.melsaro.gameanalytics.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Returns only the message texts, in logging order, since the last ShadowLog.clear(). It is
     * package-visible so that BridgeTest can import it.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startInitialisesTheHelpersAndForwardsPauseAndResume() {
        SdkConfig.initialized = false; // down as before any start
        // setup() runs create, start and resume, so the IronSource log ends with the single
        // onResume that AppActivity forwards.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        assertEquals("org.cocos2dx.javascript", activity.getPackageName());
        assertEquals("1.0", NetworkUtil.getAppVersionName(activity));
        assertTrue(logs(AppsFlyerLib.TAG).contains("init devKey=YOUR_AF_DEV_KEY"));
        assertTrue(logs(AppsFlyerLib.TAG).contains("startTracking devKey=YOUR_AF_DEV_KEY"));
        // Both ad units are initialised before the listeners are set and the first interstitial is
        // loaded. The stub fills that load at once, so an interstitial is already reported loaded.
        assertEquals(List.of("init REWARDED_VIDEO", "init INTERSTITIAL",
                "setRewardedVideoListener ISRewardedVideoListener", "setInterstitialListener ISInterstitialListener",
                "loadInterstitial", "onResume"), logs(IronSource.TAG));
        assertTrue(IronsourceHelper.isInsertAdLoaded());

        ShadowLog.clear();
        // Only the empty-userId refusal is logged, with no "SDK need init!". This shows that the
        // start-up call reset the init flag to up.
        PokerAnalytics.reportEventLogin("", "1");
        assertEquals(List.of("userId is null or empty! please login or register to continue."), logs(SdkConfig.tag));

        // After the clear, pausing and resuming each reach IronSource exactly once, in that order.
        controller.pause().resume();
        assertEquals(List.of("onPause", "onResume"), logs(IronSource.TAG));
    }

    @Test
    public void mtgFileProviderServesTheAppsFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "ads/offer.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "creative".getBytes(StandardCharsets.UTF_8));

        // The "files" segment in the URI is the name the provider gives the app's files directory.
        // The authority is the package name plus ".mtgFileProvider".
        Uri uri = FileProvider.getUriForFile(context, "org.cocos2dx.javascript.mtgFileProvider", file);
        assertEquals("content://org.cocos2dx.javascript.mtgFileProvider/files/ads/offer.txt", uri.toString());

        ContentResolver resolver = context.getContentResolver();
        // The type is worked out from the .txt extension.
        assertEquals("text/plain", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertEquals("creative", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
