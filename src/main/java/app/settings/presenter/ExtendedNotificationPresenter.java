/*
 * Notification presenter variant that uses NotificationTipProvider as its model and
 * NotificationTipSettingHandler for the switches, so the hint row follows the new-message switch.
 */
package app.settings.presenter;

import android.content.Context;

import app.settings.handler.NotificationTipSettingHandler;
import app.settings.provider.NotificationSettingsProvider;
import app.settings.provider.NotificationTipProvider;

import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingProvider;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;

public class ExtendedNotificationPresenter extends NotificationSettingPresenter {

    @Override
    public ISettingProvider createModel() {
        return buildTipModel();
    }

    /**
     * Both factories return the tip provider, so the cast in onSettingChanged and any buildModel
     * caller see the same type.
     */
    @Override
    public NotificationSettingsProvider buildModel() {
        return buildTipModel();
    }

    public ExtendedNotificationPresenter(Context context, ISettingView view) {
        super(context, view);
    }

    @Override
    public void initHandler() {
        // Must be called before start(), since bindItems registers notificationHandler.
        notificationHandler = new NotificationTipSettingHandler(this);
    }

    public NotificationTipProvider buildTipModel() {
        return new NotificationTipProvider();
    }
}
