package com.jallenia.douqu.commonlist;

import android.os.Bundle;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.jallenia.douqu.arch.CommonListView;
import com.jallenia.douqu.arch.ViewDelegateFragment;

/**
 * Page showing the list a LinkModel describes (items from its api or its local item list, rows
 * by its item delegates, clicks through its click process). A link without a page class gets the
 * common list page.
 */
public class CommonListFragment extends ViewDelegateFragment {

    public static CommonListFragment newInstance(LinkModel linkModel, TabViewPagerHelper.ICategory category) {
        if (linkModel.getViewDelegateCls() == null) {
            linkModel.setViewDelegateCls(CommonListView.class);
        }
        CommonListFragment fragment = new CommonListFragment();
        Bundle args = new Bundle();
        args.putSerializable("link", linkModel);
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }
}
