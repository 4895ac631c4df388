package com.jallenia.douqu.arch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.AppLogger;

/**
 * Base fragment of the arch pages. With view type 1 the fragment returns a wrapper at once and
 * adds the view from createLazyView() into it the first time the page is visible to the user
 * (visible hint set and activity created); with view type 0 it inflates getLayoutRes(). State,
 * activity results and page statistics are routed to overridable hooks.
 */
public class BaseFragment extends Fragment {
    protected ViewGroup wrapperView;
    protected View lazyView;
    private boolean activityCreated;
    private boolean pageStarted;

    protected String getTagName() {
        return getClass().getSimpleName();
    }

    /**
     * Name the page time is reported under.
     */
    public String getStatTag() {
        return getTagName();
    }

    /**
     * 0: the layout of getLayoutRes() (or none); 1: a wrapper filled lazily by createLazyView().
     */
    protected int getViewType() {
        return 0;
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected View createLazyView() {
        return null;
    }

    protected ViewGroup createWrapperView() {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getViewType() == 1) {
            if (wrapperView == null) {
                wrapperView = createWrapperView();
            }
            // The wrapper outlives the fragment's view, so it may still hang in its old parent.
            if (wrapperView.getParent() instanceof ViewGroup) {
                ((ViewGroup) wrapperView.getParent()).removeView(wrapperView);
            }
            return wrapperView;
        }
        if (getLayoutRes() != 0) {
            return inflater.inflate(getLayoutRes(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        addLazyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        addLazyView();
        if (isResumed()) {
            if (isVisibleToUser) {
                startPage();
            } else {
                endPage();
            }
        }
    }

    /**
     * Creates the lazy view once, when the wrapper exists, the page is visible and the activity
     * is created. A view the delegate already attached to the wrapper is not added again.
     */
    private void addLazyView() {
        if (getViewType() != 1 || wrapperView == null || lazyView != null || !activityCreated
                || !getUserVisibleHint() || getActivity() == null) {
            return;
        }
        lazyView = createLazyView();
        if (lazyView != null && lazyView != wrapperView && lazyView.getParent() == null) {
            wrapperView.addView(lazyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            startPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        endPage();
    }

    private void startPage() {
        if (pageStarted) return;
        pageStarted = true;
        AnalyticsUtil.startPage(getStatTag());
    }

    private void endPage() {
        if (!pageStarted) return;
        pageStarted = false;
        AnalyticsUtil.endPage(getStatTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lazyView = null;
        wrapperView = null;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) return;
        try {
            restoreState(savedInstanceState);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(getTagName(), e);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            saveState(outState);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(getTagName(), e);
        }
    }

    /**
     * Reads back what saveState wrote.
     */
    public void restoreState(@NonNull Bundle bundle) {
    }

    protected void saveState(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            onActivityResultHandled(requestCode, resultCode, data);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace(getTagName(), e);
        }
    }

    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Hook for a new intent delivered to the page's host.
     */
    public void onNewIntent(Intent intent) {
    }
}
