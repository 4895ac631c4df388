// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private String groupId = "";

    public String getGroupId() {
        return groupId;
    }
}
