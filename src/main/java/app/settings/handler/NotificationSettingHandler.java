/*
 * Handles the notification switches by item type, persisting each choice in AppSettings and
 * mirroring it into MatchHints. The new-message switch goes through the overridable
 * applySelection, which also asks the presenter to reload its model and show a toast, then turns
 * the chat helper's offline push on or off to match.
 */
package app.settings.handler;

import android.content.Context;

import app.config.AppSettings;
import app.config.MatchHints;
import app.settings.presenter.NotificationSettingPresenter;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.jallenia.douqu.thirdim.ChatHelper;

public class NotificationSettingHandler implements ISettingClickHandler {

    protected NotificationSettingPresenter presenter;

    public NotificationSettingHandler(NotificationSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingItem selectedItem) {
        // Unlisted types fall through without effect.
        switch (selectedItem.getType()){
            case "receiverNewMsgNotification":
                applySelection(selectedItem);
                break;

            case "voice":
                AppSettings.setVoice(selectedItem.isSelected());
                MatchHints.voice = selectedItem.isSelected();
                break;

            case "vibration":
                AppSettings.setShake(selectedItem.isSelected());
                MatchHints.shake = selectedItem.isSelected();
                break;
        }
    }

    /**
     * Requires a non-null presenter; subclasses run their own steps first and then call this.
     */
    protected void applySelection(CommonSettingItem selectedItem){
        AppSettings.setNewMsgNotice(selectedItem.isSelected());
        MatchHints.receiveNewMsg =  selectedItem.isSelected();
        presenter.onSettingChanged(selectedItem.getType());
        ChatHelper.getInstance().setOfflinePushEnabled(selectedItem.isSelected());
    }
}
