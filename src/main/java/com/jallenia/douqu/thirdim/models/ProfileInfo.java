/*
 * Contact-row data: name, subtitle, identifier, avatar resource or URL, and a refresh taking a
 * Context.
 */
package com.jallenia.douqu.thirdim.models;

import android.content.Context;

/**
 * What a contact row shows.
 */
public interface ProfileInfo {

    String getDisplayName();

    int getAvatarRes();

    String getAvatarUrl();

    void refresh(Context context);

    String getSubtitle();

    String getIdentifier();
}
