/*
 * Builds a swipe-back layout for any Activity and hooks it into that activity. setUp must run
 * before attach, because attach and getSwipeBackLayout use the layout that setUp inflates;
 * findSwipeBackView returns null until then.
 */
package com.zallarix.widget.swipeback.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.zallarix.widget.swipeback.SwipeBackLayout;
import com.zallarix.widget.swipeback.Utils;
import com.jallenia.douqu.R;

public class SwipeBackActivityHelper {
	private Activity activity;
	private SwipeBackLayout swipeBackLayout;
	
	public SwipeBackActivityHelper(Activity activity) {
		this.activity = activity;
	}
	
	public void setUp()
	{
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		activity.getWindow().getDecorView().setBackground(null);
		swipeBackLayout = (SwipeBackLayout)LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
		// On each edge touch reported by the layout, the activity goes through
		// Utils.convertActivityToTranslucent; the other two callbacks do nothing.
		swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
			
			@Override
			public void onEdgeTouch(int edgeFlag) {
				Utils.convertActivityToTranslucent(activity);
			}
			
			@Override
			public void onScrollOverThreshold() {

			}

			@Override
			public void onScrollStateChange(int state, float fractionAnchor) {

			}
		});
	}
	
	public void attach()
	{
		swipeBackLayout.attachToActivity(activity);
	}
	
	public View findSwipeBackView(int id)
	{
		if(swipeBackLayout != null)
		{
			return swipeBackLayout.findViewById(id);
		}
		return null;
	}
	
	public SwipeBackLayout getSwipeBackLayout()
	{
		return swipeBackLayout;
	}
}
