// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk;

public class TIMVideo {
    private String type = "";
    private long duration;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Spelled as in the SDK.
     */
    public void setDuaration(long duration) {
        this.duration = duration;
    }
}
