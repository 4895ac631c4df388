package app.config;

import com.jallenia.douqu.AppConfig;

import boot.AppHolder;

/**
 * Values the app reports about itself to its server (update check, log upload).
 */
public class AppConstants {

    /** Passport sent with uploaded logs. */
    public static final String APP_SECRET = "YOUR_LOG_PASSPORT";

    private static final String PLATFORM_NAME = "android";

    private AppConstants() {
    }

    public static String getPlatformName() {
        return PLATFORM_NAME;
    }

    /**
     * The app's package (what the server calls the "project"; the log headers print it as
     * "Package").
     */
    public static String getAppVersion() {
        if (AppHolder.application != null) {
            return AppHolder.application.getPackageName();
        }
        return AppConfig.APPLICATION_ID;
    }
}
