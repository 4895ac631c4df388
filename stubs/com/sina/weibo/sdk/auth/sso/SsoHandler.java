// Stand-in for the Weibo SDK, which no registry serves: Weibo is never installed, so authorize reports cancel at once.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.cancel();
        }
    }

    /** The result was already reported by authorize. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
