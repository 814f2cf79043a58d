/*
 * Builds an event report from the caller's arguments plus the shared ReportInfo, then sends it as
 * a form-encoded POST on a newly started thread, reporting the outcome through a ReportCallback.
 * reportEvent gathers the fields into a map, postAsync drops blank values and URL-encodes the rest
 * into the body, and the JSON ret of a 200 reply goes to onSuccess, while a non-200 status goes to
 * onFailure with CODE_FAILED and an I/O or JSON error with CODE_EXCEPTION. Callbacks run on the
 * worker thread, not the caller's. ReportInfoHolder.initInfo must have run first, because
 * reportEvent reads the stored ReportInfo without a null check.
 */
package com.melsaro.gameanalytics.net;

import com.melsaro.gameanalytics.config.ReportConstants;
import com.melsaro.gameanalytics.config.ReportInfoHolder;
import com.melsaro.gameanalytics.util.DeviceInfo;
import com.melsaro.gameanalytics.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http数据上报工具
 */
public class HttpReporter {

    /**
     * 异步上报
     *
     * @param eventId  事件ID
     * @param userId   用户ID
     * @param serverId 服务器ID
     * @param eventKey 事件Key
     * @param extra    额外参数
     */
    public static void reportEvent(int eventId, String userId, String serverId,
                                   String eventKey, String extra) {
        // HashMap iteration order is unspecified, so the order of fields in the POST body is not
        // fixed.
        Map<String, String> params = new HashMap<>();

        // 业务参数(要放在正文中)
        params.put("eventId", "" + eventId);
        // Null or blank userId, eventKey and extra stay in the map but are dropped by postAsync,
        // so the server receives no such field rather than an empty one.
        params.put("userId", userId);
        params.put("eventKey", eventKey);
        params.put("extraInfo", extra);

        // 平台参数
        ReportInfoHolder.ReportInfo info = ReportInfoHolder.getInfo();
        // info is null if initInfo has not run; the calls below then throw NullPointerException on
        // the caller's thread before any request is started.
        params.put("msgType", "" + ReportConstants.MSG_TYPE_EVENT);
        params.put("appId", "" + info.getAppId());
        params.put("agentId", info.getAgentId());
        params.put("appVersion", info.getAppVersion());
        params.put("osVersion", info.getOsVersion());
        params.put("mac", info.getMac());
        // adid stays null until AdIdFetcher's background thread sets it, so events built before
        // that finishes carry no adid field.
        params.put("adid", info.getAdid());
        params.put("country", info.getCountry());
        params.put("language", info.getLanguage());
        params.put("device", info.getDevice());
        params.put("platform", "" + info.getPlatform());
        params.put("packageName", info.getPackageName());
        // Taken in epoch milliseconds on the caller's thread when the event is built, not when the
        // POST is actually sent.
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("timeZone", info.getTimeZone());

        // A non-blank serverId is sent and also stored in the shared info, so later events can
        // pass a blank one and reuse it; e.g. a call with "s1" followed by a call with "" sends
        // serverId=s1 both times. A blank argument with nothing stored yet leaves a null value
        // that postAsync skips.
        if (DeviceInfo.isBlank(serverId)) {
            params.put("serverId", info.getServerId());
        } else {
            info.setServerId(serverId);
            params.put("serverId", serverId);
        }

        // Chosen per event, so toggling SdkConfig.testMode affects every later event.
        String url = ReportConstants.getReportUrl();
        // onSuccess receives whatever ret the server returned, including non-zero codes, so a
        // logged success means an HTTP 200 with a JSON body, not that the server accepted the
        // event.
        postAsync(url, params, new ReportCallback() {
            @Override
            public void onSuccess(int ret) {
                Logger.info("report event success, code: " + ret);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.error("report event failed, code: " + code + " message: " + msg);
            }
        });
    }

