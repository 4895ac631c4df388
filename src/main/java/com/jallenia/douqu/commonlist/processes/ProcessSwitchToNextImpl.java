package com.jallenia.douqu.commonlist.processes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ICommonProcess;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

public class ProcessSwitchToNextImpl implements ICommonProcess {

    private static final long serialVersionUID = -8830527739137790179L;

    /**
     * A settings row goes to LinkRouter.onSettingItemClick, which opens rows by type (the phone
     * binding row has no link) and the others by their link; any other row's link goes to
     * LinkRouter.routeLogout. The adapter view, row view and position are ignored.
     */
    @Override
    public void onProcess(Context context, @Nullable AdapterView<?> parent, @Nullable View view, int position, @NonNull LinkModel linkModel, ISelect selectModel) {
        if (selectModel instanceof CommonSettingItem) {
            LinkRouter.onSettingItemClick(context, null, (CommonSettingItem) selectModel);
        } else {
            LinkRouter.routeLogout(context, linkModel);
        }
    }
}
