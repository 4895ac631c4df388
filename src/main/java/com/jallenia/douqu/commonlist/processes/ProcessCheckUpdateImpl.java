/*
 * List-row action that starts an app update check. onProcess passes its context to
 * handleCheckUpdate, which shows a check-update hint on the activity and then calls
 * UpdateChecker.checkUpdate. showUpdateDialog either shows a no-new-version toast or opens
 * SettingUpdateActivity, depending on the update model's title and description.
 */
package com.jallenia.douqu.commonlist.processes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.setting.UpdateChecker;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingUpdateActivity;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ICommonProcess;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;

public class ProcessCheckUpdateImpl implements ICommonProcess {

    private static final long serialVersionUID = 9147618664259862357L;

    /**
     * The context is cast to BaseActivity without a check, so any other Context type throws
     * ClassCastException. The hint is enabled before the check starts.
     */
    public static void handleCheckUpdate(Context context) {
        ((BaseActivity) context).setHintEnabled(ResourceUtil.getString(R.string.hint_check_update), true);
        updateVer(context);
    }

    private static void updateVer(Context context) {
        // The three boolean flags are passed as they are, and UpdateChecker defines what they
        // mean.
        UpdateChecker.checkUpdate(context, false, true, true);
    }

    /**
     * 没有标题和描述时提示没有新版本,否则打开更新页面
     */
    private static void showUpdateDialog(Context context, UpdateModel model) {
        if (TextUtils.isEmpty(model.title) && TextUtils.isEmpty(model.desc)) {
            ToastUtil.showHubToast(ResourceUtil.getString(R.string.not_check_new_version));
            return;
        }

        // A null context only skips opening the page. The empty-model toast above does not depend
        // on the context.
        if (context != null)
            SettingUpdateActivity.start(context, model);
    }

    @Override
    public void onProcess(Context context, @Nullable AdapterView<?> parent, @Nullable View view, int position, @NonNull LinkModel linkModel, ISelect selectModel) {
        handleCheckUpdate(context);
    }
}
