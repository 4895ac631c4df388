/*
 * Saves the two privacy switches through AppSettings.setInt, as 1 or 0, with each item's type as
 * the key. Once a choice is saved, the held settings view is set so that a touch outside it closes
 * it.
 */
package app.settings.handler;

import android.content.Context;

import app.config.AppSettings;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;

public class PrivacySettingHandler implements ISettingClickHandler {

    /**
     * Settings view passed in by the constructor; it may be null.
     */
    private ISettingView presenter;

    final private static String ADD_FRIEND_CONFIRM_SECRET_FORMAT = "{\"Secret\":{\"1\":%d}}";

    final private static String ALLOW_ALBUM_PROMPT_SECRET_FORMAT = "{\"Secret\":{\"2\":%d}}";

    public PrivacySettingHandler(ISettingView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingItem selectedItem) {
        switch (selectedItem.getType()){
            case "addFriendNeedConfirm":
            case "allowAlbumPrompt":
                // The item type doubles as the setting key, so a switch turned on saves 1 and a
                // switch turned off saves 0.
                AppSettings.setInt(selectedItem.getType(), selectedItem.isSelected() ? 1 : 0);
                // A common list page's switch row hands no settings view.
                if (presenter != null) {
                    presenter.setCanceledOnTouchOutside(true);
                }
                break;
        }
    }

    private void initialize(Context context) {
    }

    public void onResume() {
    }

    public void onPause(){}
}
