package com.zallarix.widget.swipeback.app;

import com.zallarix.widget.swipeback.SwipeBackLayout;

/**
 * Contract for activities that host a SwipeBackLayout. Both activities here delegate it to
 * SwipeBackActivityHelper.
 */
public interface SwipeBackActivityBase {
	
	/**
	 * Activity should implement this method in order to return correct SwipeBackLayout
	 * 
	 * @return the swipeback object
	 */
	public SwipeBackLayout getSwipeBackLayout();

	/**
	 * Enable, disable gesture
	 * 
	 * @param enable
	 */
	public void setSwipeGestureEnabled(boolean enable);

	/**
	 * scroll out child activity, and finish it.
	 */
	public void scrollToFinishActivity();

}
