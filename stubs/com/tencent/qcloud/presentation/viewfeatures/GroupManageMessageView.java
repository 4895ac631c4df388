// Stand-in for the Tencent IM SDK's qcloud presentation layer, which no registry serves: works on the in-memory message store.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

public interface GroupManageMessageView {
    void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unreadCount);

    void onGetGroupManageMessage(List<TIMGroupPendencyItem> items);
}
