/*
 * Singleton created by init, which BaseApplicationLogic.initApp calls during startup. Its
 * constructor builds an anonymous AppModel whose key is the current account id, or "" while no
 * account is held. Its refresh method does nothing. getBuildType maps the AppConfig beta flags to
 * a label.
 */
package app2;

import com.zallarix.ccplayer.base.AppModel;
import com.zallarix.util.AppLogger;

import tinker.app.AppConfig;

public class AppManager {

    private static final int dbVersion = AppConfig.DB_VERSION;
    private static AppManager instance = null;

    private AppManager() {
        initManager();
    }

    protected static void init() {
        // The database version is logged on every init call, even when the instance already
        // exists.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(AppManager.class.getSimpleName(), "数据库版本号 = " + dbVersion);
        }
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
    }

    public static String getBuildType() {
        // The internal beta flag is checked first, so a build with both flags set gets the
        // internal label. A build with neither flag gets the release label.
        if (AppConfig.isInternalBeta) {
            return "内测版";
        }
        if (AppConfig.isExternalBeta) {
            return "外测版";
        }
        return "正式版";
    }

    private void initManager() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("appManager", "---------init APPManager");
        }
        initStubs();
        //登录信息
        new AppModel() {

            @Override
            public String getKey() {
                // Reads the account through AppContext each time it is called, so the key follows
                // whichever account is held at that moment.
                if (AppContext.getInstance().getAccount() == null) {
                    return "";
                }
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("appManager", "lh---------创建数据库表" + AppContext.getInstance().getAccount().getId());

                }
                return AppContext.getInstance().getAccount().getId();
            }

            @Override
            public void refresh() {

            }
        };

    }

    private static void initStubs() {
    }

}
