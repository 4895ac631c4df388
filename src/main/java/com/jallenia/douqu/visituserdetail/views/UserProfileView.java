/*
 * Callbacks a profile screen implements: show a fetched user with a default-skin flag, dismiss
 * loading, show confirm dialogs and messages that may finish the activity, and reset.
 */
package com.jallenia.douqu.visituserdetail.views;

import android.app.Activity;
import android.view.View;

import com.jallenia.douqu.dao.User;

public interface UserProfileView {

    /**
     * 获取用户信息成功回调
     */
    void showUser(User user , boolean hasDefaultSkin);

    void dismissLoading();

    void showConfirmDialog(String message, View.OnClickListener okListener, View.OnClickListener cancelListener);

    void showMessage(String msg, boolean finishActivity);

    Activity getHostActivity();

    void reset();
}
