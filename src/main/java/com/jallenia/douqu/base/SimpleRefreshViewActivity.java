/*
 * Hosts one list page in a fragment container. start and startForResult build the same intent,
 * carrying the link model and category as extras. When the activity creates its fragment,
 * createContentFragment hands that launching intent to
 * UnificationListFragment.newInstanceWithIntent.
 */
package com.jallenia.douqu.base;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

import java.io.Serializable;

/**
 * 单页面列表界面封装
 *
 */
public class SimpleRefreshViewActivity extends BaseActivityFragment {

    /**
     * The hosted fragment is built by createContentFragment from this activity's intent.
     */
    @Override
    protected BaseFragment createFragment() {
        return createContentFragment();
    }


    /**
     * 启动页面
     *
     * @param context   上下文
     * @param linkModel 参数封装
     * @param iCategory 列表参数
     */
    public static void start(Context context, LinkModel linkModel, TabViewPagerHelper.ICategory iCategory) {
        Intent intent = createIntent(context, linkModel, iCategory);
        // No new-task flag is added, so starting from a non-Activity context throws on Android.
        context.startActivity(intent);
    }

    /**
     * 启动页面并等待返回结果
     *
     * @param activity  当前activity
     * @param linkModel 参数封装
     * @param iCategory 列表参数
     * @param requestId 请求码
     */
    public static void startForResult(BaseActivity activity, LinkModel linkModel,TabViewPagerHelper.ICategory iCategory, int requestId) {
        Intent intent = createIntent(activity, linkModel, iCategory);
        // The result comes back to the calling activity's onActivityResult under requestId.
        activity.startActivityForResult(intent, requestId);
    }

    private static Intent createIntent(Context context, LinkModel linkModel, TabViewPagerHelper.ICategory iCategory) {
        Intent intent = new Intent(context, SimpleRefreshViewActivity.class);
        // The cast needs the LinkModel object to be Serializable at runtime, or it throws
        // ClassCastException; the whole intent, with its link and category extras, later reaches
        // the content fragment.
        intent.putExtra("link", (Serializable) linkModel);
        intent.putExtra("category", iCategory);
        return intent;
    }

    @Override
    protected BaseTitleBarFragment createContentFragment() {
        // The whole launching intent, extras included, goes to the fragment factory.
        return UnificationListFragment.newInstanceWithIntent(getIntent());
    }

}
