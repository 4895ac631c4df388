/*
 * Light user reference (numeric uid, nickname, optional link model and URL) that can be parsed
 * from JSON, passed between Android components as a Parcelable, or serialized. Identity is the
 * uid: getId renders it as a string, and equals and hashCode both key on it. linkTo opens either
 * the user's detail screen or the attached link.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.config.AppSettings;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUser implements Parcelable,UserProfile,Serializable{

    private static final long serialVersionUID = -8963369661621597831L;

    /**
     * Accepted from JSON under either "uid" or "id"; the nickname likewise accepts "nickname" or
     * "name".
     */
    @SerializedName(alternate = {"id"}, value = "uid")
    private int mUid;
    @SerializedName(alternate = {"name"},value = "nickname")
    private String mNickname = "";
    @SerializedName("link2")
    private LinkModel mLink;
    @SerializedName(value ="url")
    private String mUrl;

    public BaseUser(int uid, String userName) {
        setUid(uid);
        setNickname(userName);

    }

    public BaseUser(){}


	public LinkModel getLink() {
		return mLink;
	}

	public void setLink(LinkModel link) {
		mLink = link;
	}

    /**
     * Reads the fields in the exact order writeToParcel writes them: uid, nickname, url. The link
     * model is not parcelled, so it is null after a round trip.
     */
    BaseUser(Parcel parcel) {
        setUid(parcel.readInt());
        setNickname(parcel.readString());
        setUrl(parcel.readString());
    }

    public static final Creator<BaseUser> CREATOR = new Creator<BaseUser>() {
        @Override
        public BaseUser createFromParcel(Parcel parcel) {
            return new BaseUser(parcel);
        }

        @Override
        public BaseUser[] newArray(int size) {
            return new BaseUser[size];
        }
    };



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mUid);
		dest.writeString(getNickname());
		dest.writeString(getUrl());
	}

    /**
     * Besides updating this object, stores the nickname under the "nick" app setting.
     */
    public void updateNickname(String nickname) {
        this.setNickname(nickname);
        AppSettings.setString("nick", nickname);

    }

    @Override
    public String getId() {
        return String.valueOf(mUid);
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    @Override
    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    @Override
    public String getAvatar() {
        return "";
    }

    /**
     * Equal only to objects of exactly the same class with the same id string; this matches
     * hashCode, which returns the uid.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null) {

            return false;

        } else {

            if (getClass() != o.getClass()) {

                return false;

            } else {

                return TextUtils.equals(((BaseUser) o).getId(),getId());
            }


        }

    }

    @Override
    public int hashCode() {
        return mUid;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Returns a two-field JSON object with uid and uname, or null if building it throws.
     */
    public JSONObject toBaseJSONObject(){
        try {
            JSONObject json = new JSONObject();
            json.put("uid",getId());
            json.put("uname",getNickname());
            return json;
        }catch (JSONException e){

        }
        return null;
    }

    /**
     * With an empty URL it hands off to the link model when one is set and otherwise does nothing;
     * with any URL it opens the user detail screen for this id, not the URL itself.
     */
    public void linkTo(Context context) {
        if(TextUtils.isEmpty(getUrl())){
            LinkModel linkModel = getLink();
            if(linkModel != null){
                linkModel.linkTo(context);
            }
        }else{
            UserOtherDetailActivity.start(context,getId());
        }
    }

}
