/*
 * Presents a visited user's profile. It copies the name, avatar and id from an Intent or Bundle
 * into the User held by UserDetailSource, asks that source to load details page by page, and sends
 * the result or an error toast to a UserProfileView. detach drops the view reference, and each
 * callback checks for null, so a response that arrives later only touches the model and
 * AccountManager. isCurrentUser and getUserId read the source's current User, so a user must be
 * set first, for example by one of the update methods.
 */
package in;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.base.RequestCallbacks;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.visituserdetail.model.AreaModel;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;
import com.jallenia.douqu.visituserdetail.model.UserDetailSource;
import com.jallenia.douqu.visituserdetail.views.UserProfileView;
import com.jallenia.douqu.visituserdetail.views.VoicePackageAdapter;

public class UserDetailPresenter {

    private UserProfileView view;
    private UserDetailSource model;
    private CommonModelList<AreaModel> areaList;

    public UserDetailPresenter(UserProfileView view, UserDetailSource model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Starts from empty strings, but once an Intent is given each getStringExtra result replaces
     * them, so a missing extra becomes null; with a null Intent the user gets an empty name,
     * avatar and id.
     */
    public void updateUserFromIntent(Intent intent) {
        String name = "";
        String avatarUrl = "";
        String id = "";
        if (intent != null) {
            name = intent.getStringExtra("name");
            avatarUrl = intent.getStringExtra("avatar");
            id = intent.getStringExtra("identify");
        }
        User user = model.getUser();
        // Creates and stores a User on first use, so later getUser calls return this same
        // instance.
        if (user == null) {
            model.setUser(user = new User());
        }
        user.setId(id);
        user.updateUser(name, avatarUrl);
    }

    public void updateUserFromBundle(Bundle data) {
        String name = "";
        String avatarUrl = "";
        String id = "";
        if (data != null) {
            name = data.getString("name");
            avatarUrl = data.getString("avatar");
            id = data.getString("identify");
        }
        User user = model.getUser();
        if (user == null) {
            model.setUser(user = new User());
        }
        // String.valueOf turns a null id into the text "null", whereas updateUserFromIntent passes
        // a null id through unchanged.
        user.setId(String.valueOf(id));
        user.updateUser(name, avatarUrl);
    }

    public void onResume() {

    }

    /**
     * Both onSuccess overloads show the source's User, with the flag true when the loaded detail
     * has a non-empty order key; only the overload with the cached flag also updates
     * AccountManager with the loaded user.
     */
    public void loadUserDetail(Object userId, int page) {
        model.loadUserDetail(userId, page, new RequestCallbacks.Callback<UserDetailModel>() {
            @Override
            public void onSuccess(UserDetailModel userDetailModel) {
                if (view != null) {
                    view.showUser(model.getUser(), !TextUtils.isEmpty(userDetailModel.getOrderKey()));
                }
            }

            @Override
            public void onSuccess(UserDetailModel userDetailModel, boolean cached) {
                AccountManager.getInstance().updateUser(userDetailModel.getUser());
                if (view != null) {
                    view.showUser(model.getUser(), !TextUtils.isEmpty(userDetailModel.getOrderKey()));
                }
            }

            @Override
            public void onError(String errorMsg, int errorCode, Exception ex) {
                if (view != null) {
                    // Errors appear as a toast on the view's host activity and are dropped once
                    // the presenter is detached.
                    ToastUtil.showToast(view.getHostActivity(), errorMsg);
                }

            }
        });
    }

    /**
     * True when the shown user's id equals AccountManager's account; TextUtils.equals treats two
     * nulls as equal.
     */
    public boolean isCurrentUser() {
        return TextUtils.equals(model.getUser().getId(), AccountManager.getInstance().getAccount());
    }

    /**
     * Builds the voice package adapter over the source's data list, passing the string "user".
     */
    public ObjectListAdapter<VoicePackageModel> createVoicePackageLoader(Context context) {
        return new VoicePackageAdapter(context, model.getData(), "user");
    }

    /**
     * Call this when the view goes away; pending callbacks then skip all work on the view.
     */
    public void detach() {
        view = null;
    }

    public String getUserId() {
        return model.getUser().getId();
    }
}
