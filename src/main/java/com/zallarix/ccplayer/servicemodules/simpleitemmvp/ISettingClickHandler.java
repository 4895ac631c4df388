/*
 * Strategy that reacts to one tapped setting item, given a Context and the settings view that
 * shows the list.
 */
package com.zallarix.ccplayer.servicemodules.simpleitemmvp;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;

public interface ISettingClickHandler {

    void handleClick(Context context, ISettingView view, CommonSettingAdapter.CommonSettingItem item);
}
