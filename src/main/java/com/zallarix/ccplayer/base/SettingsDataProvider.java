package com.zallarix.ccplayer.base;

import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.RedPoint;

/**
 * Callbacks a home tab page (BaseFragment) receives from its host: tab matching, red point,
 * visibility, scrolling, incoming intents and network changes.
 */
public interface SettingsDataProvider {

    /** Whether this page belongs to the given tab/permission type. */
    boolean onPermissionResult(String permission);

    void onNetworkStatus(boolean connect, int connectType);

    RedPoint getRedPoint();

    void onIntentReceived(Intent intent);

    void onPageShow();

    void onPageHide();

    int getPageType();

    void onPageLoadStart();

    void onEvent(int id);

    void onDataChanged(int position, int offset);

    void onScrollChanged(int scrollState);

    /** Scroll state of the host ViewPager changed. */
    void onScrollStateChanged(int state);
}
