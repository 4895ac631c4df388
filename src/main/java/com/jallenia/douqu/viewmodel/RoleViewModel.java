/*
 * Loads the role list for a link and publishes it through live data, with the user's own identity
 * always in front. Cached and network results both go through mergeRoles, which rebuilds one
 * reused container and posts it again. A failed request posts that container as it currently
 * stands. For example, a reply of [A, B] publishes [self, A, B], and a later reply of [C]
 * publishes [self, C].
 */
package com.jallenia.douqu.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import app2.AppContext;

import api.endpoints.HttpRequestUtils;

import com.jallenia.douqu.arch.BaseEntity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.BaseViewModel;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;

import okhttp3.Call;
import okhttp3.Response;

public class RoleViewModel extends BaseViewModel<CommonModelList<RoleEntity>> {
    /**
     * Built once on the first merge from the account nickname and user id, marked selected, and
     * reused after that.
     */
    private RoleEntity selfRole;
    /**
     * The single container that every result is written into and posted, so an error posts
     * whatever it last held.
     */
    private CommonModelList<RoleEntity> roles = new CommonModelList<>();

    @Override
    public void onBindView(BaseViewDelegate viewDelegate, LinkModel<ICommon.IBaseEntity> linkModel, int pos) {
        HttpRequestUtils.getRoleList(viewDelegate, linkModel, new JsonCallback<LzyResponse<CommonModelList<RoleEntity>>>() {
            @Override
            public void onError(LzyResponse<CommonModelList<RoleEntity>> response, Call call, okhttp3.Response response1, Exception e) {
                liveData.setValue(roles);
            }

            @Override
            public void onCacheSuccess(LzyResponse<CommonModelList<RoleEntity>> response, Call call) {
                super.onCacheSuccess(response, call);
                mergeRoles(response);
            }

            @Override
            public void onSuccess(LzyResponse<CommonModelList<RoleEntity>> commonModelListLzyResponse, Call call, okhttp3.Response response) {
                mergeRoles(commonModelListLzyResponse);
            }
        });
    }

    private void mergeRoles(LzyResponse<CommonModelList<RoleEntity>> commonModelListLzyResponse) {
        MutableLiveData<CommonModelList<RoleEntity>> liveData = this.liveData;
        CommonModelList<RoleEntity> data = commonModelListLzyResponse.getData();
        // The user's own identity is always listed first
        if (selfRole == null){
            selfRole = new RoleEntity();
            selfRole.setName(AppContext.getInstance().getAccount().getNickname());
            selfRole.setRoleId(AppContext.getInstance().getUserId());
            selfRole.setStatus(BaseEntity.STATUS_SELECTED);
        }
        // Clearing first stops a cached reply followed by the network reply from listing the roles
        // twice.
        roles.getData().clear();
        roles.getData().add(selfRole);
        roles.getData().addAll(data.getData());
        liveData.setValue(roles);
    }
}
