package com.jallenia.douqu.thirdim.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app2.AppContext;
import app2.TaskExecutor;

import api.endpoints.HttpRequestUtils;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.util.AppLogger;
import com.google.gson.JsonArray;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.jallenia.douqu.dao.DatabaseManager;
import com.jallenia.douqu.dao.User;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds the current IM account and its signature, plus an in-memory user cache keyed by user id
 * that is filled from the local database and from the server.
 */
public class AccountManager {
    /**
     * 当前使用的帐号
     */
    private String account;
    /**
     * 当前帐号对应的验证票据
     */
    private String userSig;

    /**
     * Created eagerly, so every caller shares one instance and its state.
     */
    private static AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static final String DEFAULT_ACCOUNT = "sy1111111111";
    public static final String NO_ACCOUNT = "-1";

    public static final String ADMIN_ACCOUNT = "admin";
    public static final String SERVICE_ACCOUNT_1 = "sy1111111111";
    public static final String SERVICE_ACCOUNT_2 = "sy1111111112";
    public static final String SERVICE_ACCOUNT_3 = "sy1111111113";
    public static final String SERVICE_ACCOUNT_4 = "sy1111111114";

    /**
     * Compares against the comment account of the app's logged-in account, not against the account
     * field held here.
     */
    public static boolean isCurrentUser(String account) {
        return TextUtils.equals(account, AppContext.getInstance().getAccount().getCommentUserAcct());
    }

    public static boolean isAdmin(String account) {
        return TextUtils.equals(account, ADMIN_ACCOUNT);
    }

    /**
     * Null-safe: a null account returns false. DEFAULT_ACCOUNT counts only when debug logging is
     * enabled.
     */
    public static boolean isServiceAccount(String account) {
        return (AppLogger.isDebugEnabled() && TextUtils.equals(account, DEFAULT_ACCOUNT)) || TextUtils.equals(account, SERVICE_ACCOUNT_1);
    }

    /**
     * Any account starting with "sy" matches, which covers all four service constants; null
     * returns false.
     */
    public static boolean isSystemAccount(String account) {
        return TextUtils.equals(account, SERVICE_ACCOUNT_2)
                || TextUtils.equals(account, SERVICE_ACCOUNT_3)
                || TextUtils.equals(account, SERVICE_ACCOUNT_4)
                || (account != null && account.startsWith("sy"));
    }

    /**
     * Lookup order: the own account uses the logged-in user's nickname, groups use the cached
     * group name, and other chats use the cached contact profile. The conversation id is used when
     * nothing is cached. Only an empty group name falls back to the id; a null one is returned as
     * is.
     */
    public static String getConversationName(String conversationId, TIMConversationType type) {
        String displayName = null;
        if (TextUtils.equals(conversationId, AccountManager.getInstance().getAccount())) {
            displayName = AppContext.getInstance().getAccount().getUser().getNickname();
        } else if (type == TIMConversationType.Group) {
            String groupName = GroupNameCache.getInstance().getGroupName(conversationId);
            if (!"".equals(groupName)) {
                displayName = groupName;
            } else {
                displayName = conversationId;
            }
        } else {
            UserProfileItem profileItem = ContactCache.getInstance().getUserProfile(conversationId);
            if (profileItem != null) {
                displayName = profileItem.getDisplayName();
            } else {
                displayName = conversationId;
            }
        }
        return displayName;
    }

    /**
     * The own account uses the logged-in user's avatar. Single chats use the cached profile's
     * avatar URL, or the conversation id when no profile is cached.
     */
    public static String getConversationAvatar(String conversationId, TIMConversationType type) {
        String avatar = null;
        if (TextUtils.equals(conversationId, AccountManager.getInstance().getAccount())) {
            avatar = AppContext.getInstance().getAccount().getUser().getAvatar();
        } else if (type == TIMConversationType.Group) {
            String groupName = GroupNameCache.getInstance().getGroupName(conversationId);
            if (!"".equals(groupName)) {
                avatar = groupName;
            } else {
                avatar = conversationId;
            }
        } else {
            UserProfileItem profileItem = ContactCache.getInstance().getUserProfile(conversationId);
            if (profileItem != null) {
                avatar = profileItem.getAvatarUrl();
            } else {
                avatar = conversationId;
            }
        }
        return avatar;
    }

