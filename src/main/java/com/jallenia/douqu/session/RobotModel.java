/*
 * Gson wrapper that reads the "userInfo" key into a User object. That field stays null when the
 * key is absent.
 */
package com.jallenia.douqu.session;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;

import java.io.Serializable;

public class RobotModel implements Serializable {

    private static final long serialVersionUID = -7415705494512009761L;

    @SerializedName("userInfo")
    private User mUser;

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }
}
