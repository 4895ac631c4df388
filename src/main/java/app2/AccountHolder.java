/*
 * Holds the process-wide Account in a lazily created singleton and loads it on demand.
 * refreshAccount builds the account from Account.initAccount only while none is held. It then
 * copies the saved notification and match switches from AppSettings into MatchHints and clears an
 * account that has an id but no token. After that, on every call, it initialises UserCache and
 * pushes the account into the HTTP auth headers. setAccount replaces the held object without
 * triggering any of that work.
 */
package app2;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.UserCache;

import api.endpoints.HttpRequestUtils;
import app.config.AppSettings;
import app.config.MatchHints;

public class AccountHolder {
    private static AccountHolder instance;
    private Account account;

    private AccountHolder() {
    }

    /**
     * Double-checked creation under the class lock; getInstance calls this first each time, so it
     * never returns null.
     */
    protected static void init() {
        if (instance == null) {
            synchronized (AccountHolder.class) {
                if (instance == null) {
                    instance = new AccountHolder();
                }
            }
        }
    }

    public static AccountHolder getInstance() {
        init();
        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }


    void refreshAccount() {
        loadAccount();
    }

    /**
     * 更新账号信息
     */
    private void loadAccount() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "AppContext getUserInfo");
        }
        // An account that is already held is kept as it is; only the UserCache init and header
        // update below run again.
        if (account == null) {
            long beginTime = System.currentTimeMillis();
            account = Account.initAccount();
            syncConfig();
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("HomeActivity",
                        "AppContext 获取用户信息耗时 "
                                + (System.currentTimeMillis() - beginTime)
                                + " uid = " + account.getId()
                                + " token = " + account.getToken());
            }
            // An id without a token counts as a stale login. For example, id "42" with an empty
            // token is cleaned, while an account with both empty is left alone.
            if (TextUtils.isEmpty(account.getToken())
                    && !TextUtils.isEmpty(account.getId())) {
                account.clean();
            }
        }
        // Runs even when an account was already held, so the headers also follow an account placed
        // earlier through setAccount.
        UserCache.init();
        HttpRequestUtils.updateAuthHeaders(account);
    }

    /**
     * 恢复配置 设置用户配置
     */
    private static void syncConfig() {
        MatchHints.receiveNewMsg = AppSettings.isNewMsgNotice();
        MatchHints.voice = AppSettings.isVoice();
        MatchHints.shake = AppSettings.isShake();
        MatchHints.match = AppSettings.isMatch();
        MatchHints.agreeMatch = AppSettings.isAgreeMatch();
        MatchHints.firstEnterIn = AppSettings.isFirstEnterIn();
        MatchHints.showChatTips = AppSettings.isShowChatTips();
        MatchHints.showMatchHints = AppSettings.isFirstMatch();
    }
}
