package com.jallenia.douqu.store.views;

import com.zallarix.ccplayer.base.TabViewPagerHelper.TabFragment;
import com.zallarix.ccplayer.servicemodules.unification.UnificationFragment;
import com.jallenia.douqu.store.models.LinkTabModel;

/**
 * Builds the page of a store tab that is described by a link: a unification list driven by the
 * tab's LinkModel (its mode decides the pull directions), without its own title bar.
 */
public final class LinkTabFragmentFactory {

    private LinkTabFragmentFactory() {
    }

    public static TabFragment createLinkFragment(LinkTabModel tabModel) {
        return UnificationFragment.newInstance(tabModel.getLinkModel(), tabModel, false);
    }
}
