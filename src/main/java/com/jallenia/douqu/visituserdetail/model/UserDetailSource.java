/*
 * Contract for loading a user's detail page by page through a callback, and for reading or
 * replacing the user and the loaded items.
 */
package com.jallenia.douqu.visituserdetail.model;

import com.zallarix.ccplayer.base.RequestCallbacks;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.VoicePackageModel;

import java.util.List;

public interface UserDetailSource extends RequestCallbacks {

    void loadUserDetail(Object loadingTag, int page,Callback<UserDetailModel> callback);

    User getUser();

    List<VoicePackageModel> getData();

    void setUser(User user);
}
