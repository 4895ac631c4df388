/*
 * Fragment that shows one store category's voice packages, leaving loading and package bookkeeping
 * to SecondStorePresenter and only redrawing itself when told. The categories travel through the
 * fragment arguments into parseArguments, and each load request passes them to the presenter with
 * a page mode. Download changes reach the presenter through EventBus events that this fragment
 * forwards. The presenter and both EventBus registrations last from onCreate to onDestroy.
 */
package com.jallenia.douqu.store.views;

import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.RefreshListFragment;
import com.jallenia.douqu.store.models.SecondStoreModel;
import com.jallenia.douqu.store.models.VoicePackageModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.PackageDeleteEvent;
import event.PackageUpdateEvent;
import mvp.StoreContract;
import presenter.SecondStorePresenter;

/**
 * Store tab page listing the voice packages of one category (and optionally a sub category)
 * through SecondStorePresenter. Rows can be downloaded in place (VoicePackageAdapter store mode).
 */
public class SecondStoreFragment extends RefreshListFragment<VoicePackageModel>
        implements TabViewPagerHelper.TabFragment, StoreContract.StoreView<SecondStoreModel> {

    private ICategory firstCategory;
    private ICategory secondCategory;
    private SecondStorePresenter presenter;

    public static SecondStoreFragment newInstance(ICategory firstCategory, ICategory secondCategory) {
        Bundle args = new Bundle();
        // These keys must match the ones read back in parseArguments; the categories are stored as
        // Serializable so they survive fragment recreation.
        args.putSerializable("category", firstCategory);
        args.putSerializable("secondCategory", secondCategory);
        SecondStoreFragment fragment = new SecondStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null) {
            firstCategory = (ICategory) bundle.getSerializable("category");
            secondCategory = (ICategory) bundle.getSerializable("secondCategory");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations made here are undone in onDestroy; skipping either would leave this
        // fragment or its presenter receiving events after it is gone.
        presenter = new SecondStorePresenter(this);
        presenter.registerEventBus();
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_refresh_view;
    }

    @Override
    protected void bindData() {
        // The adapter shares the presenter's package list, which is updated in place.
        setAdapter(presenter.createAdapter());
        // Pull-to-refresh stays off: the store screen around this page owns the pull gesture.
        super.bindData();
    }

    @Override
    public void requestData() {
        super.requestData();
        // The three load entry points differ only in the page mode they pass: first load, refresh
        // or next page.
        loadPage(BaseXListViewActivity.LOAD_FIRST);
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        loadPage(BaseXListViewActivity.LOAD_REFRESH);
    }

    @Override
    protected void startLoad() {
        super.startLoad();
        loadPage(BaseXListViewActivity.LOAD_MORE);
    }

    private void loadPage(int page) {
        // The presenter is null after onDestroy, so a late load request is ignored instead of
        // failing.
        if (presenter != null) {
            presenter.loadData(page, firstCategory, secondCategory);
        }
    }

    @Override
    public void onDataLoaded(SecondStoreModel data, boolean hasMore) {
        // Rows arrive through the adapter's shared list; only hasMore is used here, passed to
        // setLoading for the base list.
        setLoading(hasMore);
    }

    @Override
    public void onLoadError(SecondStoreModel data, String error, Exception e) {
        onLoadError(e);
    }

    @Override
    public void onPackageUpdated(VoicePackageModel voicePackage) {
        if (getAdapter() != null) {
            // Redraws the whole list, since the changed package's row position is not tracked
            // here.
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPackageCleared() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageUpdate(PackageUpdateEvent event) {
        if (presenter != null) {
            presenter.onPackageUpdate(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageDelete(PackageDeleteEvent event) {
        if (presenter != null) {
            presenter.onPackageDelete(event);
        }
    }

    /**
     * Tab callbacks this page does not need are left empty; of the tab methods, only getCategory
     * answers, with the first category.
     */
    @Override
    public void bindCategory(int id, ICategory category, boolean isForward) {
    }

    @Override
    public void bindCategory(int id, ICategory category, boolean isForward, boolean isOnPageSelected) {
    }

    @Override
    public void setUserVisible(boolean isUserVisible) {
    }

    @Override
    public ICategory getCategory() {
        return firstCategory;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPositionChanged(int currentPosition) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.unregisterEventBus();
            presenter = null;
        }
    }
}
