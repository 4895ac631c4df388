package com.jallenia.douqu.store.views;

/**
 * Implemented by a screen that owns a pull-to-refresh container, so that the content inside it
 * can switch the pull gesture on and off.
 */
public interface RefreshCallbacks {

    void setRefreshEnabled(boolean enabled);
}
