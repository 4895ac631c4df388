package com.zallarix.ccplayer.servicemodules;

import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseActivity;
import com.jallenia.douqu.R;

/**
 * Launcher screen. It shows the splash layout and hands over to SplashSwitcher, which opens the
 * first-run guide, goes home when an account is logged in, or otherwise keeps this screen (the
 * subclass shows the login buttons on it) and checks for an update.
 */
public class SplashActivity extends BaseActivity {

    /** Set once SplashSwitcher starts the home screen; the splash then closes when covered. */
    private boolean handedOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SplashSwitcher.startHome(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Started again with SINGLE_TOP (HomeNavigator): switch with the new extras.
        setIntent(intent);
        SplashSwitcher.startHome(this);
    }

    /**
     * Called by SplashSwitcher right before it starts the home screen.
     */
    void markHandedOver() {
        handedOver = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handedOver && !isFinishing()) {
            finish();
        }
    }
}
