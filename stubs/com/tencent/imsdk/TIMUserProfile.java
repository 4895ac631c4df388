// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMUserProfile {
    private String identifier = "";
    private String nickName = "";
    private String remark = "";
    private final List<String> friendGroups = new ArrayList<>();

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getFriendGroups() {
        return friendGroups;
    }
}
