// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk.ext.group;

/**
 * Cached group data; this store keeps no groups, so none is ever produced.
 */
public class TIMGroupCacheInfo {
    private final TIMGroupDetailInfo groupInfo = new TIMGroupDetailInfo();

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }
}
