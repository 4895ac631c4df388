/*
 * Sits between a list page and its UnificationListLoader. restoreArguments reads the LinkModel and
 * category from the Intent stored in the fragment arguments. initLoader then builds the loader
 * around that LinkModel and wires the click listener and title bar, and loadPageAt sends paging
 * requests with the LinkModel's parameter map. The class implements IBase.ListPage by forwarding
 * its view calls to the wrapped page, and ShareChannel by opening a ShareDialog2 and passing
 * activity and Weibo results to it. restoreArguments must run before initLoader, because the
 * loader keeps the LinkModel it was built with.
 */
package com.jallenia.douqu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.widget.TitleBar;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.HashMap;
import java.util.List;

import app.listadapter.MultiTypeAdapter;

public class UnificationFragmentController implements ShareChannel, IBase.ListPage<BaseUnificationItemModel> {
    /**
     * Created on the first share() and reused afterwards, so the channel list is fixed by the
     * configuration seen on that first call. It is null until then, and the result relays check
     * for that.
     */
    private ShareDialog2 shareHelper;

    private IBase.ListPage<BaseUnificationItemModel> view;
    /**
     * Never null: restoreArguments replaces a missing "link" extra with a fresh LinkModel.
     */
    @NonNull
    private LinkModel<BaseUnificationItemModel> linkModel = new LinkModel<>();

    /**
     * Null until initLoader and again after onDestroy; loadPageAt and onItemClick return early
     * while it is null.
     */
    private BaseListPresenter<BaseUnificationItemModel> loader;

    /**
     * Fallback click listener taken from the attached context. initLoader installs it only when
     * neither the parent fragment nor the view's context is an ItemClickListener.
     */
    private ItemClickListener<BaseUnificationItemModel> listener;

    public UnificationFragmentController(IBase.ListPage view) {
        this.view = view;
    }

    @NonNull
    public LinkModel<BaseUnificationItemModel> getLinkModel() {
        return linkModel;
    }

    public void attachListener(Context context) {
        if (context instanceof ItemClickListener) {
            listener = (ItemClickListener<BaseUnificationItemModel>) context;
        }
    }

    /**
     * Returns early when the arguments hold no "intent" parcelable, leaving category and the
     * default LinkModel as they were.
     */
    public void restoreArguments(Bundle args) {
        Intent intent = args.getParcelable("intent");
        if (null == intent) {
            return;
        }
        category = (TabViewPagerHelper.ICategory) intent.getSerializableExtra("category");
        linkModel = (LinkModel<BaseUnificationItemModel>) intent.getSerializableExtra("link");
        if (null == linkModel) {
            linkModel = new LinkModel<>();
        }
    }

    /**
     * Page indices 0, 1 and 2 go to the loader unchanged. The loader decides whether a page is
     * first through BaseXListViewActivity.isFirstPage, and a first page resets the order key.
     */
    public void refresh() {
        loadPageAt(0);
    }

    public void loadMore() {
        loadPageAt(1);
    }

    public void loadAgain() {
        loadPageAt(2);
    }

    @SuppressWarnings("unchecked")
    public void initLoader() {
        loader = new UnificationListLoader(view, linkModel);
        // A listener already on the LinkModel wins. Otherwise the first ItemClickListener found is
        // installed, checked in the order parent fragment, view context, then the attached
        // listener.
        if (linkModel.getSimpleClickListener() == null) {
            if (view.getParentFragment() instanceof ItemClickListener) {
                ItemClickListener<BaseUnificationItemModel> parentListener = (ItemClickListener) view.getParentFragment();
                linkModel.setSimpleClickListener(parentListener);
            } else if (view.getContext() instanceof ItemClickListener) {
                ItemClickListener<BaseUnificationItemModel> contextListener = (ItemClickListener) view.getContext();
                linkModel.setSimpleClickListener(contextListener);
            } else {
                if (null != listener) {
                    linkModel.setSimpleClickListener(listener);
                }
            }
        }
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        if (null == titleBar) {
            return;
        }
        final TitleBarModel titleBarModel = linkModel.getTitleBarModel();
        if (null == titleBarModel) {
            titleBar.setVisibility(View.GONE);
        } else {
            // Binding is posted to the title bar's message queue, so it runs after the current
            // call returns rather than inside initLoader.
            titleBar.post(() -> bindTitleBar(titleBar, titleBarModel));
        }
    }

    private void bindTitleBar(TitleBar titleBar, TitleBarModel titleBarModel) {
        titleBar.setVisibility(View.VISIBLE);
        titleBarModel.initTitleBar(titleBar, linkModel);
    }

