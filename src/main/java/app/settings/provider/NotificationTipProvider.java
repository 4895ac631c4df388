/*
 * Adds a title to the divider directly after the receive-new-messages row, choosing between two
 * tip strings by whether MatchHints says receiving is on.
 */
package app.settings.provider;

import android.content.Context;
import android.text.TextUtils;

import app.config.MatchHints;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

import java.util.List;

/**
 * 通知栏设置提醒底部显示的文字
 */

public class NotificationTipProvider extends NotificationSettingsProvider {

    @Override
    public void prepare(Context context) {
        // super.prepare must run first so the filtered list exists; indexes below refer to that
        // filtered list, not to the config source.
        super.prepare(context);
        List<CommonSettingAdapter.CommonSettingItem> itemList = getItems();
        int count = itemList.size();
        for (int i = 0; i < count; i++) {
            CommonSettingAdapter.CommonSettingItem item = itemList.get(i);
            applyDividerTitle(itemList, i, item);
        }
    }

    private void applyDividerTitle(List<CommonSettingAdapter.CommonSettingItem> itemList, int i, CommonSettingAdapter.CommonSettingItem item) {
        String type = item.getType();
        int index = -1;
        // Only receiverNewMsgNotification maps to 0; every other type keeps -1 and returns without
        // touching any item.
        switch (type) {
            case "receiverNewMsgNotification":
                index = 0;
                break;
        }
        if (index != 0) return;
        setDividerTitle(itemList, i, item);
    }

    private void setDividerTitle(List<CommonSettingAdapter.CommonSettingItem> itemList, int i, CommonSettingAdapter.CommonSettingItem item) {
        // The bounds check handles the receive row being last; if the next row is not a divider,
        // nothing changes.
        if (i + 1 < itemList.size()) {
            CommonSettingAdapter.CommonSettingItem tmp = itemList.get(i + 1);
            if (TextUtils.equals(tmp.getType(), "divider")) {
                if (MatchHints.receiveNewMsg) {
                    tmp.setTitle(ResourceUtil.getString(R.string.receive_new_msg_tips));
                } else {
                    tmp.setTitle(ResourceUtil.getString(R.string.receive_new_msg_advice_tips));
                }
            }
        }
    }
}
