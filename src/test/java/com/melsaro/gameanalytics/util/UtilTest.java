package com.melsaro.gameanalytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void hexConversions() {
        assertEquals("0AFF", HexUtil.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        assertEquals("你好", HexUtil.hexToGb2312("C4E3BAC3"));
        assertEquals("4869", HexUtil.textToHex("Hi"));
        assertEquals("Hi", HexUtil.hexToText("4869"));
    }

    @Test
    public void hexToGb2312DropsAnOddDigitAndZeroesAnInvalidPair() {
        assertEquals("AB", HexUtil.hexToGb2312("41424"));
        assertEquals("A\u0000B", HexUtil.hexToGb2312("41ZZ42"));
    }

    @Test
    public void timeZoneOffsetOfAHalfHourNegativeZone() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
            assertEquals("GMT-03:30", DeviceInfo.getTimeZoneOffset());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void onlyAJsonObjectIsValidAndBlankIsWhitespaceOrNull() {
        assertTrue(DeviceInfo.isValidJson("{\"a\":1}"));
        assertFalse(DeviceInfo.isValidJson("[1]"));
        assertTrue(DeviceInfo.isBlank(null));
        assertTrue(DeviceInfo.isBlank(" \t"));
        assertFalse(DeviceInfo.isBlank(" a "));
    }

    @Test
    public void networkStateFollowsTheConnectivityManager() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isNetworkConnected(context));
        assertTrue(NetworkUtil.isMobile(context));
        assertFalse(NetworkUtil.isWifi(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isWifi(context));
        assertFalse(NetworkUtil.isMobile(context));

        shadowOf(manager).clearAllNetworks();
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkConnected(context));
        assertFalse(NetworkUtil.isWifi(context));
        assertFalse(NetworkUtil.isMobile(context));
    }
}
