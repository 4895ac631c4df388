/*
 * Holds a skill's stats: level, attack, defence (JSON key "shield"), cooldown (JSON key "timeout")
 * and power cost (JSON key "consumePower"). toJsonObject writes these under the same keys Gson
 * reads, so the output can be parsed back. mRealShowDefenceCount is a display override that is
 * never serialized here and falls back to the defence value.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.Ignore;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FightProperty implements Serializable {

    private static final long serialVersionUID = 4551101579057316333L;
    private static final String KEY_ATTACK = "attack";
    private static final String KEY_DEFENCE = "shield";
    private static final String KEY_COOL_DURATION = "timeout";
    private static final String KEY_MAGIC = "consumePower";
    private static final String KEY_LEVEL = "level";

    @SerializedName(KEY_LEVEL)
    private String mLevel;

    @SerializedName(KEY_ATTACK)
    private int mAttack;

    @SerializedName(KEY_DEFENCE)
    private int mDefence;

    @SerializedName(KEY_COOL_DURATION)
    private int mCoolDuration;
    @SerializedName(KEY_MAGIC)
    private int mCostMagic;

    @Ignore
    private int mRealShowDefenceCount;

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public int getAttack() {
        return mAttack;
    }

    public void setAttack(int attack) {
        mAttack = attack;
    }

    public int getDefence() {
        return mDefence;
    }

    public void setDefence(int defence) {
        mDefence = defence;
    }

    public int getCoolDuration() {
        return mCoolDuration;
    }

    public void setCoolDuration(int coolDuration) {
        mCoolDuration = coolDuration;
    }

    public int getMagic() {
        return mCostMagic;
    }

    public void setCostMagic(int costMagic) {
        this.mCostMagic = costMagic;
    }

    /**
     * Treats the cooldown as milliseconds and drops the remainder through integer division, so
     * 5500 gives 5″.
     */
    public String getCoolDurationText() {
        return (getCoolDuration() / 1000) + "″";
    }

    /**
     * Appends the given number unchanged, with no unit conversion, so 3 gives 3″.
     */
    public String getCoolDurationText(long netStatusTime) {
        return (netStatusTime) + "″";
    }

    /**
     * Defence is checked before attack, so a skill with both greater than zero gets the defence
     * message. When neither is positive, the method returns an empty string.
     */
    public String getResultText(boolean me) {
        if (me) {
            if (getDefence() > 0) {
                return ResourceUtil.getString(R.string.msg_you_add_defence);
            } else if (getAttack() > 0) {
                return ResourceUtil.getString(R.string.msg_attack_other);
            }
        } else {
            if (getDefence() > 0) {
                return ResourceUtil.getString(R.string.msg_other_add_defence);
            } else if (getAttack() > 0) {
                return ResourceUtil.getString(R.string.msg_attack_you);
            }
        }
        return "";
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_LEVEL, getLevel());
            jsonObject.put(KEY_ATTACK, getAttack());
            jsonObject.put(KEY_DEFENCE, getDefence());
            jsonObject.put(KEY_COOL_DURATION, getCoolDuration());
            jsonObject.put(KEY_MAGIC, getMagic());
        } catch (JSONException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("skill", e);
            }
        }
        return jsonObject;
    }

    /**
     * An override of 0 or less falls back to mDefence. For example, with an override of 0 and a
     * defence of 3 the result is 3, while an override of 2 gives 2.
     */
    public int getRealShowDefenceCount() {
        return mRealShowDefenceCount <= 0 ? mDefence : mRealShowDefenceCount;
    }

    public void setRealShowDefenceCount(int realShowDefenceCount) {
        mRealShowDefenceCount = realShowDefenceCount;
    }
}
