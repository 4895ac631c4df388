package com.jallenia.douqu;

import android.app.Application;
import android.content.res.Configuration;

import app2.AppContext;
import boot.AppHolder;

/**
 * The app's Application: publishes itself through AppHolder and hands the process life cycle to
 * app2.AppContext.
 */
public class DouquApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.application = this;
        AppContext.getInstance().onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppContext.getInstance().onConfigChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppContext.getInstance().onMemoryLevel(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // AppContext.onAppExit forwards to the logic's onLowMemory.
        AppContext.getInstance().onAppExit();
    }

    @Override
    public void onTerminate() {
        // AppContext.onAppStart forwards to the logic's onTerminate, which undoes the start-up
        // registrations (network listener, event handler, downloader, executors).
        AppContext.getInstance().onAppStart();
        super.onTerminate();
    }
}