    /**
     * 异步GET请求
     */
    private static void requestGet(String action, Map<String, String> args,
                                   final ReportCallback callback) {
        // Keys and values are appended to the URL unencoded by buildQuery, and the request runs on
        // its own thread.
        final String url = buildQuery(action, args);
        final StringBuilder newResult = new StringBuilder();
        // The task runs on a plain Thread and is not awaited, so the method returns immediately.
        FutureTask<String> loadTask = new FutureTask<>(
                new Callable<String>() {
                    @Override
                    public String call() throws IOException {
                        BufferedReader in = null;
                        HttpURLConnection con = null;
                        try {
                            URL encodeUrl = new URL(url);
                            con = (HttpURLConnection) encodeUrl.openConnection();
                            con.setRequestMethod("GET");
                            // Five-second connect and read timeouts; a timeout lands in the catch
                            // below and is only printed.
                            con.setConnectTimeout(5000);
                            con.setReadTimeout(5000);

                            // Only a 200 reply's body is read; any other status leaves the result
                            // empty.
                            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                in = new BufferedReader(new InputStreamReader(
                                        con.getInputStream()));
                                String line = "";
                                while ((line = in.readLine()) != null) {
                                    newResult.append(line);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (in != null) {
                                // close() can throw IOException from this finally block, which
                                // propagates out of call() into the FutureTask.
                                in.close();
                            }
                            if (con != null) {
                                con.disconnect();
                            }
                        }
                        return newResult.toString();
                    }
                });
        new Thread(loadTask).start();
    }

    /**
     * 拼接URL
     */
    private static String buildQuery(String action, Map<String, String> args) {
        // Adds '?' before the first pair only when action has none, and '&' before every other
        // pair; e.g. action "a" with x=1, y=2 gives "a?x=1&y=2", while "a?k=v" gives
        // "a?k=v&x=1&y=2", pairs in map order. Values are appended raw, so a null value becomes
        // the text "null".
        StringBuilder buffer = new StringBuilder(action);

        boolean isFirst = true;
        for (Map.Entry<String, String> entry : args.entrySet()) {
            if (isFirst && (!action.contains("?"))) {
                buffer.append("?");
                isFirst = false;
            } else {
                buffer.append("&");
            }
            buffer.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return buffer.toString();
    }

    /**
     * 异步POST请求
     */
    private static void postAsync(final String requestUrl,
                                  final Map<String, String> values, final ReportCallback callback) {
        // Collects the reply lines and is also what the task returns.
        final StringBuilder newResult = new StringBuilder();
        FutureTask<String> loadTask = new FutureTask<>(
                new Callable<String>() {
                    @Override
                    public String call() throws JSONException {
                        HttpURLConnection connection = null;
                        BufferedReader reader = null;
                        try {
                            URL url = new URL(requestUrl);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("POST");
                            // 设置连接超时时间
                            connection.setConnectTimeout(10 * 1000);
                            // 设置读取超时时间
                            connection.setReadTimeout(10 * 1000);
                            // 打开读写开关
                            connection.setDoOutput(true);
                            // setDoOutput(true) is what lets getOutputStream below send a request
                            // body.
                            connection.setDoInput(true);
                            // 不使用缓存
                            connection.setUseCaches(false);
                            // 自动跟随重定向
                            connection.setInstanceFollowRedirects(true);
                            // 设置传入参数的格式:请求参数应该是 name1=value1&name2=value2 的形式
                            connection.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded");

                            // getOutputStream connects and commits the request, so every request
                            // property must be set above this line.
                            DataOutputStream wr = new DataOutputStream(
                                    connection.getOutputStream());
                            StringBuilder content = new StringBuilder();
                            // Blank values are skipped and the rest URL-encoded as UTF-8, each
                            // pair followed by '&', so the body ends with a trailing '&'; e.g.
                            // eventId=5 and extraInfo "a b" give "eventId=5&extraInfo=a+b&". Keys
                            // are written unencoded.
                            for (String key : values.keySet()) {
                                String value = values.get(key);
                                if (DeviceInfo.isBlank(value)) {
                                    continue;
                                }
                                value = URLEncoder.encode(value, "UTF-8");
                                content.append(key + "=").append(value + "&");
                            }
                            // writeBytes keeps only the low byte of each char, which suffices
                            // because URLEncoder output and the keys are ASCII.
                            wr.writeBytes(content.toString());
                            wr.flush();
                            // 关闭流
                            wr.close();

                            // 获取响应状态码
                            int code = connection.getResponseCode();
                            // Redirects are followed first; then only status 200 counts, and any
                            // other code, including other 2xx codes, goes to onFailure with
                            // CODE_FAILED.
                            if (code == HttpURLConnection.HTTP_OK) {
                                reader = new BufferedReader(new InputStreamReader(
                                        connection.getInputStream()));
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    newResult.append(line);
                                }

                                // A 200 body that is not JSON, or a "ret" that is not a
                                // number, throws JSONException, reported below as CODE_EXCEPTION.
                                JSONObject jObject = new JSONObject(
                                        newResult.toString());
                                if (callback != null) {
                                    // ret defaults to CODE_FAILED when the reply lacks ret or
                                    // holds JSON null, and onSuccess is still called; e.g. a reply
                                    // of {"msg":"x"} leads to onSuccess(2).
                                    int ret = ReportConstants.CODE_FAILED;
                                    String msg = "";
                                    if (!jObject.isNull("ret")) {
                                        ret = jObject.getInt("ret");
                                    }
                                    if (!jObject.isNull("msg")) {
                                        msg = jObject.getString("msg");
                                    }
                                    callback.onSuccess(ret);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(ReportConstants.CODE_FAILED, ReportConstants.MSG_FAILED);
                                }
                            }
                        } catch (IOException | JSONException e) {
                            // Any IOException from connecting, writing or reading, and a reply
                            // that is not JSON, is reported as CODE_EXCEPTION.
                            if (callback != null) {
                                // Runs on the worker thread. A RuntimeException thrown by a
                                // callback is not caught here and ends up in the FutureTask.
                                callback.onFailure(ReportConstants.CODE_EXCEPTION, ReportConstants.MSG_EXCEPTION);
                            }
                        } finally {
                            if (reader != null) {
                                try {
                                    // Closing the reader also closes the response stream; an error
                                    // here is only printed.
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (connection != null) {
                                connection.disconnect();// 销毁连接
                            }
                        }
                        return newResult.toString();
                    }
                });
        // Returns as soon as the thread starts; the outcome reaches the caller only through the
        // callback.
        new Thread(loadTask).start();
    }

    /**
     * Both methods are called on postAsync's worker thread; onSuccess gets the server's ret, which
     * may itself be an error code, and onFailure gets one of the ReportConstants failure codes
     * with its message.
     */
    public interface ReportCallback {
        void onSuccess(int ret);

        void onFailure(int code, String msg);
    }
}
