// Stand-in for walle (meituan), which no registry serves: the build carries no channel, so getChannel answers null.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
