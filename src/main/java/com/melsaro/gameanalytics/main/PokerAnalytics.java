/*
 * Public static facade that validates arguments, builds the small JSON payload each event carries
 * and hands it to the AnalyticsReporter singleton. init rejects a null context, an appId of 0 or
 * less, or a blank agentId before delegating. Every report method except reportDeviceActivate
 * first needs SdkConfig.initialized and a non-blank userId. Any failed check logs an error and
 * returns silently, so callers get neither a return value nor an exception. serverId is never
 * checked and is passed through as given.
 */
package com.melsaro.gameanalytics.main;

import android.content.Context;

import com.melsaro.gameanalytics.config.SdkConfig;
import com.melsaro.gameanalytics.util.DeviceInfo;
import com.melsaro.gameanalytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PokerAnalytics {

    /**
     * 初始化
     *
     * @param context  当前应用的Context
     * @param appId    分配得到的AppId
     * @param agentId  分配得到的AgentId
     */
    public static void init(Context context, int appId, String agentId) {
        // Logged before any check, so the version appears even when init is rejected.
        Logger.info("Version: " + SdkConfig.version);

        if (context == null) {
            Logger.error("context is null!");
            return;
        }
        // For example, appId 0 or -1 is rejected while 12345 passes.
        if (appId <= 0) {
            Logger.error("appId error!");
            return;
        }
        if (DeviceInfo.isBlank(agentId)) {
            Logger.error("agentId is null or empty!");
            return;
        }

        // The argument checks live only here; AnalyticsReporter.init itself returns early only on
        // a null context.
        AnalyticsReporter.getInstance().init(context, appId, agentId);
    }

    /**
     * 设置是否开启调试模式，开启后SDK将输出调试日志。
     *
     * @param enabled  true：启用调试模式；false：禁用调试模式
     */
    public static void setDebugMode(boolean enabled) {
        // Keeps SdkConfig.testMode and the Logger enabled state in step.
        SdkConfig.testMode = enabled;
        Logger.setEnabled(enabled);
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //          以下为事件上报接口，注意务必先登录(reportRegister 或 reportLogin)着才能调用        //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 玩家注册事件
     *
     * @param userId      注册用户的Id
     * @param serverId    注册用户的角色所在的区服Id
     * @param inviterId   注册时填写的推荐人Id，没有可以传null或空
     */
    public static void reportEventRegister(String userId, String serverId, String inviterId) {
        // Init status is checked before userId, which decides which error is logged when both
        // fail.
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;

        // extra stays null when inviterId is blank, so a register with no inviter sends no JSON.
        // For example, inviterId "u42" gives {"inviterId":"u42"}.
        String extra = null;
        if (!DeviceInfo.isBlank(inviterId)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("inviterId", inviterId);
                extra = jsonObject.toString();
            } catch (JSONException e) {
                // The event is still sent, with extra left null.
                e.printStackTrace();
            }
        }

        AnalyticsReporter.getInstance().reportRegister(userId, serverId, extra);
    }

    /**
     * 玩家登录事件
     *
     * @param userId      登录用户的Id
     * @param serverId    登录用户的角色所在的区服Id
     */
    public static void reportEventLogin(String userId, String serverId) {
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;

        AnalyticsReporter.getInstance().reportLogin(userId, serverId);
    }

    /**
     * 玩家登出事件
     *
     * @param userId      登出用户的Id
     * @param serverId    登出用户的角色所在的区服Id
     */
    public static void reportEventLogout(String userId, String serverId) {
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;

        AnalyticsReporter.getInstance().reportLogout(userId, serverId);
    }

    /**
     * 玩家充值
     *
     * @param userId      充值用户的Id
     * @param serverId    充值用户的角色所在的区服Id
     * @param infullAmount    充值/订单金额，须大于0
     * @param productId   商品ID
     * @param orderNo     订单号ID，不能为空
     */
    public static void reportEventOrder(String userId, String serverId, int infullAmount, String productId, String orderNo) {
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;
        // The amount is an int and must be at least 1; 0 or a negative value drops the event.
        if (infullAmount < 1) {
            Logger.error("infullAmount is error!");
            return;
        }
        if (DeviceInfo.isBlank(orderNo)) {
            Logger.error("orderNo is null or empty!");
            return;
        }

        // productId is not checked. org.json drops a key whose value is null, so a null productId
        // is simply absent. For example, ("p1", 600, "A7") gives the keys productId "p1",
        // infullAmount 600 and orderNo "A7".
        String extra;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", productId);
            jsonObject.put("infullAmount", infullAmount);
            jsonObject.put("orderNo", orderNo);
            extra = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other payload builders, a JSON failure here drops the order event rather
            // than sending it without extra.
            return;
        }

        AnalyticsReporter.getInstance().reportOrder(userId, serverId, extra);
    }

    /**
     * 玩家进入游戏
     *
     * @param userId      用户的Id
     * @param serverId    用户的角色所在的区服Id
     * @param gameId      进入的游戏Id
     */
    public static void reportIntoGame(String userId, String serverId, String gameId) {
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;
        if (DeviceInfo.isBlank(gameId)) {
            Logger.error("gameId is null or empty!");
            return;
        }

        String extra;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", gameId);
            extra = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // The event is still sent, with no extra.
            extra = null;
        }

        AnalyticsReporter.getInstance().reportIntoGame(userId, serverId, extra);
    }

    /**
     * 玩家结束游戏
     *
     * @param userId      用户的Id
     * @param serverId    用户的角色所在的区服Id
     * @param gameId      进入的游戏Id
     * @param duration    停留时长
     */
    public static void reportEndGame(String userId, String serverId, String gameId, long duration) {
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;
        if (DeviceInfo.isBlank(gameId)) {
            Logger.error("gameId is null or empty!");
            return;
        }

        String extra;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", gameId);
            // duration is stored as given with no range check, so 0 or a negative value passes.
            jsonObject.put("duration", duration);
            extra = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            extra = null;
        }

        AnalyticsReporter.getInstance().reportEndGame(userId, serverId, extra);
    }

    /**
     * 玩家进行活动
     *
     * @param userId      用户的Id
     * @param serverId    用户的角色所在的区服Id
     * @param activityId  进入的活动Id
     */
    public static void reportIntoActivity(String userId, String serverId, String activityId) {
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;
        if (DeviceInfo.isBlank(activityId)) {
            Logger.error("activityId is null or empty!");
            return;
        }

        String extra;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("activityId", activityId);
            extra = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            extra = null;
        }

        AnalyticsReporter.getInstance().reportIntoActivity(userId, serverId, extra);
    }

    /**
     * 玩家分享事件
     *
     * @param userId      用户的Id
     * @param serverId    用户的角色所在的区服Id
     * @param extraInfo   分享详情，JSON格式的字符串
     */
    public static void reportShare(String userId, String serverId, String extraInfo) {
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;
        // extraInfo must be non-blank and accepted by DeviceInfo.isValidJson. It is then forwarded
        // unchanged, not wrapped in another object.
        if (!checkExtraInfo(extraInfo)) return;

        AnalyticsReporter.getInstance().reportShare(userId, serverId, extraInfo);
    }

    /**
     * 自定义事件
     *
     * @param userId      用户的Id
     * @param serverId    用户的角色所在的区服Id
     * @param eventKey    事件名Key
     * @param eventValue  事件具体内容。JSON格式的字符串
     */
    public static void reportCustomEvent(String userId, String serverId, String eventKey, String eventValue) {
        if (!checkSDKInitStatus()) return;
        if (!checkUserId(userId)) return;
        // Both key and value must be non-blank. The value is forwarded as-is once isValidJson
        // accepts it.
        if (DeviceInfo.isBlank(eventKey) || DeviceInfo.isBlank(eventValue)) {
            Logger.error("eventKey or eventValue is null or empty!");
            return;
        }
        if (!DeviceInfo.isValidJson(eventValue)) {
            Logger.error("eventValue is not a JSONObject!");
            return;
        }

        AnalyticsReporter.getInstance().reportCustomEvent(userId, serverId, eventKey, eventValue);
    }


    /**
     * 激活事件
     */
    public static void reportDeviceActivate() {
        // Runs neither the init check nor the userId check that every other report runs, so it
        // reaches AnalyticsReporter even before init.
        AnalyticsReporter.getInstance().reportDeviceActivate();
    }


    /**
     * 检查SDK是否已初始化
     */
    private static boolean checkSDKInitStatus() {
        // SdkConfig.initialized is set to true only at the end of AnalyticsReporter.init.
        if (!SdkConfig.initialized)
            Logger.error("SDK need init!");
        return SdkConfig.initialized;
    }

    /**
     * 检查UserId
     */
    private static boolean checkUserId(String userId) {
        // Nothing in this class keeps a user id between calls, so every report must pass one.
        if (DeviceInfo.isBlank(userId)) {
            Logger.error("userId is null or empty! please login or register to continue.");
            return false;
        }
        return true;
    }

    /**
     * 检查ServerId
     */
    private static boolean checkServerId(String serverId) {
        if (DeviceInfo.isBlank(serverId)) {
            Logger.error("serverId is null or empty!");
            return false;
        }
        return true;
    }

    /**
     * 检查extraInfo
     */
    private static boolean checkExtraInfo(String extraInfo) {
        if (DeviceInfo.isBlank(extraInfo)) {
            Logger.error("extraInfo is null or empty!");
            return false;
        }
        if (!DeviceInfo.isValidJson(extraInfo)) {
            Logger.error("extraInfo is not a JSONObject!");
            return false;
        }
        return true;
    }

    /**
     * A two-outcome callback: onSuccess receives a result string and onFailed a message.
     */
    public interface ResultCallback {
        void onSuccess(String result);
        void onFailed(String msg);
    }

}
