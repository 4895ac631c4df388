/*
 * Pauses and resumes image loading as a RecyclerView scrolls, and forwards every scroll event to
 * an optional delegate listener. Each constructor pair fills one of two loader fields, an
 * ImageLoader or a BaseImageLoader, and pageLoader is checked first in every state. Idle always
 * resumes loading. Dragging and settling pause it unless loadOnDrag or loadOnSettle lets loading
 * continue.
 */
package com.zallarix.util;

import android.support.v7.widget.RecyclerView;

import app.imagecache.BaseImageLoader;
import imageloader.ImageLoader;

/**
 * 根据RecyclerView的ScrollState控制是否加载Image
 */
public class LoadScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Set only by the ImageLoader constructors; null otherwise.
     */
    private ImageLoader loader;
    /**
     * Set only by the BaseImageLoader constructors; null otherwise.
     */
    private BaseImageLoader pageLoader;
    private final boolean loadOnDrag;
    private final boolean loadOnSettle;
    /**
     * Optional listener that receives each event after this class has acted on it; may be null.
     */
    private final RecyclerView.OnScrollListener delegate;

    public LoadScrollListener(ImageLoader loader, boolean loadOnDrag,
                              boolean loadOnSettle) {
        this(loader, loadOnDrag, loadOnSettle, null);
    }

    public LoadScrollListener(ImageLoader loader, boolean loadOnDrag,
                              boolean loadOnSettle, RecyclerView.OnScrollListener delegate) {
        this.loader = loader;
        this.loadOnDrag = loadOnDrag;
        this.loadOnSettle = loadOnSettle;
        this.delegate = delegate;
    }

    public LoadScrollListener(BaseImageLoader loader, boolean loadOnDrag,
                              boolean loadOnSettle) {
        this(loader, loadOnDrag, loadOnSettle, null);
    }
    public LoadScrollListener(BaseImageLoader loader, boolean loadOnDrag,
                              boolean loadOnSettle, RecyclerView.OnScrollListener delegate) {
        this.pageLoader = loader;
        this.loadOnDrag = loadOnDrag;
        this.loadOnSettle = loadOnSettle;
        this.delegate = delegate;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // Resume runs on every idle transition regardless of the flags, which undoes any pause
            // from dragging or settling.
            case RecyclerView.SCROLL_STATE_IDLE:
                if (pageLoader != null) {
                    pageLoader.resume();
                } else if (loader != null) {
                    loader.resume();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // loadOnDrag false pauses whichever loader is set, and pageLoader takes precedence.
                // When the flag is true, loading continues.
                if (!loadOnDrag) {
                    if (pageLoader != null) {
                        pageLoader.pause();
                    } else if (loader != null) {
                        loader.pause();
                    }
                }
                break;
            // Follows the same rule as dragging, but is gated by loadOnSettle.
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (!loadOnSettle) {
                    if (pageLoader != null) {
                        pageLoader.pause();
                    } else if (loader != null) {
                        loader.pause();
                    }
                }
                break;
        }
        // The delegate sees the new state only after the loader has been paused or resumed.
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }

}
