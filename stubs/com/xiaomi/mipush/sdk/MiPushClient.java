// Stand-in for the Xiaomi push SDK, which no registry serves: registration and clearing are no-ops (no push service to reach).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
