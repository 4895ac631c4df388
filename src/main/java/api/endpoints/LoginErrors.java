/*
 * Holds the message text reported when the account or password is wrong.
 */
package api.endpoints;

public class LoginErrors {

    /**
     * 登录验证错误类型
     */
    public static final String ACCOUNT_OR_PASSWORD_ERROR = "帐号或密码错误";
}
