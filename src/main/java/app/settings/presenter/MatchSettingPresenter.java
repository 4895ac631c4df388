/*
 * Presenter for the match settings page: one MatchSettingHandler serves both match switches, the
 * model is a MatchSettingsProvider, and rows use the layout with a title.
 */
package app.settings.presenter;

import android.content.Context;

import app.settings.handler.MatchSettingHandler;
import app.settings.provider.MatchSettingsProvider;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingDispatcher;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingProvider;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.jallenia.douqu.R;

public class MatchSettingPresenter extends BaseSettingPresenter {

    /**
     * Null until initHandler runs; initHandler must be called before start(), because bindItems
     * registers this field.
     */
    private MatchSettingHandler matchHandler;

    @Override
    public ISettingProvider createModel() {
        return buildModel();
    }

    public MatchSettingPresenter(Context context, ISettingView view) {
        super(context, view);
    }

    public void initHandler(){
        matchHandler = new MatchSettingHandler(this);
    }

    public MatchSettingsProvider buildModel() {
        return new MatchSettingsProvider();
    }

    @Override
    public void bindItems() {
        // The same handler instance takes both types and tells them apart by item type.
        registerHandler("machine", matchHandler);
        registerHandler("agree_match", matchHandler);
    }

    @Override
    public CommonSettingAdapter createAdapter(ISettingDispatcher dispatcher) {
        return new CommonSettingAdapter(
                getView().getContext(), getItems(), dispatcher, R.layout.item_view_category_with_title);
    }
}
