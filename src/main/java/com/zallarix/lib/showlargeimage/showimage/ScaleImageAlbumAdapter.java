/*
 * Builds one full-screen page per OnImageInfo entry for a swipeable album viewer and loads each
 * image into it. instantiateItem picks the view per entry: a GifImageView for GIFs, a PhotoView
 * when ImageUtil says the real size suits a normal view, and a SubsamplingScaleImageView
 * otherwise. Mode 1 builds a plain frame; other modes wrap the page in a vertical slide whose
 * pull-down finishes the Activity and whose drag fades a dark backdrop. loadImageAt then routes
 * GIFs to GifLoader, remote paths to ImageDisplayHelper and local paths to the local loaders.
 * Asynchronous callbacks reach the adapter and views through weak references or through page tags,
 * and GIF results find their page by scanning the pager's children.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AlbumImageManager;

import app.browser.ImageBrowserPage;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.IViewPager;
import com.zallarix.widget.PhotoProgressBar;
import com.zallarix.widget.util.ToastUtil;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.lzy.widget.OneViewVerticalSlide;
import com.lzy.widget.VerticalSlide;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.jallenia.douqu.R;

import app.file.FileUtil;
import app.file.StorageSpace;

import app.gif.GifLoadCallback;
import app.gif.GifLoader;

import imageloader.ImageLoader;

import imagekey.ImageKeyUtil;

import app.image.ImageDisplayHelper;
import app.image.ImageUtil;
import app.image.ImageUtils;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import app.imagecache.BaseImageLoader;
import app.imagecache.LocalImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

/**
 * 相册的图片滚动浏览的Adapter
 */
public class ScaleImageAlbumAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener, OnPhotoTapListener {
    public static final String  TAG        = "";
    /**
     * Log category shared by the adapter and its static nested listeners, which have no outer
     * instance to read it from.
     */
    private static      String  CAT_IMAGE = "ScaleImageViewAlbumAdapter";

    /**
     * Read by ImageLoadListener.onLoadingFailed: the download bar is hidden and a failure toast
     * shown only while this is false.
     */
    public         boolean                  hasLoaded           = false;
    /**
     * Set to false by clearFirstLoad on the first load attempt of any page and not set back in the
     * code here.
     */
    private        boolean                  firstLoad           = true;
    /**
     * Backing list kept by reference: getCount returns its size and every position indexes into
     * it, so the list must not shrink while pages still point at old positions.
     */
    private List<OnImageInfo>              imageInfos;
    /** 全局Context。内存泄漏有关系，需要及时清空*/
    private Context                        context;
    /**
     * Used only by the GIF callbacks in loadImageAt to scan pager children; while it is null a
     * finished GIF load is dropped, so setViewPager should run before pages load.
     */
    private IViewPager                     viewPager;
    /**
     * Global switch combined with each entry's own flag and a non-GIF check to decide whether the
     * download bar is added to a page.
     */
    private boolean                        showOriginalView    = true;
    /** 缩略图的大小*/
    private int                            thumbSize;
    /** 大图的尺寸*/
    private int                            screenWidth, screenHeight;
    /**
     * Receives every click that is not on the download bar; may be null, in which case such clicks
     * do nothing.
     */
    private View.OnClickListener           clickListener;
    /**
     * Receives every long click on an image view; may be null.
     */
    private View.OnLongClickListener       longClickListener;
    /** 浏览模式，如果是静默的方式的，比如阅读模式*/
    private int                            viewMode;
    /**
     * Background of the page frame in simple mode only; slide mode uses a colour resource on its
     * backdrop view instead.
     */
    private int                            backgroundColor     = Color.parseColor("");
    /**
     * Static, so every new adapter overwrites it and all instances share the latest loader; it
     * serves the local small-image path in loadCompressedImage.
     */
    private static BaseImageLoader imageLoader;   // 缓存全局Loader
    /**
     * Collects every GifImageView created here; each loaded GifDrawable gets this as its callback
     * so one drawable can redraw all views registered with it.
     */
    private MultiCallback gifCallback     = new MultiCallback();

    /**
     * thumbSize fits four cells with five 10dp gaps across the short screen side, e.g. a 1080px
     * side at density 3 gives (1080 - 150) / 4 = 232.5, truncated to 232; loadCachedThumb puts
     * this value into its cache key, so only thumbnails cached at that size are found.
     */
    public ScaleImageAlbumAdapter(Context context, List<OnImageInfo> infos, int mode) {
        this.imageInfos = infos;
        this.context = context;
        this.viewMode = mode;
        // 获取ImageLoader
        imageLoader = LocalImageLoader.getInstance(context);
        // 获取缩略图的大小
        thumbSize = (int) ((ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(10) * 5) / 4.0f);
        // Width is always the short side and height the long side, so pages get portrait sizes
        // whatever the current orientation.
        screenWidth = ScreenUtil.getMinScreenSide();
        screenHeight = ScreenUtil.getMaxScreenSide();
    }

    /**
     * 图片下载显示的View
     * @return
     */
    private View createDownloadingView() {
        // The inflated root must be a RelativeLayout whose child 0 is a ProgressBar and child 1 a
        // TextView: onClick uses the RelativeLayout type to spot clicks on this bar, and the
        // progress code reads children by index.
        View bottomView = View.inflate(context, R.layout.view_image_downloading, null);
        bottomView.setMinimumHeight(ScreenUtil.dpToPx(30));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the bar to the bottom-right corner, 8dp up from the bottom and 10dp in from the
        // right edge.
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp.bottomMargin = ScreenUtil.dpToPx(8);
        lp.rightMargin = ScreenUtil.dpToPx(10);
        bottomView.setLayoutParams(lp);
        return bottomView;
    }

