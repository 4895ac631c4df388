/*
 * Drives the app's login and account-safety screens as real activities against TestServer. It
 * covers password and SMS-code login, registration, password reset, the remembered-account list, a
 * token dropped by the server, phone binding and password change. Small helpers build the login
 * page, type into fields, read texts and wait for the next started activity. Codes are never typed
 * by hand: sendCode reads the code the server last recorded for a phone. Most tests start by
 * signing in through loginPage, login or smsLogin, then open the next screen with the intent
 * awaitStarted returns.
 */
package com.jallenia.douqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.commonlist.CommonListActivity;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.AlertActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.setting.activities.SetPasswordActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingBindAcctActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingSafeActivity;
import com.zallarix.util.cache.UserCache;

import app.config.AppSettings;
import app2.AppContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void startServer() {
        // Starts the shared server once for the class.
        TestServer.get();
    }

    static Activity loginPage(int page) {
        // The "page" extra picks the screen's mode: the tests use 0 to sign in and 3 for the
        // verify step before a reset.
        Intent intent = new Intent().putExtra("page", page);
        return Robolectric.buildActivity(LoginByAppActivity.class, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent awaitStarted(Activity activity) {
        // The one-element array lets the lambda hand the intent back out.
        Intent[] next = new Intent[1];
        try {
            TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        } catch (AssertionError e) {
            View error = activity.findViewById(R.id.errorMsgTextView);
            throw new AssertionError("nothing started; shown: " + (error == null ? "" : text(activity, R.id.errorMsgTextView))
                    + " / " + ShadowToast.getTextOfLatestToast());
        }
        return next[0];
    }

    @Test
    public void phonePasswordLoginSavesTheAccountAndGoesHome() {
        Activity login = loginPage(0);
        type(login, R.id.phoneNumberEditText, "13800000001");
        type(login, R.id.passwordEditText, "secret1");
        login.findViewById(R.id.loginTextView).performClick();

        Intent home = awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
        assertTrue(AppContext.getInstance().getAccount().isLogin());
        awaitSaved("13800000001");

        // With the guide turned off, the splash screen goes straight to home for a saved account.
        AppSettings.setFirstShowAppGuide(false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the fake clock a second, so the splash screen's delayed start can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsCodeLoginWithResendCountdown() {
        Activity login = loginPage(0);
        login.findViewById(R.id.loginTypeTextView).performClick();
        type(login, R.id.phoneNumberEditText, "1380000003");
        login.findViewById(R.id.getIdentifyingCodeTextView).performClick();
        // "1380000003" has ten digits, so it is rejected on the phone: the phone hint shows and no
        // code reaches the server.
        assertEquals(login.getString(R.string.hint_error_phone), text(login, R.id.errorMsgTextView));
        assertNull(TestServer.get().lastCode("1380000003"));

        type(login, R.id.phoneNumberEditText, "13800000003");
        login.findViewById(R.id.getIdentifyingCodeTextView).performClick();
        String resend = login.getString(R.string.resend_identifying_code);
        // The countdown starts at 60s.
        TestServer.await(() -> text(login, R.id.getIdentifyingCodeTextView).equals(resend + "60s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of fake time the text reads 55s or 54s, depending on where the tick
        // falls.
        assertTrue(text(login, R.id.getIdentifyingCodeTextView).matches(resend + "5[45]s"));

        // A wrong code stops the countdown and leaves the button ready to send a new code.
        String code = TestServer.get().lastCode("13800000003");
        // Picks a code that differs from the real one, so the login fails.
        type(login, R.id.identifyingCodeEditText, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.loginTextView).performClick();
        // Waits until the error text is no longer the phone hint, which means the wrong-code reply
        // was handled.
        TestServer.await(() -> !text(login, R.id.errorMsgTextView).equals(login.getString(R.string.hint_error_phone)));
        assertEquals(login.getString(R.string.send_identifying_code), text(login, R.id.getIdentifyingCodeTextView));
        assertTrue(login.findViewById(R.id.getIdentifyingCodeTextView).isClickable());

        type(login, R.id.identifyingCodeEditText, code);
        login.findViewById(R.id.loginTextView).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    static void sendCode(Activity page, String phone) {
        page.findViewById(R.id.getIdentifyingCodeTextView).performClick();
        // Waits for the server's code and for the button's countdown text, then types the code
        // into the field.
        TestServer.await(() -> TestServer.get().lastCode(phone) != null && !text(page, R.id.getIdentifyingCodeTextView).isEmpty());
        type(page, R.id.identifyingCodeEditText, TestServer.get().lastCode(phone));
    }

    @Test
    public void registerANewPhoneWithACodeThenAPassword() {
        String phone = "13800000004";
        Activity login = loginPage(0);
        login.findViewById(R.id.registerTextView).performClick();
        // The register link starts another LoginByAppActivity, built here from that intent.
        Activity register = Robolectric.buildActivity(LoginByAppActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.phoneNumberEditText, phone);
        sendCode(register, phone);
        register.findViewById(R.id.loginTextView).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStarted(register).getComponent().getClassName());

        Activity verify = loginPage(3);
        // The verify page fills in the signed-in phone, loaded after the screen starts.
        TestServer.await(() -> text(verify, R.id.phoneNumberEditText).equals(phone));
        sendCode(verify, phone);
        verify.findViewById(R.id.loginTextView).performClick();
        Activity reset = Robolectric.buildActivity(LoginByAppActivity.class, awaitStarted(verify)).setup().get();
        // On the reset page both fields get the new password.
        type(reset, R.id.phoneNumberEditText, "secret2");
        type(reset, R.id.passwordEditText, "secret2");
        reset.findViewById(R.id.loginTextView).performClick();
        assertEquals(CommonListActivity.class.getName(), awaitStarted(reset).getComponent().getClassName());
        // After the reset the server holds a password for the phone.
        assertTrue(TestServer.get().hasPassword(phone));
    }

    /** Signs in through the login page, as a person would. */
    static void login(String phone, String password) {
        Activity login = loginPage(0);
        type(login, R.id.phoneNumberEditText, phone);
        type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.loginTextView).performClick();
        awaitStarted(login);
        awaitSaved(phone);
    }

    /** The presenter saves the account to the login list on the background pool after home starts. */
    static void awaitSaved(String phone) {
        // Index 0 must be this phone: a waited-for login is checked as the newest entry in the
        // list.
        TestServer.await(() -> UserCache.getLoginAccounts() != null
                && phone.equals(UserCache.getLoginAccounts().get(0).mPhone));
    }

    static void smsLogin(String phone) {
        Activity login = loginPage(0);
        login.findViewById(R.id.loginTypeTextView).performClick();
        type(login, R.id.phoneNumberEditText, phone);
        // Unlike login, this waits only for home to start, not for the account to be saved.
        sendCode(login, phone);
        login.findViewById(R.id.loginTextView).performClick();
        awaitStarted(login);
    }

    @Test
    public void forgottenPasswordIsResetWithACodeToThePhone() {
        // A phone signed up by code has no password yet.
        smsLogin("13800000006");
        Activity forgot = Robolectric.buildActivity(LoginForgotActivity.class).setup().get();
        // The forgot screen fills in the signed-in phone.
        assertEquals("13800000006", text(forgot, R.id.account_et));
        assertEquals(Color.WHITE, ((TextView) forgot.findViewById(R.id.send_code_btn)).getCurrentTextColor());
        // Keeps the code from the SMS login, so the wait below can tell when a new one has been
        // sent.
        String used = TestServer.get().lastCode("13800000006");
        // The start is taken on the fake uptime clock, the same clock the countdown advances.
        long sent = SystemClock.uptimeMillis();
        forgot.findViewById(R.id.send_code_btn).performClick();
        TestServer.await(() -> !used.equals(TestServer.get().lastCode("13800000006")));
        type(forgot, R.id.authcode_et, TestServer.get().lastCode("13800000006"));
        // The resend countdown thread sleeps on the fake clock, which would jump past the screen's
        // 10 s reply window; it is let run out (the clock stands still) before the code is checked.
        long[] clock = {0};
        TestServer.await(() -> {
            // clock[0] holds the previous poll's reading, and "still" means two polls saw the same
            // time. The wait passes once the clock has stopped, at least 60 s have passed since
            // sending, and the button shows its first text again.
            long now = SystemClock.uptimeMillis();
            boolean still = now == clock[0];
            clock[0] = now;
            return still && now - sent >= 60_000
                    && text(forgot, R.id.send_code_btn).equals(forgot.getString(R.string.retrieve_auth_code));
        });
        forgot.findViewById(R.id.finish_btn).performClick();

        Activity set = Robolectric.buildActivity(SetPasswordActivity.class, awaitStarted(forgot)).setup().get();
        type(set, R.id.new_password_et, "newpass1");
        type(set, R.id.new_password_again_et, "newpass1");
        // The title bar's right text submits the new password.
        set.findViewById(R.id.id_titleBar_right_tv).performClick();
        TestServer.await(() -> set.findViewById(R.id.find_success_ly).getVisibility() == View.VISIBLE);
        assertTrue(set.findViewById(R.id.success_image).isShown());

        assertTrue(TestServer.get().hasPassword("13800000006"));
        // Signing in with the new password proves the reset.
        login("13800000006", "newpass1");
    }

    @Test
    public void theRememberedAccountIsOfferedAndCanBeDeleted() {
        login("13800000001", "secret1");
        // This login screen offers the account that login just saved.
        Activity login = Robolectric.buildActivity(LoginByYouXinActivity.class).setup().get();
        View accountRow = login.findViewById(R.id.accountView);
        TestServer.await(() -> text(accountRow, R.id.editText).equals("13800000001"));

        accountRow.findViewById(R.id.arrowImageView).performClick();
        ListView list = login.findViewById(R.id.accountListView);
        int saved = list.getAdapter().getCount();
        // Builds row 0 directly from the adapter to reach its delete button, and right_btn
        // confirms the dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();

        assertEquals(saved - 1, UserCache.getLoginAccounts().size());
        assertEquals(saved - 1, list.getAdapter().getCount());
        // Deleting the shown account also empties the account field.
        assertEquals("", text(accountRow, R.id.editText));
    }

    @Test
    public void aTokenInvalidReplyLogsTheUserOutWithTheOfflineNotice() throws Exception {
        login("13800000001", "secret1");
        // Signing in elsewhere makes the server drop this device's token.
        String base = TestServer.get().baseUrl() + "/api/user/";
        // Asks for the salt first, as a sign-in does, then posts a form login as another device.
        // Reading the input stream makes the request run.
        new URL(base + "salt?keyName=13800000001").openStream().close();
        HttpURLConnection other = (HttpURLConnection) new URL(base + "login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("loginType=1&loginAcct=13800000001&password=x".getBytes());
        other.getInputStream().close();

        Activity bind = Robolectric.buildActivity(SettingBindAcctActivity.class).setup().get();
        type(bind, R.id.et_phone, "13800000009");
        // The next request with the dropped token starts AlertActivity instead of sending a code.
        bind.findViewById(R.id.btn_get_authcode).performClick();
        Intent alert = awaitStarted(bind);
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());

        Robolectric.buildActivity(AlertActivity.class, alert).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        View dialog = notice.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, "下线通知", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        // Back doesn't close the notice, and confirm is its only button.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        // found still holds the title matches, and new matches are appended, so the last element
        // is a "确定" view.
        dialog.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        View confirm = found.get(found.size() - 1);
        // The confirm view is the only child of its parent.
        assertEquals(1, ((ViewGroup) confirm.getParent()).getChildCount());
        confirm.performClick();
        // Confirming signs the user out.
        TestServer.await(() -> !AppContext.getInstance().getAccount().isLogin());
    }

    static void confirmPasswordDialog(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(password);
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void bindANewPhoneToTheAccountWithACode() {
        login("13800000008", "secret1");
        Activity bind = Robolectric.buildActivity(SettingBindAcctActivity.class).setup().get();
        assertEquals("13800000008", text(bind, R.id.acct_num_tv));
        // Changing the bound phone first asks for the password in a dialog, and normal_bind_ly
        // shows once it is accepted.
        bind.findViewById(R.id.change_acct_btn).performClick();
        confirmPasswordDialog("secret1");
        TestServer.await(() -> bind.findViewById(R.id.normal_bind_ly).getVisibility() == View.VISIBLE);

        type(bind, R.id.et_phone, "13800000007");
        bind.findViewById(R.id.btn_get_authcode).performClick();
        TestServer.await(() -> TestServer.get().lastCode("13800000007") != null);
        type(bind, R.id.et_authcode, TestServer.get().lastCode("13800000007"));
        bind.findViewById(R.id.btn_bind).performClick();
        TestServer.await(() -> text(bind, R.id.acct_num_tv).equals("13800000007"));
        // The new phone holds a password, so the account's password goes with the rebind.
        assertTrue(TestServer.get().hasPassword("13800000007"));
        // Its resend countdown thread sleeps on the fake clock until the screen counts it out.
        TestServer.await(() -> text(bind, R.id.btn_get_authcode).equals(bind.getString(R.string.retrieve_auth_code)));
    }

    /** Taps the account-safety row that reads "go to change" for an account with a password. */
    private static void tapChangePassword(Activity safety) {
        // Lays out the rows, so the child at an item's index can be passed to performItemClick,
        // with the position also used as the id.
        ListView list = safety.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row of type "create_password" is the one tapped.
            if ("create_password".equals(((CommonSettingItem) list.getAdapter().getItem(i)).getType())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    @Test
    public void changePasswordWithTheOldOneAndThreeWrongTriesOfferTheForgotScreen() {
        login("13800000001", "secret1");
        Activity safety = Robolectric.buildActivity(SettingSafeActivity.class).setup().get();
        tapChangePassword(safety);
        confirmPasswordDialog("secret1");
        Activity set = Robolectric.buildActivity(SetPasswordActivity.class, awaitStarted(safety)).setup().get();
        type(set, R.id.new_password_et, "secret9");
        type(set, R.id.new_password_again_et, "secret9");
        set.findViewById(R.id.id_titleBar_right_tv).performClick();
        // set_id_success_ly shows once the change succeeds; "secret1" is now the wrong password.
        TestServer.await(() -> set.findViewById(R.id.set_id_success_ly).getVisibility() == View.VISIBLE);

        // Three tries with the old, now wrong, password.
        for (int i = 0; i < 3; i++) {
            tapChangePassword(safety);
            confirmPasswordDialog("secret1");
            // The handler clears the request stamp when the reply is handled.
            TestServer.await(() -> SettingBindAcctActivity.lastBindTime == 0);
        }
        Dialog offer = ShadowDialog.getLatestDialog();
        // After the third wrong try the dialog's right button reads find_back, and tapping it
        // opens LoginForgotActivity.
        assertEquals(safety.getString(R.string.find_back), text(offer.getWindow().getDecorView(), R.id.right_btn));
        offer.findViewById(R.id.right_btn).performClick();
        assertEquals(LoginForgotActivity.class.getName(), awaitStarted(safety).getComponent().getClassName());
    }

    @Test
    public void aNewPasswordPaddedWithSpacesIsMeasuredWithoutThem() {
        login("13800000003", "secret1");
        Activity safety = Robolectric.buildActivity(SettingSafeActivity.class).setup().get();
        tapChangePassword(safety);
        confirmPasswordDialog("secret1");
        Activity set = Robolectric.buildActivity(SetPasswordActivity.class, awaitStarted(safety)).setup().get();
        // "abc   " is six characters, but only three without the spaces.
        type(set, R.id.new_password_et, "abc   ");
        type(set, R.id.new_password_again_et, "abc   ");
        set.findViewById(R.id.id_titleBar_right_tv).performClick();
        // So the length rule rejects it in a toast.
        assertEquals("长度为6~16位字符", text(ShadowToast.getLatestToast().getView(), R.id.text));
    }

    @Test
    public void weiboLoginShowsTheCancelTheSdkReports() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.weiBoLoginView).performClick();
        // Runs the main looper, so the cancel the click leads to is shown as a toast.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(found,
                splash.getString(R.string.weibosdk_demo_toast_auth_canceled), View.FIND_VIEWS_WITH_TEXT);
        // The toast must carry the SDK's auth-canceled text.
        assertFalse(found.isEmpty());
    }
}
