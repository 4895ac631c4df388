// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-memory store: conversations per (account, type, peer), the logged-in account and the
 * message listeners. Results and listener calls arrive on the main thread.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private Handler mainHandler;
    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();
    private volatile String loginUser = "";

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context.getApplicationContext();
        this.sdkConfig = config;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config == null ? new TIMUserConfig() : config;
    }

    /**
     * Succeeds whenever both values are non-empty (there is no server to check the signature).
     */
    public void login(String identifier, String userSig, final TIMCallBack callback) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            if (callback != null) {
                post(() -> callback.onError(6017, "identifier and userSig are required"));
            }
            return;
        }
        loginUser = identifier;
        final TIMConnListener connListener = userConfig.getConnectionListener();
        post(() -> {
            if (connListener != null) {
                connListener.onConnected();
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        loginUser = "";
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    /**
     * "" when nobody is logged in.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        this.offlinePushListener = listener;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    /**
     * The logged-in account's conversations that hold messages or a draft.
     */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : conversations.values()) {
            if (conversation.owner.equals(loginUser) && !loginUser.isEmpty() && conversation.isListed()) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Drops the conversation's messages and draft, which takes it off the list.
     */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        if (loginUser.isEmpty()) {
            return false;
        }
        conversation(loginUser, type, peer).clear();
        return true;
    }

    /**
     * The account's blacklist (live, thread-safe): C2C messages from these peers are refused.
     */
    public synchronized Set<String> blackList(String account) {
        Set<String> list = blackLists.get(account);
        if (list == null) {
            list = Collections.synchronizedSet(new LinkedHashSet<>());
            blackLists.put(account, list);
        }
        return list;
    }

    synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        String key = owner + '\n' + type + '\n' + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(owner, type, peer == null ? "" : peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Hands a newly stored message to the listeners, stopping at the first that returns true.
     */
    void deliver(TIMMessage message) {
        List<TIMMessage> list = Collections.singletonList(message);
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(list)) {
                break;
            }
        }
    }

    synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
