package boot;

import android.app.Application;

/**
 * Holds the process's Application. DouquApplication sets it first thing in onCreate; app2.AppContext
 * and the settings stores read it from here.
 */
public class AppHolder {

    public static Application application;

    private static final AppHolder INSTANCE = new AppHolder();

    private AppHolder() {
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }
}