    /**
     * set text to action view
     *
     * @param view
     * @param msg
     */
    private void setViewText(View view, String msg) {
        ((TextView) view).setText(msg);
    }

    /**
     * The object is the page view returned by instantiateItem, so it can be removed directly;
     * isViewFromObject compares by identity for the same reason.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(CAT_IMAGE, "destroyItem     : " + object);
        }
        container.removeView((View) object);
    }



    @Override
    public int getCount() {
        // One page per entry; an empty list gives an empty pager.
        return imageInfos.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Mode 1 is the quiet browsing mode: no slide wrapper, no drag fade and no caption.
        if (viewMode == 1) {
            return instantiateSimpleItem(container, position);
        }
        // Declared outside the try so the catch block can still return a view when building the
        // page fails part way.
        View itemView = null;
        VerticalSlide parent = null;
        try {

            // Full-size dark backdrop placed under the image; the drag callback below changes its
            // alpha.
            View blackbg = new View(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            blackbg.setLayoutParams(lp);
            blackbg.setBackgroundResource(R.color.bg_large_image);
            final OnImageInfo imageInfo = imageInfos.get(position);
            // Chooses PhotoView versus SubsamplingScaleImageView from the real pixel size; GIFs
            // ignore this flag because the GIF check comes first.
            final boolean isSmallImage = ImageUtil.shouldUseNormalImageView(imageInfo.getRealWidth(),
                    imageInfo.getRealHeight());
            // Pulling the page down finishes the hosting Activity through finishActivity.
            parent = new OneViewVerticalSlide(context);
            {
                FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                parent.setLayoutParams(parentLp);
                parent.setOnPullDownListener(() -> finishActivity());
            }
            // 图片展示的视图
            FrameLayout imageFrameLayout = new FrameLayout(context);
            // Non-GIF views take the full portrait screen size; GIFs take the size computed by
            // ImageUtil from their real dimensions and are centred.
            int imageWidth = screenWidth;
            int imageHeight = screenHeight;
            if (imageInfo.isGif()) {
                ImageSize imageSize = ImageUtil.computeLoadSize(imageInfo.getRealWidth(), imageInfo.getRealHeight());
                imageWidth = imageSize.getWidth();
                imageHeight = imageSize.getHeight();
                itemView = new GifImageView(context);
                // Registers the view so any GifDrawable that uses gifCallback will redraw it.
                gifCallback.addView(itemView);
            } else if (isSmallImage) {
                PhotoView phtotView = new PhotoView(context);
                phtotView.setOnPhotoTapListener(this);
                itemView = phtotView;
            } else {
                SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
                imageView.setOnClickListener(this);
                itemView = imageView;
            }
            // The shared id lets the GIF callbacks and loadOriginalImage find the image view
            // inside a page without holding a reference to it.
            itemView.setId(R.id.id_browser_large_image_image);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            params.gravity = Gravity.CENTER;
            itemView.setLayoutParams(params);
            // Child order sets draw order: backdrop, then image, progress bar, download bar and
            // caption, each drawn above the one before.
            parent.addView(imageFrameLayout);
            imageFrameLayout.addView(blackbg);
            imageFrameLayout.addView(itemView);

            // Fades the backdrop as the page is dragged: alpha = 1 - |top| * 3 / long side, e.g.
            // top = 320 on a 1920px side gives 1 - 960 / 1920 = 0.5, so full transparency is
            // reached after a third of the screen.
            parent.setOutDragCallBack(new ViewDragHelper.Callback() {
                @Override
                public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                    super.onViewPositionChanged(changedView, left, top, dx, dy);
                    float alpha = 1.0f - Math.abs(top) * 3.0f / ScreenUtil.getMaxScreenSide();
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(TAG, "onViewPositionChanged " + left + " " + top + " " + dx + " " + dy + " alpha = " + alpha);
                    }
                    blackbg.setAlpha(alpha);
                }

                @Override
                public boolean tryCaptureView(@NonNull View child, int pointerId) {
                    return false;
                }
            });

            // 进度条
            PhotoProgressBar progressBar = new PhotoProgressBar(context);
            // The id lets GIF callbacks find and hide this bar by scanning pages.
            progressBar.setId(R.id.id_browser_large_image_progressbar);
            progressBar.setProgressColor(ConfigManager.getInstance().getThemeColor());
            FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(75), ScreenUtil.dpToPx(75));
            progressLp.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressLp);
            imageFrameLayout.addView(progressBar);

            // 显示原图的View
            View bottomView = null;
            // No download bar for GIFs, or when either the global or the per-entry switch is off.
            if (imageInfo.isShowOriginalView() && showOriginalView && !imageInfo.isGif()) {
                bottomView = addDownloadingView(imageFrameLayout);
            }
            // A caption strip is added at the bottom only when the entry has non-empty text.
            if (!TextUtils.isEmpty(imageInfo.getText())) {
                TextView text = new TextView(context);
                FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textLp.gravity = Gravity.BOTTOM;
                text.setLayoutParams(textLp);
                int padding = ScreenUtil.dpToPx(20);
                text.setPadding(padding, padding, padding, padding);
                text.setTextColor(ContextCompat.getColor(context, R.color.pure_white));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(12));
                text.setText(imageInfo.getText());
                text.setBackgroundResource(R.color.half_alpha);

                imageFrameLayout.addView(text);
            }

            // 记录图片信息
            imageFrameLayout.setTag(imageInfo);
            // The tag also goes on the slide wrapper because the GIF callbacks read tags from the
            // pager's direct children.
            parent.setTag(imageInfo);
            // The page is attached before loading starts, so layout passes and the global-layout
            // listener in measureAndLoad can fire on it.
            container.addView(parent);
            // A tap anywhere on the frame is forwarded to the external click listener by onClick.
            imageFrameLayout.setOnClickListener(this);

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(CAT_IMAGE, "instantiateItem " + position + " " + itemView + " url = " + imageInfo.getCompressImageUrl());
            }
            // The bar starts hidden; the network loaders show it again when a download begins.
            progressBar.setVisibility(View.GONE);
            // 绑定图片加载的监听listener
            bindImageListeners(itemView, isSmallImage);
            // Restores percent text and progress saved on the entry by DownloadProgressListener,
            // so a page rebuilt mid-download shows where it was.
            if (imageInfo.isShowOriginalView() && showOriginalView && !imageInfo.isGif()) {
                updateDownloadProgress(imageInfo, (RelativeLayout) bottomView);
            }
            loadImageAt(itemView, progressBar, position, isSmallImage);

        } catch (Throwable e) {
            // Any failure is only logged; a bare VerticalSlide is created if the wrapper was never
            // made, so this @NonNull method does not return null.
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            if(null == parent){
                parent = new VerticalSlide(context);
            }

        }
        return parent;
    }

    /**
     * The context must be an Activity for the cast; after clearContext this does nothing. The
     * false result is not used by the pull-down lambda.
     */
    private boolean finishActivity() {
        if (context != null) {
            ((Activity) context).finish();
        }
        return false;
    }

