/*
 * Rebuilds the account-safety settings list from ConfigManager items, dropping the password row
 * unless the user's login type is 1, then filling each kept item's description and indicator
 * before adding it unselected.
 */
package app.settings.provider;

import android.content.Context;
import android.text.TextUtils;

import app2.AppContext;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;

import java.util.List;

/**
 * 个人设置的数据提供者
 */

public class AccountSettingsProvider extends BaseSettingsProvider {

    @Override
    public void prepare(Context context) {
        List<CommonSettingAdapter.CommonSettingItem> targetList = getItems();
        targetList.clear();
        // The id and the User both come from the current account, so prepare needs an account and
        // user to be present; a null from either would throw here or in the loop.
        String id = AppContext.getInstance().getAccount().getId();
        List<CommonSettingAdapter.CommonSettingItem> sourceList = ConfigManager.getInstance().getAccountSafeSettingItems();
        int count = sourceList.size();
        User user = AppContext.getInstance().getAccount().getUser();
        for (int i = 0; i < count; i++) {
            CommonSettingAdapter.CommonSettingItem item = sourceList.get(i);
            // A create_password row is skipped for any login type other than 1; every other type
            // goes straight to bindItem.
            if (TextUtils.equals(item.getType(), "create_password")) {
                int type = user.getLoginType();
                if (type != 1)
                    continue;
            }
            bindItem(id, item);
            // 选择状态
            item.setIsSelected(0);
            // Items are the config objects themselves, changed in place, so each kept row is reset
            // to unselected (0) on every prepare before it is added.
            targetList.add(item);
        }
    }

    private void bindItem(String id, CommonSettingAdapter.CommonSettingItem item) {
        // Every row gets -1 for the left image; the account row also gets -1 as its indicator,
        // while the password row gets the right arrow.
        item.setShowLeftImage(-1);
        if (TextUtils.equals(item.getType(), "account")) {
            item.setDesc(id);
            item.setIsShowIndicator(-1);
        }
        if (TextUtils.equals(item.getType(), "create_password")) {
            User mUser = AppContext.getInstance().getAccount().getUser();
            // A getHaspass() of 0 shows the create-password text; any other value shows the
            // change-password text.
            if (mUser.getHaspass() == 0) {
                item.setDesc(ResourceUtil.getText(R.string.go_to_create));
            } else {
                item.setDesc(ResourceUtil.getText(R.string.go_to_change));
            }
            item.setIsShowIndicator(R.drawable.arrow_right);
        }
    }
}
