/*
 * Performs two requests in order. First an SMS code is requested. Then the code TestServer
 * recorded for that phone is used to log in. Each reply is collected by a Reply and awaited while
 * the main looper runs. Finally the account's id and user sig are stored and handleLoginSuccess is
 * called.
 */
package com.jallenia.douqu;

import api.endpoints.HttpRequestUtils;

import com.jallenia.douqu.thirdim.models.AccountManager;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.zallarix.ccplayer.servicemodules.login.models.Account;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Response;

/** Signs in with an SMS code through HttpRequestUtils and saves the account as LoginPresenter does. */
public final class TestLogin {
    private TestLogin() {
    }

    /** Collects the one reply a request gets, whether success or failure. */
    public static class Reply<T> extends JsonCallback<T> {
        final AtomicReference<T> data = new AtomicReference<>();
        /**
         * volatile makes a flag set by a callback visible to the polling loop in await.
         */
        volatile boolean done;

        @Override
        public void onSuccess(T t, Call call, Response response) {
            data.set(t);
            done = true;
        }

        @Override
        public void onError(T t, Call call, Response response, Exception e) {
            // An error never overwrites a reply already recorded, while onSuccess always sets the
            // data.
            if (!done) {
                data.set(t);
                done = true;
            }
        }

        public T await() {
            TestServer.await(() -> done);
            return data.get();
        }
    }

    public static Account login(String phone) {
        // The trailing {} makes an anonymous subclass, which keeps LzyResponse<SendPhoneMsgModel>
        // as its superclass's type argument where reflection can read it.
        Reply<LzyResponse<SendPhoneMsgModel>> sent = new Reply<LzyResponse<SendPhoneMsgModel>>() {};
        HttpRequestUtils.sendPhoneCode(phone, phone, sent);
        sent.await();
        Reply<LzyResponse<Account>> reply = new Reply<LzyResponse<Account>>() {};
        // The SMS code comes from the server's record of the last code sent to this phone, so the
        // first request must finish before this call.
        HttpRequestUtils.loginByAccount(phone, LoginPresenter.TYPE_SMS, phone, TestServer.get().lastCode(phone), reply);
        Account account = reply.await().getData();
        AccountManager.getInstance().setAccount(account.getId());
        AccountManager.getInstance().setUserSig(account.getUserSig());
        Account.handleLoginSuccess(account);
        return account;
    }
}