    /**
     * 处理浏览模式为安静模式的UI

     * @param viewGroup
     * @param position
     * @return
     */
    private Object instantiateSimpleItem(ViewGroup viewGroup, int position) {
        // Builds the same image view, progress bar and download bar as instantiateItem, but on one
        // plain FrameLayout; that frame is both the pager child and the download bar's parent, so
        // a single tag serves both lookups.
        View item = null;
        FrameLayout parent = null;
        try {
            OnImageInfo imageInfo = imageInfos.get(position);
            final boolean isSmallImage = ImageUtil.shouldUseNormalImageView(imageInfo.getRealWidth(),
                    imageInfo.getRealHeight());

            parent = new FrameLayout(context);
            // Uses the configured colour rather than the dark backdrop, and no alpha fade is
            // applied.
            parent.setBackgroundColor(backgroundColor);
            // 图片展示的视图
            int imageWidth = screenWidth;
            int imageHeight = screenHeight;
            if (imageInfo.isGif()) {
                ImageSize imageSize = ImageUtil.computeLoadSize(imageInfo.getRealWidth(), imageInfo.getRealHeight());
                imageWidth = imageSize.getWidth();
                imageHeight = imageSize.getHeight();
                item = new GifImageView(context);
                gifCallback.addView(item);
            } else if (isSmallImage) {
                PhotoView phtotView = new PhotoView(context);
                phtotView.setOnPhotoTapListener(this);
                item = phtotView;
            } else {
                SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
                imageView.setOnClickListener(this);
                item = imageView;
            }
            item.setId(R.id.id_browser_large_image_image);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            params.gravity = Gravity.CENTER;
            item.setLayoutParams(params);

            parent.addView(item);

            // 进度条
            PhotoProgressBar progressBar = new PhotoProgressBar(context);
            progressBar.setId(R.id.id_browser_large_image_progressbar);
            progressBar.setProgressColor(ConfigManager.getInstance().getThemeColor());
            FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(75), ScreenUtil.dpToPx(75));
            progressLp.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressLp);
            parent.addView(progressBar);

