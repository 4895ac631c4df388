/*
 * Copies every config match item into the list, then sets the selection of the machine and
 * agree_match rows from the MatchHints flags; rows of other types keep their current state.
 */
package app.settings.provider;

import android.content.Context;

import app.config.MatchHints;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;

import java.util.List;

/**
 * 配对设置的数据提供者
 */

public class MatchSettingsProvider extends BaseSettingsProvider {

    @Override
    public void prepare(Context context) {
        List targetList = getItems();
        targetList.clear();
        List<CommonSettingAdapter.CommonSettingItem> sourceList = ConfigManager.getInstance().getMatchItems();
        // addAll runs before the loop, but the target holds the same item objects, so the
        // selection changes made below still show in the target list.
        targetList.addAll(sourceList);
        int count = sourceList.size();
        for (int i = 0; i < count; i++) {
            CommonSettingAdapter.CommonSettingItem item = sourceList.get(i);
            switch (item.getType()) {
                case "machine":
                    item.setIsSelected(MatchHints.match);
                    break;
                case "agree_match":
                    item.setIsSelected(MatchHints.agreeMatch);
                    break;
                default:
                    break;
            }
        }
    }
}
