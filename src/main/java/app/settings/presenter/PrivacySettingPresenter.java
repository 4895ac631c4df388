/*
 * Presenter for the privacy settings page. Its model is a PrivacySettingsProvider, and one
 * PrivacySettingHandler, built with this presenter's view, serves both privacy switches. The
 * page's resume and pause calls are passed on to that handler, and rows use the layout with a
 * title.
 */
package app.settings.presenter;

import android.content.Context;

import app.settings.handler.PrivacySettingHandler;
import app.settings.provider.PrivacySettingsProvider;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingDispatcher;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingProvider;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.jallenia.douqu.R;

public class PrivacySettingPresenter extends BaseSettingPresenter {

    private PrivacySettingHandler privacyHandler;

    @Override
    public ISettingProvider createModel() {
        return buildModel();
    }

    public PrivacySettingPresenter(Context context, ISettingView view) {
        super(context, view);
        // Created after the base constructor has set the view and before start() calls bindItems,
        // so the handler registered there is never null.
        privacyHandler = new PrivacySettingHandler(getView());
    }

    public PrivacySettingsProvider buildModel() {
        return new PrivacySettingsProvider();
    }

    /**
     * Lifecycle calls are forwarded directly; this handler is also registered through
     * bindItems().
     */
    public void onResume() {
        privacyHandler.onResume();
    }

    public void onPause() {
        privacyHandler.onPause();
    }

    @Override
    public CommonSettingAdapter createAdapter(ISettingDispatcher dispatcher) {
        return new CommonSettingAdapter(
                getView().getContext(), getItems(), dispatcher, R.layout.item_view_category_with_title);
    }

    /**
     * Both privacy switches go to the privacy handler, which saves the choice.
     */
    @Override
    public void bindItems() {
        registerHandler("addFriendNeedConfirm", privacyHandler);
        registerHandler("allowAlbumPrompt", privacyHandler);
    }
}
