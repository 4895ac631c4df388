// Stand-in for Tinker hot-fix, which no registry serves: a received patch is never applied (it is only logged).
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public final class TinkerInstaller {

    private TinkerInstaller() {
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        android.util.Log.i("Tinker", "patch not applied: " + patchLocation);
    }
}
