/*
 * One remembered login entry (phone, avatar, stored password and its length, optional user info),
 * kept in the UserCache list that Account maintains.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import android.text.TextUtils;

import app2.AppContext;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.cache.UserCache;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("phone")
	public String mPhone = "";

	@SerializedName("avatar")
	public String avatar = "";

	@SerializedName("pass")
	public String pass = "";

	@SerializedName("passLen")
	public int passLen;

	@SerializedName("userInfo")
	public User mUserInfo;

	public PicUrl picUrl;

	LoginAccount() {}

	/**
	 * After a token expires, blanks the stored password of every cached entry whose phone equals
	 * the current account's id, then saves the list; an empty or missing cache is left alone.
	 */
	public static void clearAndSavePwdWhenTokenInvalidate(){
		ArrayList<LoginAccount> temp = UserCache.getLoginAccounts();
		if(temp == null ||temp.size() == 0){
			return;
		}
		String phone  = AppContext.getInstance().getAccount().getId();
		for(int i = 0;i < temp.size();i++){
			if(TextUtils.equals(temp.get(i).mPhone,phone)){
				temp.get(i).pass = "";
			}
		}
		UserCache.saveLoginAccounts(temp);
	}

	/**
	 * Built once from avatar and reused, so later avatar changes are not reflected.
	 */
	public PicUrl getAvatarPicUrl() {
		if (picUrl == null) {
			picUrl = new PicUrl(avatar);
		}
		return picUrl;
	}

	/**
	 * The pendant accessors create the user info when it is first needed, seeded with this entry's
	 * avatar.
	 */
	public PicUrl getPendantPicUrl(){
		if(mUserInfo == null){
			mUserInfo = new User();
			mUserInfo.setAvatar(avatar);
		}
		return mUserInfo.getPendantPicUrl();
	}

	public String getPendant(){
		if(mUserInfo == null){
			mUserInfo = new User();
			mUserInfo.setAvatar(avatar);
		}
		return mUserInfo.getPendant();
	}

	public void setPendant(String pendant){
		if(mUserInfo == null){
			mUserInfo = new User();
			mUserInfo.setAvatar(avatar);
		}
		mUserInfo.setPendant(pendant);
	}

}
