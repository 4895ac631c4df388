/*
 * A tab page in a category pager that shows one category's list and hands almost all work to an
 * UnificationFragmentController. The controller is created when first needed in onAttach or
 * onStateRestored and reads the link and category from the fragment arguments. It calls back
 * through IBase.ListPage for adapters, which are built here: createPage returns a
 * CategoryGridAdapter and createAdapter a CategoryItemAdapter. The TabViewPagerHelper callbacks
 * return early while there is no controller, and onDestroy releases it.
 */
package com.jallenia.douqu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.douqu.R;
import app.listadapter.MultiTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class CategoryListFragment extends RefreshListFragment<BaseUnificationItemModel> implements TabViewPagerHelper.TabFragment,
        IBase.ListPage<BaseUnificationItemModel> {
    /**
     * Created when first needed by onAttach or onStateRestored and set to null in onDestroy; the
     * tab callbacks below return early when it is null.
     */
    private UnificationFragmentController presenter;
    /**
     * Set only when the host context implements WbShareCallback; otherwise onWeiboResult receives
     * null.
     */
    private WbShareCallback shareCallback;

    /**
     * Puts the link and category into an Intent as extras; the second factory stores that Intent
     * as the "intent" argument. The cast fails at runtime unless linkModel is Serializable.
     */
    public static CategoryListFragment newInstance(LinkModel linkModel, TabViewPagerHelper.ICategory category) {
        Intent result = new Intent();
        result.putExtra("link", (Serializable) linkModel);
        result.putExtra("category", category);
        return newInstance(result);

    }

    /**
     * Stores the whole Intent as a Parcelable under "intent", so all its extras travel with the
     * fragment's arguments.
     */
    public static CategoryListFragment newInstance(Intent intent) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStateRestored(Bundle outState) {
        super.onStateRestored(outState);
        // Same creation as in onAttach, so whichever of the two runs first creates the controller.
        if (presenter == null) {
            presenter = new UnificationFragmentController(this);
        }
        presenter.restoreArguments(outState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (presenter == null) {
            presenter = new UnificationFragmentController(this);
        }
        presenter.attachListener(context);
        // The link and category come as arguments; onStateRestored only sees the saved state.
        presenter.restoreArguments(getArguments());
        if (context instanceof WbShareCallback) {
            shareCallback = (WbShareCallback) context;
        }
    }

    /**
     * The base class hooks map to controller calls: requestData to refresh, startRefresh to
     * loadMore, and startLoad to loadAgain.
     */
    @Override
    public void requestData() {
        super.requestData();
        presenter.refresh();
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        presenter.loadMore();
    }

    @Override
    protected void startLoad() {
        super.startLoad();
        presenter.loadAgain();
    }

    @Override
    protected void bindData() {
        // The controller's loader is set up and its adapter installed before the base class binds
        // data.
        presenter.initLoader();
        setAdapter(presenter.createLoader());
        super.bindData();
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
    }

    @Override
    public void showError(String desc, @Nullable Exception exp) {
        // The description text is dropped; only the exception reaches onLoadError.
        onLoadError(exp);
    }

    @Override
    public boolean canShowEmpty(boolean loadSuccess) {
        return super.canShowEmpty(loadSuccess);
    }

    @Override
    public int getLayoutId() {
        return 1;
    }

    @Override
    @Nullable
    public ObjectListAdapter<BaseUnificationItemModel> createPage(int layoutId, int defaultResId, List<BaseUnificationItemModel> data) {
        // The list given here goes straight into the adapter's constructor.
        return new CategoryGridAdapter(getContext(), layoutId, defaultResId, data);
    }

    @Override
    @Nullable
    public MultiTypeAdapter<BaseUnificationItemModel> createAdapter(LinkModel<BaseUnificationItemModel> linkModel, ShareChannel shareChannel, List<BaseUnificationItemModel> data) {
        return new CategoryItemAdapter(getContext(), linkModel, data);
    }

    /**
     * This and the tab callbacks below do nothing before the controller exists or after onDestroy.
     */
    @Override
    public void onShow() {
        if (presenter == null) {
            return;
        }
        presenter.preload();
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        if (presenter == null) {
            return;
        }
        // The tab's user visibility is passed as the pull-enabled flag.
        presenter.setPullEnabled(userVisible);
    }

    @Override
    public void bindCategory(int type, ICategory category, boolean isHint, boolean isNotify) {
        if (presenter == null) {
            return;
        }
        // The four-argument overload goes to onTabSelected; the three-argument one below goes to
        // onTabChanged.
        presenter.onTabSelected(type, category, isHint, isNotify);
    }

    @Override
    public void bindCategory(int type, ICategory category, boolean isHint) {
        if (presenter == null) {
            return;
        }
        presenter.onTabChanged(type, category, isHint);
    }

    @Override
    public ICategory getCategory() {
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
        presenter.loadPageAt(position);
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        presenter.onItemClick(parent, view, position, id);
    }

    @Override
    protected void onBindItem(View view, RecyclerView.ViewHolder holder, @NonNull BaseUnificationItemModel item, int position) {
        super.onBindItem(view, holder, item, position);
        presenter.onItemClick(null, view, position, position);
    }

    @Override
    public void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        presenter.onWeiboResult(intent, shareCallback);
    }

    @Override
    public void onDestroy() {
        // Calls super first, then tells the controller and drops it, so later callbacks return
        // early.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_recycler_view_with_title_bar;
    }
}
