/*
 * Hosts one page driven by a LinkModel. start packs the link and an optional window background
 * resource into the Intent, and loadParams unpacks them. The link's TitleBarModel sets the title
 * bar and the page name, and the content is a UnificationFragment built for the same link with its
 * own title bar turned off. link is set only in loadParams, so initTitleBar, createContentFragment
 * and getPageName depend on that having run first.
 */
package com.zallarix.ccplayer.servicemodules.unification;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarActivityFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;

import java.io.Serializable;

public class UnificationActivity extends BaseTitleBarActivityFragment {
    protected LinkModel<Object> link;
    protected int backgroundRes;

    @Override
    protected BaseFragment createFragment() {
        return createContentFragment();
    }

    public static void start(Context context, LinkModel link) {
        start(context, link, 0);
    }

    /**
     * A null link starts nothing. The link is cast to Serializable for the extra, so its runtime
     * class must implement Serializable or the cast throws.
     */
    public static void start(Context context, LinkModel link, int backgroundRes) {
        if (link == null) {
            return;
        }
        Intent intent = new Intent(context, UnificationActivity.class);
        intent.putExtra("link", (Serializable) link);
        intent.putExtra("backgroundRes", backgroundRes);
        context.startActivity(intent);
    }

    /**
     * 数据绑定
     */
    @Override
    protected void bindData() {
        super.bindData();
        // The value 0 comes from the two-argument start or from a missing extra, and in that case
        // the window background is left as it is.
        if (backgroundRes > 0) {
            getWindow().setBackgroundDrawableResource(backgroundRes);
        }
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        link = (LinkModel) intent.getSerializableExtra("link");
        backgroundRes = intent.getIntExtra("backgroundRes", 0);
    }

    @Override
    protected void initTitleBar() {
        // invalidateTitleBar is called before getTitleBarModel, the same order that
        // UnificationFragment.refreshTitleBar uses. A null model leaves the title bar untouched.
        link.invalidateTitleBar();
        TitleBarModel<Object> titleBarModel = link.getTitleBarModel();
        if (titleBarModel != null) {
            titleBarModel.initTitleBar(titleBar, link);
        }
    }

    @Override
    protected BaseTitleBarFragment createContentFragment() {
        return UnificationFragment.newInstance(link, false);
    }

    @Override
    public String getPageName() {
        TitleBarModel<Object> titleBarModel = link.getTitleBarModel();
        // Without a title bar model the base class's page name is used; otherwise the model's
        // title becomes the page name.
        if (titleBarModel == null) {
            return super.getPageName();
        }
        return titleBarModel.getTitle();
    }
}
