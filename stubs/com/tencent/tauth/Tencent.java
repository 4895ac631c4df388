// Stand-in for the QQ SDK, which no registry serves: QQ is never installed, so sign-in and share report onCancel at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No sign-in ever succeeds, so there is never a session. */
    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return cancel(listener);
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        return cancel(listener);
    }

    public void logout(Context context) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancel(listener);
    }

    public void releaseResource() {
    }

    /** Results were already reported when the request was made; nothing is left to handle. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static int cancel(IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return -1;
    }
}
