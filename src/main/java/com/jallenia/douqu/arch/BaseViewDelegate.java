/*
 * Base for page delegates driven by a hosting fragment through the CommonPage calls. setup stores
 * the context and link model and draws a fresh request tag. initViews then binds ButterKnife
 * views, shows or hides the title bar from the link model, optionally gets a ViewModel and routes
 * its LiveData into onDataChanged, and finally calls the subclass's onInitView. setup must come
 * first, because the title bar step reads linkModel. Clicks go through onClick to onViewClicked.
 * onDestroy unbinds the views, clears the ViewModel, cancels network requests tagged with the uuid
 * and drops the context.
 */
package com.jallenia.douqu.arch;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;
import com.lzy.okgo.OkGo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.UUID;

/**
 * M is found by reflection from the runtime class's direct generic superclass. A concrete delegate
 * should therefore extend this class directly, with a concrete ViewModel class as its first type
 * argument, e.g. extends BaseViewDelegate<FooViewModel, List<Foo>>.
 */
public abstract class BaseViewDelegate<M extends BaseViewModel<E>, E> implements View.OnClickListener,
        ICommon.CommonPage<ICommon.IBaseEntity>,
        OkGo.RequestTag {
    public static final String TAG = "c";
    protected M viewModel;
    protected Context context;
    protected TitleBar titleBar;
    protected FragmentManager fragmentManager;
    protected LinkModel<ICommon.IBaseEntity> linkModel;
    private Unbinder unbinder;
    /**
     * Tag for network requests; it is replaced on each setup and by setUuid, and onDestroy reads
     * it to cancel them.
     */
    private String uuid;
    /**
     * Visibility provider handed in by the host; it stays null until setVisibleHintListener is
     * called.
     */
    protected ICommon.UserVisibleProvider host;

    /**
     * Falls back to the runtime class's simple name, so a subclass named FooDelegate gets the
     * title FooDelegate.
     */
    protected String getDefaultTitle() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    @Override
    public void setVisibleHintListener(ICommon.UserVisibleProvider userVisibleProvider) {
        this.host = userVisibleProvider;
    }

    @Override
    public void setup(Context context, LinkModel<ICommon.IBaseEntity> linkModel) {
        this.context = context;
        this.linkModel = linkModel;
        // A fresh random id on every setup. It is the tag later passed to OkGo's cancelTag, and
        // setUuid can replace it.
        this.uuid = UUID.randomUUID().toString();
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {

    }

    @Override
    public final void initViews(LifecycleOwner lifecycleOwner, LinkModel<ICommon.IBaseEntity> linkModel, View rootView) {
        // Binding runs first, so annotated view fields are filled before the title bar step and
        // before onInitView uses them.
        unbinder = ButterKnife.bind(this, rootView);
        // 处理titleBar
        titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        if (titleBar != null) {
            bindTitleBar();
        }
        // View model creation and onInitView share this guard. An exception in either is swallowed
        // and logged only in debug builds, and a failure while getting the view model also means
        // onInitView never runs.
        try {
            boolean createViewModel = needsViewModel();
            if (createViewModel) {
                initViewModel(lifecycleOwner);
            }
            onInitView(lifecycleOwner, linkModel, rootView);
        } catch (Exception t) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, t);
            }
        }
    }

    protected abstract boolean needsViewModel();

    private void bindTitleBar() {
        if (titleBar == null) {
            return;
        }
        final TitleBar bar = titleBar;
        TitleBarModel titleBarModel = linkModel.getTitleBarModel();
        // Without a title bar model the bar is hidden and nothing else is applied.
        if (titleBarModel == null) {
            bar.setVisibility(View.GONE);
            return;
        }
        // Applying is queued with post, so it runs on the UI thread after initViews has returned.
        bar.post(() -> applyTitleBar(bar, titleBarModel));
    }

    /**
     * Subclasses may override this to style the bar; the default makes the bar visible and lets
     * the model fill it using this delegate's linkModel.
     */
    protected void applyTitleBar(com.zallarix.widget.TitleBar titleBar, TitleBarModel<ICommon.IBaseEntity> titleBarModel) {
        titleBar.setVisibility(View.VISIBLE);
        titleBarModel.initTitleBar(titleBar, linkModel);
    }

    @SuppressWarnings("unchecked")
    private void initViewModel(LifecycleOwner lifecycleOwner) {
        // This guard keeps a second call from fetching the model again and adding another
        // observer.
        if (viewModel != null) {
            return;
        }
        // ViewModel的类型取自第一个泛型参数
        Type cla = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Observer<E> observer = null;
        // A type variable instead of a concrete class leaves viewModel null, and nothing is
        // observed.
        if (cla instanceof Class) {
            Class<M> class1 = ((Class) cla);
            observer = this::onDataChanged;

            if (viewModel == null) {
                ViewModelProvider viewModelProvider = getViewModelProvider(lifecycleOwner);
                if (viewModelProvider != null) {
                    viewModel = viewModelProvider.get(class1);
                }
            }
            if (viewModel != null) {
                // Observing with the lifecycle owner means onDataChanged gets values only while
                // that owner is active, and the observer is removed when the owner is destroyed.
                viewModel.getLiveData().observe(lifecycleOwner, observer);
            }
        }
    }

    protected abstract void onInitView(LifecycleOwner lifecycleOwner, LinkModel<ICommon.IBaseEntity> linkModel, View rootView);

    /**
     * The provider is scoped to the fragment or the activity, so an activity-scoped view model is
     * shared within that activity; any other owner yields null and no view model.
     */
    protected ViewModelProvider getViewModelProvider(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner instanceof Fragment) {
            return ViewModelProviders.of(((Fragment) lifecycleOwner));
        } else if (lifecycleOwner instanceof FragmentActivity) {
            return ViewModelProviders.of(((FragmentActivity) lifecycleOwner));
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onDestroy");
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (viewModel != null) {
            viewModel.onCleared();
        }
        // Cancels every OkGo request tagged with this same uuid string; a request tagged otherwise
        // keeps running.
        OkGo.getInstance().cancelTag((Object) getUuid());
        context = null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * 是否使用默认点击效果
     */
    @Override
    public boolean hasData() {
        return true;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void onNetworkChanged(NetworkType networkType) {

    }

    /**
     * 接收ViewModel中LiveData的数据变化
     *
     * @param data
     */
    protected void onDataChanged(E data) {

    }

    @Override
    public int getLayoutId() {
        return R.color.bg_color;
    }

    @SuppressWarnings("unchecked")
    public M getViewModel() {
        return viewModel;
    }

    @Override
    public final void onClick(View v) {
        // In debug builds click exceptions propagate and surface at once; otherwise they are
        // caught and logged only when logging is available.
        if (AppLogger.isDebugEnabled()) {
            onViewClicked(v);
        } else {
            try {
                onViewClicked(v);
            } catch (Throwable t) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(TAG, t);
                }
            }
        }
    }

    protected void onViewClicked(View v) {

    }

    /**
     * Each layout helper builds an empty container that fills its parent with MATCH_PARENT on both
     * axes; the linear one is vertical.
     */
    protected final ConstraintLayout createConstraintLayout(Context cxt) {
        ConstraintLayout constraintLayout = new ConstraintLayout(cxt);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        constraintLayout.setLayoutParams(params);
        return constraintLayout;
    }


    @NonNull
    protected final LinearLayout createLinearLayout(Context cxt) {
        LinearLayout linearLayout = new LinearLayout(cxt);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    @NonNull
    protected final ViewGroup createRelativeLayout(Context cxt) {
        RelativeLayout relativeLayout = new RelativeLayout(cxt);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(params);
        return relativeLayout;
    }

    protected final ViewGroup createFrameLayout(Context context) {
        // Unlike the other helpers, this one returns null instead of a layout when the context is
        // null.
        if (context == null) {
            return null;
        }
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        return frameLayout;
    }
}
