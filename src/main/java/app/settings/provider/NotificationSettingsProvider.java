/*
 * Builds the new-message notification list from config items, setting the receive, voice and
 * vibration switches from MatchHints flags; while receiving is off, the voice and vibration rows
 * and one divider are left out.
 */
package app.settings.provider;

import android.content.Context;
import android.text.TextUtils;

import app.config.MatchHints;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;

import java.util.List;

/**
 * 通知栏设置的数据提供者
 */

public class NotificationSettingsProvider extends BaseSettingsProvider {

    @Override
    public void prepare(Context context) {
        List targetList = getItems();
        targetList.clear();
        List<CommonSettingAdapter.CommonSettingItem> sourceList = ConfigManager.getInstance().getNewMsgNotificationItems();
        int count = sourceList.size();
        for (int i = 0; i < count; i++) {
            CommonSettingAdapter.CommonSettingItem item = sourceList.get(i);
            switch (item.getType()) {
                case "receiverNewMsgNotification":
                    item.setIsSelected(MatchHints.receiveNewMsg);
                    break;

                case "voice":
                    item.setIsSelected(MatchHints.voice);
                    break;

                case "vibration":
                    item.setIsSelected(MatchHints.shake);
                    break;

                default:
                    break;
            }
            // Selections are set before this check, so even a row that is left out carries the
            // current flag value on the item object.
            if (!MatchHints.receiveNewMsg) {
                // 关闭新消息通知时隐藏声音、振动及其分隔项
                boolean isHidden = TextUtils.equals(item.getType(), "voice") || TextUtils.equals(item.getType(), "vibration") ||
                        (i == 4 && TextUtils.equals(item.getType(), "divider"));
                // Only a divider at source index 4 is hidden; dividers at other indexes stay, and
                // i counts positions in the config source, not in the filtered list.
                if (isHidden)
                    continue;
            }
            targetList.add(item);
        }
    }
}