    @Override
    public void setLoading(boolean isLoading) {
        view.setLoading(isLoading);
    }

    @Override
    public void showError(String error, @Nullable Exception e) {
        view.showError(error, e);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public boolean canShowEmpty(boolean loadDefaultStyle) {
        return view.canShowEmpty(loadDefaultStyle);
    }

    @Override
    public TitleBar getTitleBar() {
        return view.getTitleBar();
    }

    @Override
    public int getLayoutId() {
        return view.getLayoutId();
    }

    @Override
    public Fragment getParentFragment() {
        return view.getParentFragment();
    }

    /**
     * Requires initLoader to have run first, since loader is used without a null check.
     */
    public ObjectListAdapter<BaseUnificationItemModel> createAdapter() {
        return loader.createPage(linkModel.getLayoutId(), linkModel.getDefaultResId());
    }

    public MultiTypeAdapter<BaseUnificationItemModel> createLoader() {
        // Passes this controller as the ShareChannel, so share actions from the adapter reach
        // share().
        return loader.createAdapter(linkModel, this);
    }

    @Override
    public ObjectListAdapter<BaseUnificationItemModel> createPage(int bannerLayoutId, int footerLayoutId, List<BaseUnificationItemModel> data) {
        return view.createPage(bannerLayoutId, footerLayoutId, data);
    }

    @Override
    public MultiTypeAdapter<BaseUnificationItemModel> createAdapter(LinkModel<BaseUnificationItemModel> linkModel, ShareChannel channel, List<BaseUnificationItemModel> dataList) {
        return view.createAdapter(linkModel, channel, dataList);
    }

    public void setPullEnabled(boolean enabled) {
    }

    public void preload() {
    }

    public void onTabSelected(int groupPosition, TabViewPagerHelper.ICategory clickData, boolean isVisible, boolean canLoad) {
        // Loads page 1 only when the wrapped view says it can show its empty state for the given
        // visibility flag.
        if (view.canShowEmpty(isVisible)) {
            loadPageAt(1);
        }
    }

    public void onTabChanged(int groupPosition, TabViewPagerHelper.ICategory clickData, boolean canLoad) {
        // Only records the category, which getCategory returns; no load is started here.
        category = clickData;
    }

    private TabViewPagerHelper.ICategory category;

    public TabViewPagerHelper.ICategory getCategory() {
        return category;
    }

    public void loadPageAt(final int page) {
        if (null == loader) {
            return;
        }
        // When the LinkModel has no params map, a new one is stored back on it. The loader's
        // additions, such as orderkey, then stay in the map between page requests.
        HashMap<String, String> params = linkModel.getParams();
        if (null == params) {
            params = new HashMap<>(5);
            linkModel.setParams(params);
        }
        loader.onResult(page, params);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (loader == null) {
            return;
        }
        loader.onItemClick(parent, view, position, id, linkModel);
    }

    @Override
    public boolean share(ShareMsg shareMsg) {
        // Unused slots stay null when a channel is turned off
        String[] channels = new String[5];
        channels[0] = "COPY_LINK";
        channels[1] = "REPORT";
        if (!ConfigManager.getInstance().isWeiXinLoginEnabled()) {
            channels[2] = "WXF";
            channels[3] = "WXT";
        }
        if (!ConfigManager.getInstance().isQQLoginEnabled()) {
            channels[4] = "QQ";
        }
        if (null == shareHelper) {
            shareHelper = new ShareDialog2((BaseActivity) getContext(), channels);
        }
        // The provider is replaced on every call, so a channel chosen in the reused dialog is
        // stamped onto this call's ShareMsg rather than an earlier one.
        shareHelper.setProvider(c -> withShareType(shareMsg, c));
        shareHelper.reshow();
        // Always reports the share as handled.
        return true;
    }

    private static ShareMsg withShareType(ShareMsg shareMsg, String shareType) {
        // Changes and returns the same ShareMsg instance that was passed in.
        shareMsg.setShareType(shareType);
        return shareMsg;
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any share dialog exists are dropped.
        if (null == shareHelper) {
            return;
        }
        shareHelper.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWeiboResult(Intent intent, WbShareCallback shareCallback) {
        if (null == shareHelper) {
            return;
        }
        shareHelper.dispatchWeiboResult(intent, shareCallback);
    }

    @Override
    public void onDestroy() {
        if (loader != null) {
            // Calls onReady on the loader before clearing the reference; after that, calls that
            // need the loader do nothing.
            loader.onReady();
            loader = null;
        }
    }

}
