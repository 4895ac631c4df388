/*
 * Builds the general settings list from config items: clears each row's left image, fills the
 * check-update row with version info from UpdateHolder, and sets the shake-feedback row from
 * AppSettings.
 */
package app.settings.provider;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppSettings;

import app2.UpdateHolder;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

import java.util.List;

/**
 * 更新设置中的列表数据提供者
 */

public class UpdateSettingsProvider extends BaseSettingsProvider {

    @Override
    public void prepare(Context context) {
        List<CommonSettingAdapter.CommonSettingItem> targetItems = getItems();

        List<CommonSettingAdapter.CommonSettingItem> sourceItems = ConfigManager.getInstance().getSettingItems();
        int count = sourceItems.size();
        for (int i = 0; i < count; i++) {
            CommonSettingAdapter.CommonSettingItem item = sourceItems.get(i);
            item.setShowLeftImage(-1);
            if (TextUtils.equals(item.getType(), "checkUpdate"))
                updateVersionItem(item);
            if (TextUtils.equals(item.getType(), "shakeFeedback")) {
                item.setIsSelected(AppSettings.getShakeDialogFlag());
            }
            targetItems.add(item);
        }
    }

    /**
     * Public and separate from the loop, so it can be run on a single row.
     */
    public void updateVersionItem(CommonSettingAdapter.CommonSettingItem item) {
        UpdateModel model = UpdateHolder.getInstance().getUpdateModel();
        // isNew means there is no update to offer: no model, no newer version, or a model whose
        // title and desc are both empty; a newer version with only a title still counts as an
        // update.
        boolean isNew = model == null || !model.hasNewVersion() || (TextUtils.isEmpty(model.title) && TextUtils.isEmpty(model.desc));
        if (isNew) {
            item.setRightLeftString("");
            // The description joins the version label with the version name string, and the
            // right-side text is cleared.
            item.setDesc(ResourceUtil.getText(R.string.version) + ResourceUtil.getString(R.string.app_ver_name));
        } else {
            item.setRightLeftString(ResourceUtil.getString(R.string.new_version));
            item.setDesc(ResourceUtil.getText(R.string.has_new_version));
        }
    }
}
