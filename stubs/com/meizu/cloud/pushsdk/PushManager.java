// Stand-in for the Meizu push SDK, which no registry serves: registration is a no-op (no push service to reach).
package com.meizu.cloud.pushsdk;

import android.content.Context;

public final class PushManager {

    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
