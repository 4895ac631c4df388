package com.zallarix.lib.localalbum;

import android.widget.AbsListView;

import app.imagecache.BaseImageLoader;
import imageloader.ImageLoader;

/**
 * Listener which is designed for pausing loading files while list or grid is scrolling.
 *
 * @see AbsListView.OnScrollListener
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Exactly one of imageLoader and listController is set, depending on which constructor was
	 * used.
	 */
	private final boolean pauseOnTouchScroll;
	private final boolean pauseOnFling;
	private final AbsListView.OnScrollListener scrollListener;

	private BaseImageLoader imageLoader;
	/**
	 * Set only by the ImageLoader constructors. imageLoader then stays null.
	 */
	private ImageLoader listController;

	/**
	 * Constructor
	 *
	 * @param imageLoader      {@linkplain BaseImageLoader Image loader} for controlling by pause and resume methods
	 * @param pauseOnTouchScroll Whether <i>pause</i> on touch scrolling
	 * @param pauseOnFling       Whether <i>pause</i> on fling
	 */
	public PauseOnScrollListener(BaseImageLoader imageLoader, boolean pauseOnTouchScroll, boolean pauseOnFling) {
		this(imageLoader, pauseOnTouchScroll, pauseOnFling, null);
	}

	/**
	 * Constructor
	 *
	 * @param imageLoader      {@linkplain BaseImageLoader Image loader} for controlling by pause and resume methods
	 * @param pauseOnTouchScroll Whether <i>pause</i> on touch scrolling
	 * @param pauseOnFling       Whether <i>pause</i> on fling
	 * @param customListener     Your custom {@link AbsListView.OnScrollListener} for {@linkplain AbsListView list view} which also will
	 *                           be get scroll events
	 */
	public PauseOnScrollListener(BaseImageLoader imageLoader, boolean pauseOnTouchScroll, boolean pauseOnFling,
			AbsListView.OnScrollListener customListener) {
		this.imageLoader = imageLoader;
		this.pauseOnTouchScroll = pauseOnTouchScroll;
		this.pauseOnFling = pauseOnFling;
		scrollListener = customListener;
	}

	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnTouchScroll, boolean pauseOnFling) {
		this(imageLoader, pauseOnTouchScroll, pauseOnFling, null);
	}

	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnTouchScroll, boolean pauseOnFling,
			AbsListView.OnScrollListener customListener) {
		this.listController = imageLoader;
		this.pauseOnTouchScroll = pauseOnTouchScroll;
		this.pauseOnFling = pauseOnFling;
		scrollListener = customListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// On idle, imageLoader is resumed if it is set. Otherwise listController is resumed.
			if(null != imageLoader){
				imageLoader.resume();
			} else {
				if(null != listController){
					listController.resume();
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnTouchScroll) {
				if(null != imageLoader){
					imageLoader.pause();
				} else if(null != listController){
					listController.pause();
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if (pauseOnFling) {
				if(null != imageLoader){
					imageLoader.pause();
				} else if(null != listController){
					listController.pause();
				}
			}
			break;
		}
		// The custom listener is told of the state change only after loading has been paused or
		// resumed.
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll positions are not used here and are only forwarded.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
