/*
 * Shows the sound library screen as a two-tab pager. bindData() creates the two tabs: image-voice
 * and voice. It hands them to TabViewPagerHelper, which calls back into this activity's
 * createFragment methods to get one VoiceListFragment per category. Tab selection and scroll
 * binding callbacks are accepted but do nothing.
 */
package com.jallenia.douqu.voice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.jallenia.douqu.R;
import com.jallenia.douqu.store.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 音库
 */
public class StorehouseActivity extends BaseTitleBarActivity implements TabViewPagerHelper.TabCallback {

  private PagerSlidingTabStripViewPager pageViewPager;
  /**
   * The helper is given this activity as its TabCallback, so the createFragment overrides below
   * are what populate the pager.
   */
  protected TabViewPagerHelper tabHelper = new TabViewPagerHelper(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_storehouse);
  }

  @Override
  protected void findViews() {
    super.findViews();
    pageViewPager = findViewById(R.id.pageViewPager);
  }

  @Override
  protected void bindData() {
    super.bindData();
    titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    titleBar.setTitle(ResourceUtil.getString(R.string.storehouse));

    pageViewPager.setIndicatorBackground(R.color.pure_white);

    // The category type strings are what VoiceListFragment.newInstance receives, and they decide
    // which list each tab shows.
    List<TabViewPagerHelper.ICategory> list = new ArrayList<>();

    CategoryModel drawCategory = new CategoryModel();
    drawCategory.setName("图音库");
    drawCategory.setCategoryType("imageVoice");
    list.add(drawCategory);

    CategoryModel plazaCategory = new CategoryModel();
    plazaCategory.setName("语音库");
    plazaCategory.setCategoryType("voice");
    list.add(plazaCategory);

    tabHelper.setTabLayoutRes(R.layout.item_view_tab_storehouse);
    tabHelper.bindPager(pageViewPager, getSupportFragmentManager());
    tabHelper.initFragments(0, list, true);
  }

  /**
   * Reuses fragments the helper already has: it takes the head of the list and removes it, so
   * categories are matched to existing fragments in list order and the list is consumed.
   */
  @Override
  public TabViewPagerHelper.TabFragment createFragment(
      TabViewPagerHelper.ICategory category, List<Fragment> fragments){
    return (TabViewPagerHelper.TabFragment) fragments.remove(0);
  }
  @Override
  public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory category) {
    return VoiceListFragment.newInstance(category);
  }

  @Override
  public void onTabSelected(
      TabViewPagerHelper.ICategory category, TabViewPagerHelper.TabFragment tabFragment,
      boolean isSelected, int position){

  }

  @Override
  public void bindScrollable(HeaderScrollHelper.ScrollableContainer scrollable) {

  }
}
