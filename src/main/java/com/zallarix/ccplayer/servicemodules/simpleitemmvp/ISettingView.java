/*
 * View side of a settings screen that click handlers act on. Handlers read the item at the current
 * position through it and drive its buttons, hints, toasts and resets. It also extends
 * ShareDialog2.ShareMsgProvider, so the same object can serve a share dialog.
 */
package com.zallarix.ccplayer.servicemodules.simpleitemmvp;

import android.content.Context;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;

public interface ISettingView extends ShareDialog2.ShareMsgProvider {
    int getCurrentPosition();

    CommonSettingAdapter.CommonSettingItem getItem(int position);

    void setTitledButton(String text, String title, View.OnClickListener listener);

    void setHintEnabled(String title, boolean checked);

    void setCanceledOnTouchOutside(boolean cancelable);

    void reset();

    void showToast(String provider);

    Context getContext();
}
