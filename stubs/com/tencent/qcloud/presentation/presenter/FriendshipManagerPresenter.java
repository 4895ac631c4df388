// Stand-in for the Tencent IM SDK's qcloud presentation layer, which no registry serves: works on the in-memory message store.
package com.tencent.qcloud.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Edits the logged-in account's blacklist, which TIMManager keeps (it refuses blocked peers'
 * messages). Results arrive on the main thread; every call fails with 6014 while nobody is logged in.
 */
public class FriendshipManagerPresenter {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FriendshipManagerPresenter() {
    }

    public static void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        Set<String> blacklist = blacklist();
        if (blacklist == null) {
            notLoggedIn(callback);
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            blacklist.add(identifier);
            results.add(new TIMFriendResult(identifier));
        }
        MAIN.post(() -> callback.onSuccess(results));
    }

    public static void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        Set<String> blacklist = blacklist();
        if (blacklist == null) {
            notLoggedIn(callback);
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String identifier : identifiers) {
            blacklist.remove(identifier);
            results.add(new TIMFriendResult(identifier));
        }
        MAIN.post(() -> callback.onSuccess(results));
    }

    public static void getBlackList(TIMValueCallBack<List<String>> callback) {
        Set<String> blacklist = blacklist();
        if (blacklist == null) {
            notLoggedIn(callback);
            return;
        }
        List<String> identifiers = new ArrayList<>(blacklist);
        MAIN.post(() -> callback.onSuccess(identifiers));
    }

    private static Set<String> blacklist() {
        String user = TIMManager.getInstance().getLoginUser();
        return user.isEmpty() ? null : TIMManager.getInstance().blackList(user);
    }

    private static void notLoggedIn(TIMValueCallBack<?> callback) {
        MAIN.post(() -> callback.onError(6014, "not logged in"));
    }
}
