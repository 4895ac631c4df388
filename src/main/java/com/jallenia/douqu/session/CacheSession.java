/*
 * Serializable snapshot of a conversation for caching the session list. The constructor copies a
 * Conversation and encodes its type as an int. convert rebuilds a NormalConversation or
 * FriendshipConversation from that code, and the two static helpers map whole lists in each
 * direction. Type, identify, name and avatar are stored under explicit JSON names; summary and
 * message count use their field names.
 */
package com.jallenia.douqu.session;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.TIMConversationType;
import com.jallenia.douqu.thirdim.models.Conversation;
import com.jallenia.douqu.thirdim.models.FriendshipConversation;
import com.jallenia.douqu.thirdim.models.NormalConversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存会话信息
 */
public class CacheSession implements Serializable {

    private static final long serialVersionUID = 2323314346559875947L;

    /**
     * Codes: 0 C2C, 1 Group, 2 System, 3 any other SDK type, 4 friendship conversation with no SDK
     * type.
     */
    @SerializedName("type")
    private int mType;
    @SerializedName("identify")
    private String mIdentify;
    @SerializedName("name")
    private String mName;
    @SerializedName("avatar")
    private String mAvatar;

    private String mSummary;
    private int mMsgCount;

    public CacheSession(Conversation conversation) {
        mIdentify = conversation.getIdentify();
        if (null != conversation.getType()) {
            switch (conversation.getType()) {
                case C2C:
                    mType = 0;
                    break;

                case Group:
                    mType = 1;
                    break;

                case System:
                    mType = 2;
                    break;

                default:
                    mType = 3;
                    break;
            }
        } else if (conversation instanceof FriendshipConversation) {
            mType = 4;
        }
        mName = conversation.getName();
        mAvatar = conversation.getAvatarString();
        mMsgCount = conversation.getMsgCount();
        mSummary = conversation.getLastMessageSummary();
    }

    /**
     * Returns null for a null input; otherwise it returns one snapshot per conversation, in the
     * same order.
     */
    @Nullable
    public static List<CacheSession> getCacheSessionList(
            @Nullable List<Conversation> conversations) {
        if (null == conversations) {
            return null;
        }
        List<CacheSession> list = new ArrayList<>(conversations.size());
        for (int i = 0; i < conversations.size(); i++) {
            list.add(new CacheSession(conversations.get(i)));
        }
        return list;
    }

    /**
     * Returns null for a null input. Snapshots that convert to null are dropped, so the result can
     * be shorter than the input.
     */
    @Nullable
    public static List<Conversation> getConversationList(
            @Nullable List<CacheSession> sessions) {
        if (null == sessions) {
            return null;
        }
        List<Conversation> list = new ArrayList<>(sessions.size());
        for (int i = 0; i < sessions.size(); i++) {
            Conversation conversation = sessions.get(i).convert();
            if (null != conversation) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Codes 0 and 1 rebuild a normal conversation of that type, and code 4 a friendship
     * conversation whose type stays null. Codes 2, 3 and any other value return null, so cached
     * system entries are not restored.
     */
    public Conversation convert() {
        TIMConversationType type = null;
        Conversation conversation = null;
        switch (mType) {
            case 0:
                type = TIMConversationType.C2C;
                conversation = new NormalConversation(mIdentify, type);
                break;

            case 1:
                type = TIMConversationType.Group;
                conversation = new NormalConversation(mIdentify, type);
                break;

            case 2:
                type = TIMConversationType.System;
                break;

            case 4:
                conversation = new FriendshipConversation(null);
                break;

            default:
                type = TIMConversationType.Invalid;
                break;
        }
        // Copies the cached count, identify, name, avatar and summary back onto the rebuilt
        // conversation.
        if (null != conversation) {
            conversation.setMsgCount(mMsgCount);
            conversation.setIdentify(mIdentify);
            conversation.setName(mName);
            conversation.setAvatarString(mAvatar);
            conversation.setSummary(mSummary);
            conversation.setType(type);
        }
        return conversation;
    }
}
