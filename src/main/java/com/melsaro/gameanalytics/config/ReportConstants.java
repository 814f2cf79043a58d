/*
 * Holds the result codes and their Chinese messages that HttpReporter passes to its callbacks, the
 * msgType sent with every event, and the upload endpoint.
 */
package com.melsaro.gameanalytics.config;

/**
 * 上报常量
 */
public final class ReportConstants {
    public static final int CODE_SUCCESS = 0;
    public static final String MSG_SUCCESS = "响应成功";

    public static final int CODE_OPERATION_ERROR = 1;
    public static final String MSG_OPERATION_ERROR = "操作错误";

    public static final int CODE_FAILED = 2;
    public static final String MSG_FAILED = "响应失败";

    public static final int CODE_EXCEPTION = 3;
    public static final String MSG_EXCEPTION = "请求异常";

    public static final int MSG_TYPE_EVENT = 514;

    private static final String TEST_REPORT_URL = "http://logs-test.example/data/handleJsonMsg.do";
    private static final String REPORT_URL = "https://logs.example/data/handleJsonMsg.do";

    /**
     * Reads SdkConfig.testMode on every call, so switching it redirects the next report.
     */
    public static String getReportUrl() {
        if (SdkConfig.testMode) {
            return TEST_REPORT_URL;
        }
        return REPORT_URL;
    }
}
