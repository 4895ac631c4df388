/*
 * Routes a single tapped setting item to the logic that handles it.
 */
package com.zallarix.ccplayer.servicemodules.simpleitemmvp;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;

public interface ISettingDispatcher {

    void dispatch(CommonSettingAdapter.CommonSettingItem item);
}
