/*
 * Saves the match switches: each click persists the item's selected state through AppSettings and
 * mirrors it into the matching static field of MatchHints, so code that reads those fields sees
 * the new value without reloading settings.
 */
package app.settings.handler;

import android.content.Context;

import app.config.AppSettings;
import app.config.MatchHints;
import app.settings.presenter.MatchSettingPresenter;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;

public class MatchSettingHandler implements ISettingClickHandler {

    protected MatchSettingPresenter presenter;

    public MatchSettingHandler(MatchSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingItem selectedItem) {
        // Types other than the two below are ignored; the presenter registers this handler only
        // for those two.
        switch (selectedItem.getType()){
            case "machine":
                AppSettings.setMatch(selectedItem.isSelected());
                MatchHints.match = selectedItem.isSelected();
                break;

            case "agree_match":
                AppSettings.setAgreeMatch(selectedItem.isSelected());
                MatchHints.agreeMatch = selectedItem.isSelected();
                break;
        }
    }
}
