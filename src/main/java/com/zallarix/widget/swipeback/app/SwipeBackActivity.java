/*
 * Base activity that wraps its content in a swipe-to-dismiss layout through a
 * SwipeBackActivityHelper. The helper is built and set up in onCreate and attached in
 * onPostCreate, so getSwipeBackLayout and the gesture methods work only after onCreate has run.
 */
package com.zallarix.widget.swipeback.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.widget.swipeback.SwipeBackLayout;
import com.zallarix.widget.swipeback.Utils;

public class SwipeBackActivity extends BaseTitleBarActivity implements SwipeBackActivityBase {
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
		// Views not found in the activity's own hierarchy are looked up in the swipe layout; the
		// helper check covers calls made before onCreate creates the helper.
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
		Utils.convertActivityToTranslucent((Activity) this);
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
