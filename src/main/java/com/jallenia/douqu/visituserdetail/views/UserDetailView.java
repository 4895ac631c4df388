package com.jallenia.douqu.visituserdetail.views;

import android.app.Activity;

import com.jallenia.douqu.dao.User;

/**
 * The user page as its presenter drives it.
 */
public interface UserDetailView {

    /**
     * Shows the user and the loaded voice packages; hasMore tells whether another page exists.
     */
    void showUser(User user, boolean hasMore);

    Activity getActivity();
}
