/*
 * Contract for one home page: hooks for readiness, showing, hiding, scroll state, scroll offset,
 * pager position, incoming intents and network state, plus queries for its page index, its red
 * point and whether it matches a tab type.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.RedPoint;

public interface HomeViewCallbacks {
    RedPoint getRedPoint();

    void onPageReady();

    void onPageShow();

    void onPageHide();

    int getPageIndex();

    void onScrollChanged(int verticalOffset);

    void onScrollStateChanged(int state);

    void onPositionUpdate(int position, int offset);

    void handleIntent(Intent intent);

    boolean matchesTab(String tabType);

    void onNetworkStatus(boolean isConnected, int type);
}
