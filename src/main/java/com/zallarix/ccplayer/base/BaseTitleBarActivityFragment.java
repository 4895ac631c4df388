/*
 * Hosts fragment content under a fixed layout with a TitleBar. The bar is found in findViews and
 * switched to the right-empty layout and made visible in bindData. Its left view finishes the
 * activity through onClickHook.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.view.View;

import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

/**
 * fragment基类
 *
 */
public abstract class BaseTitleBarActivityFragment extends BaseActivityFragment{

    protected TitleBar titleBar;

    @Override
    protected void initContentView() {
        // All subclasses share this layout, which must contain a view with id titleBar because
        // findViews and bindData dereference it.
        setContentView(R.layout.activity_titlebar_activity_fragment);
    }


    @Override
    protected void loadParams(final Intent intent) {
        super.loadParams(intent);

    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar = (TitleBar) findViewById(R.id.titleBar);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // initTitleBar runs before the bar is made visible, so subclass overrides can change its
        // type before it is shown.
        initTitleBar();
        titleBar.setVisibility(View.VISIBLE);
    }

    protected void initTitleBar() {
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The click listener is attached only if the bar provides a left view.
        if (titleBar.getLeftView() != null) {
            titleBar.getLeftView().setOnClickListener(this);
        }
    }

    @Override
    protected void onClickHook(final View v) {
        // The base click handling runs first. A tap on the left view then ends the activity
        // directly, without going through the back-press handling.
        super.onClickHook(v);
        int id = v.getId();
        if(id == R.id.id_titleBar_left_view) {
            finish();
        }

    }

}
