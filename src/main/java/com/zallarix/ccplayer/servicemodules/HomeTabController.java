/*
 * Drives the home activity's bottom tab bar. It turns tab clicks into tab switches, pauses and
 * resumes fragments on a switch, keeps red-point badges in line with each fragment's RedPoint, and
 * can push the bar out of view. The activity owns the fragment list and its own current index.
 * This controller keeps a separate currentIndex that selectTab and setCurrentIndex update. A
 * gesture detector on the second tab lets a double tap jump to the square tab.
 */
package com.zallarix.ccplayer.servicemodules;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app2.AppContext;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.MainTabBarView;

public class HomeTabController {

    private HomeActivity activity;
    private MainTabBarView mTabarView;
    /**
     * Set once hideBottomView has run, so later calls do nothing.
     */
    private boolean bottomHidden = false;
    private View contentView;
    /**
     * Index of the fragment that selectTab treats as active; starts at 0 and is stored apart from
     * the activity's getCurrentIndex.
     */
    private int currentIndex = 0;

    /**
     * Touch handling is installed here, so the tab bar must already hold its children.
     */
    HomeTabController(HomeActivity activity, MainTabBarView tabBarView, View contentView){
        this.activity = activity;
        this.mTabarView = tabBarView;
        this.contentView = contentView;

        setupTouchListener();
    }

    /**
     * 隐藏底部tab
     */
    void hideBottomView(){
        if (bottomHidden)
            return;
        contentView.destroyDrawingCache();
        contentView.setDrawingCacheEnabled(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // A negative bottom margin equal to the tab bar height stretches the content over the bar;
        // for example, a 150 px bar gives a margin of -150. If the bar has not been measured yet,
        // getHeight is 0 and nothing moves.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, -mTabarView.getHeight());
        contentView.setLayoutParams(params);
        bottomHidden = true;
    }

    /**
     * Tab views carry their index as an Integer tag; views without a tag are ignored.
     */
    public void onTabClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        int tag = (Integer) v.getTag();
        BaseFragment baseFragment = activity.getFragmentAt(tag);

        String type = ConfigManager.getInstance().getTabKeyAt(tag);
        // Switching logs the tab's config key as an analytics event on the main thread and sets
        // the new tab. Tapping the active tab instead passes 1 to its fragment's onScrollChanged.
        if (tag != activity.getCurrentIndex()) {
            AppContext.getInstance().runOnMainThread(() -> openUrl(type));
            activity.setCurrentTab(tag);
        } else {
            baseFragment.onScrollChanged(1);
        }
    }

    /**
     * Only records the analytics event for the tab key. Failures are swallowed and logged only
     * when debug logging is on.
     */
    private void openUrl(String type) {
        try {
            AnalyticsUtil.logEventWithParams(activity, type);
        } catch (Throwable e) {
            if(AppLogger.isDebugEnabled()){
                AppLogger.logWarnTrace(AnalyticsUtil.TAG, e);
            }
        }
    }

    public static void onPageSelected(BaseFragment baseFragment){

    }

    /**
     * 刷新所有Tab的红点（根据Tab的红点属性）
     */
    void refreshAllRedPoints() {
        int count = activity.getFragments().size();
        for (int i = 0; i < count; i++) {
            BaseFragment baseFragment = activity.getFragmentAt(i);
            updateRedPoint(i, baseFragment.getRedPoint());
        }
    }

