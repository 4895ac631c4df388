/*
 * Holds one chat session's peer user and a type code, and derives the C2C conversation id and the
 * avatar from that user's id through AccountManager.
 */
package com.jallenia.douqu.session;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.tencent.imsdk.TIMConversationType;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.thirdim.models.AccountManager;

public class ChatSessionInfo {
    private User user = new User();
    private int type;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public String getConversationId() {
        return AccountManager.getConversationName(user.getId(), TIMConversationType.C2C);
    }

    /**
     * Fills an empty avatar from the conversation's stored avatar and writes it into the user, so
     * later calls skip the lookup.
     */
    public PicUrl getAvatarPicUrl() {
        if (TextUtils.isEmpty(user.getAvatar())) {
            String avatar = AccountManager.getConversationAvatar(getUserId(), TIMConversationType.C2C);
            user.setAvatar(avatar);
        }
        return user.getAvatarPicUrl();
    }

    /**
     * Only type 1 counts as a group chat, yet getConversationId always builds a C2C name.
     */
    public boolean isGroupChat() {
        return type == 1;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return user.getId();
    }

    public void setUserId(String userId) {
        this.user.setId(userId);
    }
}
