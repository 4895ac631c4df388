/*
 * Role record whose fields Gson maps by the serialized names, plus helpers that build request
 * bodies. toCreateJson wraps the icon and nickname of several roles in an "add" array, and
 * toDelJson wraps one role id in a "remove" array. getPicUrl falls back to building a PicUrl from
 * the avatar string, so the create body has an icon even when only iconStr was set.
 */
package com.jallenia.douqu.square.mvp.entity;

import android.text.TextUtils;

import app2.AppContext;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.BaseEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleEntity extends BaseEntity {

    private static final long serialVersionUID = 442790042127428801L;

    @SerializedName("iconStr")
    private String mAvatar;

    @SerializedName("icon")
    private PicUrl mPicUrl;

    /**
     * Starts as an empty string, so getName returns empty rather than null until a name is set.
     */
    @SerializedName("nickname")
    private String mName="";

    @SerializedName("roleId")
    private String mRoleId;


    /**
     * Builds {"add":[{"icon":...,"nickname":...}, ...]} in list order; an empty list gives
     * {"add":[]}. On a JSONException the error is logged only when debug logging is on, and the
     * partly filled object is still returned.
     */
    public static JSONObject toCreateJson(List<RoleEntity> roleEntities) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < roleEntities.size(); i++) {
                JSONObject jo = new JSONObject();
                jo.put("icon", roleEntities.get(i).getPicUrl().toJsonObject());
                jo.put("nickname", roleEntities.get(i).getName());
                jsonArray.put(jo);
            }
            jsonObject.put("add", jsonArray);
        } catch (JSONException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("role", (Object) e);
            }
        }

        return jsonObject;
    }


    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    /**
     * Creates the PicUrl from mAvatar on first use and caches it. Once it exists, a later
     * setAvatar no longer changes what this returns.
     */
    public PicUrl getPicUrl() {
        if (mPicUrl == null) {
            mPicUrl = PicUrl.newPicUrl(mAvatar);
        }
        return mPicUrl;
    }

    public void setPicUrl(PicUrl picUrl) {
        mPicUrl = picUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }


    /**
     * Returns null instead of a body when the role id is empty or equals the current user's id, so
     * callers must check for null before sending.
     */
    public JSONObject toDelJson() {
        if(TextUtils.isEmpty(getRoleId())|| TextUtils.equals(getRoleId(), AppContext.getInstance().getUserId())){
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(getRoleId());
            jsonObject.put("remove", jsonArray);
        } catch (JSONException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("role", (Object) e);
            }
        }
        return jsonObject;
    }
}
