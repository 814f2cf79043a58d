/*
 * Robolectric tests of PokerAnalytics as the game calls it. @Before initialises with appId 7 and
 * agent "agent-1" and turns debug mode on, under which reports reach the log server through the
 * http proxy that LogServerRule sets. Each test calls one report method and pulls the next queued
 * report with report(), which also checks the fields every event shares. Other tests leave init or
 * arguments wrong and check the logged refusal and that nothing was sent. Later tests check that a
 * serverId is carried over, that delivery results are logged, and that an advertising id is added
 * once it has been fetched.
 */
package com.melsaro.gameanalytics.main;

import static logserver.LogServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

import com.melsaro.gameanalytics.config.ReportInfoHolder;
import com.melsaro.gameanalytics.config.SdkConfig;
import com.melsaro.gameanalytics.util.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import logserver.LogServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PokerAnalyticsTest {
    @Rule
    public final LogServerRule server = new LogServerRule();
    private Application context;

    @Before
    public void init() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, including those that set SdkConfig.initialized to false
        // afterwards. The 7 and "agent-1" given here are the appId and agentId that report()
        // asserts on every report.
        PokerAnalytics.init(context, 7, "agent-1");
        PokerAnalytics.setDebugMode(true);
    }

    @After
    public void debugOff() {
        // The debug flag is set through a static call, so it is switched off after each test. This
        // keeps it from reaching other test classes run in the same JVM.
        PokerAnalytics.setDebugMode(false);
    }

    /** The next report, checked for the fields every event carries. */
    private Map<String, String> report(int eventId, String userId, String serverId) throws InterruptedException {
        // take() waits up to five seconds for the next report. Reports queue in arrival order, so
        // each test must take exactly the ones it caused, in the order it sent them.
        Map<String, String> report = server.take();
        assertEquals(String.valueOf(eventId), report.get("eventId"));
        assertEquals(userId, report.get("userId"));
        assertEquals(serverId, report.get("serverId"));
        // The same msgType "514" and platform "1" appear for every event type these tests send,
        // from register through custom events.
        assertEquals("514", report.get("msgType"));
        assertEquals("7", report.get("appId"));
        assertEquals("agent-1", report.get("agentId"));
        // The app version "1.0" and package "org.cocos2dx.javascript" are the Robolectric app's
        // own values; AppActivityTest checks the same two.
        assertEquals("1.0", report.get("appVersion"));
        assertEquals("org.cocos2dx.javascript", report.get("packageName"));
        assertEquals("1", report.get("platform"));
        // Compared with DeviceInfo's own formatting, in the "GMT-03:30" style that UtilTest
        // checks, so the test passes whatever the host's time zone is.
        assertEquals(DeviceInfo.getTimeZoneOffset(), report.get("timeZone"));
        return report;
    }

    private boolean logged(String message) {
        // Matches a whole message, not a substring, among everything logged under SdkConfig.tag
        // since ShadowLog was last cleared.
        return ShadowLog.getLogsForTag(SdkConfig.tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void register() throws Exception {
        PokerAnalytics.reportEventRegister("u1", "s1", "u0");
        // Register is event 3, and the inviter goes into extraInfo as a one-key JSON object. With
        // a blank inviter such as " ", the extraInfo key is left out of the report entirely rather
        // than sent empty.
        assertEquals("{\"inviterId\":\"u0\"}", report(3, "u1", "s1").get("extraInfo"));
        PokerAnalytics.reportEventRegister("u2", "s1", " ");
        assertFalse(report(3, "u2", "s1").containsKey("extraInfo"));
    }

    @Test
    public void login() throws Exception {
        PokerAnalytics.reportEventLogin("u1", "s1");
        report(4, "u1", "s1");
    }

    @Test
    public void logout() throws Exception {
        PokerAnalytics.reportEventLogout("u1", "s1");
        report(5, "u1", "s1");
    }

    @Test
    public void order() throws Exception {
        PokerAnalytics.reportEventOrder("u1", "s1", 600, "gems", "no-1");
        // The expected string is compared exactly, so the key order productId, infullAmount,
        // orderNo matters. The amount appears as the JSON number 600, not as a string.
        assertEquals("{\"productId\":\"gems\",\"infullAmount\":600,\"orderNo\":\"no-1\"}",
                report(13, "u1", "s1").get("extraInfo"));
    }

    @Test
    public void intoGame() throws Exception {
        PokerAnalytics.reportIntoGame("u1", "s1", "holdem");
        assertEquals("{\"gameId\":\"holdem\"}", report(9, "u1", "s1").get("extraInfo"));
    }

    @Test
    public void endGame() throws Exception {
        PokerAnalytics.reportEndGame("u1", "s1", "holdem", 90);
        // End-game is event 12. Its duration 90 is written as a JSON number after gameId.
        assertEquals("{\"gameId\":\"holdem\",\"duration\":90}", report(12, "u1", "s1").get("extraInfo"));
    }

    @Test
    public void intoActivity() throws Exception {
        PokerAnalytics.reportIntoActivity("u1", "s1", "spring");
        assertEquals("{\"activityId\":\"spring\"}", report(10, "u1", "s1").get("extraInfo"));
    }

    @Test
    public void share() throws Exception {
        PokerAnalytics.reportShare("u1", "s1", "{\"to\":\"wechat\"}");
        // Share is event 8. Its extraInfo is passed through verbatim; it must be a JSON object,
        // because invalidArgumentsAreRefused shows an array being refused.
        assertEquals("{\"to\":\"wechat\"}", report(8, "u1", "s1").get("extraInfo"));
    }

    @Test
    public void customEvent() throws Exception {
        PokerAnalytics.reportCustomEvent("u1", "s1", "spin", "{\"bet\":5}");
        // Custom events all share event id 255. The name the game gives goes in eventKey, and its
        // JSON value goes in extraInfo.
        Map<String, String> report = report(255, "u1", "s1");
        assertEquals("spin", report.get("eventKey"));
        assertEquals("{\"bet\":5}", report.get("extraInfo"));
    }

    @Test
    public void deviceActivateIsSentWithTheInitFlagDown() throws Exception {
        // The login sets "s9" as the remembered serverId, which the device-activate report below
        // reuses.
        PokerAnalytics.reportEventLogin("u1", "s9");
        report(4, "u1", "s9");
        SdkConfig.initialized = false;
        PokerAnalytics.reportDeviceActivate();
        // Device activate (event 14) is still sent with the init flag down, unlike the report
        // methods refused in the next test. It carries no userId but the remembered "s9", and has
        // neither eventKey nor extraInfo.
        Map<String, String> report = report(14, null, "s9");
        assertFalse(report.containsKey("eventKey"));
        assertFalse(report.containsKey("extraInfo"));
    }

    @Test
    public void reportsBeforeInitOrAfterARejectedInitAreRefused() throws Exception {
        SdkConfig.initialized = false;
        // Each of the three calls is rejected for one bad argument: appId 0, a blank agentId, and
        // a null context. Each rejection logs its own message and leaves the flag down, so the
        // reports below all find the SDK uninitialised.
        PokerAnalytics.init(context, 0, "agent-1");
        PokerAnalytics.init(context, 7, " ");
        PokerAnalytics.init(null, 7, "agent-1");
        assertTrue(logged("appId error!"));
        assertTrue(logged("agentId is null or empty!"));
        assertTrue(logged("context is null!"));

        // Clears the log so that the count below sees only the refusals from the nine reports.
        ShadowLog.clear();
        PokerAnalytics.reportEventRegister("u1", "s1", null);
        PokerAnalytics.reportEventLogin("u1", "s1");
        PokerAnalytics.reportEventLogout("u1", "s1");
        PokerAnalytics.reportEventOrder("u1", "s1", 600, "gems", "no-1");
        PokerAnalytics.reportIntoGame("u1", "s1", "holdem");
        PokerAnalytics.reportEndGame("u1", "s1", "holdem", 90);
        PokerAnalytics.reportIntoActivity("u1", "s1", "spring");
        PokerAnalytics.reportShare("u1", "s1", "{}");
        PokerAnalytics.reportCustomEvent("u1", "s1", "spin", "{}");
        // Each of the nine report methods logs "SDK need init!" once and sends nothing.
        assertEquals(9, ShadowLog.getLogsForTag(SdkConfig.tag).stream().filter(item -> item.msg.equals("SDK need init!")).count());
        // received() waits half a second for any report, which covers all nine calls above.
        assertFalse(server.received());
    }

    @Test
    public void invalidArgumentsAreRefused() throws Exception {
        // The SDK was initialised in @Before, so each of these refusals comes from an argument
        // check. The five cases are a blank userId, an amount of 0, an empty orderNo, a share
        // whose extraInfo is a JSON array, and a custom value that is plain text.
        PokerAnalytics.reportEventLogin(" ", "s1");
        PokerAnalytics.reportEventOrder("u1", "s1", 0, "gems", "no-1");
        PokerAnalytics.reportEventOrder("u1", "s1", 600, "gems", "");
        PokerAnalytics.reportShare("u1", "s1", "[1]");
        PokerAnalytics.reportCustomEvent("u1", "s1", "spin", "plain");
        assertTrue(logged("userId is null or empty! please login or register to continue."));
        assertTrue(logged("infullAmount is error!"));
        assertTrue(logged("orderNo is null or empty!"));
        assertTrue(logged("extraInfo is not a JSONObject!"));
        assertTrue(logged("eventValue is not a JSONObject!"));
        assertFalse(server.received());
    }

    @Test
    public void aServerIdGivenOnceIsCarriedToLaterEvents() throws Exception {
        PokerAnalytics.reportEventLogin("u1", "s42");
        report(4, "u1", "s42");
        // An empty serverId falls back to "s42", the last one given.
        PokerAnalytics.reportEventLogout("u1", "");
        report(5, "u1", "s42");
    }

    @Test
    public void deliveryLogsTheServersRetOrAFailureCode() throws Exception {
        PokerAnalytics.reportEventLogin("u1", "s1");
        // Empties the queue first. The success message is logged after the send completes, so
        // waitFor keeps running the main looper until it appears.
        server.take();
        waitFor(() -> logged("report event success, code: 0"));

        // A local server that answers every request with status 500 and no body. Pointing the
        // proxy at it makes the next report fail with code 2.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            server.proxyTo(failing.getAddress().getPort());
            PokerAnalytics.reportEventLogin("u1", "s1");
            waitFor(() -> logged("report event failed, code: 2 message: 响应失败"));
        } finally {
            failing.stop(0);
        }

        int closedPort;
        // The socket is closed when the try block ends, so nothing listens on that port any more.
        // Connecting there fails, and the SDK logs code 3. LogServerRule.after() puts the proxy
        // settings back afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        server.proxyTo(closedPort);
        PokerAnalytics.reportEventLogin("u1", "s1");
        waitFor(() -> logged("report event failed, code: 3 message: 请求异常"));
    }

    @Test
    public void theAdvertisingIdIsSentOnceFetched() throws Exception {
        waitFor(() -> logged("获取adid失败")); // the fetch started before the Play Store was there
        // Installing a package named com.android.vending makes the Play Store look present to the
        // next fetch.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(playStore);
        // Binds the advertising-id service intent to the Binder below. That Binder answers only
        // transaction 1: it checks the interface token the caller wrote, then replies with no
        // exception and the id "ad-id-1". Any other code returns false.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code != 1) {
                    return false;
                }
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString("ad-id-1");
                return true;
            }
        };
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);

        // Calling init a second time starts a new fetch, which can now bind the service. The test
        // waits until ReportInfoHolder holds the id before sending, so the login carries it as
        // "adid".
        PokerAnalytics.init(context, 7, "agent-1");
        waitFor(() -> "ad-id-1".equals(ReportInfoHolder.getInfo().getAdid()));
        PokerAnalytics.reportEventLogin("u1", "s1");
        assertEquals("ad-id-1", report(4, "u1", "s1").get("adid"));
    }

    @Test
    public void withoutThePlayStoreTheAdvertisingIdIsLeftOut() throws Exception {
        waitFor(() -> logged("获取adid失败"));
        // The fetch started in @Before failed, so no adid is stored and the report has no adid
        // key.
        PokerAnalytics.reportEventLogin("u1", "s1");
        Map<String, String> report = report(4, "u1", "s1");
        assertNull(report.get("adid"));
    }
}
