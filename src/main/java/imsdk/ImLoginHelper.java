/*
 * Static wrappers around the IM SDK manager's login and logout.
 */
package imsdk;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class ImLoginHelper {

    private static final String TAG = "LoginBusiness";

    private ImLoginHelper() {
    }

    public static void login(String identifier, String userSign, TIMCallBack callback) {
        // A null identifier or signature returns early without calling the callback, so the caller
        // hears neither success nor error.
        if (identifier == null || userSign == null) {
            return;
        }

        TIMManager.getInstance().login(identifier, userSign, callback);
    }

    public static void logout(TIMCallBack callback) {
        TIMManager.getInstance().logout(callback);
    }
}
