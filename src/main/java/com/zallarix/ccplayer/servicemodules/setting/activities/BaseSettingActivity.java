/*
 * Base activity for settings screens that show a list of items. A subclass supplies the presenter
 * through createPresenter. During bindData the presenter is created, builds the adapter and is
 * started, and only then is the adapter attached to the list. A tap on a list row is turned into
 * an adapter item and passed to the presenter's handleItem through dispatch. Until bindData has
 * run, presenter and adapter are null, so getSettingItems, dispatch, getCurrentPosition, getItem
 * and refreshAdapter must not be called earlier.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.settings.presenter.BaseSettingPresenter;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingDispatcher;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.util.AppLogger;

import java.util.List;

/**
 * 个人中心 - 设置界面基类
 */
public abstract class BaseSettingActivity<P extends BaseSettingPresenter>
        extends BaseTitleBarActivity implements ISettingView, ISettingDispatcher {

  protected ListView listView;
  private P presenter;
  protected CommonSettingAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Called once per bindData; the returned presenter owns the item list and creates the adapter.
   */
  protected abstract P createPresenter();

  public P getPresenter() {
    return presenter;
  }

  public List<CommonSettingAdapter.CommonSettingItem> getSettingItems() {
    return presenter.getItems();
  }

  @Override
  public void dispatch(CommonSettingAdapter.CommonSettingItem item) {
    presenter.handleItem(item);
  }

  @Override
  protected void findViews() {
    super.findViews();
    // Stays null if the layout has no view with this id, in which case bindData skips all list
    // setup.
    listView = ((ListView) findViewById(com.jallenia.douqu.R.id.listView));
  }

  @Override
  protected void bindData() {
    super.bindData();
    // Must come before setAdapter, because the adapter is created by the presenter here.
    initPresenter();
    if (listView != null) {
      listView.setHeaderDividersEnabled(false);
      listView.setFooterDividersEnabled(false);
      listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(this::onSettingItemClick);
    }
  }

    private void onSettingItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
        CommonSettingAdapter.CommonSettingItem item =
            adapter.getItem(position - listView.getHeaderViewsCount());
        dispatch(item);
      } catch (Throwable e) {
        if (AppLogger.isLoggingAvailable()) {
          AppLogger.logWarnTrace(getClassName(), e);
        }
      }
    }

  private void initPresenter() {
    presenter = createPresenter();
    adapter = presenter.createAdapter(this);
    presenter.start();
  }

  @Override
  protected void setListeners() {
    super.setListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public int getCurrentPosition() {
    // Reports the number of items in the adapter, not a selected or scroll position.
    return adapter.getCount();
  }

  @Override
  public CommonSettingAdapter.CommonSettingItem getItem(int position) {
    return adapter.getItem(position);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void showToast(String msg) {

  }

  @Override
  public ShareMsg createShareMsg(String title) {
    return null;
  }

  public void setBarTitle(int resId) {
    if (titleBar != null) {
      titleBar.setTitle(resId);
    }
  }

  public void setBarSubtitle(String title) {
    if (titleBar != null) {
      // Only runs when a title bar exists, but the text is set through setTitleText.
      setTitleText(title);
    }
  }

  public void refreshAdapter() {
    // Call this after the presenter changes its items so the list redraws them.
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
