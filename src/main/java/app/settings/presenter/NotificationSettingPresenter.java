/*
 * Presenter for the notification settings page. One handler takes the new-message, voice and
 * vibration rows. After the new-message switch changes, the handler calls onSettingChanged, which
 * re-prepares the model and shows a toast keyed by item type. Rows use the layout with a title.
 */
package app.settings.presenter;

import android.content.Context;

import app.settings.handler.NotificationSettingHandler;
import app.settings.provider.NotificationSettingsProvider;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingDispatcher;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingProvider;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.jallenia.douqu.R;

public class NotificationSettingPresenter extends BaseSettingPresenter {

    /**
     * Package-visible so that a subclass's initHandler can set another handler; it stays null
     * until initHandler is called, which must happen before start().
     */
    NotificationSettingHandler notificationHandler;

    @Override
    public ISettingProvider createModel() {
        return buildModel();
    }

    public NotificationSettingPresenter(Context context, ISettingView view) {
        super(context, view);
    }

    public void initHandler(){
        notificationHandler = new NotificationSettingHandler(this);
    }

    public NotificationSettingsProvider buildModel() {
        return new NotificationSettingsProvider();
    }

    @Override
    public void bindItems() {
        registerHandler("receiverNewMsgNotification", notificationHandler);
        registerHandler("voice", notificationHandler);
        registerHandler("vibration", notificationHandler);
    }

    public void onSettingChanged(String itemType){
        ((NotificationSettingsProvider)getModel()).prepare(getView().getContext());
        // The toast is given the item type, not a display text.
        getView().showToast(itemType);
    }

    @Override
    public CommonSettingAdapter createAdapter(ISettingDispatcher dispatcher) {
        return new CommonSettingAdapter(
                getView().getContext(), getItems(), dispatcher, R.layout.item_view_category_with_title);
    }
}
