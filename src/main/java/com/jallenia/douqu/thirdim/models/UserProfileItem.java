/*
 * Adapts an SDK user profile to the ProfileInfo interface for display in lists. It picks a display
 * name from the remark, nickname and identifier, and keeps a local blocked flag.
 */
package com.jallenia.douqu.thirdim.models;

import android.content.Context;

import app2.AppContext;

import com.tencent.imsdk.TIMUserProfile;
import com.jallenia.douqu.R;

/**
 * 用户信息信息对象
 */
public class UserProfileItem implements ProfileInfo {

    private TIMUserProfile profile;
    /**
     * Held only on this object; it is not read from or written to the profile.
     */
    private boolean blocked;
    

    UserProfileItem(TIMUserProfile profile) {
        this.profile = profile;
    }

    /**
     * Only the empty string counts as missing: remark "" with nickname "x" gives "x". If both are
     * empty, the identifier is used.
     */
    @Override
    public String getDisplayName() {
        if (!"".equals(profile.getRemark())) {
            return profile.getRemark();
        }else if (!"".equals(profile.getNickName())) {
            return profile.getNickName();
        }else{
            return profile.getIdentifier();
        }
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.icon_default_avatar_110;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public void refresh(final Context context) {

    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }


    @Override
    public String getIdentifier() {
        return profile.getIdentifier();
    }

    public String getRemark(){
        return profile.getRemark();
    }

    /**
     * Returns the first friend group, or the localized default group name when the profile has
     * none.
     */
    public String getFriendGroup(){
        if(profile.getFriendGroups().size() == 0) return AppContext.getInstance().getString(R.string.default_group_name);
        return profile.getFriendGroups().get(0);
    }

}
