/*
 * A tab-capable list screen for unified resource items that hands loading, click routing and
 * sharing to an UnificationFragmentController. The controller is created on attach or on bundle
 * restore and reads its LinkModel from the Intent stored under "intent" in the arguments.
 * initLoader then builds the loader and installs the adapter. Pull refresh, load more and load
 * previous map to controller pages 0, 1 and 2, and setLoading works out the allowed pull
 * directions from the LinkModel's mode.
 */
package com.jallenia.douqu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.widget.xlistview.XListView;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.douqu.R;

import java.io.Serializable;
import java.util.List;

import app.listadapter.MultiTypeAdapter;

public class UnificationListFragment extends BaseXListViewFragment<BaseUnificationItemModel> implements TabViewPagerHelper.TabFragment, IBase.ListPage<BaseUnificationItemModel> {

    /**
     * Created by onAttach or restoreFromBundle, whichever runs first, and set to null in
     * onDestroy; the tab callbacks check for null.
     */
    protected UnificationFragmentController presenter;

    /**
     * Null unless the host context implements WbShareCallback; passed on as it is to the
     * controller for Weibo results.
     */
    private WbShareCallback shareCallback;

    /**
     * The LinkModel and category travel as extras of an Intent, which is stored in the arguments
     * so restoreArguments can read them back. The cast means linkModel must be Serializable.
     */
    public static UnificationListFragment newInstance(LinkModel linkModel, TabViewPagerHelper.ICategory clickData) {
        Intent intent = new Intent();
        intent.putExtra("link", (Serializable) linkModel);
        intent.putExtra("category", clickData);
        return newInstanceWithIntent(intent);
    }

    public static UnificationListFragment newInstanceWithIntent(Intent intent) {
        UnificationListFragment f = new UnificationListFragment();
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (presenter == null) {
            presenter = new UnificationFragmentController(this);
        }
        presenter.attachListener(context);
        if (context instanceof WbShareCallback) {
            shareCallback = (WbShareCallback) context;
        }
    }

    @Override
    protected void restoreFromBundle(Bundle bundle) {
        super.restoreFromBundle(bundle);
        if (presenter == null) {
            presenter = new UnificationFragmentController(this);
        }
        presenter.restoreArguments(bundle);
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.fragment_base_title_bar_xlistview;
    }

    @Override
    public int getLayoutId() {
        // Returns 0; the screen's layout comes from getListLayoutId.
        return 0;
    }

    @Override
    public void refresh() {
        super.refresh();
        presenter.refresh();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        presenter.loadMore();
    }

    @Override
    protected void loadPrevious() {
        super.loadPrevious();
        presenter.loadAgain();
    }

    @Override
    protected void initLoader() {
        // Order matters: the controller's loader must exist before createAdapter uses it, and the
        // adapter is set before the base class runs its own initLoader.
        presenter.initLoader();
        setAdapter(presenter.createAdapter());
        super.initLoader();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Clears the loading and empty indicators before adjusting which pull directions are
        // allowed.
        hideLoading();
        hideEmpty();
        updateListMode(isLoading);
    }

    /**
     * 更新ListMode
     */
    private void updateListMode(boolean isLoading) {
        // A DISABLED link mode always turns pulling off. PULL_FROM_END allows pull-from-end only
        // while isLoading is true and disables pulling otherwise. Any other mode gives BOTH while
        // loading and PULL_FROM_START otherwise; for example, mode BOTH with isLoading false
        // yields PULL_FROM_START.
        LinkModel<BaseUnificationItemModel> linkModel = presenter.getLinkModel();
        if (linkModel.getMode().equals(XListView.Mode.DISABLED)) {
            setListMode(XListView.Mode.DISABLED);
        } else if (linkModel.getMode().equals(XListView.Mode.PULL_FROM_END)) {
            setListMode(isLoading ? XListView.Mode.PULL_FROM_END : XListView.Mode.DISABLED);
        } else {
            setListMode(isLoading ? XListView.Mode.BOTH : XListView.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void showError(String error, @Nullable Exception e) {
        // The error text is dropped; only the exception goes to the base class.
        showError(e);
    }

    @Override
    public boolean canShowEmpty(boolean isErrorCaused) {
        return super.canShowEmpty(isErrorCaused);
    }

    @Nullable
    @Override
    public ObjectListAdapter<BaseUnificationItemModel> createPage(int bannerLayoutId, int footerLayoutId, List<BaseUnificationItemModel> data) {
        // Builds the page adapter from the layout ids and data the loader passes in.
        return new CategoryGridAdapter(getContext(), bannerLayoutId, footerLayoutId, data);
    }

    @Nullable
    @Override
    public MultiTypeAdapter<BaseUnificationItemModel> createAdapter(LinkModel<BaseUnificationItemModel> linkModel, ShareChannel channel, List<BaseUnificationItemModel> dataList) {
        return new CategoryItemAdapter(getContext(), linkModel, dataList);
    }

    @Override
    public void onShow() {
        if (presenter == null) {
            return;
        }
        presenter.preload();
    }

    @Override
    public void setUserVisible(boolean visible) {
        if (presenter == null) {
            return;
        }
        presenter.setPullEnabled(visible);
    }

    @Override
    public void bindCategory(int groupPosition, TabViewPagerHelper.ICategory clickData, boolean isVisible, boolean canLoad) {
        if (presenter == null) {
            return;
        }
        presenter.onTabSelected(groupPosition, clickData, isVisible, canLoad);
    }

    @Override
    public void bindCategory(int groupPosition, TabViewPagerHelper.ICategory clickData, boolean canLoad) {
        if (presenter == null) {
            return;
        }
        presenter.onTabChanged(groupPosition, clickData, canLoad);
    }

    @Override
    public TabViewPagerHelper.ICategory getCategory() {
        if (presenter == null) {
            return null;
        }
        return presenter.getCategory();
    }

    @Override
    public void onPositionChanged(int position) {
        if (presenter == null) {
            return;
        }
        // The tab position is used directly as the page index.
        presenter.loadPageAt(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Runs after the base handling; the loader indexes its data list with the same position.
        presenter.onItemClick(parent, view, position, id);
    }

    @Override
    public void onShareIntent(Intent intent) {
        super.onShareIntent(intent);
        // Hands the incoming share intent to the controller together with the host's Weibo
        // callback, which may be null.
        presenter.onWeiboResult(intent, shareCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the controller release its loader before the reference is dropped.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }
}
