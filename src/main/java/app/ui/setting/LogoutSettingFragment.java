/*
 * Settings screen backed by AccountSettingPresenter that adds a logout button as a list footer and
 * handles login, logout, account-state and profile events on the main thread through EventBus. It
 * registers in bindData and unregisters in onDestroy, refreshes the account_safe row each time the
 * page shows, and shows a dot badge when an update exists or the account has neither phone nor
 * email.
 */
package app.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.model.holder.AccountStateEvent;
import app.settings.handler.CacheClearHandler;
import app.settings.presenter.AccountSettingPresenter;
import app.settings.presenter.BaseSettingPresenter;
import settings.SettingListFragment;

import app2.AppContext;
import app2.UpdateHolder;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.EBLogin;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.EBLogout;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.ProfileUpdateEB;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogoutSettingFragment extends SettingListFragment {


    private Button logoutButton;

    @Override
    protected BaseSettingPresenter createPresenter() {
        return initPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Any override must still return an AccountSettingPresenter, because onViewClick,
     * onProfileUpdate and onPageShow cast getPresenter() to that type.
     */
    protected AccountSettingPresenter initPresenter() {
        return new AccountSettingPresenter(getContext(), this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_setting;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        // setListeners reads logoutButton, so findViews must have run before it or that call
        // throws.
        View footer = View.inflate(getContext(), R.layout.view_logout, null);
        logoutButton = (Button) footer.findViewById(R.id.logout_btn);
        listView.addFooterView(footer);
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleText(getStringValue(R.string.settings));

        // The isRegistered check in onDestroy covers a screen destroyed before this registration
        // ran.
        EventBus.getDefault().register(this);
    }

    @Override
    public void notifyLeftButtonClicked() {
        super.notifyLeftButtonClicked();
        // getActivity() is null once the fragment is detached, so finish runs only while it is
        // attached.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    protected void trackResume() {

    }

    @Override
    protected void trackPause() {

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        int vID = v.getId();
        // Base handling runs first; only the logout button is passed on to the presenter.
        if (vID == R.id.logout_btn) {
            ((AccountSettingPresenter) getPresenter()).onLogoutClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EBLogin event) {
        onLoginDone();
        // Only EVENT_CODE_34 leads to CacheClearHandler.confirmClearCache; every login event still
        // calls onLoginDone.
        if (event.getCode() == EBLogin.EVENT_CODE_34) {
            CacheClearHandler.confirmClearCache(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountStateEvent event) {
        // State 2 closes the screen unless the host is a HomeActivity, which stays open.
        if (2 == event.state && getActivity() != null) {
            if (!(getActivity() instanceof HomeActivity)) {
                getActivity().finish();
            }
        }
    }

    private void onLoginDone() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(EBLogout event) {
        if (event == null) {
            return;
        }
        // A null event is ignored; otherwise reset() and then UserCache.init() run in that order.
        reset();
        UserCache.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUpdate(ProfileUpdateEB eb) {
        switch (eb.getName()) {
            // A mail or phone change blanks the description of the presenter's first item and
            // redraws the list; any other name leaves the list unchanged.
            case "mail":
            case "phone":
                ((CommonSettingAdapter.CommonSettingItem) ((AccountSettingPresenter) getPresenter()).getItems().get(0)).setDesc("");
                refreshList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public RedPoint getRedPoint() {
        RedPoint redPoint = super.getRedPoint();
        // Before the views exist, the base RedPoint is returned unchanged.
        if (titleBar == null) return redPoint;
        UpdateModel update = UpdateHolder.getInstance().getUpdateModel();
        Account account = AppContext.getInstance().getAccount();
        boolean hasRedPoint = (update != null && update.hasNewVersion()) ||
                (TextUtils.isEmpty(account.getPhone()) && TextUtils.isEmpty(account.getEmail()));
        if (hasRedPoint) {
            redPoint.setDisplayMode(RedPoint.MODE_DOT);
        }
        return redPoint;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        int n = adapter.getCount();
        for (int i = 0; i < n; i++) {
            CommonSettingAdapter.CommonSettingItem item = adapter.getItem(i);
            // Only the first account_safe row is handled; the loop stops after a single refresh.
            if (TextUtils.equals(item.getType(), "account_safe")) {
                AccountSettingPresenter presenter = (AccountSettingPresenter) getPresenter();
                presenter.handleSelection(item);
                refreshList();
                break;
            }
        }
    }
}
