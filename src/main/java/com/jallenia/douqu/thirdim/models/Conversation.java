/*
 * Abstract base for one chat conversation: it holds the peer identifier, conversation type,
 * message count, summary and avatar string, and leaves name, summary, unread count and
 * last-message time to subclasses. Equality and hashing use only the identifier and type. Sorting
 * uses the subclass's last-message time. The avatar is resolved lazily, first from the stored
 * string and then from AccountManager.
 */
package com.jallenia.douqu.thirdim.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

/**
 * 会话层实体对象
 */
public abstract class Conversation implements Serializable, Comparable {

    private static final long serialVersionUID = 7103088716457291716L;
    private PicUrl mPicUrl;

    public String getIdentify() {
        return identify;
    }

    /**
     * Equal only for the same runtime class, identifier and type; identify must be non-null here
     * or this throws a NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Conversation that = (Conversation) o;

        if (!identify.equals(that.identify)) {
            return false;
        }
        return type == that.type;
    }

    /**
     * Built from the same two fields as equals, so both identify and type must be set before a
     * conversation goes into a hash set or map.
     */
    @Override
    public int hashCode() {
        int result = identify.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }

    /**
     * Sorts newest first: if this time is 100 and the other is 200, cmp is 100 and this returns 1,
     * so this one goes after. The sign is taken instead of casting the long difference to int,
     * which could overflow.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        if (!(another instanceof Conversation)) {
            throw new ClassCastException();
        }
        long cmp = ((Conversation) another).getLastMessageTime() - getLastMessageTime();
        if (cmp > 0) {
            return 1;
        }
        if (cmp < 0) {
            return -1;
        }
        return 0;
    }
    public abstract String getName();


    public boolean isSendFail() {
        return false;
    }

    public abstract String getLastMessageSummary();

    /**
     * 获取会话未读数
     */
    public abstract long getUnreadNum();

    /**
     * 设置消息为已读
     */
    public abstract void readAllMessage();

    public abstract int getAvatar();


    public abstract void navToDetail(Context context);

    /**
     * 获取最后一条消息的时间戳
     */
    public abstract long getLastMessageTime();


    public int getMsgCount() {
        return mMsgCount;
    }

    public void setMsgCount(int mMsgCount) {
        this.mMsgCount = mMsgCount;
    }



    public abstract String getCountText();

    /**
     * An explicitly set avatar string wins; an empty or null one falls back to the account lookup
     * by identifier and type.
     */
    public String getAvatarString() {
        if (!TextUtils.isEmpty(mAvatarString)) {
            return mAvatarString;
        }
        return AccountManager.getConversationAvatar(getIdentify(), type);

    }

    public void setAvatarString(String avatarString) {
        this.mAvatarString = avatarString;
    }




    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    /**
     * Built once from the avatar string and then cached, so a later setAvatarString call does not
     * change the returned PicUrl.
     */
    public PicUrl getPicUrl() {
        if (mPicUrl == null) {
            mPicUrl = PicUrl.newPicUrl(getAvatarString());
        }
        return mPicUrl;
    }

    protected String identify;
    protected String name;
    protected TIMConversationType type;
    protected int mMsgCount;
    protected String mSummary;
    protected String mAvatarString;



}