            // 显示原图的View
            View bottomView = null;
            if (imageInfo.isShowOriginalView() && showOriginalView && !imageInfo.isGif()) {
                bottomView = addDownloadingView(parent);
            }
            // 记录图片信息
            parent.setTag(imageInfo);
            // Attached before loading starts, as in instantiateItem, so layout listeners set
            // during loading can fire.
            viewGroup.addView(parent);
            parent.setOnClickListener(this);

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(CAT_IMAGE, "instantiateItem " + position + " " + item + " url = " + imageInfo.getCompressImageUrl());
            }
            // Hidden until a network load makes it visible.
            progressBar.setVisibility(View.GONE);
            // 绑定图片加载的监听listener
            bindImageListeners(item, isSmallImage);
            if (imageInfo.isShowOriginalView() && showOriginalView && !imageInfo.isGif()) {
                // Restores any partial download progress saved on the entry, so recreated pages
                // resume their display.
                updateDownloadProgress(imageInfo, (RelativeLayout) bottomView);
            }
            loadImageAt(item, progressBar, position, isSmallImage);

        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            if(null == parent){
                parent = new FrameLayout(context);
            }

        }
        return parent;
    }

    private void updateDownloadProgress(OnImageInfo imageInfo, RelativeLayout bottomView){

        // Pages without a download bar have nothing to update.
        if(bottomView == null){
            return;
        }
        // The text is read by child index 1 while the progress bar is looked up by R.id.bar2, so
        // both must stay in the inflated layout.
        TextView text = (TextView) bottomView.getChildAt(1);
        final ProgressBar progress = (ProgressBar)bottomView.findViewById(R.id.bar2);
        // With a saved percent string the bar shows it; otherwise it shows zero progress and the
        // file size formatted by StorageSpace.
        if (!TextUtils.isEmpty(imageInfo.getPercentStr())) {
            text.setText(imageInfo.getPercentStr());
            progress.setProgress(imageInfo.getPercent());
        } else {
            progress.setProgress(0);
            setViewText(text, "" + StorageSpace.formatSize(imageInfo.getFileSize()));
        }
        // 根据文字宽度，让进度条长出文字部分
        progress.post(() -> adjustProgressWidth(progress, text));
    }

    /**
     * 调整进度条的宽度
     * @param progress 进度条组件
     * @param text 文本组件
     */
    private static void adjustProgressWidth(ProgressBar progress, TextView text) {
        // Runs posted after layout so the text has a measured width: e.g. a 120px text at density
        // 3 gives 120 + 30 = 150px of bar.
        ViewGroup.LayoutParams lp = progress.getLayoutParams();
        lp.width = text.getWidth() + ScreenUtil.dpToPx(10);
        progress.setLayoutParams(lp);
    }

    /**
     * 添加显示原图的下载进度
     *
     * @param flbg
     */
    private View addDownloadingView(FrameLayout flbg) {
        // The bar uses this adapter as its click listener; because its root is a RelativeLayout,
        // onClick routes the tap to loadOriginalImage.
        View bottomView;
        bottomView = createDownloadingView();
        bottomView.setOnClickListener(this);
        flbg.addView(bottomView);
        return bottomView;
    }

    private void bindImageListeners(View view, boolean isSmallImage) {
        // PhotoView taps go through its view-tap listener; the other views use a plain click
        // listener. Both end up in onClick.
        if (isSmallImage && view instanceof PhotoView) {
            ((PhotoView) view).setOnViewTapListener((view1, v, v1) -> onViewTap(view1, v, v1));
        } else {
            view.setOnClickListener(this);
        }
        // Every image view forwards long clicks to onLongClick.
        view.setOnLongClickListener(this);
    }

    /**
     * Tap coordinates are dropped; only the tapped view is passed on.
     */
    private void onViewTap(View view, float x, float y) {
            onClick(view);
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are their own keys, so identity comparison is enough.
        return view == o;
    }

    public void setViewPager(IViewPager viewPager) {
        // Must be set before GIF loads finish, or their results are dropped.
        this.viewPager = viewPager;
    }

    private void loadImageAt(View item, PhotoProgressBar progressBar, int position, boolean isSmallImage) {
        // GIFs branch first; other images get a SubsamplingScaleImageView listener when large and
        // then go to the remote or local path.
        OnImageInfo imageInfo = imageInfos.get(position);
        if (imageInfo.isGif()) {
            GifImageView imageView = (GifImageView) item;
            // Starts empty so nothing shows until GifLoader delivers a drawable.
            imageView.setImageBitmap(null);
            GifLoader.loadGif(context, imageView, progressBar, imageInfo, imageInfo.getCacheUrlKey(), imageInfo.getOriginalImageUrl(), new GifLoadCallback() {
                @Override
                public void onSuccess(String url, String urlTag, GifDrawable drawable) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(CAT_IMAGE, "load gif onSuccess : " + drawable);
                    }
                    // Without a pager there is no way to find the page, so the result is
                    // discarded.
                    if (viewPager == null) {
                        return;
                    }
                    // 设置gif imageview
                    int count = viewPager.getChildCount();
                    // The callback may arrive after the page was rebuilt, so pages are matched by
                    // original URL from their tags; every matching page holding a GifImageView
                    // gets the drawable.
                    for (int i = 0; i < count; i++) {
                        ViewGroup page = (ViewGroup) viewPager.getChildAt(i);
                        View pageItem = page.findViewById(R.id.id_browser_large_image_image);
                        OnImageInfo curInfo = (OnImageInfo) page.getTag();
                        if (TextUtils.equals(urlTag, curInfo.getOriginalImageUrl()) && pageItem instanceof GifImageView) {
                            ((GifImageView) pageItem).setImageDrawable(drawable);
                            // Lets the shared MultiCallback relay frame invalidations to each
                            // registered view.
                            drawable.setCallback(gifCallback);
                            // Hides the page's progress bar once its GIF is shown.
                            page.findViewById(R.id.id_browser_large_image_progressbar).setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String url, String urlTag) {
                    // Without a pager, failures are dropped like results.
                    if (viewPager == null) {
                        return;
                    }
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug(CAT_IMAGE, "load gif onFail : " + urlTag);
                    }
                    // 获取page，隐藏进度条
                    int count = viewPager.getChildCount();
                    // Hides the progress bar on every page whose original URL matches; the image
                    // stays empty.
                    for (int i = 0; i < count; i++) {
                        ViewGroup page = (ViewGroup) viewPager.getChildAt(i);
                        OnImageInfo curInfo = (OnImageInfo) page.getTag();
                        if (TextUtils.equals(urlTag, curInfo.getOriginalImageUrl())) {
                            page.findViewById(R.id.id_browser_large_image_progressbar).setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Only SubsamplingScaleImageView pages get load events here; PhotoView pages hide
            // their bar through the display listeners.
            if (!isSmallImage) {
                final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) item;
                imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {

                    @Override
                    public void onReady() {
                        super.onReady();
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug(CAT_IMAGE, "loadImage onReady");
                        }
                    }

                    @Override
                    public void onImageLoaded() {
                        super.onImageLoaded();
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug(CAT_IMAGE, "loadImage onImageLoaded");
                        }
                        // Each load event that ends loading hides the bar; the null check guards
                        // against a missing bar.
                        if(progressBar != null){

                            progressBar.setVisibility(View.GONE);
                        }
                        // 竖直拉长的图片，让其显示左上角的部分，而不是缩小到一半，只显示一半的内容
                        if (imageInfo.isScaleToTopLeft()) {
                            // Tall images flagged for this get a scale computed from their real
                            // size, so they fill the width instead of being shrunk to fit the
                            // height.
                            float scale = ImageUtils.calcScale(imageInfo.getRealWidth(), imageInfo.getRealHeight());
                            imageView.setScaleAndCenter(scale, ImageBrowserPage.CENTER);
                        }
                    }

                    @Override
                    public void onPreviewLoadError(Exception e) {
                        super.onPreviewLoadError(e);
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug(CAT_IMAGE, "loadImage onPreviewLoadError");
                        }
                        if(progressBar != null){

                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                        super.onImageLoadError(e);
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug(CAT_IMAGE, "loadImage onImageLoadError");
                        }
                        // Full-image load failures hide the bar just like preview failures.
                        if(progressBar != null){

                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTileLoadError(Exception e) {
                        super.onTileLoadError(e);
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug(CAT_IMAGE, "loadImage onTileLoadError");
                        }
                        // A failing tile also ends the visible loading state.
                        if(progressBar != null){

                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
                // Sets a 160 minimum tile density and allows zoom up to 50x, so very large images
                // can still be inspected closely.
                imageView.setMinimumTileDpi(160);
                imageView.setMaxScale(50.0f);
            }
            // Anything that is not a local file path is fetched through the network loaders; local
            // files are decoded directly by prepareLoad.
            if (!FileUtil.isLocalFilePath(imageInfo.getCompressImageUrl())) {
                loadImageView(item, progressBar, imageInfo, isSmallImage);
            } else {
                prepareLoad(item, progressBar, position, isSmallImage);
            }
        }
    }

    /**
     * 加载显示图片
     *
     * @param item
     * @param progressBar
     * @param imageInfo
     * @param isSmallImage
     */
    private void loadImageView(View item, PhotoProgressBar progressBar, OnImageInfo imageInfo, boolean isSmallImage) {
        // Passes a null bottom view, so the network listeners on this path have no download bar to
        // hide.
        if (isSmallImage) {
            loadPhotoView((PhotoView) item, progressBar, null, imageInfo);
        } else {
            if(AppLogger.isDebugEnabled()){
                AppLogger.logDebug(SubsamplingScaleImageView.class.getSimpleName(), "imageView size is " + item.getWidth() + " " + item.getHeight());
            }
            loadSubsamplingView((SubsamplingScaleImageView) item, progressBar, null, imageInfo);
        }
    }

    /**
     * 显示小图 ImageLoadingListener
     *
     * @param phtotView
     * @param progressBar
     * @param bottomView
     * @param imageInfo
     */
    private void loadPhotoView(PhotoView phtotView, PhotoProgressBar progressBar,
                               final View bottomView, OnImageInfo imageInfo) {
        // Memory-cache key of the full image, separate from the compressed URL used for the disk
        // lookup below.
        String url = imageInfo.getCacheUrlKey();

        // The disk-cache check only sets the bar to 100% and hides it; the display request below
        // runs either way.
        File cacheDiskFile = AlbumImageManager.getInstance().getDiskCacheFile(imageInfo.getCompressImageUrl() + "");
        if (cacheDiskFile != null && cacheDiskFile.exists()) {
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("ImageLoader", "存在缓存文件 : " + cacheDiskFile.getAbsolutePath());
            }
        } else if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("ImageLoader", "");
        }

        // memory caches
        Bitmap bitmap = AlbumImageManager.getInstance().getBitmap(url);
        // A memory hit is shown at once; otherwise the cached grid thumbnail, if any, serves as a
        // placeholder.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ImageLoader", "memory bitmap 2 : " + bitmap + " " + url);
        }
        if (bitmap != null) {
            phtotView.setImageBitmap(bitmap);
        } else {
            loadCachedThumb(phtotView, imageInfo);
        }

        // Marks the first load as started.
        clearFirstLoad();

        // Entries without an original URL only show what the caches gave; no download is started.
        if (TextUtils.isEmpty(imageInfo.getOriginalImageUrl())) {

            progressBar.setVisibility(View.GONE);
        } else if (NetworkUtils.hasNetworkInfo()) {
            //同步显示loading
            progressBar.setVisibility(View.VISIBLE);
            // Loads the compressed URL into the PhotoView with the entry's rotation;
            // ImageLoadListener hides the bar and download bar, PhotoProgressListener moves the
            // bar.
            ImageDisplayHelper.displayImageWithListener(imageInfo.getCompressImageUrl(), null, phtotView, 0, imageInfo.getRotation(),
                    new ImageLoadListener(this, phtotView, progressBar, bottomView, imageInfo), new PhotoProgressListener(progressBar));
        } else {
            // Without network a toast is shown and nothing is requested.
            if (!NetworkUtils.hasNetworkInfo()) {
                ToastUtil.showToastMessage("");
            } else {
                ToastUtil.showToastMessage("");
            }
        }
    }

    /**
     * 图片加载监听
     */
    private static class ImageLoadListener implements ImageLoadingListener {

        /**
         * Weak references let the adapter and page views be collected while a request is still
         * pending; every callback checks them before use. imageInfo is held strongly because it is
         * updated here.
         */
        private WeakReference<ScaleImageAlbumAdapter> adapterReference;

        private WeakReference<View> imageReference;
        private WeakReference<View> progressReference;
        private WeakReference<View> bottomViewReference;
        private OnImageInfo imageInfo;

        ImageLoadListener(ScaleImageAlbumAdapter adapter, View imageView, View progressBar, View bottomView, OnImageInfo imageInfo) {
            adapterReference = new WeakReference<>(adapter);
            imageReference = new WeakReference<>(imageView);
            progressReference = new WeakReference<>(progressBar);
            bottomViewReference = new WeakReference<>(bottomView);
            this.imageInfo = imageInfo;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason failReason) {
            // Hides the progress bar first, then, only while the adapter is alive and hasLoaded is
            // false, hides the download bar and shows a toast.
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(CAT_IMAGE, "onLoadingFailed url = " + url + " failReason = " + failReason);
            }
            View progressBar = progressReference.get();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (adapterReference.get() != null && !adapterReference.get().hasLoaded) {
                if (bottomViewReference.get() != null) {
                    bottomViewReference.get().setVisibility(View.GONE);
                }
                if (!NetworkUtils.hasNetworkInfo()) {
                    ToastUtil.showToastMessage("");
                } else {
                    ToastUtil.showToastMessage("");
                }
            }
        }

        @Override
        public void onLoadingComplete(String url, View view, Bitmap loadedBitmap) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(CAT_IMAGE, "onLoadingComplete url = " + url + " imageView = " + imageReference.get());
            }
            View progressBar = progressReference.get();
            // Fills the bar to 100% before deciding whether to hide it.
            if (progressBar instanceof PhotoProgressBar) {
                ((PhotoProgressBar) progressBar).setProgress(100);
            }
            if (bottomViewReference.get() != null) {
                bottomViewReference.get().setVisibility(View.GONE);
            }
            View imageView = imageReference.get();
            ScaleImageAlbumAdapter adapter = adapterReference.get();
            // For large images the loaded URL carries the real size before
            // ImageLoader.SIZE_SEPARATOR and the file URL after it; when the prefix splits into
            // two or more parts the first two become real width and height, and loadImageFile
            // decodes the file with the memory-cached bitmap as preview.
            if (imageView instanceof SubsamplingScaleImageView) {
                // 根据url，获取真实图片的宽高
                if (url.contains(ImageLoader.SIZE_SEPARATOR)) {
                    int sepIndex = url.indexOf(ImageLoader.SIZE_SEPARATOR);
                    String realUrl = url.substring(sepIndex + ImageLoader.SIZE_SEPARATOR.length());
                    String wh = url.substring(0, sepIndex);
                    String[] split = wh.split("");
                    if (split.length > 1) {
                        imageInfo.setRealWidth(Integer.valueOf(split[0]));
                        imageInfo.setRealHeight(Integer.valueOf(split[1]));

                        String cacheUrlKey = imageInfo.getCacheUrlKey();
                        Bitmap memroyBitmap = AlbumImageManager.getInstance().getBitmap(cacheUrlKey);
                        adapter.loadImageFile((SubsamplingScaleImageView) imageView, imageInfo, realUrl, false,  memroyBitmap);
                    }
                }
            } else {
                // For PhotoView pages only the bar needs hiding here.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            if (AppLogger.isDebugEnabled()) {
                if (loadedBitmap != null) {
                    AppLogger.logDebug(CAT_IMAGE, "bitmap size : " + loadedBitmap.getWidth() + " " + loadedBitmap.getHeight());
                } else {
                    AppLogger.logDebug(CAT_IMAGE, "url = " + imageInfo.getCompressImageUrl());
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            // A cancelled request hides the bar if it still exists.
            View progressBar = progressReference.get();
            if (progressBar == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 图片加载进度监听
     */
    private static class PhotoProgressListener implements ImageLoadingProgressListener {

        /**
         * Weak, so a pending download does not keep a destroyed page's bar alive.
         */
        private WeakReference<PhotoProgressBar> progressBarReference;

        public PhotoProgressListener(PhotoProgressBar photoProgressBar) {
            progressBarReference = new WeakReference<>(photoProgressBar);
        }

        @Override
        public void onProgressUpdate(String s, View view, int current, int total) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(CAT_IMAGE, "onProgressUpdate current: " + current + "  total : " + total);
            }
            PhotoProgressBar photoProgressBar = progressBarReference.get();
            // The total > 0 check avoids division by zero; e.g. 300 of 1200 bytes sets 25.
            if (photoProgressBar != null && total > 0) {
                photoProgressBar.setProgress(current * 100 / total);
            }
        }
    }

    /**
     * 显示大图
     * @param view
     * @param progressBar
     * @param imageInfo
     */
    private void loadSubsamplingView(SubsamplingScaleImageView view, View progressBar, View bottomView, OnImageInfo imageInfo) {
        // Like loadPhotoView, but a memory hit is shown as a tiled source and the request uses an
        // unbounded ImageSize; the final image arrives through
        // ImageLoadListener.onLoadingComplete, which parses the size prefix from the URL and calls
        // loadImageFile.
        String url = imageInfo.getCacheUrlKey();

        File cacheDiskFile = AlbumImageManager.getInstance().getDiskCacheFile(imageInfo.getCompressImageUrl() + "");
        if (cacheDiskFile != null && cacheDiskFile.exists()) {
            // A disk hit only hides the bar; the request below still runs.
            progressBar.setVisibility(View.GONE);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(CAT_IMAGE, "存在缓存文件 : " + cacheDiskFile.getAbsolutePath());
            }
        } else if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(CAT_IMAGE, "");
        }

        Bitmap bitmap = AlbumImageManager.getInstance().getBitmap(url);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(CAT_IMAGE, "memory bitmap 2 : " + bitmap + " " + url);
        }
        if (bitmap != null) {
            // A memory-cached bitmap is shown at once with tiling on while the full image loads.
            view.setImage(ImageSource.bitmap(bitmap).tiling(true));
        }

        clearFirstLoad();

        // Unlike loadPhotoView, no original-URL check is made; only network availability gates the
        // request.
        if (NetworkUtils.hasNetworkInfo()) {
            //同步显示loading
            progressBar.setVisibility(View.VISIBLE);
            ImageDisplayHelper.displayImageSizedWithListener(imageInfo.getCompressImageUrl(), null, new ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE)
                    , 0, imageInfo.getRotation(), new ImageLoadListener(this, view, progressBar, bottomView, imageInfo), new PhotoProgressListener((PhotoProgressBar) progressBar));
        } else {
            if (!NetworkUtils.hasNetworkInfo()) {
                ToastUtil.showToastMessage("");
            } else {
                ToastUtil.showToastMessage("");
            }
        }

    }

    public void setShowOriginalView(boolean showOriginalView) {
        // Affects only pages instantiated after the call, since existing download bars are not
        // added or removed.
        this.showOriginalView = showOriginalView;
    }

    /**
     * view 大图响应事件回调
     *
     * @param view
     * @param x
     * @param y
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // Taps on the photo are handled like any other page click.
        onClick(view);
    }

    private void loadCachedThumb(ImageView phtotView, OnImageInfo imageInfo) {
        // The key joins the thumbnail URL key with thumbSize twice, so it only hits thumbnails
        // cached at that size.
        String cacheKey = ImageKeyUtil.buildKey(imageInfo.getThumbUrl(), 0) + "_size" + thumbSize + "" + thumbSize;
        final Bitmap thumbBitmap = AlbumImageManager.getInstance().getBitmap(cacheKey);
        // Recycled bitmaps cannot be drawn, so they are skipped.
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            // 从记录中查找缩略图，然后显示出来，这样可根据快速显示, 然后请求原图
            phtotView.setImageBitmap(thumbBitmap);
        }
    }

    private void prepareLoad(View item, View progressBar, int position, boolean isSmallImage) {
        // Local loads have no download progress, so the bar is hidden first.
        progressBar.setVisibility(View.GONE);
        if (isSmallImage) {
            loadCompressedImage((PhotoView) item, (PhotoProgressBar) progressBar, position);
        } else {
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) item;
            // The image is a local file: ImageSource.uri reads a bare path as file:///path.
            measureAndLoad(imageView, position);
        }
    }

    /**
     * 加载本地图片
     *
     * @param phtotView
     * @param position
     */
    private void loadCompressedImage(final ImageView phtotView, final PhotoProgressBar progressBar, int position) {
        // Issues two requests into the same view: a memory hit or full-size local display at the
        // entry's width and height, then a 480x800 request.
        final OnImageInfo imageInfo = imageInfos.get(position);
        String rawPath = imageInfo.getCompressImageUrl();
        String cacheKey = imageInfo.getCacheUrlKey();
        // memory caches
        Bitmap bitmap = AlbumImageManager.getInstance().getBitmap(cacheKey);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ImageLoader", "memory bitmap 2 : " + bitmap + " " + cacheKey);
        }
        // A recycled memory bitmap falls through to a fresh decode.
        if (bitmap != null && !bitmap.isRecycled()) {
            phtotView.setImageBitmap(bitmap);
        } else {
            imageLoader.display(phtotView, rawPath, 0, ImageView.ScaleType.FIT_CENTER,
                    imageInfo.getWidth(), imageInfo.getHeight(),
                    imageInfo.getDateModified(), null, 0);
        }

        clearFirstLoad();

        // 加载压缩后的低分辨率图片
        int w = 480;
        // Fixed 480x800 target for the low-resolution pass, independent of the screen size.
        int h = 800;
        imageLoader.display(phtotView, rawPath, 0, ImageView.ScaleType.FIT_CENTER,
                w, h,
                imageInfo.getDateModified(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        // Fills the bar as soon as loading starts; it was hidden by prepareLoad.
                        progressBar.setProgress(100);
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        // The failure may arrive off the UI thread, so hiding is posted to it;
                        // once clearContext has run this returns early.
                        if (context == null) {
                            return;
                        }
                        ((Activity) context).runOnUiThread(() -> hideProgressBar(progressBar));
                    }

                    private void hideProgressBar(PhotoProgressBar progressBar1) {
                        progressBar1.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                        // Completion and cancellation hide the bar directly.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1);
    }

    /**
     * 预加载图片尺寸，然后显示图片
     *
     * @param imageView
     */
    private void measureAndLoad(final SubsamplingScaleImageView imageView, int position) {
        // Reads the file bounds once and stores them as the real size, then waits for the first
        // layout before decoding, so the view has been laid out.
        final OnImageInfo imageInfo = imageInfos.get(position);
        final String locPath = imageInfo.getCompressImageUrl();
        // 缓存中的缩略图
        String cacheKey = imageInfo.getCacheUrlKey();
        Bitmap thumbBitmap = AlbumImageManager.getInstance().getBitmap(cacheKey);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ImageLoader", "memory bitmap 2 : " + thumbBitmap + " " + cacheKey);
        }

        BitmapFactory.Options imageOptions = ImageUtil.decodeOptionsRotated(locPath);

        //获取图片原始大小
        imageInfo.setRealWidth(imageOptions.outWidth);
        imageInfo.setRealHeight(imageOptions.outHeight);

        // 获取imageView的长宽信息
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadImageFile(imageView, imageInfo, locPath, true, thumbBitmap);
                // Removes itself after one run, so the image is set only once even though layout
                // repeats.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Shared by local loads (from measureAndLoad) and network loads (from ImageLoadListener, which
     * passes the parsed file URL).
     */
    private void loadImageFile(SubsamplingScaleImageView imageView, OnImageInfo imageInfo, String locPath, boolean isLocalImage, Bitmap thumbBitmap) {

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(CAT_IMAGE, "loadImage start path = " + locPath);
        }

        clearFirstLoad();
        //原比例显示图片
        if (screenWidth <= 0 && screenHeight <= 0) {
            return;
        }
        int w, h;
        // Dimensions fall back from real size to nominal size to decoded bounds: e.g. real width 0
        // with width 1080 gives 1080.
        if (imageInfo.getRealWidth() == 0) {
            w = imageInfo.getWidth();
        } else {
            w = imageInfo.getRealWidth();
        }

        if (imageInfo.getRealHeight() == 0) {
            h = imageInfo.getHeight();
        } else {
            h = imageInfo.getRealHeight();
        }

        if (w <= 0 || h <= 0) {
            BitmapFactory.Options imageOptions = ImageUtil.decodeOptionsRotated(locPath);
            w = imageOptions.outWidth;
            h = imageOptions.outHeight;
        }

        // With no usable size the image is not set, so the page stays blank.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Explicit dimensions are required by SubsamplingScaleImageView when a preview bitmap is
        // supplied; the preview shows until the full image is decoded.
        if (thumbBitmap == null) {
            if (isLocalImage) {
                imageView.setImage(ImageSource.uri(locPath).dimensions(w, h));
            } else {
                imageView.setImage(ImageSource.uri(locPath).dimensions(w, h));
            }
        } else {
            imageView.setImage(ImageSource.uri(locPath).dimensions(w, h), ImageSource.bitmap(thumbBitmap));
        }

    }

    private void clearFirstLoad() {
        // Returns early after the first call, so the flag changes only once.
        if (!firstLoad) {
            return;
        }
        firstLoad = false;
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Do Nothing
    }

    @Override
    public Parcelable saveState() {
        // Returns null so no pager state is saved.
        return null;
    }

    @Override
    public void onClick(View v) {
        // RelativeLayout identifies the download bar; pages and image views use other view types,
        // so their clicks go to the external listener.
        if (v instanceof RelativeLayout) {
            // 显示原图
            loadOriginalImage(v);
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * 显示原图
     *
     * @param v
     */
    private void loadOriginalImage(View v) {
        // The bar's parent is the tagged frame (a slide's inner frame or the simple-mode page),
        // which holds both the image view and the entry.
        ViewGroup parent = (ViewGroup) v.getParent();
        View imageView = parent.findViewById(R.id.id_browser_large_image_image);
        OnImageInfo imageInfo = (OnImageInfo) parent.getTag();
        if (imageInfo != null) {
            // Marks the entry so the choice is kept for this image.
            imageInfo.setIsShowOriginalView(true);
            String originUrl = imageInfo.getOriginalImageUrl();
            // Absolute paths get a file scheme in the second argument, while the raw original URL
            // goes first.
            if (originUrl.startsWith(File.separator)) {
                originUrl = "file://" + originUrl;
            }
            if (imageView instanceof PhotoView) {
                // The load listener gets no progress bar and the download bar as bottom view, so
                // success hides the bar; DownloadProgressListener writes percent text into it.
                ImageDisplayHelper.displayImageWithListener(imageInfo.getOriginalImageUrl(), originUrl, (PhotoView) imageView, 0, imageInfo.getRotation(),
                        new ImageLoadListener(this, imageView, null, v, imageInfo), new DownloadProgressListener(this, v, null, imageInfo));
            } else {
                ImageDisplayHelper.displayImageSizedWithListener(imageInfo.getOriginalImageUrl(), originUrl, new ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE)
                        , 0, imageInfo.getRotation(), new ImageLoadListener(this, imageView, null, v, imageInfo), new DownloadProgressListener(this, v, null, imageInfo));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false whatever the listener returns, so the event is not consumed here.
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        return false;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * After this, finishActivity and the GIF-free local failure callback become no-ops because
     * they check for null.
     */
    public void clearContext() {
        context = null;
    }

    /**
     * 图片显示进度的监听
     */
    private static class DownloadProgressListener implements ImageLoadingProgressListener {

        /**
         * Drives the download bar's percent text and progress; the entry stores the latest values
         * so a rebuilt page can show them.
         */
        private WeakReference<ScaleImageAlbumAdapter> adapterReference;

        private OnImageInfo imageInfo;
        private View view;
        private TextView textView;
        private ProgressBar progressBar;
        private StringBuilder percentBuilder;
        private RoundProgressBar roundProgressBar;

        DownloadProgressListener(ScaleImageAlbumAdapter adapter, View view, RoundProgressBar progressBar, OnImageInfo imageInfo) {
            adapterReference = new WeakReference<>(adapter);
            this.view = view;
            this.roundProgressBar = progressBar;
            this.imageInfo = imageInfo;
            // Expects the download bar's RelativeLayout with the ProgressBar at child 0 and the
            // TextView at child 1.
            if (view != null) {
                RelativeLayout rl = (RelativeLayout) view;
                this.textView = (TextView) rl.getChildAt(1);
                this.progressBar = (ProgressBar) rl.getChildAt(0);
            }
        }

        @Override
        public void onProgressUpdate(String imageUri, View imageView, int current, int total) {
            // The optional round bar hides on a total of -1, otherwise tracks bytes and hides
            // 800ms after reaching the total.
            if (roundProgressBar != null) {
                if (total == -1) {
                    roundProgressBar.setVisibility(View.GONE);
                } else {
                    roundProgressBar.setMax(total);
                    roundProgressBar.setProgress(current);
                    if (total == current) {
                        roundProgressBar.postHide(800L);
                    }
                }
            }
            // Without a download bar or a live adapter there is nothing more to update.
            if (view == null || adapterReference.get() == null) {
                return;
            }
            // Zero progress is skipped; e.g. 450 of 1800 gives (int)(0.25 * 100) = 25.
            if (current != 0) {
                //获取百分比的值
                int percent = (int) (current * 1.0f / total * 100);
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(CAT_IMAGE, "onProgressUpdate "   + percent + "   current: " + current + "  total : " + total);
                }
                // At 100% the whole bar is hidden instead of showing the final percent.
                if (percent >= 100) {
                    //关闭进度显示
                    view.setVisibility(View.GONE);
                } else {
                    // One builder is reused across updates to avoid allocating on each progress
                    // tick.
                    if (percentBuilder == null) {
                        percentBuilder = new StringBuilder();
                    } else {
                        percentBuilder.delete(0, percentBuilder.length());
                    }
                    percentBuilder.append(percent).append("%");
                    String percentStr = percentBuilder.toString();
                    textView.setText(percentStr);
                    progressBar.setProgress(percent);
                    // Saved on the entry so updateDownloadProgress can restore it when the page is
                    // rebuilt.
                    imageInfo.setPercentStr(percentStr);
                    imageInfo.setPercent(percent);
                }
            }
        }
    }

}
