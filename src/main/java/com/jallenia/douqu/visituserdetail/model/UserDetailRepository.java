/*
 * Loads a user's detail and item list page by page into one UserDetailModel that the repository
 * keeps for its whole life. Page 1 or lower asks for the detail by user id, and higher pages also
 * send the order key stored from the previous response. Fresh and cached responses are both merged
 * into that model by updateData before the caller receives it. Errors pass on the response's code
 * and description.
 */
package com.jallenia.douqu.visituserdetail.model;

import api.endpoints.HttpRequestUtils;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.VoicePackageModel;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class UserDetailRepository implements UserDetailSource {

    /**
     * Every request merges into this one object and hands it to the callback, so callers keep
     * seeing the same item list that later pages append to.
     */
    private UserDetailModel detail = new UserDetailModel();
    @Override
    public void loadUserDetail(Object loadingTag, int page, Callback<UserDetailModel> callback) {
        // The key sent with a later page is whatever the last merged response set, so asking for
        // page 3 before page 2 reuses the first page's key.
        if (page > 1) {
            loadNextPage(loadingTag, page, callback);
            return;
        }
        // The id comes from the held user, and getUser creates an empty User when none is set, so
        // setUser must run first for the request to carry an id.
        HttpRequestUtils.getUserDetail(loadingTag, getUser().getId(), new JsonCallback<LzyResponse<UserDetailModel>>() {
            @Override
            public void onSuccess(LzyResponse<UserDetailModel> response, Call call) {
                detail.updateData(page, response.getData());
                callback.onSuccess(detail);
            }

            @Override
            public void onCacheSuccess(LzyResponse<UserDetailModel> response, Call call, Response response2) {
                detail.updateData(page, response.getData());
                // Cached data is merged like a fresh response but is reported with false as the
                // second argument.
                callback.onSuccess(detail, false);
            }

            @Override
            public void onError(LzyResponse<UserDetailModel> response, Call call, Response response2, Exception e) {
                callback.onFailure(HttpRequestUtils.getResponseCode(response), HttpRequestUtils.getResponseDesc(response), e);
            }
        });
    }


    // Requests the given page, continuing from the stored order key.
    private void loadNextPage(Object loadingTag, int page, Callback<UserDetailModel> callback) {
        HttpRequestUtils.getUserDetailPage(loadingTag, page,getUser().getId(), detail.getOrderKey(), new JsonCallback<LzyResponse<UserDetailModel>>() {
            @Override
            public void onSuccess(LzyResponse<UserDetailModel> response, Call call) {
                detail.updateData(page, response.getData());
                callback.onSuccess(detail);
            }

            @Override
            public void onCacheSuccess(LzyResponse<UserDetailModel> response, Call call, Response response2) {
                detail.updateData(page, response.getData());
                callback.onSuccess(detail,false);
            }

            @Override
            public void onError(LzyResponse<UserDetailModel> response, Call call, Response response2, Exception e) {
                callback.onFailure(HttpRequestUtils.getResponseCode(response), HttpRequestUtils.getResponseDesc(response), e);
            }
        });

    }

    @Override
    public User getUser() {
        return detail.getUser();
    }

    @Override
    public List<VoicePackageModel> getData() {
        return detail.getData() ;
    }

    @Override
    public void setUser(User user) {
        detail.setUser(user);
    }
}
