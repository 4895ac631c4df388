package tinker.app;

/**
 * Build settings read by the app's infrastructure code.
 *
 * API_HOST and UPLOAD_HOST come from the system properties "douqu.apiHost" and "douqu.uploadHost".
 * API_HOST defaults to the app's own API host (com.jallenia.douqu.AppConfig.API_BASE_URL);
 * UPLOAD_HOST defaults to API_HOST. Both are read once, when this class loads, and
 * api.endpoints.ServerConfig copies them into its constants, while ApiUrls copies API_HOST once
 * when it loads. So whoever points the app at another server (the start example, a test running
 * the stand-in server) sets the properties before any app class that touches AppConfig,
 * ServerConfig or ApiUrls is loaded; later changes are not seen.
 */
public final class AppConfig {

    public static final String API_HOST =
            trimSlash(System.getProperty("douqu.apiHost", com.jallenia.douqu.AppConfig.API_BASE_URL));

    public static final String UPLOAD_HOST =
            trimSlash(System.getProperty("douqu.uploadHost", API_HOST));

    public static final String VERSION_NAME = com.jallenia.douqu.AppConfig.VERSION_NAME;

    /**
     * Version sent as "appver" in the update check.
     */
    public static final String APP_VERSION = VERSION_NAME;

    /**
     * Version parsed by UpdateModel.checkVersion.
     */
    public static final String version = VERSION_NAME;

    /**
     * Version written into chat message JSON.
     */
    public static final String VERSION = VERSION_NAME;

    /**
     * Schema version of the Room database (AppDatabase).
     */
    public static final int DB_VERSION = 3;

    public static final boolean DEBUG = com.jallenia.douqu.AppConfig.DEBUG;

    public static final boolean debugEnabled = DEBUG;

    public static final boolean isReleaseBuild = "release".equals(com.jallenia.douqu.AppConfig.BUILD_TYPE);

    public static final boolean isInternalBeta = false;

    public static final boolean isExternalBeta = false;

    /**
     * True only for builds pointed at the company intranet, where accounts share a default
     * password.
     */
    public static final boolean isIntranet = false;

    public static final boolean dumpEnabled = false;

    public static final boolean useSoftwareLayer = false;

    public static final String imageServerUrl = com.jallenia.douqu.AppConfig.IMAGE_BASE_URL;

    private AppConfig() {
    }

    private static String trimSlash(String host) {
        String result = host.trim();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
