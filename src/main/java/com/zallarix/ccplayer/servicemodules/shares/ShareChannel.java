/*
 * Contract for one share target: share returns whether the share was started, and the result and
 * release hooks default to doing nothing.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.content.Intent;

import com.sina.weibo.sdk.share.WbShareCallback;

public interface ShareChannel {

    boolean share(ShareMsg msg);

    default void onResultReceived(int requestCode, int resultCode, Intent data) {
    }

    default void onWeiboResult(Intent intent, WbShareCallback callback) {
    }

    default void release() {
    }
}
