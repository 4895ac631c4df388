/*
 * Logout row action. When LoginPresenter.launch returns true, the action stops there. Otherwise a
 * titled button is shown with the logout hint and the exit label, and pressing it calls
 * ChatHelper.logout.
 */
package com.jallenia.douqu.commonlist.processes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ICommonProcess;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.LoginPresenter;
import com.jallenia.douqu.R;
import com.jallenia.douqu.thirdim.ChatHelper;

public class ProcessLogoutImpl implements ICommonProcess {

    private static final long serialVersionUID = 6866192823084337958L;

    @Override
    public void onProcess(final Context context, @Nullable AdapterView<?> parent, @Nullable View view, int position, @NonNull LinkModel linkModel, @Nullable ISelect selectModel) {
        // Unchecked cast: the action only works when invoked from a BaseActivity.
        final BaseActivity activity = (BaseActivity) context;
        if (LoginPresenter.launch(activity)) {
            return;
        }
        // Logout does not happen on the row tap itself. It runs only when the user presses the
        // button this sets up.
        activity.setTitledButton(ResourceUtil.getString(R.string.hint_logout), ResourceUtil.getString(R.string.exit),
                view1 -> ChatHelper.logout(activity));
    }

}
