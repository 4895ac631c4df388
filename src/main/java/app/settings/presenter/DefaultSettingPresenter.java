/*
 * Presenter whose model is an AccountSettingsProvider and whose only row handler, for
 * "create_password", is a PasswordVerifyHandler.
 */
package app.settings.presenter;

import android.content.Context;

import app.settings.handler.PasswordVerifyHandler;
import app.settings.provider.AccountSettingsProvider;

import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingProvider;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;

public class DefaultSettingPresenter extends BaseSettingPresenter {

    @Override
    public ISettingProvider createModel() {
        // Called by the base constructor, so it builds a fresh provider without using instance
        // fields.
        return buildModel();
    }

    public DefaultSettingPresenter(Context context, ISettingView view) {
        super(context, view);
    }

    public AccountSettingsProvider buildModel() {
        return new AccountSettingsProvider();
    }

    /**
     * Changing the password asks for the old one first.
     */
    @Override
    public void bindItems() {
        // Each bindItems call makes a new handler, so its failure counters start empty.
        registerHandler("create_password", new PasswordVerifyHandler());
    }

}
