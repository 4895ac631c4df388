/*
 * Applies the same swipe-back wiring as SwipeBackActivity to a PreferenceActivity: the helper is
 * set up in onCreate, attached in onPostCreate, and consulted by findViewById for views outside
 * the activity hierarchy.
 */
package com.zallarix.widget.swipeback.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.zallarix.widget.swipeback.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements SwipeBackActivityBase {

	private SwipeBackActivityHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new SwipeBackActivityHelper(this);
		helper.setUp();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		helper.attach();
	}
	
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if(view == null && helper != null) {
			return helper.findSwipeBackView(id);
		}
		return view;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return helper.getSwipeBackLayout();
	}

	@Override
	public void setSwipeGestureEnabled(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		// Unlike SwipeBackActivity, no Utils.convertActivityToTranslucent call is made before the
		// exit scroll; here it runs only from the helper's edge-touch listener.
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
