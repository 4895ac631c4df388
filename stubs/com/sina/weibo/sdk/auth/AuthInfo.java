// Stand-in for the Weibo SDK, which no registry serves: sign-in settings (app key, redirect URL, scope), unused without the Weibo app.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
