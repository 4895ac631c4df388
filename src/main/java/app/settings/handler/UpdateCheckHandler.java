/*
 * Starts a version check from a settings row: the activity shows a progress hint first, then
 * UpdateChecker runs the check. showUpdateResult turns an update model into either a long toast
 * saying no new version was found or the update screen.
 */
package app.settings.handler;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.setting.UpdateChecker;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingUpdateActivity;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;

public class UpdateCheckHandler implements ISettingClickHandler {

    public static void checkUpdate(Context context) {
        // The context must be a BaseActivity; the hint is shown before the check starts.
        BaseActivity activity = (BaseActivity) context;
        activity.setHintEnabled(ResourceUtil.getString(R.string.hint_check_update), true);
        startUpdateCheck(context);
    }


    private static void startUpdateCheck(Context context) {
        UpdateChecker.checkUpdate(context, false, true, true);
    }

    private static void showUpdateResult(Context context, UpdateModel update) {
        // An update counts as found when either title or desc is non-empty; both empty means there
        // is none.
        if (TextUtils.isEmpty(update.title) && TextUtils.isEmpty(update.desc)) {
            ToastUtil.showLong(ResourceUtil.getString(R.string.not_check_new_version));
        } else {
            //启动升级界面
            if (context != null) {
                SettingUpdateActivity.start(context, update);
            }
        }
    }


    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingItem selectedItem) {
        checkUpdate(context);
    }
}
