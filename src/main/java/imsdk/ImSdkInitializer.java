/*
 * Configures and starts the IM SDK: it builds a config from the app's SDK build number, ties log
 * printing to the app's debug flag, turns crash reports off and sets the log level.
 */
package imsdk;

import android.content.Context;

import app.config.ThirdPartyConfig;

import com.zallarix.util.AppLogger;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * 腾讯信通init
 */

public class ImSdkInitializer {

    private static final String TAG = "a";

    private ImSdkInitializer() {
    }

    public static void init(Context context) {
        // Level 0 selects the first TIMLogLevel constant.
        initSdk(context, 0);
    }

    public static void init(Context context, int level) {
        initSdk(context, level);
    }

    private static void initSdk(Context context, int level) {
        TIMSdkConfig config = new TIMSdkConfig(ThirdPartyConfig.getSdkBuildNumber());
        // The level is an index into TIMLogLevel.values(), so a value outside that range throws
        // ArrayIndexOutOfBoundsException before the SDK is initialised.
        config.enableLogPrint(AppLogger.isDebugEnabled()).enableCrashReport(false).setLogLevel(TIMLogLevel.values()[level]);
        TIMManager.getInstance().init(context, config);
    }
}
