/*
 * Holds one User, assigned only by the static of() factory and exposed read-only through
 * getUser().
 */
package com.jallenia.douqu.visituserdetail;

import com.jallenia.douqu.dao.User;

public class VisitUserInfo {
    private User user;

    public static VisitUserInfo of(User user) {
        VisitUserInfo visitUserInfo = new VisitUserInfo();
        visitUserInfo.user = user;
        return visitUserInfo;
    }

    public User getUser() {
        return user;
    }
}
