/*
 * Builds every platform server URL once, when the class loads, from the pelritec.server system
 * property or a default. Setting the property after the class is first used changes none of them.
 */
package com.pelritec.game.config;

/**
 * 平台服务器地址，根地址取自设置 pelritec.server
 */
public class SGConfig {
    public static final String BASE_URL = System.getProperty("pelritec.server", "http://127.0.0.1:8360");
    public static final String getPlatformUid = BASE_URL + "/frame/platformUid";
    public static final String changePayMedthod = BASE_URL + "/frame/changePayMethod";
    public static final String encryptionPlatform = BASE_URL + "/frame/encryption";
    public static final String checkGameVersionURL = BASE_URL + "/frame/checkVersion";
    public static final String frameGetOrderUrl = BASE_URL + "/frame/getOrder";
    public static final String reportornot = BASE_URL + "/frame/reportOrNot";

    /**
     * The instance exists only to serve getUploadLogURL; the URL constants are static and read
     * directly.
     */
    private static final SGConfig uniqueInstance = new SGConfig();

    public static SGConfig instance() {
        return uniqueInstance;
    }

    public String getUploadLogURL() {
        return BASE_URL + "/frame/uploadLog";
    }
}
