/*
 * Holds the detail of one voice package and a reward-user list that outlives each loaded model.
 * Every update swaps in the new model, sets its format from its voices, and repoints its reward
 * users at the holder's own list.
 */
package com.jallenia.douqu.store.models;

import com.jallenia.douqu.dao.User;

import java.util.ArrayList;
import java.util.List;

import mvp.StoreContract;

public class VoicePackageDetailHolder implements StoreContract.DataSource {

    private VoicePackageDetailModel model = new VoicePackageDetailModel();

    // 缓存数据
    private List<User> rewardUsers = new ArrayList<>();

    /**
     * Shares the cache list with the initial empty model, so getRewardUsers works before the first
     * load.
     */
    public VoicePackageDetailHolder() {
        model.setRewardUsers(rewardUsers);
    }

    @Override
    public void setData(Object data, int loadType) {
        VoicePackageDetailModel model = (VoicePackageDetailModel) data;
        updateModel(model, loadType);
    }

    @Override
    public Object getData() {
        return getModel();
    }

    /**
     * The load type is not used; each load replaces the whole model.
     */
    public void updateModel(VoicePackageDetailModel model, int loadType) {
        this.model = model;
        /**更新图音存储格式**/
        VoicePackageModel.updateFormat(model, model.getVoices());
        // The copy must come before setRewardUsers. Otherwise the model would already point at the
        // cleared cache, and addAll would copy nothing.
        rewardUsers.clear();
        rewardUsers.addAll(model.getRewardUsers());
        this.model.setRewardUsers(rewardUsers);
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public VoicePackageDetailModel getModel() {
        return model;
    }

}
