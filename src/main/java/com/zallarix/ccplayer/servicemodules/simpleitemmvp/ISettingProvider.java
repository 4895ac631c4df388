/*
 * Supplies the rows of a settings list, with a prepare step that is given a Context.
 */
package com.zallarix.ccplayer.servicemodules.simpleitemmvp;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;

import java.util.List;

public interface ISettingProvider {
    void prepare(Context context);
    List<CommonSettingAdapter.CommonSettingItem> getItems();
}
