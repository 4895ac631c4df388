/*
 * Supplies a fixed pair of tab categories, instant comments and voice-package comments, without
 * any request: loadPage builds them and hands them straight to the view.
 */
package com.jallenia.douqu.square.mvp.presenters;

import com.zallarix.ccplayer.base.CommonModelList2;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.jallenia.douqu.base.PageContract;
import com.jallenia.douqu.store.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/***
 * 即时评论/语音包评论的分类类别数据P
 */
public class CategoryListPresenter implements PageContract.Presenter {

    protected PageContract.View2<CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel>> view;

    public CategoryListPresenter(PageContract.View2<CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel>> view) {
        this.view = view;
    }

    /**
     * storeType is ignored. The result always holds the two categories "record" then
     * "voicePackage", in that order, with no item list, and onDataLoaded receives false as its
     * second argument.
     */
    @Override
    public void loadPage(int storeType) {
        List categories = new ArrayList<>(2);
        CategoryModel record = new CategoryModel();
        record.setCategoryType("record");
        record.setName("即时评论");
        categories.add(record);
        CategoryModel voicePackage = new CategoryModel();
        voicePackage.setCategoryType("voicePackage");
        voicePackage.setName("语音包评论");
        categories.add(voicePackage);
        CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel> data = new CommonModelList2<>();
        data.setCategoryList(categories);
        view.onDataLoaded(data, false);
    }
}
