// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk.ext.group;

/**
 * A pending request to join a group; this store keeps no groups, so none is ever produced.
 */
public class TIMGroupPendencyItem {
    private String groupId = "";
    private String fromUser = "";
    private long addTime;

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    /**
     * Seconds.
     */
    public long getAddTime() {
        return addTime;
    }
}
