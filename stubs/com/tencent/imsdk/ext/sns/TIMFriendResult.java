// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk.ext.sns;

/**
 * The outcome of a friendship operation for one identifier.
 */
public class TIMFriendResult {
    private final String identifier;

    public TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Spelled as in the SDK.
     */
    public String getIdentifer() {
        return identifier;
    }
}
