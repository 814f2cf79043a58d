package com.melsaro.gameanalytics.config;

/**
 * platform is copied into each ReportInfo when it is built, so set it before initInfo.
 */
public class SdkConfig {
    public static String version = "1.1.1";

    // 用作上报的 platform 字段
    public static int platform = 1;
    // log的TAG
    public static String tag = "poker-upload-log";

    public static boolean initialized = false;
    // 测试模式
    public static boolean testMode = false;
}