    /**
     * On the current tab, unless it is tab 0, a count-mode point shows its count and any other
     * mode is hidden. Every other tab follows the mode: NONE hides it, DOT shows a dot only when
     * the count is above 0, and any other mode shows the count. Example: a DOT point with count 3
     * is hidden on current tab 2 but shows a dot on a tab that is not current.
     */
    void updateRedPoint(int tabIndex, RedPoint redPoint) {
        if (activity.getCurrentIndex() == tabIndex && tabIndex != 0) {
            if (redPoint.getDisplayMode() == RedPoint.MODE_COUNT) {
                mTabarView.showRedPointCount(tabIndex, redPoint.getRedPointCount());
            } else {
                mTabarView.setRedPointVisibility(tabIndex, 0);
            }
            return;
        }
        if (redPoint.getDisplayMode() == RedPoint.MODE_NONE) {
            mTabarView.setRedPointVisibility(tabIndex, 0);
        } else if (redPoint.getDisplayMode() == RedPoint.MODE_DOT) {
            if (redPoint.getRedPointCount() > 0) {
                mTabarView.showRedPoint(tabIndex);
            } else {
                mTabarView.setRedPointVisibility(tabIndex, 0);
            }
        } else {// 计数
            mTabarView.showRedPointCount(tabIndex, redPoint.getRedPointCount());
        }
    }

    /**
     * 根据type刷新红点
     */
    void refreshRedPoint(String type) {
        // Only the first fragment whose onPermissionResult accepts type is refreshed; the loop
        // stops there.
        int count = activity.getFragments().size();
        for (int i = 0; i < count; i++) {
            BaseFragment baseFragment = activity.getFragmentAt(i);
            if (baseFragment.onPermissionResult(type)) {
                updateRedPoint(i, baseFragment.getRedPoint());
                return;
            }
        }
    }

    /**
     * Swaps tracking and paused state between the old and new fragment only when the index
     * changes. That swap is guarded, so a failure in it still lets the bar selection, red points
     * and onPageShow update. Reselecting the current tab skips the swap but still refreshes and
     * calls onPageShow.
     */
    public void selectTab(int tabIndex) {
        BaseFragment currentBaseFragment = activity.getFragmentAt(currentIndex);
        BaseFragment baseFragment = activity.getFragmentAt(tabIndex);

        if (tabIndex != currentIndex) {
            try{
                currentBaseFragment.stopTracking();

                currentBaseFragment.setPaused(true);
                baseFragment.setPaused(false);
                baseFragment.startTracking();
            }catch (Throwable e){
                if(AppLogger.isDebugEnabled()){
                    AppLogger.logWarnTrace(AnalyticsUtil.TAG, e);
                }
            }

            currentIndex = tabIndex;
        }

        onSelectionChanged();

        mTabarView.setSelection(tabIndex);

        refreshAllRedPoints();

        baseFragment.onPageShow();

        onPageSelected(activity.getFragmentAt(tabIndex));

        currentIndex = tabIndex;
    }

    void onSelectionChanged(){

    }

    void setTabProgress(int tabIndex, float progress) {
        mTabarView.updateTabColors(tabIndex, progress);
    }

    /**
     * Syncs currentIndex without the fragment swap that selectTab performs.
     */
    void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    private void setupTouchListener() {
        // Child 1 of the tab bar gets the gesture handling, so the bar needs at least two
        // children.
        final View socialView = mTabarView.getChildAt(1);
        TabGestureListener l = new TabGestureListener(socialView);
        final GestureDetector gestureDetector = new GestureDetector(activity, l);
        socialView.setOnTouchListener((v, event) -> {
            return handleTouch(socialView, gestureDetector, v, event);
        });
    }

    /**
     * The listener reports ACTION_DOWN as consumed, so the view's own click handling does not get
     * a full gesture. For that reason every ACTION_UP performs the click here. A double tap
     * therefore also clicks twice.
     */
    private static boolean handleTouch(View socialView, GestureDetector gestureDetector, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            socialView.performClick();
        }
        return gestureDetector.onTouchEvent(event);
    }

    private class TabGestureListener extends GestureDetector.SimpleOnGestureListener {
        View tabView;

        TabGestureListener(View tabView) {
            super();
            this.tabView = tabView;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap switches to the tab keyed "square"; the false return does not undo the
            // switch.
            activity.selectTabByType("square");
            return false;
        }

    }

}
