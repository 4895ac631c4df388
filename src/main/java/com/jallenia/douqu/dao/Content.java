/*
 * Holds one chat message: text, voice, image, type and an optional fight, filled from JSON by Gson
 * and stored by Room in content_table. createJsonText turns the message into an outgoing JSON
 * envelope, with the fields inside "msg" chosen by getMsgType() and isNotNotify. The fight fields
 * are not kept on this object; the fight getters and setters here pass through to mFight and fall
 * back to a default when it is null. The mFight field is marked @Ignore, so Room does not store it
 * and a message read back from the table carries no fight.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.FightResult;
import com.jallenia.douqu.session.Role;
import tinker.app.AppConfig;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "content_table")
public class Content implements Serializable {

    private static final long serialVersionUID = 6259268665784556380L;

    /**
     * These keys serve as Gson field names, Room column names and keys in the JSON built by
     * createJsonText. KEY_ID names the primary-key column, but createJsonText writes that same id
     * under KEY_VOICE_NO.
     */
    private static final String KEY_ID = "content_id";
    public static final String KEY_MSG_TYPE = "msg_type";
    private static final String KEY_VOICE_TYPE = "voice_type";
    private static final String KEY_TEXT = "text";
    private static final String KEY_IMG_URL = "img_url";
    private static final String KEY_VOICE_URL = "voice_url";
    private static final String KEY_JSON_INFO = "content_json";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_FIGHT = "fight";
    private static final String KEY_VOICE_NO = "voiceNo";
    public static final String KEY_MSG = "msg";
    /**
     * 聊天唯一标识
     */
    @SerializedName(value = KEY_VOICE_NO, alternate = {"voice_no", KEY_ID, "id"})
    @ColumnInfo(name = KEY_ID)
    @PrimaryKey
    @NonNull
    private String mId = "";

    /**
     * Returns true for an empty or null type and for the listed match, challenge and fight control
     * types, and false for every other type. createJsonText uses it to send these control types
     * with an empty "msg" object, except "fight_surrender".
     */
    public static boolean isNotNotify(String messageType) {
        if (TextUtils.isEmpty(messageType))
            return true;
        switch (messageType) {
            case "match_start":
            case "match_users":
            case "match_user":
            case "match_accept":
            case "match_cancel":
            case "match_result":
            case "initiateChallenge":
            case "rejectChallenge":
            case "agreeChallenge":
            case "fight_final":
            case "fight_effect":
            case "fight_surrender":
            case "fightResult":
                return true;
        }
        return false;
    }

    /**
     * 消息描述
     */
    @SerializedName(value = KEY_TEXT, alternate = "desc")
    @ColumnInfo(name = KEY_TEXT)
    private String mText = "";

    /**
     * 语音地址
     */
    @SerializedName(KEY_VOICE_URL)
    @ColumnInfo(name = KEY_VOICE_URL)
    private String mVoiceUrl;

    /**
     * The message type that drives isNotNotify and the switch in createJsonText.
     */
    @SerializedName(KEY_MSG_TYPE)
    private String mMsgType;

    @SerializedName(KEY_VOICE_TYPE)
    @ColumnInfo(name = KEY_VOICE_TYPE)
    private String mVoiceType;

    @SerializedName(KEY_FIGHT)
    @Ignore
    private Fight mFight;

    @SerializedName(KEY_IMG_URL)
    @Embedded
    private PicUrl mImgUrl;

    /**
     * 消息的对象文本
     */
    @SerializedName(KEY_JSON_INFO)
    @ColumnInfo(name = KEY_JSON_INFO)
    private String mJsonInfo;
    /**
     * getTime reads this value as milliseconds.
     */
    @SerializedName(KEY_DURATION)
    @ColumnInfo(name = KEY_DURATION)
    private long mDuration;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("link")
    private LinkModel mLink;

    private long mCurrentDuration;
    private String mVoicePackageId;//语音包ID

    @NonNull
    public String getId() {
        return mId;
    }

    public void setId(@NonNull String id) {
        mId = id;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getVoiceUrl() {
        return mVoiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        mVoiceUrl = voiceUrl;
    }

    public String getJsonInfo() {
        return mJsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        mJsonInfo = jsonInfo;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Formats mDuration as minutes (') and seconds ("), dropping any remainder under one second.
     * For example, 59999 gives 59", 120000 gives 2', and 75000 gives 1 minute and 15 seconds,
     * written 1' 15".
     */
    public String getTime() {
        //例如: 1' 2"    1"
        String s = "";
        try {
            if (mDuration < 60000) {
                s = (mDuration / 1000) + "\"";
            } else {
                long l = mDuration / 60000;
                long l2 = mDuration % 60000 / 1000;
                if (l2 == 0) {
                    s = l + "'";
                } else {
                    s = l + "' " + l2 + "\"";
                }
            }
        } catch (Exception ignored) {
        }
        return s;
    }

    @Override
    public String toString() {
        return "Content{" +
                "mId=" + mId +
                ", mText='" + mText + '\'' +
                ", mVoiceUrl='" + mVoiceUrl + '\'' +
                ", mImgUrl='" + mImgUrl + '\'' +
                ", mJsonInfo='" + mJsonInfo + '\'' +
                ", mDuration=" + mDuration +
                '}';
    }

    public static String getKeyId() {
        return KEY_ID;
    }

    public PicUrl getImagePicUrl() {
        return mImgUrl;
    }

    public void setImagePicUrl(PicUrl imgUrl) {
        mImgUrl = imgUrl;
    }

    public void setImgUrl(PicUrl imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public void setMsgType(String msgType) {
        mMsgType = msgType;
    }

    public String getVoiceType() {
        return mVoiceType;
    }

    public void setVoiceType(String voiceType) {
        mVoiceType = voiceType;
    }

    /**
     * Builds the top-level object from msg_type, needReply, platform and AppConfig.VERSION, then
     * nests a "msg" object whose contents depend on the type. isAttack is passed to
     * Fight.toJsonObject, where it decides whether the roles and skill effect are included.
     * Android's JSONObject.put drops a key when its value is null, so an unset text, voice URL or
     * package id is left out rather than written as null.
     */
    public String createJsonText(boolean isAttack, int needReply) {
        JSONObject jsonObject = new JSONObject();
        JSONObject msgJsonObject = new JSONObject();

        try {
            jsonObject.put(KEY_MSG_TYPE, getMsgType());
            jsonObject.put("needReply", needReply);
            jsonObject.put("platform", "android");
            jsonObject.put("version", AppConfig.VERSION);

            // The early return also covers a null or empty type, because isNotNotify returns true
            // for both. Without it, the switch below would throw a NullPointerException on a null
            // type. "fight_surrender" is let through so that it can carry its fight data.
            if (isNotNotify(getMsgType()) && !TextUtils.equals(getMsgType(), "fight_surrender")) {
                jsonObject.put(KEY_MSG, msgJsonObject);
                return jsonObject.toString();
            }

            msgJsonObject.put(Content.KEY_TEXT, getText());
            msgJsonObject.put(Content.KEY_VOICE_NO, getId());
            msgJsonObject.put("voice_package_no", getVoicePackageId());

            // Every type that reaches this point gets text, the id and the voice package number.
            // "img" adds the image, and "voice_img" adds the image, voice fields and fight.
            // "voice_text" adds the voice fields only, and "fight_surrender" adds the fight only.
            // Any other type gets just the three common fields.
            switch (getMsgType()) {
                case "img":
                    msgJsonObject.put(Content.KEY_IMG_URL, mImgUrl.toJsonObject());
                    break;
                case "voice_img":
                    msgJsonObject.put(Content.KEY_IMG_URL, mImgUrl.toJsonObject());
                    msgJsonObject.put(Content.KEY_VOICE_TYPE, getVoiceType());
                    msgJsonObject.put(Content.KEY_VOICE_URL, getVoiceUrl());
                    msgJsonObject.put(Content.KEY_DURATION, getDuration());
                    if (mFight != null) {
                        msgJsonObject.put(Content.KEY_FIGHT, mFight.toJsonObject(isAttack));
                    }
                    break;
                case "voice_text":
                    msgJsonObject.put(Content.KEY_VOICE_TYPE, getVoiceType());
                    msgJsonObject.put(Content.KEY_VOICE_URL, getVoiceUrl());
                    msgJsonObject.put(Content.KEY_DURATION, getDuration());
                    break;
                case "fight_surrender":
                    if (mFight != null) {
                        msgJsonObject.put(Content.KEY_FIGHT, mFight.toJsonObject(isAttack));
                    }
                    break;
            }

            jsonObject.put(KEY_MSG, msgJsonObject);

        } catch (JSONException e) {
            // When a put throws, the envelope is still returned as far as it was filled, which may
            // leave out the "msg" object.
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("Content", e);
            }
        }

        return jsonObject.toString();
    }

    public String getVoicePackageId() {
        return mVoicePackageId;
    }

    public void setVoicePackageId(String voicePackageId) {
        mVoicePackageId = voicePackageId;
    }


    /**
     * Each fight getter here returns 0 or null while mFight is null, and each setter then does
     * nothing. This means setFight must be called before these setters if their values are to
     * stick.
     */
    public long getFightId() {
        if (mFight != null) {
            return mFight.getFightId();
        }
        return 0;
    }

    public void setFightId(long fightId) {
        if (mFight != null) {
            mFight.setFightId(fightId);
        }
    }

    public String getFightOtherAcct() {
        if (mFight != null)
            return mFight.getFightOtherAcct();
        return null;
    }

    public void setFightOtherAcct(String fightOtherAcct) {
        if (mFight != null) {
            mFight.setFightOtherAcct(fightOtherAcct);
        }
    }

    @Nullable
    public FightProperty getFightProperty() {
        if (mFight != null) {
            return mFight.getFightProperty();
        }
        return null;
    }

    public void setFightProperty(FightProperty fightProperty) {
        if (mFight != null) {
            mFight.setFightProperty(fightProperty);
        }
    }

    public PicUrl getEffectPicUrl() {
        if (mFight != null) {
            return mFight.getEffectPicUrl();
        }
        return null;
    }

    public void setEffectPicUrl(PicUrl contentFightEffect) {
        if (mFight != null) {
            mFight.setEffectPicUrl(contentFightEffect);
        }
    }

    public Role getMyRole() {
        if (mFight != null) {
            return mFight.getMyRole();
        }
        return null;
    }

    public void setMyRole(Role myRole) {
        if (mFight != null) {
            mFight.setMyRole(myRole);
        }
    }

    @Nullable
    public Role getOtherRole() {
        if (mFight != null) {
            return mFight.getOtherRole();
        }
        return null;
    }

    public void setOtherRole(Role otherRole) {
        if (mFight != null) {
            this.mFight.setOtherRole(otherRole);
        }
    }

    public FightEffect getFightEffect() {
        if (mFight != null) {
            return mFight.getFightEffect();
        }
        return null;
    }

    public void setFightEffect(FightEffect fightEffect) {
        if (mFight != null) {
            this.mFight.setFightEffect(fightEffect);
        }
    }

    public Fight getFight() {
        return mFight;
    }

    public void setFight(Fight fight) {
        this.mFight = fight;
    }

    public FightResult getFightResult() {
        if (mFight != null) {
            return mFight.getFightResult();
        }
        return null;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public long getCurrentDuration() {
        return mCurrentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        mCurrentDuration = currentDuration;
    }

    public LinkModel getLink() {
        return mLink;
    }

    public void setLink(LinkModel link) {
        mLink = link;
    }
}
