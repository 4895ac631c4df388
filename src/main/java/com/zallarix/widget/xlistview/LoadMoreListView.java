/*
 * Extends ListView with pull-down refresh and pull-up load-more, driven by its own touch handling.
 * Dragging at the first row moves the list's own top margin, and dragging at the last row grows
 * the footer's bottom margin. On release, resetOnTouchUp compares the header's visible height with
 * refreshHeight, or the footer margin with FOOTER_TRIGGER_HEIGHT, to decide whether to start a
 * refresh or a load, and then settles both views. The refreshing and loadingMore flags block
 * repeat triggers until stopRefreshDelayed or stopLoadMore clears them. The list registers itself
 * for its own scroll events to track totalItemCount and forwards them to the caller's listener.
 */
package com.zallarix.widget.xlistview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import app2.AppContext;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{

	/**
	 * Footer state passed by stopLoadMore when a load ends; startLoadMore uses 2 and
	 * updateFooterHeight uses 0 or 1.
	 */
	protected static final int DEFAULT_STATE = 0;
	/**
	 * Footer bottom margin, in pixels, that a pull must exceed for the footer to get state 1 and
	 * for a release to start a load.
	 */
	protected static final int FOOTER_TRIGGER_HEIGHT = 80;
	/**
	 * Finger travel is divided by this while the footer is pulled, so 90 px of drag adds 50 px of
	 * margin.
	 */
	protected static final float PULL_RESISTANCE = 1.8f;
	public XListFooterView footerView;
	public LinearLayout footerContainer;
	/**
	 * Makes setAdapter add the footer only on its first call.
	 */
	private boolean footerAdded = false;
	/**
	 * When true, a list that comes to rest with its last row visible starts a load.
	 */
	private boolean autoLoadEnabled = false;
	View headerView;
	protected XHeaderView header;
	/**
	 * 头部布局高度
	 */
	protected int headerAllHeight;
	/**
	 * setRefreshTime uses this as refreshHeight when no time text is given.
	 */
	protected int headerHeightWithoutTime;
	protected Scroller scroller;
	/**
	 * Decides what happens to the footer on a release with neither end of the list in view: it is
	 * hidden when true, and onRelease is called otherwise.
	 */
	public boolean isNeedHide = true;
	// which view the scroller is currently animating: header or footer
	private int scrollTarget;

	/**
	 * A single shared instance, posted by stopRefreshNow and resetHeaderPosition, that slides the
	 * list's top margin back to 0 on a later turn of the message loop.
	 */
	private Runnable resetTopMarginRunnable = this::resetTopMargin;

	private OnAutoRefresh autoRefreshListener;

	public LoadMoreListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setHeader(XHeaderView header){
		this.header = header;
	}

	protected void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		header = createHeader(context);
		headerView = header.getHeaderView();
		headerView.setBackgroundResource(R.color.bg_color);
		headerAllHeight = header.getAllHeight();
		headerHeightWithoutTime = headerAllHeight- (int) AppContext.getInstance().getResources().getDimension(R.dimen.common_margin);
		
		// footerView sits inside a container so extra content and a minimum height can be put on
		// the container. The container, not footerView, is what gets added as the list footer.
		this.footerContainer = new LinearLayout(context);
		footerView = new XListFooterView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		footerContainer.addView(footerView, params);
		footerContainer.setBackgroundResource(R.color.bg_color);
		
		// Hides the footer from the start, in the form hideFooter picks for the current
		// pullLoadEnabled.
		resetFooterState();
		
		// This listener replaces refreshHeight with the header's real height after the first
		// layout, falling back to headerAllHeight while that height is still 0. It then removes
		// itself from the list's observer, so later layouts leave the value alone.
		ViewTreeObserver viewTreeObserver = header.getViewTreeObserver();
		if (viewTreeObserver != null) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					refreshHeight = headerView.getHeight();
					if (refreshHeight == 0) {
						refreshHeight = headerAllHeight;
					}

					if (AppLogger.isDebugEnabled()) {
						AppLogger.logDebug(TAG, "addOnGlobalLayoutListener : " + refreshHeight);
					}
					ViewTreeObserver viewTreeObserver = getViewTreeObserver();
					if (viewTreeObserver != null) {
						viewTreeObserver.removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
		
		setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_line));
		setDividerHeight(ScreenUtil.dpToPx(0.5f));
		// The footer divider starts hidden; setDividerLineVisibility can show it again.
		setDividerLineVisibility(View.GONE);
		setFooterDividersEnabled(false);
		setHeaderDividersEnabled(false);
		setDefaultSelector();
	}

	/**
	 * Subclasses may override this to supply another header. It runs from the constructor, before
	 * any subclass field initializers have run.
	 */
	protected XHeaderView createHeader(Context context) {
		return new XHeaderView(context);
	}

	protected void setDefaultSelector() {
		setSelector(R.drawable.session_item_press_bg);
	}

	/**
	 * The footer row is added before the adapter is set, so the list wraps the adapter with it.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerContainer);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean b) {
		pullRefreshEnabled = b;
		headerView.setVisibility(b ? VISIBLE : INVISIBLE);
	}

	/**
	 * The second flag sets the header's visibility and also keepHeaderVisible. When
	 * keepHeaderVisible is false, resetHeaderRunnable clears refreshing, so the header collapses
	 * even during a refresh.
	 */
	public void setPullRefreshEnable(boolean viewVisible, boolean isShowPullDownTipsEnable) {
		pullRefreshEnabled = viewVisible;
		keepHeaderVisible = isShowPullDownTipsEnable;
		headerView.setVisibility(isShowPullDownTipsEnable ? VISIBLE : INVISIBLE);
	}

	/**
	 * Sets headerLocked, so touch never pulls the header and a release never starts a refresh,
	 * whatever b is; b only sets the header's visibility.
	 */
	public void setPullRefreshEnableAndShowHeader(boolean b){
		headerLocked = true;
		pullRefreshEnabled = false;
		headerView.setVisibility(b ? VISIBLE : INVISIBLE);
	}
	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "setPullLoadEnable()");
		}
		// Disabling zeroes the footer margin and drops the click handler. Enabling also clears
		// loadingMore, so an unfinished load no longer blocks the next one.
		if (!pullLoadEnabled) {
			footerView.setBottomMargin(0);
			footerView.hideFooter(pullLoadEnabled);
			footerView.setPadding(0, 0, 0, 0);
			footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			footerView.setPadding(0, 0, 0, 0);
			footerView.setOnClickListener(this::onFooterClick);
		}
	}

	private void onFooterClick(View v) {
		startLoadMore();
	}

	/**
	 * 当数据到底部是否自动加载更多
	 * @param enable
	 */
	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnabled = enable;
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefreshDelayed() {
		long delayMillis = 0;
		// Waits 3000 ms if the last refresh started less than 3 s ago, and otherwise stops at
		// once. The wait is the full 3000 ms, not the remainder: a refresh started 1 s ago stops 3
		// s from now. lastRefreshTime starts at 0, so a first call never waits.
		if (System.currentTimeMillis() - lastRefreshTime > 3000) {
			delayMillis = 0;
		} else {
			delayMillis = 3000;
		}

		postDelayed(this::stopRefreshNow, delayMillis);
	}

	private void stopRefreshNow() {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "stopRefresh : " + refreshHeight);
		}
		// Only a refresh that is still running is cleared, so repeated calls post the margin reset
		// only once.
		if (refreshing) {
			refreshing = false;
			post(resetTopMarginRunnable);
		}
	}

	public void resetHeaderPosition() {
		post(resetTopMarginRunnable);
	}

	private void resetTopMargin() {
		setTopMargin(0);
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "stopLoadMore : " + refreshHeight);
		}
		// Does nothing unless a load is in progress, so extra calls leave the footer as it is.
		if (loadingMore) {
			loadingMore = false;
			footerView.hideFooter(pullLoadEnabled);
			footerView.setState(DEFAULT_STATE);
		}
	}

	public void setRefreshTime(String time) {
		// The chosen value overrides the height measured by the layout listener.
		if (TextUtils.isEmpty(time)) {
			refreshHeight = headerHeightWithoutTime;
		} else {
			refreshHeight = headerAllHeight;
		}
	}

	protected float lastTouchY = -1F;
	/**
	 * Field initializers run before the constructor body calls initView, while headerAllHeight is
	 * still 0, so this starts at 0. The layout listener, setRefreshTime or autoRefresh later set
	 * the real value.
	 */
	protected int refreshHeight = headerAllHeight;
	protected boolean pullRefreshEnabled = true;
	protected boolean refreshing = false;
	protected boolean pullLoadEnabled = true;
	protected boolean loadingMore = false;
	/**
	 * Set only by setPullRefreshEnableAndShowHeader.
	 */
	protected boolean headerLocked = false;
	/**
	 * When true, the footer can be pulled and a load started even while the list reports no items.
	 */
	protected boolean noPageCountLimit = true;
	private boolean keepHeaderVisible = true;

	public void setOnRefreshListener(XListView.OnRefreshListener2 listener) {
		refreshListener = listener;
	}


	protected XListView.OnRefreshListener2 refreshListener;
	private XListView.OnTouchListener2 touchListener;

	public void setOnTouchListener2(XListView.OnTouchListener2 listener){
		touchListener = listener;
	}

	public void startAutoRefresh() {
		autoRefresh(false);
	}

	/**
	 * Without animation, only the OnAutoRefresh listener is told. With animation, the header is
	 * opened to refreshHeight and given state 2 with refreshing set, as after a pull. In both
	 * cases the refresh listener is then called, and lastRefreshTime is left unchanged.
	 */
	public void autoRefresh(boolean needAnimation) {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "autoRefresh : " + refreshHeight + " " + pullRefreshEnabled + " " + refreshListener);
		}

		if (!needAnimation) {
			OnAutoRefresh listener = autoRefreshListener;
			if (listener != null) {
				listener.onAutoRefresh();
			}
		} else {
			// A refreshHeight of 0 means the header has not been measured yet, so the full header
			// height is used instead.
			if (refreshHeight == 0) {
				refreshHeight = headerAllHeight;
			}
			header.setVisibleHeight(refreshHeight);
			if (pullRefreshEnabled && !refreshing) {
				if (header.getVisibleHeight() > refreshHeight) {
					header.setState(1);
				} else {
					header.setState(0);
				}
			}
			refreshing = true;
			header.setState(2);
		}
		XListView.OnRefreshListener2 listener = refreshListener;
		if (listener != null) {
			listener.onPullDownToRefresh(getXListView());
		}
	}

	/**
	 * 手动加载更多
	 */
	public void loadMore() {
		startLoadMore();
	}

	/**
	 * Moves the list's top margin by delta and clamps it to between 0 and twice the header's full
	 * height. With a 100 px header, a margin of 180 pulled by 50 becomes 200. setSelection(0)
	 * holds the list at its first position while it is being pulled.
	 */
	protected void updateHeaderHeight(float delta) {
		MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();

		float y = layoutParams.topMargin + delta;
		if (y < 0) {
			y = 0;
		} else if (y > header.getAllHeight() * 2) {
			y = 2 * header.getAllHeight();
		}
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("xlistview", "y = " + y);
		}
		layoutParams.topMargin = (int) y;
		setLayoutParams(layoutParams);

		// The header state follows the pull only while no refresh is running, so a running refresh
		// keeps the state it was given.
		if (pullRefreshEnabled && !refreshing) {
			if (header.getVisibleHeight() > refreshHeight) {
				header.setState(1);
			} else {
				header.setState(0);
			}
		}

		setSelection(0);
	}

	protected void resetHeaderHeight() {
		header.post(resetHeaderRunnable);
	}

	/**
	 * Decides where the header rests after a release. It stays put if nothing is showing, or if
	 * refreshing at or below refreshHeight. It goes to refreshHeight if refreshing above it, and
	 * to 0 otherwise. With refreshHeight 120: refreshing at 200 goes to 120, and not refreshing at
	 * 200 goes to 0.
	 */
	private Runnable resetHeaderRunnable = () -> {
		int height = header.getVisibleHeight();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "resetHeaderHeight : " + height + "  " + refreshHeight);
		}
		if (height == 0) {
			return;
		}
		
		if (!keepHeaderVisible) {
			refreshing = false;
		}

		if (refreshing && height <= refreshHeight) {
			return;
		}
		int finalHeight = 0;

		if (refreshing && height > refreshHeight) {
			finalHeight = refreshHeight;
		}

		scrollTarget = SCROLL_TARGET_HEADER;
		setTopMargin(finalHeight);
		header.onLoading();
	};

	/**
	 * The margin always changes, but the state only changes while load is enabled and idle.
	 * Example: a margin of 60 and a delta of 25 give 85, which is above 80, so the state becomes
	 * 1.
	 */
	protected void updateFooterHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "updateFooterHeight() delta = " + delta + " height = " + height);
		}
		if (pullLoadEnabled && !loadingMore) {
			if (height > FOOTER_TRIGGER_HEIGHT) {
				footerView.setState(1);
			} else {
				footerView.setState(0);
			}
		}

		footerView.setBottomMargin(height);
	}

	protected void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "XListView resetFooterHeight : " + "bottomMargin = " + footerView.getBottomMargin());
		}
		if (bottomMargin > 0) {
			scrollTarget = SCROLL_TARGET_FOOTER;
			// Scrolls y from the current margin to 0 over SCROLL_DURATION. computeScroll applies
			// each step to the footer because scrollTarget is set to the footer.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	public void startLoadMore() {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "startLoadMore mEnablePullLoad " + pullLoadEnabled);
		}
		// The loadingMore guard means that release, footer click, idle scroll and loadMore
		// together start only one load until stopLoadMore runs.
		if (pullLoadEnabled && !loadingMore) {
			loadingMore = true;
			footerView.setState(2);
			triggerPullUpRefresh();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// touchListener sees every event before normal dispatch, and it cannot change the result.
		if(touchListener!=null){
			touchListener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	private OnActionDownTouchEventListener actionDownListener;
	public void setOnActionDownTouchEventListener(OnActionDownTouchEventListener listener){
		this.actionDownListener = listener;
	}
	
	public void setBottomChildViewVisibility(boolean isVisible){
		footerView.setBottomChildViewVisibility(isVisible);
	}
	
	private OnInterceptListener interceptListener;
	
	public void setOnInterceptListener(OnInterceptListener listener){
		this.interceptListener = listener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(interceptListener!=null){
			interceptListener.onIntercept(ev);
		}
		int action = ev.getAction();
		// Returning true on down makes the list take the whole gesture, so its children receive
		// none of it.
		if(action == MotionEvent.ACTION_DOWN){
			if(actionDownListener != null){
				if(actionDownListener.catchActionDown()){
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// -1 marks that no gesture is in progress. An event that arrives without a prior down gets
		// a base point here, so its first move has a delta of 0.
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}

		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "onTouchEvent action = " + ev.getAction());
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastTouchY = ev.getRawY();
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (AppLogger.isDebugEnabled()) {
					final int lastVisiblePosition = getLastVisiblePosition();
					AppLogger.logDebug(TAG, "onTouch ACTION_MOVE " + lastVisiblePosition + " " + totalItemCount);
				}

				// Raw screen Y is used so the delta is not skewed by the list's own margin
				// changing under the finger.
				final float deltaY = ev.getRawY() - lastTouchY;
				lastTouchY = ev.getRawY();
				// At the first row the pull goes to the header. At the last row the footer is
				// pulled if it is already open or the finger moves up. deltaY is negative when the
				// finger moves up, so -deltaY / 1.8 grows the margin.
				if (getFirstVisiblePosition() == 0 && !headerLocked) {
					if (pullRefreshEnabled) {
						updateHeaderHeight(deltaY);
						notifyXScrollListener();
					} else {
						// With header pull off, the move goes straight to normal scrolling and
						// skips the footer checks.
						return super.onTouchEvent(ev);
					}
				} else if (getLastVisiblePosition() == (totalItemCount - 1) && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
					if (pullLoadEnabled) {
						// With no items and a page limit in force, the footer shows its
						// onPullStart form instead.
						if (totalItemCount > 0 || noPageCountLimit) {
							footerView.showFooter();
						} else {
							footerView.onPullStart();
						}
						updateFooterHeight(-deltaY / PULL_RESISTANCE);
					}
				}
				break;
			}
			
			// Every action other than down and move, including up and cancel, ends the pull.
			default: {
				resetOnTouchUp();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
	
	public void resetOnTouchUp(){
		lastTouchY = -1; // reset
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "XListView reset : getFirstVisiblePosition() = " + getFirstVisiblePosition() + " getLastVisiblePosition() = " + getLastVisiblePosition() + " mTotalItemCount - 1 = "
					+ (totalItemCount - 1) + " isNeedHide = " + isNeedHide);
		}
		
		if(getFirstVisiblePosition() == 0){ //拉动头部
			// A refresh starts only when the header shows more than refreshHeight, pull refresh is
			// on and the header is not locked. resetHeaderHeight then settles the header either
			// way.
			if (pullRefreshEnabled && header.getVisibleHeight() > refreshHeight && !headerLocked) {
				refreshing = true;
				header.setState(2);
				triggerPullDownRefresh();
			} else {
				footerView.hideFooter(pullLoadEnabled);
			}
			resetHeaderHeight();
		}else if(getLastVisiblePosition() == (totalItemCount - 1)){//拉动尾部
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug(TAG, "XListView footer view bottom margin : " + footerView.getBottomMargin());
			}
			// A margin above 80 starts a load. Exactly 80 starts nothing but still takes the
			// animated path below, while anything under 80 hides the footer at once.
			if ((totalItemCount > 0 || noPageCountLimit) && pullLoadEnabled && footerView.getBottomMargin() > FOOTER_TRIGGER_HEIGHT) {
				startLoadMore();
			}
			if (footerView.getBottomMargin() < FOOTER_TRIGGER_HEIGHT) {
				resetFooterState();
			} else {
				resetFooterHeight();
			}
		}else{
			// The release happened away from both ends.
			if(isNeedHide){
				footerView.hideFooter(pullLoadEnabled);
			}else{
				footerView.onRelease();
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame writes the scroller's current y to the header's visible height or to the
		// footer margin, as chosen by scrollTarget. postInvalidate asks for the next frame until
		// the scroll ends.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == SCROLL_TARGET_HEADER) {
				header.setVisibleHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyXScrollListener();
		}
		super.computeScroll();
	}

	/**
	 * Values for scrollTarget. SCROLL_DURATION is in milliseconds and is shared with setTopMargin.
	 */
	private static final int SCROLL_TARGET_HEADER = 0;
	private static final int SCROLL_TARGET_FOOTER = 1;
	private static final int SCROLL_DURATION = 400; // scroll back duration

	/**
	 * Only a scroll listener that also implements OnXScrollListener hears about header and footer
	 * movement.
	 */
	protected void notifyXScrollListener() {
		if (scrollListener instanceof XListView.OnXScrollListener) {
			((XListView.OnXScrollListener) scrollListener).onXScroll(this);
		}
	}

	private OnScrollListener scrollListener;

	/**
	 * The list itself stays the registered listener and forwards each call to the listener stored
	 * here.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

		// getCount includes the footer row added in setAdapter, so with auto-load on this fires
		// when the list stops with that row showing.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && autoLoadEnabled) {
			int lastIndex = getLastVisiblePosition();
			int  lastListItemIdx= getCount() - 1;
			if (lastIndex == lastListItemIdx) {
				startLoadMore();
			}
		}
	}

	protected int totalItemCount;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Kept for the touch code, which treats a last visible position of totalItemCount - 1 as
		// being at the end.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	protected void triggerPullDownRefresh() {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(TAG, "getData : " + refreshHeight + " " + pullRefreshEnabled + " " + refreshListener);
		}
		if (pullRefreshEnabled) {
			XListView.OnRefreshListener2 listener = refreshListener;
			if (listener != null) {
				// Set only when a listener exists; stopRefreshDelayed measures from this time.
				lastRefreshTime = System.currentTimeMillis();
				listener.onPullDownToRefresh(getXListView());
			}
		}
	}

	/**
	 * Looks one and then two levels up for the enclosing XListView, and returns null when neither
	 * level is one.
	 */
	private XListView getXListView(){
		ViewParent p = getParent();
		if (p instanceof XListView) {
			return (XListView) p;
		}else{
			p = p.getParent();
			if(p instanceof XListView){
				return	(XListView) p;
			}
		}
		return null;
	}

	protected void triggerPullUpRefresh() {
		XListView.OnRefreshListener2 listener = refreshListener;
		if (pullLoadEnabled && listener != null) {
			// The footer is shown before the listener is told; without a listener nothing is
			// shown.
			footerView.showFooter();
			listener.onPullUpToRefresh(getXListView());
		} 
	}

	/**
	 * PULL_FROM_START, PULL_FROM_END and BOTH enable the matching directions, and any other mode
	 * disables both.
	 */
	public void setMode(XListView.Mode mode) {
		if (mode == XListView.Mode.PULL_FROM_START) {
			setPullRefreshEnable(true);
			setPullLoadEnable(false);
			footerView.onPullStart();
		} else if (mode == XListView.Mode.PULL_FROM_END) {
			setPullRefreshEnable(false);
			setPullLoadEnable(true);
		}else if(mode == XListView.Mode.BOTH){
			setPullLoadEnable(true);
			setPullRefreshEnable(true);
		}else{
			setPullLoadEnable(false);
			setPullRefreshEnable(false);
		}
	}

	@Override
	public void setEmptyView(View view) {
		// An empty view that already has a parent is passed straight on. Otherwise it is inserted,
		// sized to match its parent, into the list's grandparent, or one level higher if that
		// grandparent is an XListView.
		if (view != null && view.getParent() == null) {
			ViewParent p = getParent();
			if (p != null) {
				ViewGroup parent = (ViewGroup) p.getParent();
				if (parent instanceof XListView) {
					parent = (ViewGroup) parent.getParent();
				}
				if(parent != null){
					if (parent instanceof LinearLayout) {
						// One slot is skipped when a stay_view is present. The empty view then
						// goes after a TitleBar found at that slot, or first if there is none.
						int index = 0;
						if (parent.findViewById(R.id.stay_view) != null) {
							index = 1;
						}

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						params.gravity = Gravity.CENTER;
						if (parent.getChildAt(index) instanceof TitleBar) {
							parent.addView(view, index + 1, params);
						}else{
							parent.addView(view, 0, params);
						}
					} else {
						// Any parent that is not a LinearLayout gets RelativeLayout params,
						// centred, and placed below titleBar when one exists.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						if (parent.findViewById(R.id.titleBar) != null) {
							params.addRule(RelativeLayout.BELOW, R.id.titleBar);
							parent.addView(view, params);
						}else{
							parent.addView(view, params);
						}
					}
				}
			}
		}
		super.setEmptyView(view);
	}

	public void setHintText(String hintText) {
		header.setHintText(hintText);
	}

	public void setFooterNormalText(String normalText) {
		footerView.setNormalText(normalText);
	}

	public void setNoMoreText(String noMoreText) {
		footerView.setNoMoreText(noMoreText);
	}

	public void setFooterReadyText(String readyText) {
		footerView.setReadyText(readyText);
	}

	public void setFooterLoadingText(String loadingText) {
		footerView.setLoadingText(loadingText);
	}

	public void setProgressBarVisible(Boolean visible) {
		header.setProgressBarVisible(visible);
	}

	protected boolean callSuperOnTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示地步占位，确保只有一页数据时，也可以上拉加载
	 */
	public void showFooterPlaceholder() {
		footerContainer.setMinimumHeight(XListFooterView.FOOTER_HEIGHT);
		footerView.showFooter();
	}

	public void addFooterContent(View customContent) {
		footerContainer.addView(customContent);
	}

	public void setNoPageCountLimit(boolean noMoreDataEnable) {
		this.noPageCountLimit = noMoreDataEnable;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// A StackOverflowError while drawing a child is caught and logged instead of propagating,
		// and false is returned for that child.
		try {
			return super.drawChild(canvas, child, drawingTime);
		} catch (StackOverflowError e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logErrorDefault("LoadMoreListView", "context= " + getContext() + ", trace= " + e.getMessage());
			}
			return false;
		}
	}

	/**
	 * Works like the animated branch of autoRefresh but notifies no listener. It also stamps
	 * lastRefreshTime, so a quick stopRefreshDelayed waits 3 s.
	 */
	public void startRefreshing() {
		lastRefreshTime = System.currentTimeMillis();
		header.setVisibleHeight(refreshHeight);
		if (pullRefreshEnabled && !refreshing) {
			if (header.getVisibleHeight() > refreshHeight) {
				header.setState(1);
			} else {
				header.setState(0);
			}
		}
		refreshing = true;
		header.setState(2);
	}

	public void setDividerLineVisibility(int visibility) {
		footerView.setDividerLineVisibility(visibility);
	}

	public void resetFooterState() {
		footerView.hideFooter(pullLoadEnabled);
	}

	public void hideFooterPlaceholder() {
		// Undoes showFooterPlaceholder.
		footerContainer.setMinimumHeight(0);
		footerView.onReset();
	}

	public void setRefreshing(boolean b) {
		footerView.setRefreshing(b);
	}

	public void setCircleImageViewBgColor(int color) {
		footerView.setCircleImageViewBgColor(color);
	}

	public XListFooterView getFooterView() {
		return footerView;
	}

	public void setFooterChildVisible(int type, int visible) {
		footerView.setBottomChildViewVisible(type, visible);
	}

	public boolean getPullLoad() {
		return pullLoadEnabled;
	}

	public void setOnAutoRefresh(OnAutoRefresh listener){
		this.autoRefreshListener = listener;
	}

	private long lastRefreshTime;

	public interface OnInterceptListener {
		void onIntercept(MotionEvent event);
	}
	public interface OnActionDownTouchEventListener {
		boolean catchActionDown();
	}

	public interface OnAutoRefresh{
		void onAutoRefresh();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public int getHeaderViewVisibleHeight(){
		return header.getVisibleHeight();
	}

	public void setHeaderBg(int color){
		headerView.setBackgroundResource(color);
		header.setBackgroundResource(color);
	}

	/**
	 * Hides and removes the footer container. footerAdded stays true, so a later setAdapter will
	 * not add it back.
	 */
	public void removeFooter(){
		footerContainer.setVisibility(GONE);
		footerView.setVisibility(GONE);
		footerView.setNoMore();
		removeFooterView(footerContainer);
	}

	private static final String TAG = "XListView";

	/**
	 * setLayoutParams requests a layout, so the new margin takes effect at once. Only
	 * a return to 0 plays a slide from the old margin over SCROLL_DURATION.
	 */
	public void setTopMargin(final int topMargin) {
		ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
		int beforeMargin = layoutParams.topMargin;
		layoutParams.topMargin = topMargin;
		setLayoutParams(layoutParams);

		// Example: from a margin of 150, the list is drawn 150 px lower and slides up into its new
		// place.
		if (topMargin == 0) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, beforeMargin, topMargin);
			animation.setDuration(SCROLL_DURATION);
			setAnimation(animation);
			animation.start();
		} else {
			invalidate();
		}
	}

	/**
	 * Returning false lets alpha changes be drawn without an extra offscreen pass.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

}
