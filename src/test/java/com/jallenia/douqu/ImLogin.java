package com.jallenia.douqu;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.jallenia.douqu.dao.Content;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.thirdim.ChatHelper;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.jallenia.douqu.thirdim.models.CustomMessage;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.DigestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;


import org.robolectric.RuntimeEnvironment;

/** Signs in through HttpRequestUtils against the server stand-in and keeps the account as LoginPresenter does. */
public final class ImLogin {
    private ImLogin() {
    }

    public static Account login(String phone) {
        SaltModel salt = request(c -> HttpRequestUtils.getSalt(ImLogin.class, phone, c),
                new TestLogin.Reply<LzyResponse<SaltModel>>() {}).getData();
        String password = DigestUtils.signWithRsa(DigestUtils.md5ToHex("secret1".getBytes()), salt.getSalt());
        Account account = request(c -> HttpRequestUtils.loginWithPassword(ImLogin.class,
                LoginPresenter.TYPE_PASSWORD, phone, "", password, c), new TestLogin.Reply<LzyResponse<Account>>() {}).getData();
        AccountManager.getInstance().setAccount(account.getId());
        AccountManager.getInstance().setUserSig(account.getUserSig());
        Account.handleLoginSuccess(account);
        return account;
    }

    /**
     * Signs out as ChatHelper does after an IM logout and empties the IM store: the app and the
     * store keep static state between tests.
     */
    public static void logout() throws Exception {
        Account account = AppContext.getInstance().getAccount();
        account.clean();
        Account.saveAccount(account);
        AccountManager.getInstance().clear();
        for (String user : new String[]{"10001", "10002", "10003", "sy1111111111"}) {
            TIMManager.getInstance().login(user, "sig", null);
            for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
                TIMManager.getInstance().deleteConversation(conversation.getType(), conversation.getPeer());
            }
        }
        TIMManager.getInstance().logout(null);
        java.lang.reflect.Field loggedIn = ChatHelper.class.getDeclaredField("loggedIn");
        loggedIn.setAccessible(true);
        loggedIn.set(ChatHelper.getInstance(), false);
    }

    /**
     * The peer's client: signs the IM stand-in in as `from`, sends a text to `to` in the app's
     * message format, then signs the previous account in again; true when it was delivered.
     */
    public static boolean sendText(String from, String to, String text) {
        return sendText(from, to, Message.MSG_TYPE_TEXT, text);
    }

    /** The same with the app's message type `type` (e.g. a system notice's). */
    public static boolean sendText(String from, String to, String type, String text) {
        String back = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().login(from, "sig", null);
        Message msg = new Message();
        msg.setMsgType(type);
        Content content = new Content();
        content.setMsgType(type);
        content.setText(text);
        msg.setMessage(content);
        TIMMessage message = msg.createSendMessage(false);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(message, null);
        // Back before the store delivers, so the receiver sees the message as someone else's.
        TIMManager.getInstance().login(back.isEmpty() ? to : back, "sig", null);
        TestServer.await(() -> message.status() != TIMMessageStatus.Sending);
        return message.status() == TIMMessageStatus.SendSucc;
    }

    /** What `account` has received from `peer`, oldest first, as the history tab summarises it. */
    public static List<String> received(String account, String peer) {
        List<String> summaries = new ArrayList<>();
        for (TIMMessage message : messages(account, peer)) {
            summaries.add(0, new CustomMessage(message).getSummary());
        }
        return summaries;
    }

    /** The messages of `account`'s conversation with `peer`, newest first. */
    public static List<TIMMessage> messages(String account, String peer) {
        String back = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().login(account, "sig", null);
        AtomicReference<List<TIMMessage>> page = new AtomicReference<>();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessage(100, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        page.set(messages);
                    }
                });
        TIMManager.getInstance().login(back, "sig", null);
        TestServer.await(() -> page.get() != null);
        return page.get();
    }

    /** Signs in as HomeActivity does before chats and matching open: the account, then IM. */
    public static void loginWithIm(String phone) {
        login(phone);
        AtomicBoolean imReady = new AtomicBoolean();
        ChatHelper.getInstance().loginIm(RuntimeEnvironment.getApplication(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                imReady.set(true);
            }
        });
        TestServer.await(imReady::get);
    }

    private interface Call1<T> {
        void run(JsonCallback<T> callback);
    }

    private static <T> T request(Call1<T> call, TestLogin.Reply<T> reply) {
        call.run(reply);
        return reply.await();
    }
}
