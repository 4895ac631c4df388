/*
 * Fragment that hosts a CommonPage delegate whose class comes from the link model in its
 * arguments. onCreate builds and sets up the delegate. createWrapperView and createLazyView let it
 * supply the container and the content. Lifecycle, state, result, intent and visibility calls are
 * forwarded to it, and tab callbacks reach it only when it also implements TabFragment. Every
 * forward checks for a null delegate, so if creation fails the fragment still runs, just without
 * content.
 */
package com.jallenia.douqu.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.AppLogger;

public class ViewDelegateFragment extends BaseFragment implements TabViewPagerHelper.TabFragment, ICommon.UserVisibleProvider {
    private LinkModel linkModel;
    private ICommon.CommonPage<BaseEntity> viewDelegate;
    private TabViewPagerHelper.ICategory category;
    private TabViewPagerHelper.TabFragment tabListener;

    /**
     * Both values go into the arguments with putSerializable under "link" and "category", the keys
     * onCreate reads back.
     */
    public static ViewDelegateFragment newInstance(LinkModel linkModel, TabViewPagerHelper.ICategory param2) {
        ViewDelegateFragment fragment = new ViewDelegateFragment();
        Bundle args = new Bundle();
        args.putSerializable("link", linkModel);
        args.putSerializable("category", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            linkModel = (LinkModel) arguments.getSerializable("link");
            category = (TabViewPagerHelper.ICategory) arguments.getSerializable("category");
            // The category is added to the link's Intent before setup, creating the Intent if
            // missing, so the delegate can read it from linkModel.getArgs().
            Intent i = linkModel.getArgs();
            if (i == null) {
                i = new Intent();
                linkModel.setArgs(i);
            }
            i.putExtra("category", category);
            if (linkModel != null) {
                try {
                    if (linkModel.getViewDelegateCls() != null) {
                        // The class needs a public no-argument constructor and must implement
                        // CommonPage.
                        viewDelegate = (ICommon.CommonPage<BaseEntity>) linkModel.getViewDelegateCls().newInstance();

                        if (viewDelegate instanceof TabViewPagerHelper.TabFragment) {
                            tabListener = (TabViewPagerHelper.TabFragment) viewDelegate;
                        }
                        if (viewDelegate != null) {
                            // A value of 0 selects the activity's support fragment manager, which
                            // needs the context to be a FragmentActivity; any other value selects
                            // this fragment's child manager.
                            if (linkModel.getUserChildFragmentManager() == 0) {
                                viewDelegate.setFragmentManager(((FragmentActivity) getContext()).getSupportFragmentManager());
                            } else {
                                viewDelegate.setFragmentManager(getChildFragmentManager());
                            }
                            viewDelegate.setVisibleHintListener(this);
                            viewDelegate.setup(getContext(), linkModel);
                        }
                    }
                } catch (Exception e) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logWarnTrace(getTagName(), e);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View createLazyView() {
        if (viewDelegate != null) {
            View result = viewDelegate.createView(getContext(), wrapperView);
            viewDelegate.initViews(this, linkModel, result);
            return result;
        }
        return null;
    }

    @Override
    protected ViewGroup createWrapperView() {
        if (viewDelegate == null) {
            return super.createWrapperView();
        }
        // A delegate may supply its own container; if it returns null, the base wrapper is used.
        ViewGroup containerView = viewDelegate.createContainer(getContext());
        if (containerView == null) {
            return super.createWrapperView();
        }
        return containerView;
    }

    /**
     * Lifecycle mapping: resume goes to onVisible, pause to onLeave, stop to onHidden, destroyView
     * to onRecycle and destroy to onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewDelegate != null) {
            viewDelegate.onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewDelegate != null) {
            viewDelegate.onLeave();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewDelegate != null) {
            viewDelegate.onHidden();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewDelegate != null) {
            viewDelegate.onDestroy();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewDelegate != null) {
            // The visibility provider is set again on each view creation, not only in onCreate.
            viewDelegate.setVisibleHintListener(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewDelegate != null) {
            viewDelegate.onRecycle();
        }
    }

    @Override
    public void restoreState(@NonNull Bundle bundle) {
        super.restoreState(bundle);
        if (viewDelegate != null) {
            viewDelegate.restoreState(bundle);
        }
    }

    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        if (viewDelegate != null) {
            viewDelegate.saveState(bundle);
        }
    }

    @Override
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        super.onActivityResultHandled(requestCode, resultCode, data);
        if (viewDelegate != null) {
            viewDelegate.onResultReceived(requestCode, resultCode, data);
        }
    }

    @Override
    public String getStatTag() {
        // The link's title is preferred when it is non-empty; a missing link or an empty title
        // such as "" falls back to the superclass tag.
        String title = "";
        if (linkModel != null) {
            title = linkModel.getTitle();
        }
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return super.getStatTag();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (viewDelegate != null) {
            viewDelegate.handleIntent(intent);
        }
    }

    @Override
    protected int getViewType() {
        return 1;
    }

    @Override
    public void onShow() {
        // Tab calls reach the delegate only when it implements TabFragment; otherwise they do
        // nothing.
        if (tabListener != null) {
            tabListener.onShow();
        }
    }

    @Override
    public void setUserVisible(boolean visible) {
        if (tabListener != null) {
            tabListener.setUserVisible(visible);
        }
    }

    @Override
    public void bindCategory(int column, TabViewPagerHelper.ICategory category, boolean isRefresh, boolean replace) {
        if (tabListener != null) {
            tabListener.bindCategory(column, category, isRefresh, replace);
        }
    }

    @Override
    public void bindCategory(int column, TabViewPagerHelper.ICategory category, boolean replace) {
        if (tabListener != null) {
            tabListener.bindCategory(column, category, replace);
        }
    }

    @Override
    public TabViewPagerHelper.ICategory getCategory() {
        // Returns the category read from the arguments, whether or not the delegate handles tabs.
        return category;
    }

    @Override
    public void onPositionChanged(int position) {
        if (tabListener != null) {
            tabListener.onPositionChanged(position);
        }
    }

    public ICommon.CommonPage<BaseEntity> getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The field is read once into a local, so the null check and the call use the same
        // delegate.
        ICommon.CommonPage<BaseEntity> viewDelegateTmp = viewDelegate;
        if (viewDelegateTmp != null) {
            viewDelegateTmp.onUserVisibleChange(isVisibleToUser);
        }
    }
}