    /**
     * Sums the unread counts of every conversation the IM SDK lists; 0 when there are none.
     */
    public static int getUnreadCount() {
        int count = 0;
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            count += new TIMConversationExt(conversation).getUnreadMessageNum();
        }
        return count;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String newAccount) {
        account = newAccount;
    }

    /**
     * When the field is null or empty, the signature is read from the app account and kept here
     * for later calls.
     */
    public String getUserSig() {
        if (TextUtils.isEmpty(userSig)) {
            userSig = AppContext.getInstance().getAccount().getUserSig();
        }
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * Resets to empty strings rather than null, so getUserSig reloads the signature on its next
     * call.
     */
    public void clear() {
        account = "";
        userSig = "";
    }

    /**
     * A cached entry is returned at once, even a placeholder whose isLoaded is false. Otherwise
     * the id is loaded as a one-item batch, and the listener is called only from a successful
     * server response.
     */
    public void loadUser(Context context, String userId, @NonNull UserUpdateListener listener) {
        User cachedUser = userMap.get(userId);
        if (cachedUser != null) {
            listener.update(cachedUser);
            return;
        }
        List<String> ids = new ArrayList<>(1);
        ids.add(userId);
        loadUsers(context, ids, listener);
    }

    /**
     * Memory only; unlike updateUser, this does not write to the database.
     */
    public void cacheUser(User user) {
        userMap.put(user.getId(), user);
    }

    public void updateUser(User user) {
        userMap.put(user.getId(), user);
        saveUsers(user);
    }

    /**
     * Rows with the same key are replaced (insertOrReplace).
     */
    private void saveUsers(User... users) {
        AppContext.getInstance().runOnMainThread(() -> saveUsersToDb(users));
    }

    private static void saveUsersToDb(User[] users) {
        DatabaseManager.getInstance().getDatabase().getUserDao().insertMany(users);
    }

    /**
     * Receives the first user of a server response, or null when the response list is empty.
     */
    public interface UserUpdateListener {
        void update(@Nullable User user);
    }

    /**
     * Maps id to User. isLoaded false marks a placeholder that still has to be fetched.
     */
    private ArrayMap<String, User> userMap = new ArrayMap<>();

    /**
     * The first call, with an empty map, seeds the current user and placeholders for the ids. It
     * then reads all stored users before fetching. Later calls go straight to fetchMissingUsers.
     */
    public void loadUsers(Object tag, @NonNull List<String> ids, @Nullable UserUpdateListener listener) {
        if (userMap.isEmpty()) {
            User currentUser = AppContext.getInstance().getAccount().getUser();
            userMap.put(currentUser.getId(), currentUser);
            for (int i = 0; i < ids.size(); i++) {
                User user = new User();
                user.setId(ids.get(i));
                user.setLoaded(false);
                userMap.put(user.getId(), user);
            }
            AppContext.getInstance().runOnMainThread(() -> queryCachedUsers(tag, ids, listener));
        } else {
            fetchMissingUsers(tag, ids, listener);
        }
    }

    /**
     * Reads every stored user, then continues through TaskExecutor.post.
     */
    private void queryCachedUsers(Object tag, List ids, UserUpdateListener listener) {
        List<User> cachedUsers = DatabaseManager.getInstance().getDatabase().getUserDao().getAllUsers();
        TaskExecutor.post(() -> onCachedUsersLoaded(cachedUsers, tag, ids, listener));
    }

    /**
     * Stored users are marked loaded and overwrite the placeholders, so only ids absent from the
     * database remain to fetch.
     */
    private void onCachedUsersLoaded(List cachedUsers, Object tag, List<String> ids
            , UserUpdateListener listener) {
        if (cachedUsers != null) {
            for (Object cachedUser : cachedUsers) {
                User user = (User) cachedUser;
                user.setLoaded(true);
                userMap.put(user.getId(), user);
            }
        }

        fetchMissingUsers(tag, ids, listener);
    }

    /**
     * Requests only ids without a loaded entry and adds a placeholder for unknown ids. An empty
     * list, or one where every id is already loaded, returns without calling the listener.
     */
    private void fetchMissingUsers(Object tag, @NonNull List<String> ids, @Nullable UserUpdateListener listener) {
        if (ids.isEmpty()) {
            return;
        }
        JsonArray usersJson = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            User user = userMap.get(ids.get(i));
            if (user != null && user.isLoaded()) {
                continue;
            }
            if (user == null) {
                user = new User();
                user.setLoaded(false);
                user.setId(ids.get(i));
                userMap.put(user.getId(), user);
            }
            usersJson.add(ids.get(i));
        }
        if (usersJson.size() == 0) {
            return;
        }
        JsonArray fields = new JsonArray();
        // Fields the server returns for each user.
        String[] userFileds = new String[]{"acct", "nickname", "iconStr", "sex"};
        for (String field : userFileds) {
            fields.add(field);
        }

        HttpRequestUtils.getUserList(tag, usersJson.toString(), fields.toString()
                , new JsonCallback<LzyResponse<CommonModelList<User>>>() {
                    @Override
                    public void onSuccess(LzyResponse<CommonModelList<User>> response, Call call, Response response2) {
                        // Returned users replace cache entries by id. They are the same objects
                        // that are then marked loaded and persisted.
                        List<User> retUsers = response.getData().getData();
                        for (int i = 0; i < retUsers.size(); i++) {
                            User user = retUsers.get(i);
                            userMap.put(user.getId(), user);
                        }
                        User[] dbUsers = new User[retUsers.size()];
                        for (int i = 0; i < retUsers.size(); i++) {
                            User user = retUsers.get(i);
                            user.setLoaded(true);
                            dbUsers[i] = user;
                        }
                        saveUsers(dbUsers);
                        // Only the first returned user is passed on, even for a batch request.
                        if (listener != null) {
                            if (retUsers.isEmpty()) {
                                listener.update(null);
                            } else {
                                listener.update(retUsers.get(0));
                            }
                        }
                    }

                    @Override
                    public void onError(LzyResponse<CommonModelList<User>> response, Call call
                            , Response response2, Exception e) {
                    }
                });
    }

    public User getCachedUser(String id) {
        return userMap.get(id);
    }
}
