/*
 * Looks up the VoiceSet for the package passed as the "category" extra and publishes it. A missing
 * intent, extra or set leaves the LiveData unchanged.
 */
package com.jallenia.douqu.square.mvp.presenters;

import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.BaseViewModel;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.models.VoiceSet;
import com.jallenia.douqu.store.models.VoicePackageModel;

public class VoiceViewModel extends BaseViewModel<VoiceSet> {

    @Override
    public void onBindView(BaseViewDelegate baseViewDelegate, LinkModel<ICommon.IBaseEntity> model, int position) {
        Intent intent = model.getArgs();
        VoicePackageModel categoryModel = null;
        if (intent != null) {
            categoryModel = (VoicePackageModel) intent.getSerializableExtra("category");
        }
        if (categoryModel == null) {
            return;
        }
        // The package's category type is the number used for the MatchManager lookup. A null
        // result is not published, so observers keep any earlier value.
        VoiceSet voiceSet = MatchManager.getInstance().getVoiceSetByNo(categoryModel.getCategoryType());
        if (voiceSet != null) {
            liveData.setValue(voiceSet);
        }
    }
}
