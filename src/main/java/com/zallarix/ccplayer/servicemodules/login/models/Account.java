/*
 * Holds the signed-in user's session (user record, token, comment account, signature) and stores
 * it as a serialized object in the app files directory, along with a cached list of remembered
 * login entries. initAccount loads or migrates the stored object at startup and passes the id and
 * signature to AccountManager; saveAccount writes it back and refreshes the HTTP auth headers.
 * handleLoginSuccess copies a new login result into the app-wide account held by AppContext, then
 * saves it. changeAcctList, isAcctExist and deleteAcct keep the remembered-logins list in
 * UserCache, most recent first.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app2.AppContext;

import app.file.FileUtil;

import api.endpoints.HttpRequestUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.UserCache;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.thirdim.models.AccountManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class Account implements Serializable {

    /**
     * Serialized account file under the files directory; initAccount moves an older copy from the
     * cache directory to here.
     */
    private static final String ACCOUNT_PATH = AppContext.getInstance().getFilesDirOrNull()
            + "/account.data";
    private static final long serialVersionUID = -5793796286291950664L;

    @SerializedName("userInfo")
    private User mUser;

    @SerializedName("token")
    private String mToken;

    @SerializedName("commentUserAcct")
    private String mCommentUserAcct;

    @SerializedName("userSig")
    private String userSig;

    /**
     * Writes the account to ACCOUNT_PATH; with debug logging on it reads the file back, so the log
     * shows what actually round-tripped. Auth headers are refreshed last, after the file is
     * written.
     */
    public static void saveAccount(Account account) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("Account", "saveAccount before = " + account.toString());
        }
        FileUtil.saveObject(ACCOUNT_PATH, account);
        if (AppLogger.isDebugEnabled()) {
            Account checkAccount = (Account) FileUtil.readObject(ACCOUNT_PATH);
            AppLogger.logInfo("Account", "saveAccount after = "
                    + (checkAccount == null ? "" : checkAccount.toString()));
        }
        HttpRequestUtils.updateAuthHeaders(account);
    }

    /**
     * Startup loader. A legacy file in the cache directory takes priority: it is read and deleted,
     * and if it held an object, that object becomes the account and is rewritten asynchronously to
     * ACCOUNT_PATH. Otherwise the current file is created empty if it is absent and then read; a
     * null read result yields a fresh empty Account.
     */
    public static Account initAccount() {
        String oldAccountPath = AppContext.getInstance().getCacheDir() + "/account.data";
        File oldAccountFile = new File(oldAccountPath);
        if (oldAccountFile.exists()) {
            Object oldObj = FileUtil.readObject(oldAccountPath);
            // The legacy file is removed even when reading it returned null, so a failed migration
            // falls through to the current path and is not tried again on later starts.
            oldAccountFile.delete();
            if (oldObj != null) {
                Account account = initAccount(oldObj);
                FileUtil.saveObjectAsync(ACCOUNT_PATH, account);
                return account;
            }
        }
        File accountFile = new File(ACCOUNT_PATH);
        if (!accountFile.exists()) {
            try {
                accountFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Object obj = FileUtil.readObject(ACCOUNT_PATH);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("Account", "initAccount object = " + (obj == null));
        }
        return initAccount(obj);
    }

    @NonNull
    private static Account initAccount(Object obj) {
        Account acct = (Account) obj;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(Account.class.getSimpleName(), "initAccount account = "
                    + (acct == null ? "" : acct.toString()));
        }
        if (acct == null) {
            acct = new Account();
        }
        AccountManager.getInstance().setAccount(acct.getId());
        AccountManager.getInstance().setUserSig(acct.getUserSig());
        return acct;
    }

    /**
     * Only blanks the token; the user record stays, but isLogin becomes false because it needs a
     * non-empty token.
     */
    public static void exitOldAccount() {
        AppContext appCtx = AppContext.getInstance();
        Account acct = appCtx.getAccount();
        if (acct != null) {
            acct.setToken("");
        }
    }

    public static void changeAcctList(final String oldPhone, final String newPhone, final String pass, final String avatarUrl, final String pendant){
        changeAcctList(oldPhone,newPhone,pass,avatarUrl,pendant,0,"");
    }
    /**
     * Builds a new entry for newPhone and moves it to the front of the remembered list. A null
     * pass, avatarUrl or pendant means keep the existing entry's value; that entry is looked up by
     * oldPhone, or by newPhone when oldPhone is null. Example: cached [A, B, C] with oldPhone
     * matching B gives [new, A, C], and the new entry takes B's unset fields. With no match the
     * entry is just put first; with an empty cache the list becomes [new].
     */
    public static void changeAcctList(final String oldPhone,final String newPhone, final String pass,final String avatarUrl, final String pendant,int passLen, String pass1) {
        LoginAccount loginAccount = new LoginAccount();
        loginAccount.mPhone = newPhone;
        if(pass != null) {
            loginAccount.pass = pass1;
            loginAccount.passLen = passLen;
        }
        if (avatarUrl != null) {
            loginAccount.avatar = avatarUrl;
        }
        if (pendant != null) {
            loginAccount.setPendant(pendant);
        }

        ArrayList<LoginAccount> accountList = new ArrayList<LoginAccount>();
        ArrayList<LoginAccount> temp = UserCache.getLoginAccounts();
        if (temp != null && temp.size() > 0) {
            accountList.addAll(temp);
            // The index comes from a second read of UserCache; it addresses accountList only
            // because both reads return the entries in the same order.
            int index = isAcctExist(oldPhone == null ? newPhone : oldPhone);
            if(index != -1){
                if(pass == null) {
                    loginAccount.pass = accountList.get(index).pass;
                    loginAccount.passLen = accountList.get(index).passLen;
                }
                if (avatarUrl == null) {
                    loginAccount.avatar = accountList.get(index).avatar;
                }
                if (pendant == null) {
                    loginAccount.setPendant(accountList.get(index).getPendant());
                }
                accountList.remove(index);
                accountList.add(0,loginAccount);
            }else{
                accountList.add(0,loginAccount);
            }
        } else {
            accountList.add(loginAccount);
        }
        UserCache.saveLoginAccounts(accountList);
    }

    /**
     * Returns the position of the first cached entry whose phone equals mPhone (TextUtils.equals,
     * so two nulls match), or -1 when none matches or the cache is empty.
     */
    private static int isAcctExist(String mPhone) {
        ArrayList<LoginAccount> temp = UserCache.getLoginAccounts();
        if (temp != null && temp.size() > 0) {
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(mPhone, temp.get(i).mPhone)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes the remembered entry at index and saves the list; an index at or beyond the list
     * size leaves the cache untouched.
     */
    public static void deleteAcct(int index) {
        ArrayList<LoginAccount> temp = UserCache.getLoginAccounts();
        if (temp != null && temp.size() > 0) {
            if (index < temp.size()) {
                temp.remove(index);
                UserCache.saveLoginAccounts(temp);
            }
        }
    }

    /**
     * Null results are ignored. The current app account is updated in place so existing references
     * see the new session, the user cache is reinitialized, and then the received account is
     * saved.
     */
    public static void handleLoginSuccess(Account account) {
        if (account == null){
            return;
        }
        AppContext appContext = AppContext.getInstance();
        Account currAcct = appContext.getAccount();
        currAcct.copyFrom(account);

        UserCache.init();
        saveAccount(account);
    }



    public Account() {
        mUser = new User();
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(Account.class.getSimpleName(), "setToken token = "
                    + token);
        }
    }


    public void copyFrom(@NonNull Account account) {
        setUser(account.getUser());
        setCommentUserAcct(account.getCommentUserAcct());
        setToken(account.getToken());
        setUserSig(account.getUserSig());
    }

    /**
     * Logout reset: clears token and signature, replaces the user with an empty one, and refreshes
     * auth headers so later requests carry the cleared values.
     */
    public void clean() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(Account.class.getSimpleName(), "clean()");
        }
        setToken("");
        setUserSig("");
        mUser = new User();
        HttpRequestUtils.updateAuthHeaders(this);
    }

    public void updateAccount(String newPhone){
        changeAcctList(getId(),getId(),null,null,null);
    }

    public String getId(){
        return mUser.getId();
    }

    public void setId(String id){
        getUser().setId(id);
    }

    /**
     * Bound means the user record has a non-empty phone.
     */
    public boolean isBind(){
        return !TextUtils.isEmpty(mUser.getPhone());
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }


    /**
     * Logged in needs both a non-empty user id and a non-empty token.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(mUser.getId()) && !TextUtils.isEmpty(getToken());
    }

    /**
     * Recreates the user if it is null, so callers going through getUser never see null; getId,
     * isBind, isLogin and the money and score accessors read mUser directly.
     */
    public User getUser() {
        if (mUser == null){
            mUser = new User();
        }
        return mUser;
    }

    /**
     * Every user replacement triggers a save of the whole account, sent through runOnMainThread
     * with this instance captured.
     */
    public void setUser(User user) {
        mUser = user;
        final Account account = this;
        AppContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                saveAccount(account);
            }
        });
    }

    /**
     * 邮箱
     *
     * @return
     */
    public String getEmail() {
        return getUser().getEmail();
    }

    public void setEmail(String email) {
        getUser().setEmail(email);
    }

    /**
     * 是否设置过密码
     *
     * @return
     */
    public int getHaspass() {
        return getUser().getHaspass();
    }

    public void setHaspass(int haspass) {
        getUser().setHaspass(haspass);
    }

    /**
     * 手机号
     *
     * @return
     */
    public String getPhone() {
        return getUser().getPhone();
    }

    public void setPhone(String phone) {
        getUser().setPhone(phone);
    }

    /**
     * 昵称
     *
     * @return
     */
    public String getNickname() {
        return getUser().getNickname();
    }

    /**
     * 头像
     *
     * @return
     */
    public PicUrl getAvatarPicUrl() {
        return getUser().getAvatarPicUrl();
    }

    public String getAvatar() {
        return getUser().getAvatar();
    }

    /**
     * 挂件
     *
     * @return
     */
    public String getPendant() {
        return getUser().getPendant();
    }

    /**
     * 贝壳
     *
     * @return
     */
    public double getMoney() {
        return mUser.getConchCount();
    }

    public void setMoney(int money) {
        mUser.setConchCount(money);
    }

    /**
     * 积分
     *
     * @return
     */
    public int getScore() {
        return mUser.getScore();
    }

    public void setScore(int score) {
        mUser.setScore(score);
    }

    public String getCommentUserAcct() {
        return mCommentUserAcct;
    }

    public void setCommentUserAcct(String commentUserAcct) {
        mCommentUserAcct = commentUserAcct;
    }
}
