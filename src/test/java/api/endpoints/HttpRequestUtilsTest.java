/*
 * Runs the login requests against the test server under Robolectric and checks their replies. Each
 * Reply is passed as the callback and its await gives the response for the assertions. Password
 * login, an unknown account and SMS code login are covered, all on one phone number except the
 * unknown-account case.
 */
package api.endpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.jallenia.douqu.LoginPresenter;
import com.jallenia.douqu.SaltModel;
import com.jallenia.douqu.SendPhoneMsgModel;
import com.jallenia.douqu.TestLogin.Reply;
import com.jallenia.douqu.TestServer;
import com.lzy.okcallback.LzyResponse;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.DigestUtils;



import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilsTest {

    /**
     * Password and SMS login both use this number, so the test server must know it as an existing
     * account.
     */
    private static final String PHONE = "13800000001";

    @BeforeClass
    public static void startServer() {
        // The shared server is obtained once before any test runs, so every request has somewhere
        // to go.
        TestServer.get();
    }

    @Test
    public void passwordLoginWithSaltReturnsTheAccount() {
        Reply<LzyResponse<SaltModel>> salt = new Reply<LzyResponse<SaltModel>>() {};
        HttpRequestUtils.getSalt(this, PHONE, salt);
        // The password sent is the MD5 hex of the plain password passed through signWithRsa
        // together with the salt the server just returned.
        String password = DigestUtils.signWithRsa(DigestUtils.md5ToHex("secret1".getBytes()),
                salt.await().getData().getSalt());

        Reply<LzyResponse<Account>> login = new Reply<LzyResponse<Account>>() {};
        HttpRequestUtils.loginWithPassword(this, LoginPresenter.TYPE_PASSWORD, PHONE, "", password, login);
        LzyResponse<Account> reply = login.await();

        assertEquals(200, reply.getCode());
        assertEquals(PHONE, reply.getData().getPhone());
        assertFalse(reply.getData().getToken().isEmpty());
    }

    @Test
    public void unknownAccountIsRefusedWithTheServersMessage() {
        Reply<LzyResponse<Account>> login = new Reply<LzyResponse<Account>>() {};
        HttpRequestUtils.loginWithPassword(this, LoginPresenter.TYPE_PASSWORD, "13900000009", "", "x", login);
        LzyResponse<Account> reply = login.await();

        assertNotEquals(200, reply.getCode());
        // The refusal text checked here comes from the server reply through getResponseDesc.
        assertEquals("账号不存在", HttpRequestUtils.getResponseDesc(reply));
    }

    @Test
    public void smsCodeLogsInAndAWrongCodeIsRefused() {
        Reply<LzyResponse<SendPhoneMsgModel>> sent = new Reply<LzyResponse<SendPhoneMsgModel>>() {};
        HttpRequestUtils.sendPhoneCode(this, PHONE, sent);
        assertEquals(200, sent.await().getCode());

        Reply<LzyResponse<Account>> wrong = new Reply<LzyResponse<Account>>() {};
        // A wrong code is tried first, after a code has been sent, so the refusal cannot come from
        // a missing code.
        HttpRequestUtils.loginByAccount(this, LoginPresenter.TYPE_SMS, PHONE, "000000", wrong);
        assertNotEquals(200, wrong.await().getCode());

        Reply<LzyResponse<Account>> login = new Reply<LzyResponse<Account>>() {};
        // The right code is read back from the test server as the last one it issued for this
        // phone.
        HttpRequestUtils.loginByAccount(this, LoginPresenter.TYPE_SMS, PHONE, TestServer.get().lastCode(PHONE), login);
        LzyResponse<Account> reply = login.await();
        assertEquals(200, reply.getCode());
        assertEquals(PHONE, reply.getData().getPhone());
    }
}
