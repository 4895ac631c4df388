/*
 * Builds the full-screen pages of a local album browser from the shared AlbumImageManager cursor,
 * one page per row. instantiateItem reads the row's path and modification date and gets the image
 * dimensions from ImageUtil.decodeOptionsRotated. It then picks a view: GifImageView for GIFs,
 * PhotoView when ImageUtil calls the size normal, and SubsamplingScaleImageView otherwise. Each
 * page is a pull-down slide that wraps a frame holding a background, the image, an optional video
 * icon and a progress bar. The load path for the chosen view hides that bar on completion or
 * error. Taps and long presses are routed through this adapter to listeners the host sets.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.browser.ImageBrowserPage;
import app.gif.GifLoadCallback;
import app.gif.GifLoader;
import app.image.ImageUtil;
import app.imagecache.LocalImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app2.AlbumImageManager;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.lzy.widget.OneViewVerticalSlide;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.jallenia.douqu.R;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class LargeImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener, OnPhotoTapListener {
    public static final String TAG = "BrowserAlbumLargeImagesAdapter";
    public static final PointF ZERO_POINT = new PointF(0, 0);
    private Context context;
    private int itemCount;

    /**
     * Set by the host; while null, taps on the image or its frame do nothing beyond any video
     * handling.
     */
    private View.OnClickListener clickListener;
    /**
     * While null, long presses are passed on without effect.
     */
    private View.OnLongClickListener longClickListener;

    /**
     * Used as both width and height for thumbnail cache lookups in loadNormalImage and
     * prepareLargeImage, so both build the same key for the same file.
     */
    private int thumbSize;
    private boolean isFirstLoad = true;

    /**
     * Must be set before GIFs finish loading, because the GIF callbacks search its children for
     * the matching page and return early when it is null.
     */
    private ViewPager viewPager;

    /**
     * itemCount is fixed here from the shared cursor's row count, and nothing in this class
     * updates it afterwards.
     */
    LargeImagePagerAdapter(Context context) {
        this.context = context;
        this.thumbSize = AttachImageItem.sBitmapSize;
        itemCount = AlbumImageManager.getInstance().getCursorCount();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "destroyItem     : " + object);
        }
        // The cast matches instantiateItem, which always returns a OneViewVerticalSlide, including
        // the empty fallback.
        container.removeView((OneViewVerticalSlide) object);
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        OneViewVerticalSlide containerLayout = null;
        try {
            // These defaults stay when the cursor is missing or the position has no row, so the
            // page is then built for an empty path with date 0.
            String imageUrl = "";
            long dateModified = 0;
            final boolean isUseNormalView;


            final Cursor cursor = AlbumImageManager.getInstance().getCursor();
            // A missing or closed cursor makes the host, which must be a
            // BrowserAlbumLargeImagesActivity, reload it, but this page is still built with the
            // defaults.
            if (cursor == null || cursor.isClosed()) {
                ((BrowserAlbumLargeImagesActivity) context).reloadCursor();
            } else if (cursor.moveToPosition(position)) {
                imageUrl = AttachImageItem.getUrl(cursor);
                dateModified = AttachImageItem.getDateModified(cursor);
            }
            // Width and height from these options drive the view choice, the GIF box size and the
            // subsampling source dimensions further down.
            BitmapFactory.Options bitmapOptions = ImageUtil.decodeOptionsRotated(imageUrl);
            int imageWidth = bitmapOptions.outWidth;
            int imageHeight = bitmapOptions.outHeight;
            final boolean isGif = AttachImageItem.isGif(AttachImageItem.getImageType(imageUrl));

            // True selects PhotoView and false selects SubsamplingScaleImageView; for GIFs it only
            // affects which listener bindClickListeners installs.
            isUseNormalView = ImageUtil.shouldUseNormalImageView(imageWidth, imageHeight);
            final View backgroundView = new View(context);
            LayoutParams backgroundLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            backgroundView.setLayoutParams(backgroundLayoutParams);
            backgroundView.setBackgroundResource(R.color.bg_large_image);
            containerLayout = new OneViewVerticalSlide(context);
            containerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Pulling the page down finishes the activity; the listener returns false.
            containerLayout.setOnPullDownListener(() -> {
                closeActivity();
                return false;
            });
            FrameLayout layout = new FrameLayout(context);
            // The root_view id is what onClick checks to forward taps on the empty area around the
            // image.
            layout.setId(R.id.root_view);
            final View imageView;
            ImageView videoView = null;
            if (isGif) {
                // GIFs are boxed to ImageUtil.computeLoadSize of their own dimensions rather than
                // to the screen.
                com.nostra13.universalimageloader.core.assist.ImageSize size = ImageUtil.computeLoadSize(imageWidth, imageHeight);
                LayoutParams imageLayoutParams = new LayoutParams(size.getWidth(), size.getHeight());
                imageView = new GifImageView(context);
                imageLayoutParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(imageLayoutParams);
            } else {
                // Static images get a portrait screen-sized box, with the short side as the width
                // and the long side as the height.
                LayoutParams imageLayoutParams = new LayoutParams(ScreenUtil.getMinScreenSide(), ScreenUtil.getMaxScreenSide());
                if (isUseNormalView) {
                    imageView = new PhotoView(context);
                    imageLayoutParams.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(imageLayoutParams);
                } else {
                    imageView = new SubsamplingScaleImageView(context);
                    imageLayoutParams.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(imageLayoutParams);
                }
                videoView = new ImageView(context);
                videoView.setId(R.id.videoTagView);
                imageLayoutParams = new LayoutParams(ScreenUtil.dpToPx(60), ScreenUtil.dpToPx(60));
                imageLayoutParams.gravity = Gravity.CENTER;
                videoView.setImageResource(R.drawable.icon_video);
                videoView.setLayoutParams(imageLayoutParams);
                // The shared cursor still sits on this page's row here, so the mime type belongs
                // to this item; for video rows the 60 dp icon is shown and becomes tappable.
                String mine_type = AttachImageItem.getMineType(cursor);
                if (mine_type != null && mine_type.startsWith("video/")) {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setOnClickListener(this);
                } else {
                    videoView.setVisibility(View.GONE);
                }
            }
            imageView.setId(R.id.id_browser_large_image_image);

            // The order of these calls sets the drawing order: background at the bottom, then the
            // image and the video icon, with the progress bar added last so it draws on top.
            layout.addView(backgroundView);
            layout.addView(imageView);
            if (videoView != null) {
                layout.addView(videoView);
            }
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setId(R.id.id_browser_large_image_progressbar);
            LayoutParams progressBarParams = new LayoutParams(ScreenUtil.dpToPx(30), ScreenUtil.dpToPx(30));
            progressBarParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressBarParams);
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_rotate));
            layout.addView(progressBar);

            // The URL tag lets the asynchronous GIF callbacks find this page's image among the
            // pager's children, and openVideo reads the position tag on the frame.
            imageView.setTag(imageUrl);
            containerLayout.setTag(position);
            layout.setTag(position);
            containerLayout.addView(layout);
            container.addView(containerLayout);
            layout.setOnClickListener(this);

            // Fades the dark background as the page is dragged vertically.
            containerLayout.setOutDragCallBack(new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(@NonNull View child, int pointerId) {
                    return false;
                }

                @Override
                public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                    super.onViewPositionChanged(changedView, left, top, dx, dy);
                    // Example: with a 1920 px long side, top = 320 gives 1 - 960/1920 = 0.5 and
                    // top = 640 gives 0, so the background is gone after a third of the screen.
                    float alpha = 1 - 3 * Math.abs(top) / (float) ScreenUtil.getMaxScreenSide();
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("", "onViewPositionChanged " + left + " " + top + " " + dx + " " + dy + " alpha = " + alpha);
                    }
                    backgroundView.setAlpha(alpha);
                }
            });
            //设置点击、触摸等事件的监听
            bindClickListeners(imageView, isUseNormalView);
            // This runs after the page is attached to the container, so later GIF callbacks can
            // find it among the pager's children and the subsampling view gets a layout pass.
            loadImageIntoView(position, imageView, progressBar, isGif, isUseNormalView, imageUrl, imageWidth, imageHeight, dateModified);
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            if (containerLayout == null) {
                containerLayout = new OneViewVerticalSlide(context);
            }
        }
        return containerLayout;
    }

    /**
     * Assumes the context is an Activity; it always returns false.
     */
    private boolean closeActivity() {
        if (context != null) {
            ((Activity) context).finish();
        }
        return false;
    }

    /**
     * PhotoView taps arrive through OnPhotoTapListener, which onPhotoTap forwards to onClick,
     * while other views use a plain click listener; every image view gets the long-click listener.
     */
    private void bindClickListeners(View rootView, boolean isUseNormalView) {
        if (isUseNormalView && rootView instanceof PhotoView) {
            ((PhotoView) rootView).setOnPhotoTapListener(this);
        } else {
            rootView.setOnClickListener(this);
        }
        rootView.setOnLongClickListener(this);
    }

    /**
     * Dispatches on the view type chosen in instantiateItem; the casts below hold only while isGif
     * and isUseNormalView match the view that was actually created.
     */
    private void loadImageIntoView(
            int position,
            View imageView,
            View progressBar,
            boolean isGif,
            boolean isUseNormalView,
            String imageUrl,
            int imageWidth,
            int imageHeight,
            long dateModified) {
        if (isGif) {
            GifImageView gifImageView = (GifImageView) imageView;
            gifImageView.setImageBitmap(null);

            // The URL serves as both the request key and the key, and results are matched to pages
            // by key, so only pages still attached when the load ends are updated.
            GifLoader.loadGif(context, gifImageView, progressBar, imageWidth, imageHeight, imageUrl, imageUrl, new GifLoadCallback() {
                @Override
                public void onSuccess(String requestKey, String key, GifDrawable gifDrawable) {
                    if (viewPager == null) {
                        return;
                    }

                    // Scans every attached page, since the requesting page may have been destroyed
                    // meanwhile or another page may carry the same URL.
                    int childCount = viewPager.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ViewGroup itemLayout = (ViewGroup) viewPager.getChildAt(i);
                        View imageView = itemLayout.findViewById(R.id.id_browser_large_image_image);
                        if (TextUtils.equals(key, (String) imageView.getTag())) {
                            // Skips any non-GIF view tagged with the same URL.
                            if (imageView instanceof GifImageView) {
                                ((GifImageView) imageView).setImageDrawable(gifDrawable);
                                // The drawable is started explicitly once it is attached.
                                gifDrawable.start();
                                //隐藏进度条
                                itemLayout.findViewById(R.id.id_browser_large_image_progressbar).setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onError(String requestKey, String key) {
                    if (viewPager == null) {
                        return;
                    }

                    int childCount = viewPager.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ViewGroup itemLayout = (ViewGroup) viewPager.getChildAt(i);
                        View imageView = itemLayout.findViewById(R.id.id_browser_large_image_image);
                        if (TextUtils.equals(key, (String) imageView.getTag())) {
                            //隐藏进度条
                            itemLayout.findViewById(R.id.id_browser_large_image_progressbar).setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else if (isUseNormalView) {
            PhotoView photoView = (PhotoView) imageView;
            // PhotoView pages take the thumbnail-then-decode path.
            loadNormalImage(position, photoView, (ProgressBar) progressBar, imageUrl, dateModified);
        } else {
            // Pages above the normal size threshold are decoded in tiles by the subsampling view.
            SubsamplingScaleImageView image = (SubsamplingScaleImageView) imageView;
            // Every callback except onReady() hides the progress bar.
            image.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onReady() {
                    super.onReady();
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(TAG, "loadImage onReady");
                    }
                }

                @Override
                public void onImageLoaded() {
                    super.onImageLoaded();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // This runs after the full image is loaded, so it replaces the library's
                    // initial fit with the scale from getScaleToScreenSize, anchored at the
                    // top-left point.
                    if (ImageInfo.isScaleToTopLeft(imageWidth, imageHeight)) {
                        //设置成从顶部左上角显示
                        float scaleToScreenSize = AttachImageItem.getScaleToScreenSize(imageWidth, imageHeight);
                        image.setScaleAndCenter(scaleToScreenSize, ImageBrowserPage.TOP_LEFT_CENTER);
                    }

                }

                @Override
                public void onPreviewLoadError(Exception e) {
                    super.onPreviewLoadError(e);
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(TAG, "loadImage onPreviewLoadError");
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onImageLoadError(Exception e) {
                    super.onImageLoadError(e);
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(TAG, "loadImage onImageLoadError");
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTileLoadError(Exception e) {
                    super.onTileLoadError(e);
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(TAG, "loadImage onTileLoadError");
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            image.setMinimumTileDpi(160);
            // Lets the user zoom far beyond the initial fit.
            image.setMaxScale(50);
            // The image is a local file: ImageSource.uri reads a bare path as file:///path.
            //异步设置Bitmap
            prepareLargeImage(
                    position,
                    image,
                    imageUrl,
                    imageWidth,
                    imageHeight,
                    dateModified);
        }
    }

    /**
     * Shows the cached thumbnail at once, or clears the view when none is usable, then lets
     * LocalImageLoader replace it with a 480 by 800 FIT_CENTER decode. The progress bar stays
     * visible until a listener callback hides it.
     */
    private void loadNormalImage(final int position, final ImageView imageView, final ProgressBar progressBar, String path, long modifiedDate) {
        progressBar.setVisibility(View.VISIBLE);
        // The key is the path, a thumbSize square and the modification date; a recycled bitmap
        // cannot be drawn, so it counts as a miss.
        Bitmap bitmap = LocalImageLoader.getCachedBitmap(path, thumbSize, thumbSize, modifiedDate);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(null);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "BrowserAlbumLargeImages pos = " + position + " isUsrNormalView = true path = " + path + "     bitmap = " + bitmap);
        }
        consumeFirstLoad();
        // Reads the shared cursor's current row, which instantiateItem has just moved to this
        // page's position.
        String mine_type = AttachImageItem.getMineType(AlbumImageManager.getInstance().getCursor());

        // The final argument is 1 for video mime types and 0 otherwise.
        LocalImageLoader.getInstance(context).display(
                imageView,
                path,
                0,
                null,
                ImageView.ScaleType.FIT_CENTER,
                480,
                800,
                modifiedDate, new ImageLoadingListener() {

                    // Failures hide the bar through runOnUiThread, while the complete and cancel
                    // callbacks change its visibility directly.
                    private Runnable hideRunnable = () -> hideBar(progressBar);

                    private void hideBar(ProgressBar progressBar) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((Activity) context).runOnUiThread(hideRunnable);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }


                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }


                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }

                }, 1, 100, -1, (mine_type != null && mine_type.startsWith("video/")) ? 1 : 0);
    }

    /**
     * Looks up the cached thumbnail under the key LocalImageLoader builds from the path, the
     * thumbSize square and the date, then defers setImage until the view's first layout.
     */
    private void prepareLargeImage(int position, final SubsamplingScaleImageView image, final String imageUrl, final int imageWidth, final int imageHeight, long modifiedDate) {
        final Bitmap bitmap;
        String cacheBitmap = LocalImageLoader.buildCacheKey(imageUrl, thumbSize, thumbSize, modifiedDate);
        bitmap = AlbumImageManager.getInstance().getBitmap(cacheBitmap);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "BrowserAlbumLargeImages pos = " + position + " isUsrNormalView = false path = " + imageUrl + "     bitmap = " + bitmap);
        }
        // The listener removes itself after its first call, so the source is set once per page.
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyImageSource(image,
                        imageUrl,
                        imageWidth,
                        imageHeight,
                        true,
                        bitmap);
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Sets nothing when either dimension is not positive, and the progress bar then stays visible.
     * With a cached thumbnail, that bitmap is passed as the preview shown while the
     * full-resolution tiles decode.
     */
    private void applyImageSource(final SubsamplingScaleImageView image, String imageUrl, int imageWidth, int imageHeight, boolean quickLoad,
                                  Bitmap bitmap) {
        consumeFirstLoad();
        if (imageWidth > 0 && imageHeight > 0) {
            if (bitmap == null) {
                if (quickLoad) {
                    image.setImage(ImageSource.uri(imageUrl).dimensions(imageWidth, imageHeight));
                } else {
                    image.setImage(ImageSource.uri(imageUrl).dimensions(imageWidth, imageHeight));
                }
            } else {
                image.setImage(ImageSource.uri(imageUrl).dimensions(imageWidth, imageHeight), ImageSource.bitmap(bitmap));
            }
        }
    }

    /**
     * Clears isFirstLoad on the first call from either load path; later calls leave it unchanged.
     */
    private void consumeFirstLoad() {
        if (isFirstLoad) {
            isFirstLoad = false;
        } else {
            return;
        }
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        onClick(view);
    }

    /**
     * Taps on the root frame or the image go to the host's click listener, and taps on the video
     * icon open the video; any exception is logged and dropped.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.root_view || view.getId() == R.id.id_browser_large_image_image) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            } else if (view.getId() == R.id.videoTagView) {
                openVideo(view);
            }
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logDebug(TAG, (Object) e);
            }
        }

    }

    private void openVideo(View view) {
        Cursor cursor = AlbumImageManager.getInstance().getCursor();
        // The icon's parent is the frame that instantiateItem tagged with the page position, so
        // this moves the shared cursor to that row before reading its URL.
        if (cursor.moveToPosition((Integer) ((View) view.getParent()).getTag())) {
            String url = AttachImageItem.getUrl(cursor);
            SystemAlbumSelectedActivity.start(context, url);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (longClickListener != null) {
            longClickListener.onLongClick(view);
        }
        // Returns false, so the long press is not reported as consumed even when a listener ran.
        return false;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * No pager state is saved or restored; pages are always rebuilt from the cursor.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
