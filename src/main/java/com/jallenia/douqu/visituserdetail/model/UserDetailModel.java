package com.jallenia.douqu.visituserdetail.model;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.VoicePackageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDetailModel implements Serializable {

	private static final long serialVersionUID = 5449948509320191700L;
	@SerializedName("userInfo")
	private User mUser ;
	@SerializedName("list")
	private List<VoicePackageModel> mData = new ArrayList<>();

	/**
	 * Accepts either spelling of the key from the server.
	 */
	@SerializedName(value = "orderkey",alternate = "orderKey")
	private String orderKey;

	/**
	 * Creates an empty user on first access, so this never returns null.
	 */
	public User getUser() {
		if (mUser == null){
			mUser = new User();
		}
		return mUser;
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	public String getOrderKey() {
		return orderKey;
	}

	public void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
	}

	public List<VoicePackageModel> getData() {
		return mData;
	}

	public void setData(List<VoicePackageModel> data) {
		this.mData = data;
	}

	/**
	 * Swaps in the response's user but keeps the id already held, so later requests go to the same
	 * user. The first page clears the items and later pages append. The order key for the next page
	 * is taken from the response.
	 */
	public void updateData(int page, UserDetailModel data){
		orderKey = data.getOrderKey();
		if (data.mUser !=null){
			String id = mUser.getId();
			mUser = data.getUser();
			mUser.setId(id);
		}
		if (BaseXListViewActivity.isFirstPage(page)){
			mData.clear();
		}

		mData.addAll(data.getData());

	}
}
