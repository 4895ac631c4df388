package presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app2.AppContext;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;
import com.jallenia.douqu.visituserdetail.views.UserDetailView;
import com.jallenia.douqu.visituserdetail.views.VoicePackageAdapter;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads a user's page: the profile with the first page of voice packages, then further pages by
 * order key. Every result is merged into the one UserDetailModel and shown through the view.
 */
public class UserDetailPresenter {

    private final UserDetailView view;
    private final UserDetailModel model;

    public UserDetailPresenter(UserDetailView view, UserDetailModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Reads the user the page was opened for: extras "id" (or "identify"), "name" and "avatar".
     */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            id = intent.getStringExtra("identify");
        }
        User user = model.getUser();
        user.setId(id == null ? "" : id);
        user.updateUser(intent.getStringExtra("name"), intent.getStringExtra("avatar"));
    }

    /**
     * The user to show before anything is loaded: the cached full profile when there is one.
     */
    public User loadUser(Activity activity) {
        User user = model.getUser();
        User cached = TextUtils.isEmpty(user.getId()) ? null : AccountManager.getInstance().getCachedUser(user.getId());
        if (cached != null) {
            model.setUser(cached);
            return cached;
        }
        return user;
    }

    /**
     * page -1 and 0 load the first page, 1 refreshes it, 2 loads the next page.
     */
    public void loadData(Activity activity, final int page) {
        final String userId = model.getUser().getId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        JsonCallback<LzyResponse<UserDetailModel>> callback = new JsonCallback<LzyResponse<UserDetailModel>>() {
            @Override
            public void onCacheSuccess(LzyResponse<UserDetailModel> response, Call call) {
                onLoaded(page, response);
            }

            @Override
            public void onSuccess(LzyResponse<UserDetailModel> response, Call call, Response rawResponse) {
                onLoaded(page, response);
            }

            @Override
            public void onError(LzyResponse<UserDetailModel> response, Call call, Response rawResponse, Exception e) {
                String desc = response == null ? null : HttpRequestUtils.getResponseDesc(response);
                if (!TextUtils.isEmpty(desc)) {
                    ToastUtil.showToastMessage(desc);
                }
                view.showUser(model.getUser(), hasMore());
            }
        };
        if (BaseXListViewActivity.isFirstPage(page)) {
            HttpRequestUtils.getUserDetail(activity, userId, callback);
        } else {
            HttpRequestUtils.getUserDetailPage(activity, page, userId, model.getOrderKey(), callback);
        }
    }

    private void onLoaded(int page, LzyResponse<UserDetailModel> response) {
        UserDetailModel data = response == null ? null : response.getData();
        if (data != null) {
            model.setOrderKey(data.getOrderKey());
            // Later pages carry no profile; the merge would swap in an empty user.
            User shown = model.getUser();
            model.updateData(page, data);
            if (!BaseXListViewActivity.isFirstPage(page)) {
                model.setUser(shown);
            }
            if (isCurrentUser()) {
                AccountManager.getInstance().cacheUser(model.getUser());
            }
        }
        view.showUser(model.getUser(), hasMore());
    }

    /**
     * The list adapter over the loaded voice packages; the model's list is updated in place.
     */
    public ObjectListAdapter<VoicePackageModel> createAdapter(Context context) {
        return new VoicePackageAdapter(context, model.getData(), VoicePackageAdapter.TYPE_USER);
    }

    private boolean hasMore() {
        return !TextUtils.isEmpty(model.getOrderKey());
    }

    public boolean isCurrentUser() {
        return TextUtils.equals(model.getUser().getId(), AppContext.getInstance().getUserId());
    }
}
