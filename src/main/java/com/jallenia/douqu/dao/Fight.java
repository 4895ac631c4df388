/*
 * Holds the fight data attached to a message: fight id, opponent account, skill property, effect
 * image, both players' roles, the skill effect, and the final, init and alert data from JSON.
 * toJsonObject writes back only part of this, and only the parts that are set. The fight result,
 * fight init, alert and avatar are never written out. Content calls toJsonObject, passing its own
 * isAttack flag as isMe.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.FightResult;
import com.jallenia.douqu.session.AlertModel;
import com.jallenia.douqu.session.Role;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Fight implements Serializable {
    private static final long serialVersionUID = -4412333989577105837L;

    public static final String KEY_ME = "me";
    public static final String KEY_OTHER = "other";
    public static final String KEY_EFFECT = "effect";
    public static final String KEY_FIGHT_EFFECT = "skillEffect";
    public static final String KEY_FIGHT_ID = "fightId";
    public static final String KEY_FIGHT_OTHER_ACCT = "fightOtherAcct";
    public static final String KEY_FIGHT_PROPERTY = "fightProperty";
    private static final String KEY_FIGHT_FINAL = "fightFinal";

    @SerializedName(KEY_FIGHT_ID)
    @Ignore
    private long mFightId;

    @SerializedName(KEY_FIGHT_OTHER_ACCT)
    @Ignore
    private String mFightOtherAcct;

    @SerializedName(KEY_FIGHT_PROPERTY)
    @Ignore
    private FightProperty mFightProperty;

    @SerializedName(KEY_EFFECT)
    @Ignore
    private PicUrl mEffectPicUrl;

    @SerializedName(KEY_ME)
    private Role mMyRole;

    @SerializedName(KEY_OTHER)
    private Role mOtherRole;

    @SerializedName(KEY_FIGHT_EFFECT)
    private FightEffect mFightEffect;

    @SerializedName(KEY_FIGHT_FINAL)
    private FightResult mFightResult;

    @SerializedName("fightInit")
    private FightInit mFightInit;

    @SerializedName("alert")
    private AlertModel mAlertModel;

    public AlertModel getAlertModel() {
        return mAlertModel;
    }

    public void setAlertModel(AlertModel alertModel) {
        mAlertModel = alertModel;
    }

    /**
     * Because this field is transient, it is left out of Java serialization and, by Gson's default
     * rules, out of JSON. It only lives in memory after setAvatar is called.
     */
    private transient String mAvatar;

    @NonNull
    public Role getMyRole() {
        return mMyRole;
    }

    public void setMyRole(@NonNull Role myRole) {
        this.mMyRole = myRole;
    }

    @NonNull
    public Role getOtherRole() {
        return mOtherRole;
    }

    public void setOtherRole(@NonNull Role otherRole) {
        this.mOtherRole = otherRole;
    }

    @NonNull
    public FightEffect getFightEffect() {
        return mFightEffect;
    }

    public void setFightEffect(@NonNull FightEffect fightEffect) {
        this.mFightEffect = fightEffect;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    /**
     * Builds the fight JSON using the same keys that Gson reads, so the output can be parsed back
     * into a Fight. The effect image uses PicUrl's minimal form. On a JSONException the object is
     * returned as far as it was filled.
     */
    public JSONObject toJsonObject(boolean isMe) {

        JSONObject jsonObject = new JSONObject();
        try {
            // A fight id of 0 or less counts as unset and is left out, as is an empty or null
            // opponent account.
            if (getFightId() > 0) {
                jsonObject.put(KEY_FIGHT_ID, getFightId());
            }
            if (!TextUtils.isEmpty(getFightOtherAcct())) {
                jsonObject.put(KEY_FIGHT_OTHER_ACCT, getFightOtherAcct());
            }
            if (mFightProperty != null) {
                jsonObject.put(KEY_FIGHT_PROPERTY, mFightProperty.toJsonObject());
            }
            if (mEffectPicUrl != null) {
                jsonObject.put(KEY_EFFECT, mEffectPicUrl.toMinimalJsonObject());
            }
            // The roles and skill effect are sent only when isMe is true. With isMe false, the
            // output holds at most the id, account, property and effect image.
            if (isMe) {
                if (mMyRole != null) {
                    jsonObject.put(KEY_ME, mMyRole.toJsonObject());
                }
                if (mOtherRole != null) {
                    jsonObject.put(KEY_OTHER, mOtherRole.toJsonObject());
                }
                if (mFightEffect != null) {
                    jsonObject.put(KEY_FIGHT_EFFECT, mFightEffect.toJsonObject());
                }
            }
        } catch (JSONException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("role", e);
            }
        }
        return jsonObject;
    }

    public long getFightId() {
        return mFightId;
    }

    public void setFightId(long fightId) {
        this.mFightId = fightId;
    }

    public String getFightOtherAcct() {
        return mFightOtherAcct;
    }

    public void setFightOtherAcct(String fightOtherAcct) {
        this.mFightOtherAcct = fightOtherAcct;
    }

    public FightProperty getFightProperty() {
        return mFightProperty;
    }

    public void setFightProperty(FightProperty fightProperty) {
        this.mFightProperty = fightProperty;
    }

    public PicUrl getEffectPicUrl() {
        return mEffectPicUrl;
    }

    public void setEffectPicUrl(PicUrl effectPicUrl) {
        this.mEffectPicUrl = effectPicUrl;
    }


    public FightResult getFightResult() {
        return mFightResult;
    }

    public void setFightResult(FightResult fightResult) {
        this.mFightResult = fightResult;
    }

    public FightInit getFightInit() {
        return mFightInit;
    }

    public void setFightInit(FightInit fightInit) {
        this.mFightInit = fightInit;
    }
}
