// Stand-in for the Huawei push SDK, which no registry serves: asking for a push token is a no-op (no push service to reach).
package com.huawei.android.pushagent.api;

import android.content.Context;

public final class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }
}
