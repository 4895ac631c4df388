/*
 * Holds a fixed, in-memory list of four users and looks them up by id. The single instance is
 * created on the first getInstance call, and its constructor fills the list once. Three entries
 * are hard-coded; the fourth copies the signed-in account from AppContext at that moment, so later
 * account changes are not seen here.
 */
package com.jallenia.douqu.session;

import android.text.TextUtils;

import app2.AppContext;
import com.jallenia.douqu.dao.User;

import java.util.ArrayList;
import java.util.List;

public class UserRepository {

    private static UserRepository instance;
    private List<User> users = new ArrayList<>();

    private UserRepository() {
        initUsers();
    }

    /**
     * Checks instance both before and after entering a block synchronized on the DownloadManager
     * class object, so the constructor runs only when both checks find null.
     */
    public static UserRepository getInstance() {
        if (instance == null) {
            synchronized (com.lzy.okserver.download.DownloadManager.class) {
                if (instance == null) {
                    instance = new UserRepository();
                }
            }
        }
        return instance;
    }

    private void initUsers() {
        User user1 = new User();
        user1.setId(String.valueOf(1));
        user1.setNickname("user_nickname_1");
        user1.setAvatar("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534869871129&di=6cc0cdab079b8b1b5dca4532939c3bd0&imgtype=0&src=http%3A%2F%2Fimg0.ph.126.net%2FbVGGnO00GLuf2SFAXL9fEw%3D%3D%2F6619101780654759387.jpg");

        User user2 = new User();
        user2.setId(String.valueOf(2));
        user2.setNickname("user_nickname_2");
        user2.setAvatar("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=351128944,806345611&fm=26&gp=0.jpg");

        User user3 = new User();
        user3.setId(String.valueOf(3));
        user3.setNickname("user_nickname_3");
        user3.setAvatar("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534869871129&di=3d45b018ffe3a7a60d7462bec339b316&imgtype=0&src=http%3A%2F%2Fent.news.cn%2F2015-11%2F19%2F128444434_14478918329471n.jpg");

        User user4 = new User();
        // Reads the account at construction time, so AppContext must already hold an account
        // before the first getInstance call.
        user4.setId(String.valueOf(AppContext.getInstance().getUserId()));
        user4.setNickname(AppContext.getInstance().getAccount().getNickname());
        user4.setAvatar(AppContext.getInstance().getAccount().getAvatar());

        users.add(user1);
        users.add(user2);
        users.add(user3);
        users.add(user4);
    }


    /**
     * Scans in list order and returns the first id match, or null when nothing matches;
     * TextUtils.equals also treats two nulls as equal. The fixed users come first, so if the
     * signed-in id is "2", the hard-coded user 2 is returned rather than the account.
     */
    public User findUserById(String id) {
        for (int i = 0; i < users.size(); i++) {
            if (TextUtils.equals(users.get(i).getId(), id)) {
                return users.get(i);
            }
        }
        return null;
    }
}
