/*
 * Concrete view model over ICommon.IBaseEntity whose onBindView does nothing.
 */
package com.jallenia.douqu.arch;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

public class CommonBaseViewModel extends BaseViewModel<ICommon.IBaseEntity> {
    @Override
    public void onBindView(BaseViewDelegate delegate, LinkModel<ICommon.IBaseEntity> linkModel, int position) {

    }
}
