/*
 * Extends the new-message switch so that the hint row at position 1 changes its title to match the
 * switch before the base handling saves and applies the choice.
 */
package app.settings.handler;

import android.text.TextUtils;

import app.settings.presenter.NotificationSettingPresenter;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

public class NotificationTipSettingHandler extends NotificationSettingHandler {

    public NotificationTipSettingHandler(NotificationSettingPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void applySelection(CommonSettingItem selectedItem) {
        // Assumes the presenter's list has at least two items; the title changes only when that
        // item has type "divider".
        CommonSettingItem infoItem = (CommonSettingItem) presenter.getItems().get(1);
        if(TextUtils.equals(infoItem.getType(), "divider")){
            if(selectedItem.isSelected()){
                infoItem.setTitle(ResourceUtil.getString(R.string.receive_new_msg_tips));
            }
            else{
                infoItem.setTitle(ResourceUtil.getString(R.string.receive_new_msg_advice_tips));
            }
        }
        super.applySelection(selectedItem);
    }
}
