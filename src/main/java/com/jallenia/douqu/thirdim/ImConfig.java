/*
 * Holds the IM and TLS settings as public static fields with setters; `appId` and `accountType`
 * start at -1 and keep that value unless a setter changes them.
 */
package com.jallenia.douqu.thirdim;

/**
 * Global mutable settings read by LoginHelper.init; the setters must run before init, since
 * values changed later do not reach the helpers.
 */
public class ImConfig {
    public static long appId = -1L;
    public static int accountType = -1;
    /**
     * `LoginHelper.init` parses this with `Integer.parseInt`, so it must stay a plain decimal
     * number or init throws.
     */
    public static String countryCode = "86";
    /**
     * Passed as the local id to both the login helper and the account helper.
     */
    public static int localId = 2052;
    /**
     * One timeout shared by both TLS helpers.
     */
    public static int timeoutMs = 8000;
    public static String sdkVersion = "1.0";
    public static String accountId = "";
    public static String accountSecret = "";
    public static String serverAddress;
    public static String serverSecret;

    public static void setAppId(long appId) {
        ImConfig.appId = appId;
    }

    public static void setAccountCredentials(String accountId, String accountSecret) {
        ImConfig.accountId = accountId;
        ImConfig.accountSecret = accountSecret;
    }

    public static void setServerAddress(String serverAddress, String serverSecret) {
        ImConfig.serverAddress = serverAddress;
        ImConfig.serverSecret = serverSecret;
    }

    public static void setAccountType(int accountType) {
        ImConfig.accountType = accountType;
    }

    public static void setSdkVersion(String sdkVersion) {
        ImConfig.sdkVersion = sdkVersion;
    }

    public static void setTimeoutMs(int timeoutMs) {
        ImConfig.timeoutMs = timeoutMs;
    }
}
