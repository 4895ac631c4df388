/*
 * Builds the launch intent for a list screen, reads the link and category back from its extras,
 * and adds the list fragment to the container. The intent extras are the only channel between the
 * launchers and this screen. bindData closes the screen when no link was read.
 */
package com.jallenia.douqu.commonlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.jallenia.douqu.R;

import java.io.Serializable;

/**
 * Screen hosting one CommonListFragment for the LinkModel in the "link" extra (and the optional
 * category in "category"). Row and title-bar click processes run with this activity as their
 * context, so they can show dialogs and set the result.
 */
public class CommonListActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "fragment";

    private LinkModel linkModel;
    private TabViewPagerHelper.ICategory category;

    public static void start(Context context, LinkModel linkModel, TabViewPagerHelper.ICategory category) {
        if (context == null || linkModel == null) {
            return;
        }
        Intent intent = buildIntent(context, linkModel, category);
        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there, and startActivity fails without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, LinkModel linkModel, TabViewPagerHelper.ICategory category,
                                      int requestCode) {
        // A null activity or link starts nothing, so the caller then gets no result for its
        // request code.
        if (activity == null || linkModel == null) {
            return;
        }
        activity.startActivityForResult(buildIntent(activity, linkModel, category), requestCode);
    }

    private static Intent buildIntent(Context context, LinkModel linkModel, TabViewPagerHelper.ICategory category) {
        Intent intent = new Intent(context, CommonListActivity.class);
        // The cast makes Serializable a rule for the link at run time: a LinkModel that does not
        // implement it fails here with ClassCastException.
        intent.putExtra("link", (Serializable) linkModel);
        if (category != null) {
            intent.putExtra("category", category);
        }
        return intent;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        linkModel = (LinkModel) intent.getSerializableExtra("link");
        // Null when the launcher passed no category, because buildIntent leaves that extra out.
        category = (TabViewPagerHelper.ICategory) intent.getSerializableExtra("category");
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (linkModel == null) {
            finish();
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // A recreated activity gets its earlier fragment back under this tag, so adding only when
        // it is missing keeps a single list page.
        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            manager.beginTransaction()
                    .add(R.id.main_container, CommonListFragment.newInstance(linkModel, category), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }
}
