/*
 * Presenter for the account settings page. Its model is an UpdateSettingsProvider, and the
 * clear-cache and check-update rows get their handlers when start() calls bindItems. Logout asks
 * for confirmation through a titled button before it calls ChatHelper.logout.
 */
package app.settings.presenter;

import android.content.Context;
import android.view.View;

import app.settings.handler.CacheClearHandler;
import app.settings.handler.UpdateCheckHandler;
import app.settings.provider.UpdateSettingsProvider;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingProvider;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.LoginPresenter;
import com.jallenia.douqu.R;
import com.jallenia.douqu.thirdim.ChatHelper;

public class AccountSettingPresenter extends BaseSettingPresenter {

    @Override
    public ISettingProvider createModel() {
        // Called from the base constructor, before this class's own constructor body runs.
        return buildModel();
    }

    public AccountSettingPresenter(Context context, ISettingView view) {
        super(context, view);
    }

    public UpdateSettingsProvider buildModel() {
        return new UpdateSettingsProvider();
    }

    @Override
    public void bindItems() {
        registerHandler("clearCache", new CacheClearHandler());
        registerHandler("checkUpdate", new UpdateCheckHandler());
    }

    /**
     * Relies on the model being the UpdateSettingsProvider that createModel builds.
     */
    public void handleSelection(CommonSettingItem item){
        ((UpdateSettingsProvider)getModel()).updateVersionItem(item);
    }

    public void onLogoutClick() {
        // Returns without the prompt when there is no context or when LoginPresenter.launch
        // returns true.
        if (getView().getContext() == null || LoginPresenter.launch(getView().getContext())) {
            return;
        }

        getView().setTitledButton(ResourceUtil.getString(R.string.hint_logout),
                ResourceUtil.getString(R.string.exit),
                this::onLogoutConfirmed);

    }

    private void onLogoutConfirmed(View v) {
        ChatHelper.logout(getView().getContext());
    }

}
