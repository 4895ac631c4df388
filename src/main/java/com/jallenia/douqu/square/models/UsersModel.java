/*
 * Gson model for a recommended-users block: a style string and the list of users to show.
 */
package com.jallenia.douqu.square.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题广场的推荐用户
 */

public class UsersModel extends BaseModel {

    private static final long serialVersionUID = -535812405939490871L;

    private static final String STYLE_SIMPLE = "simple";


    @SerializedName(value = "style")
    private String mStyle;
    @SerializedName(value = "users")
    private List<User> mUserList = new ArrayList<>();

    public List<User> getUserList() {
        return mUserList;
    }

    public boolean isSimpleStyle(){
        // Null or any style other than "simple" gives false.
        return STYLE_SIMPLE.equals(mStyle);
    }
}
