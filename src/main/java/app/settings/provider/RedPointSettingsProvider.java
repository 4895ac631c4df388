/*
 * Lists the config items of the group given as groupId and refreshes each item's RedPoint by its
 * type before adding it.
 */
package app.settings.provider;

import android.content.Context;

import app2.AppContext;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;

import java.util.List;

/**
 * 创建分组下的item项
 */

public class RedPointSettingsProvider extends BaseSettingsProvider {

    /**
     * Fixed at construction, so every prepare reads the same group.
     */
    private int groupId;

    public RedPointSettingsProvider(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void prepare(Context context) {
        List targetList = getItems();
        targetList.clear();
        AppContext.getInstance().getAccount();
        List<CommonSettingAdapter.CommonSettingItem> sourceList = ConfigManager.getInstance().getPlaceholderItems(groupId);
        int count = sourceList.size();
        for (int i = 0; i < count; i++) {
            CommonSettingAdapter.CommonSettingItem item = sourceList.get(i);
            String type = item.getType();
            // getRedPoint() is called on every item, so each item in the group must have a
            // non-null RedPoint.
            item.getRedPoint().update(type);
            targetList.add(item);
        }
    }
}
