/*
 * Holds one skill effect shown in a fight. It carries an isMe flag stored as an int, a text, a
 * type string kept in weaponUrl, effect and badge ints, and an optional color. getColorType and
 * getWeaponResId both derive their results from the type string, and toJsonObject writes the
 * derived color, so an empty stored color is sent as the fallback color.
 */
package com.jallenia.douqu.dao;

import android.text.TextUtils;

import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FightEffect implements Serializable {

    private static final long serialVersionUID = 5396656691172155491L;
    /**
     * These type strings are matched exactly and are case-sensitive in getColorType and
     * getWeaponResId; TYPE_BREAK_SHIELD matches the string "breadShield".
     */
    public static final String TYPE_ATTACK = "attack";
    public static final String TYPE_REAL_HARM = "realHarm";
    public static final String TYPE_SHIELD = "shield";
    public static final String TYPE_BREAK_SHIELD = "breadShield";

    private static final String KEY_IS_ME = "isMe";
    private static final String KEY_TEXT = "text";
    private static final String KEY_COLOR = "color";
    private static final String KEY_WEAPON_TYPE = "type";
    private static final String KEY_WEAPON_EFFECT = "effect";
    private static final String KEY_WEAPON_EXTRA_EFFECT = "badge";

    @SerializedName(KEY_IS_ME)
    private int mIsMe;

    @SerializedName(KEY_TEXT)
    private String mText = "";

    @SerializedName(KEY_WEAPON_TYPE)
    private String weaponUrl = "";

    @SerializedName(KEY_WEAPON_EFFECT)
    private int weaponEffect;

    @SerializedName(KEY_WEAPON_EXTRA_EFFECT)
    private int weaponExtraEffect;

    @SerializedName(KEY_COLOR)
    private String mColorType = "";

    public int getIsMe() {
        return mIsMe;
    }

    public void setIsMe(int isMe) {
        this.mIsMe = isMe;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getWeaponType() {
        return weaponUrl;
    }

    public void setWeaponUrl(String weaponUrl) {
        this.weaponUrl = weaponUrl;
    }

    public int getWeaponEffect() {
        return weaponEffect;
    }

    public void setWeaponEffect(int weaponEffect) {
        this.weaponEffect = weaponEffect;
    }

    public int getWeaponExtraEffect() {
        return weaponExtraEffect;
    }

    public void setWeaponExtraEffect(int weaponExtraEffect) {
        this.weaponExtraEffect = weaponExtraEffect;
    }

    /**
     * A non-empty stored color is always returned as is. Otherwise, an empty type, "attack" or
     * "realHarm" gives "#f74547", and any other type, including "shield", gives "#00ba3c".
     */
    public String getColorType() {
        if (TextUtils.isEmpty(mColorType)) {
            if (TextUtils.isEmpty(getWeaponType())) {
                return "#f74547";
            }
            switch (getWeaponType()) {
                case TYPE_ATTACK:
                case TYPE_REAL_HARM:
                    return "#f74547";
                default:
                    return "#00ba3c";
            }
        }
        return mColorType;
    }

    public void setColorType(String colorType) {
        this.mColorType = colorType;
    }

    /**
     * Only the value 1 counts as true; 0, 2 and any other number give false.
     */
    public boolean isMe() {
        return mIsMe == 1;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_COLOR, getColorType());
            jsonObject.put(KEY_IS_ME, getIsMe());
            jsonObject.put(KEY_TEXT, getText());
            jsonObject.put(KEY_WEAPON_TYPE, getWeaponType());
            jsonObject.put(KEY_WEAPON_EFFECT, getWeaponEffect());
            jsonObject.put(KEY_WEAPON_EXTRA_EFFECT, getWeaponExtraEffect());
        } catch (JSONException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("fightEffect", e);
            }
        }
        return jsonObject;
    }


    /**
     * Maps the four known type strings to their icons. An empty type or any unknown type gives
     * R.drawable.img_default.
     */
    public int getWeaponResId() {

        if (TextUtils.isEmpty(getWeaponType())) {
            return R.drawable.img_default;
        }

        switch (getWeaponType()) {
            case TYPE_ATTACK:
                return R.drawable.icon_attack;
            case TYPE_REAL_HARM:
                return R.drawable.icon_real_harm;
            case TYPE_SHIELD:
                return R.drawable.icon_shield;
            case TYPE_BREAK_SHIELD:
                return R.drawable.icon_break_shield;
        }
        return R.drawable.img_default;
    }

}
