/*
 * Keeps one process-wide ReportInfo of app and device fields that HttpReporter copies into each
 * event upload and AdIdFetcher fills with the advertising id. initInfo must run before any other
 * method here, because setUserId, resetIds, reportEvent and the ad-id fetch all dereference the
 * stored instance, which stays null until then. The instance is written both from callers' threads
 * and from the background thread started by AdIdFetcher.
 */
package com.melsaro.gameanalytics.config;

/**
 * 上报信息持有者
 */
public class ReportInfoHolder {
    /**
     * Null until initInfo runs; replaced wholesale by each later initInfo call.
     */
    private static ReportInfo info;

    /**
     * Returns the live instance, not a copy, so setters called on the result change what every
     * later report sends.
     */
    public static ReportInfo getInfo() {
        return info;
    }

    /**
     * Each call builds a new instance, so any adid, userId or serverId set earlier is dropped and
     * platform is read again from SdkConfig.platform.
     */
    public static void initInfo(int appId, String agentId, String appVersion, String packageName, String mac, String osVersion,
                                String country, String language, String device, String timeZone) {
        info = new ReportInfo(appId, agentId, appVersion, packageName, mac, osVersion, country, language, device, timeZone);
    }

    /**
     * Throws NullPointerException before initInfo. reportEvent sends userId from its own argument,
     * but falls back to the serverId stored here when its serverId argument is blank.
     */
    public static void setUserId(String userId, String serverId) {
        info.setUserId(userId);
        info.setServerId(serverId);
    }

    /**
     * Sets both ids to empty strings rather than null; postAsync skips blank values, so after this
     * a stored serverId no longer appears in the request body.
     */
    public static void resetIds() {
        info.setUserId("");
        info.setServerId("");
    }

    /**
     * Plain mutable holder of the fields sent with every event; userId, serverId and adid stay
     * null until something sets them.
     */
    public static class ReportInfo {
        private int appId;
        private String agentId;
        private String userId;
        private String serverId;
        private String appVersion;
        /**
         * Read once at construction; later changes to SdkConfig.platform do not reach an existing
         * instance.
         */
        private int platform = SdkConfig.platform;
        private String osVersion;
        private String mac;
        private String adid;
        private String country;
        private String language;
        private String device;
        private String packageName;
        private String timeZone;

        /**
         * The constructor takes no userId, serverId or adid; those are filled later through the
         * holder's setters or by AdIdFetcher.
         */
        public ReportInfo(int appId, String agentId, String appVersion, String packageName, String mac, String osVersion,
                          String country, String language, String device, String timeZone) {
            this.appId = appId;
            this.agentId = agentId;
            this.appVersion = appVersion;
            this.osVersion = osVersion;
            this.mac = mac;
            this.country = country;
            this.language = language;
            this.device = device;
            this.packageName = packageName;
            this.timeZone = timeZone;
        }

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public String getAgentId() {
            return agentId;
        }

        public void setAgentId(String agentId) {
            this.agentId = agentId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public int getPlatform() {
            return platform;
        }

        /**
         * Changes only this instance; SdkConfig.platform is left as it was.
         */
        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }
    }
}
