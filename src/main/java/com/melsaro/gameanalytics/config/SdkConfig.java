package com.melsaro.gameanalytics.config;

/**
 * logLevel is copied into each ReportInfo when it is built, so set it before initInfo.
 */
public class SdkConfig {
    public static String version = "1.1.1";

    // 用作上报的 platform 字段
    public static int logLevel = 1;
    // log的TAG
    public static String tag = "poker-upload-log";

    public static boolean debug = false;
    // 测试模式
    public static boolean testMode = false;
}
