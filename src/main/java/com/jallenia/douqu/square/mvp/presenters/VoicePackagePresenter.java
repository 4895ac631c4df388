/*
 * Provides the voice package tabs by reading the display categories held by MatchManager and
 * passing them to the view, with no request of its own.
 */
package com.jallenia.douqu.square.mvp.presenters;

import com.zallarix.ccplayer.base.CommonModelList2;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.base.PageContract;

import java.util.List;

/***
 * 语音包分类类别数据P
 */
public class VoicePackagePresenter implements PageContract.Presenter {

    protected PageContract.View2<CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel>> view;

    public VoicePackagePresenter(PageContract.View2<CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel>> view) {
        this.view = view;
    }

    /**
     * storeType is not used. Whatever list MatchManager returns is wrapped as is, and onDataLoaded
     * always receives false as its second argument.
     */
    @Override
    public void loadPage(int storeType) {
        MatchManager manager = MatchManager.getInstance();
        List<TabViewPagerHelper.ICategory> categories = manager.getDisplayCategories();
        CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel> data = new CommonModelList2<>();
        data.setCategoryList(categories);
        view.onDataLoaded(data, false);
    }
}
