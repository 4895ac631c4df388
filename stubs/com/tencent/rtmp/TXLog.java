// Stand-in for the Tencent rtmp player SDK, which no registry serves: its log goes to android.util.Log.
package com.tencent.rtmp;

public final class TXLog {

    private TXLog() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
