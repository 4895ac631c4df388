/*
 * Shows a full-screen pager over an album's images, opened with a zoom from the tapped grid cell
 * and closed with a zoom back to the cell of the page then shown. The intent carries a
 * LocalAlbumConfig whose browser settings give the start page and the cell geometry, while the
 * image list and the selection live in the AlbumImageManager singleton's cursor and lists.
 * bindData starts the SmoothImageView's transform-in and asks for storage permission. Only once
 * permission is granted is the cursor checked and the title bars built, after a 100 ms delay. Page
 * taps toggle the bars, the top bar picks or drops the current image, and the bottom bar switches
 * original quality and confirms, and finish always returns RESULT_OK with the original flag.
 */
package com.zallarix.lib.localalbum;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowView;
import com.zallarix.lib.showlargeimage.showimage.SmoothImageView;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.umeng.analytics.MobclickAgent;
import app2.AlbumImageManager;
import app.image.ImageUtil;
import app.image.ImageUtils;
import app.imagecache.LocalImageLoader;
import permission.PermissionListener;
import permission.PermissionRequester;

import java.util.ArrayList;

public class BrowserAlbumLargeImagesActivity extends BaseActivity
{
    /**
     * Start page, grid column count and cell geometry for the enter and exit zoom; a column count
     * of 0 means there is no grid cell, so back closes without the zoom.
     */
    private BrowserImageConfig browserConfig;
    private LocalAlbumConfig config;
    
    /**
     * Root content view supplying the pager, the transform image, the page indicator and both
     * bars; the bar fields are read after initTitleBars in setupBars, and toggleBars checks them
     * for null.
     */
    protected ShowImageWindowView imageWindow;
    
    protected SmoothImageView smoothImageView;
    
    private ViewPager viewPager;
    
    protected TitleBar topBar;
    
    protected TitleBar bottomBar;
    
    protected LargeImagePagerAdapter adapter;
    
    /**
     * 动画
     */
    private Animation topInAnimation;
    
    private Animation topOutAnimation;
    
    private Animation bottomInAnimation;
    
    private Animation bottomOutAnimation;
    
    /**
     * Created on the first reload and reused afterwards; each restart of loader 0 hands a fresh
     * cursor to cursorCallback.
     */
    private BucketCursorLoader cursorLoader;
    
    // 初始位置
    private int locationX;
    
    private int locationY;
    
    /**
     * Page shown last; onPageSelected reads it as the page being left before overwriting it, and
     * picking, the original toggle and the exit zoom all act on it.
     */
    private int currentPosition;
    
    /**
     * Cursor row count for the page indicator; it keeps its old value until showInitialImage finds
     * a live cursor or a reload delivers one.
     */
    private int itemCount;
    
    /**
     * Installs a reloaded cursor only when it can move to the pager's current page, so an empty
     * cursor, or one with fewer rows than the current index, is dropped and the adapter keeps its
     * old data.
     */
    private BucketCursorLoader.OnCursorLoadedListener cursorCallback = new BucketCursorLoader.OnCursorLoadedListener()
    {
        
        @Override
        public void onCursorLoaded(Cursor cursor)
        {
            if (cursor.moveToPosition(viewPager.getCurrentItem()))
            {
                AlbumImageManager.getInstance().setCursor(cursor);
                itemCount = AlbumImageManager.getInstance().getCursorCount();
                adapter.notifyDataSetChanged();
            }
            
        }
    };
    
    /**
     * Set only by the confirm button, and finish then adds the finish extra; for media type 1 it
     * stays true only when something is selected.
     */
    private boolean finishFlag;
    
    /**
     * Copy of the original toggle, refreshed by updateOriginalText and returned by finish as
     * isSrc.
     */
    private boolean originalSelected = false;
    
    /**
     * Empty listener; toggleBars attaches it again to every top-bar animation it starts, and the
     * bottom listener below is used the same way.
     */
    private Animation.AnimationListener topAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            
        }
        
        @Override
        public void onAnimationRepeat(Animation animation)
        {
            
        }
        
        @Override
        public void onAnimationEnd(Animation animation)
        {
            
        }
    };
    
    private Animation.AnimationListener bottomAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            
        }
        
        @Override
        public void onAnimationRepeat(Animation animation)
        {
            
        }
        
        @Override
        public void onAnimationEnd(Animation animation)
        {
        
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        onReady();
        // The window background is cleared so it does not cover the zoom animation.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.imageWindow = new ShowImageWindowView(this, 1);
        setContentView(this.imageWindow);
    }
    
    @Override
    public void loadParams(Intent intent)
    {
        super.loadParams(intent);
        // The config and its browser config are read without null checks, so the launching intent
        // must carry both.
        this.config = (LocalAlbumConfig) intent.getSerializableExtra("config");
        this.browserConfig = config.mBrowserImageConfig;
        currentPosition = this.browserConfig.getInitPosition();
        locationX = this.browserConfig.getLocationX();
        // These start as the tapped grid cell's position. computeLocation shifts them on exit so
        // the zoom-out lands on the cell of the page then shown.
        locationY = this.browserConfig.getLocationY(this, false);
    }
    
    @Override
    protected void findViews()
    {
        super.findViews();
        // A column count of 0 marks an opening with no grid cell behind it, and the window content
        // is set up through a different call for that case.
        if (this.browserConfig.getCols() == 0)
        {
            this.imageWindow.updateContent();
        }
        else
        {
            this.imageWindow.showContent();
        }
        this.smoothImageView = this.imageWindow.getSmoothImageView();
        this.viewPager = this.imageWindow.getContentView();
        // Initializes the window's page indicator at the start page with the current itemCount.
        releaseHandler();
    }

    /**
     * Queries the bucket's items of the configured media type in the background; the result
     * reaches cursorCallback, which stores it in AlbumImageManager. Called wherever the shared
     * cursor is found missing or closed.
     */
    public void reloadCursor(){
        if (cursorLoader == null)
        {
            cursorLoader = new BucketCursorLoader(this, config.mImageBucketModel.getId(), config.mMediaType);
            cursorLoader.setListener(cursorCallback);
        }
        // restartLoader rather than initLoader, so a new query runs even when loader 0 has already
        // delivered a cursor.
        getSupportLoaderManager().restartLoader(0, null, cursorLoader);
    }
    
    @Override
    protected void bindData()
    {
        super.bindData();
        adapter = new LargeImagePagerAdapter(this);
        adapter.setClickListener(view -> BrowserAlbumLargeImagesActivity.this.onImageTap(view));

        this.viewPager.setAdapter(adapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }
            
            @Override
            public void onPageSelected(int position)
            {
                // Order matters: currentPosition still holds the page being left, so that page's
                // zoom is reset and the indicator gets both old and new page before the field
                // moves on.
                resetZoomAt(currentPosition);
                updateSelectState(position);
                notifyWindowPage(position, currentPosition, itemCount);
                currentPosition = position;
            }
        });
        this.viewPager.setEnabled(false);
        this.smoothImageView.setOnTransformListener(state -> BrowserAlbumLargeImagesActivity.this.onTransformStateChanged(state));
        // initAll starts the zoom-in at once from config.mImageItem's bitmap, while the cursor and
        // the bars wait for the permission result.
        initAll();
        requestStoragePermission();
    }
    
    private void onImageTap(View view)
    {
        toggleBars();
    }
    
    private void onTransformStateChanged(int state)
    {
        try
        {
            // The end of transform-in swaps the still image for the pager, and the end of
            // transform-out closes the activity, which is how exitWithAnimation completes.
            if (state == SmoothImageView.STATE_TRANSFORM_IN)
            {
                runInitSteps();
            }
            else if (state == SmoothImageView.STATE_TRANSFORM_OUT)
            {
                finish();
            }
        }
        catch (Throwable e)
        {
            if (AppLogger.isLoggingAvailable())
            {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }
    
    /**
     * Runs only after storage permission is granted. When the shared cursor is missing it starts a
     * reload and goes on with the old itemCount; cursorCallback updates the count and the adapter
     * later.
     */
    private void showInitialImage()
    {
        Cursor cursor = AlbumImageManager.getInstance().getCursor();
        if (cursor == null || cursor.isClosed())
        {
            // 需要从新加载
            reloadCursor();
        }
        else
        {
            itemCount = AlbumImageManager.getInstance().getCursorCount();
        }
        this.imageWindow.updateIndicatorOnPage(browserConfig.getInitPosition(), currentPosition, itemCount);
        this.viewPager.setCurrentItem(this.browserConfig.getInitPosition());
        this.adapter.setViewPager(this.viewPager);
        // Bars are built 100 ms later; until then topBar is null, so back presses and
        // selection-state updates are ignored.
        this.imageWindow.postDelayed(() -> BrowserAlbumLargeImagesActivity.this.setupBars(), 100);
    }
    
    /**
     * Builds both bars: the top bar with the pick icon, and the bottom bar with the original
     * toggle on the left and confirm on the right. It must run after initTitleBars, which is what
     * fills the bar fields read from imageWindow.
     */
    private void setupBars()
    {
        loadAnimations();
        this.imageWindow.initTitleBars(true, true);
        topBar = this.imageWindow.titleBar;
        this.topBar.setAnimation(topInAnimation);
        this.topBar.setBackgroundColor(0x80000000);
        topBar.setVisibility(View.VISIBLE);
        this.topBar.showRightView();
        ImageView rightImage = topBar.getRightImage();
        ViewGroup.LayoutParams rightParams = rightImage.getLayoutParams();
        if (rightParams != null)
        {
            // The pick icon becomes 24 dp square, but only when the view already has layout
            // params.
            rightParams.height = rightParams.width = ScreenUtil.dpToPx(24f);
        }
        styleRightIcon(rightImage);
        updateSelectState(browserConfig.getInitPosition());
        topBar.setTitle("");
        // The back arrow is shown only in single-pick mode.
        if (this.config.mMaxCount == 1)
        {
            // 如果单选,就显示返回按钮
            this.topBar.showLeftView();
        }
        this.topBar.setRightButtonClickListener(view -> BrowserAlbumLargeImagesActivity.this.onSelectClick(view));
        this.topBar.setLeftButtonClickListener(view -> BrowserAlbumLargeImagesActivity.this.onBackClick(view));
        
        this.bottomBar = this.imageWindow.bottomTitleBar;
        this.bottomBar.setAnimation(bottomInAnimation);
        this.bottomBar.setVisibility(View.VISIBLE);
        // 底部背景也是半透明的
        this.bottomBar.setBackgroundColor(0x80000000);
        styleRightText(this.bottomBar.getRightTv());
        // Confirm label and highlight start from the count passed in the config, e.g. 3 gives
        // 确定(3); later changes come from toggleSelection, which counts the manager's list instead.
        this.bottomBar.getRightTv().setSelected((config.mSelectedImagesCount > 0));
        this.bottomBar.setRightTextButtonClickListener(config.mSelectedImagesCount > 0 ? "确定("
                + config.mSelectedImagesCount + ")" : "确定", view -> BrowserAlbumLargeImagesActivity.this.onConfirmClick(view));
        ImageView img = bottomBar.getLeftIv();
        styleLeftIcon(img);// 设置颜色
        bottomBar.getLeftTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        bottomBar.getLeftTv().setTextColor(Color.WHITE);
        // The cast requires the left icon to sit in a RelativeLayout; it becomes 14 dp square with
        // an 8 dp left margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
        params.width = ScreenUtil.dpToPx(14f);
        params.height = ScreenUtil.dpToPx(14f);
        params.leftMargin = ScreenUtil.dpToPx(8f);
        img.setPadding(0, 0, 0, 0);
        this.bottomBar.setLeftButtonClickListener(view -> BrowserAlbumLargeImagesActivity.this.onOriginalClick(view));
        // The toggle starts from config.mIsSrc, and updateOriginalText then copies it into
        // originalSelected.
        bottomBar.getLeftIv().setSelected(config.mIsSrc);
        updateOriginalText();
    }
    
    private void onSelectClick(View view)
    {
        toggleSelection();
    }
    
    private void onBackClick(View view)
    {
        onBackPressed();
    }
    
    /**
     * For any media type other than 1, confirming with nothing picked picks the current page, so
     * it is sent alone; for type 1 the finish flag survives only when a selection exists.
     */
    private void onConfirmClick(View view)
    {
        finishFlag = true;
        if (1 != config.mMediaType)
        {
            AttachImageItem item = null;
            if (AlbumImageManager.getInstance().getAttachImages() == null
                    || AlbumImageManager.getInstance().getAttachImages().size() <= 0)
            {
                // An item comes back only in this branch; when items are already picked, their
                // origin flags stay as toggleSelection left them.
                item = AlbumImageManager.getInstance().selectImageAt(currentPosition);
            }
            if (item != null)
            {
                // GIF items are always marked original, whatever the toggle shows.
                boolean isSrc = (item.getImageType() == AttachImageItem.GIF)
                        ? true
                        : bottomBar.getLeftIv().isSelected();
                item.setIsOrigin(isSrc ? 1 : 0);
            }
        }
        else
        {
            finishFlag = (AlbumImageManager.getInstance().getAttachImages() != null
                    && AlbumImageManager.getInstance().getAttachImages().size() > 0);
        }
        // finish builds the result from finishFlag and originalSelected.
        finish();
    }
    
    private void onOriginalClick(View view)
    {
        toggleOriginal();
    }
    
    private void styleRightText(TextView textView)
    {
        int textColor1 = ContextCompat.getColor(this, com.jallenia.douqu.R.color.gray_light);
        int textColor2 = ContextCompat.getColor(this, com.jallenia.douqu.R.color.chat_send_color);
        ViewTintStyles.setTextColorStates(textView, textColor1, null, null, textColor2);
    }
    
    private void styleLeftIcon(ImageView iv)
    {
        int tintColor = ContextCompat.getColor(this, com.jallenia.douqu.R.color.chat_send_color);
        ViewTintStyles.setImageTintFromResource(this, iv, com.jallenia.douqu.R.drawable.selector_src_,
                ContextCompat.getColor(this, com.jallenia.douqu.R.color.cl_e2), null, null, tintColor);
    }
    
    private void styleRightIcon(ImageView iv)
    {
        int tintColor = ContextCompat.getColor(this, com.jallenia.douqu.R.color.chat_send_color);
        int normalColor = ContextCompat.getColor(this, com.jallenia.douqu.R.color.cl_cc);
        ViewTintStyles.setImageTintFromResource(this, iv, com.jallenia.douqu.R.drawable.choose_image_selector, normalColor,
                null, null, tintColor);
    }
    
    /**
     * With no grid cell to zoom back to, back closes at once; before the bars exist it is ignored.
     */
    @Override
    public void onBackPressed()
    {
        if (browserConfig.getCols() == 0)
        {
            finish();
            return;
        }
        if (topBar == null)
        {
            return;
        }
        if (topBar.getVisibility() == View.VISIBLE)
        {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            // The exit runs on a later message, so the bars are hidden before the zoom-out starts.
            topBar.post(this::exitWithAnimation);
        }
        else
        {
            exitWithAnimation();
        }
    }
    
    /**
     * Hands over from the transform image to the pager at the start page. Called when transform-in
     * ends, and directly by loadItemBitmap when there is no item to show.
     */
    protected void runInitSteps()
    {
        smoothImageView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(browserConfig.getInitPosition());
        imageWindow.updateIndicatorOnPage(browserConfig.getInitPosition(), currentPosition, itemCount);
    }
    
    /**
     * Starts the zoom from the tapped cell's bounds with the pager hidden, and loads the start
     * image after transformIn has been called.
     */
    protected void initAll()
    {
        viewPager.setVisibility(View.INVISIBLE);
        smoothImageView.setVisibility(View.VISIBLE);
        smoothImageView.setOriginalInfo(browserConfig.getViewWidth(), browserConfig.getViewHeight(),
                browserConfig.getLocationX(), browserConfig.getLocationY(this, false));
        smoothImageView.transformIn();
        
        // 加载要提前显示的item的图片
        loadCurrentItem();
    }
    
    protected void loadCurrentItem()
    {
        loadItemBitmap(config.mImageItem);
    }
    
    /**
     * Fills the transform image. It first tries the manager's in-memory bitmap for the
     * screen-sized URI. When that is missing or recycled and the item gives a cache URL, it loads
     * the cache URL at AttachImageItem.sBitmapSize in both directions. Anything else shows the
     * lose_img placeholder.
     */
    protected void loadItemBitmap(AttachImageItem item)
    {
        // With no item the pager is shown straight away and the placeholder set.
        if (item == null)
        {
            runInitSteps();
            smoothImageView.setImageResource(com.jallenia.douqu.R.drawable.lose_img);
            return;
        }
        String url = item.getImagePath();
        String fileUri = ImageUtils.passThrough(url, 1);
        String resolvedUri = ImageUtils.resolveUrl(fileUri, true, ScreenUtil.getMinScreenSide(),
                ScreenUtil.getMaxScreenSide());
        
        Bitmap bitmap = AlbumImageManager.getInstance().getBitmap(resolvedUri);
        if (bitmap == null || bitmap.isRecycled())
        {
            String imageUrl = item.getCacheUrl(browserConfig.getViewWidth(), browserConfig.getViewHeight());
            // The first getCacheUrl call only decides whether a load is tried; the URL actually
            // loaded comes from a second call after initCacheUrl.
            if (imageUrl != null)
            {
                int maxSize = AttachImageItem.sBitmapSize;
                item.initCacheUrl();
                String fileUri2 = item.getCacheUrl(maxSize, maxSize);
                bitmap = LocalImageLoader.loadBitmap(fileUri2);
            }
        }
        if (bitmap != null && !bitmap.isRecycled())
        {
            smoothImageView.setImageBitmap(bitmap);
        }
        else
        {
            smoothImageView.setImageResource(com.jallenia.douqu.R.drawable.lose_img);
        }
    }
    
    /**
     * 切换原图状态
     */
    public void toggleOriginal()
    {
        // Turning original off is refused while a GIF is selected, and turning it on always goes
        // through; the new state is stored in the manager for the current page.
        boolean selected = bottomBar.getLeftIv().isSelected();
        if (selected && hasGifSelected())
        {
            return;
        }
        
        bottomBar.getLeftIv().setSelected(!selected);
        updateOriginalText();
        AlbumImageManager.getInstance().setImageOrigin(bottomBar.getLeftIv().isSelected(), currentPosition);
    }
    
    /**
     * 更新原图文字
     */
    private void updateOriginalText()
    {
        // When original is on, the label shows the manager's total size text if that text is
        // non-empty, and the plain label otherwise.
        originalSelected = bottomBar.getLeftIv().isSelected();
        if (originalSelected)
        {
            String size = AlbumImageManager.getInstance().getTotalSizeText();
            if (TextUtils.isEmpty(size))
            {
                bottomBar.setLeftBtnTxt(ResourceUtil.getString(com.jallenia.douqu.R.string.original_image));
            }
            else
            {
                bottomBar.setLeftBtnTxt("原图（" + size + "）");
            }
        }
        
        else
        {
            bottomBar.setLeftBtnTxt(ResourceUtil.getString(com.jallenia.douqu.R.string.original_image));
        }
    }
    
    /**
     * 切换选中
     */
    private void toggleSelection()
    {
        // Drops the current page if it is picked. Otherwise it checks the limits before picking:
        // the max count, then for videos the duration and the path. Afterwards the affected item's
        // original flag is set and the confirm label is recounted.
        ArrayList<AttachImageItem> items = AlbumImageManager.getInstance().getAttachImages();
        AttachImageItem item = null;
        if (topBar.getRightImage().isSelected())
        {
            topBar.getRightImage().setSelected(false);
            item = AlbumImageManager.getInstance().deselectImageAt(currentPosition);
        }
        else
        {
            // The limit test is equality with mMaxCount, so the toast appears once the list holds
            // exactly that many.
            if (items != null && items.size() == config.mMaxCount)// 最大限制
            {
                ToastUtil.showToastQuiet(this, "本次选择，最多选择" + config.mMaxCount + "张图片");
                return;
            }
            // Looks up an existing item by the current page's image id; only when none exists is a
            // new one built from the shared cursor's current row.
            String imageId = AlbumImageManager.getInstance().getImageIdAt(viewPager.getCurrentItem());
            AttachImageItem selectItem = AlbumImageManager.getInstance().findAttachImage(imageId);
            Cursor cursor = AlbumImageManager.getInstance().getCursor();
            if (null == selectItem)
            {
                selectItem = AttachImageItem.createImageItem(cursor);
            }

            if (selectItem.isVideo())
            {
                if (selectItem.getDuration() > 300000)// 超过5分钟不能发送
                {
                    ToastUtil.showToastQuiet(this, "请选择不超过5分钟的视频");
                    return;
                }

                String imagePath = selectItem.getImagePath();
                if (TextUtils.isEmpty(imagePath))// 没有视频路径
                {
                    ToastUtil.showToastQuiet(this, ResourceUtil.getString(com.jallenia.douqu.R.string.msg_video_data_wrong));
                    return;
                }

                // 移除已选中的一个视频
                if (AttachImageItem.hasMoreVideo(items) || (config.mMaxCountOfSelectedVideo == 0))
                {
                    if (null != items)
                    {
                        for (AttachImageItem item1 : items)
                        {
                            if (item1.isVideo())
                            {
                                items.remove(item1);
                                break;
                            }
                        }
                    }
                }
            }

            topBar.getRightImage().setSelected(true);
            item = AlbumImageManager.getInstance().selectImageAt(currentPosition);
        }
        if (item != null)
        {
            // A GIF forces origin 1 and turns the toggle on; any other item follows the toggle.
            // For example, a JPEG picked with the toggle off gets 0 and the toggle stays off.
            int origin = (item.isGif() || bottomBar.getLeftIv().isSelected())
                    ? 1
                    : 0;
            item.setIsOrigin(origin);
            bottomBar.getLeftIv().setSelected(origin != 0);
        }
        ArrayList<AttachImageItem> list = AlbumImageManager.getInstance().getAttachImages();
        bottomBar.setRightBtnTxt("确定(" + list.size() + ")");
        // An empty selection shows the plain confirm label unhighlighted, and otherwise the count,
        // e.g. two picks give 确定(2).
        if (AlbumImageManager.getInstance().getAttachImages() == null
                || AlbumImageManager.getInstance().getAttachImages().size() <= 0)
        {
            bottomBar.setRightBtnTxt(ResourceUtil.getString(com.jallenia.douqu.R.string.confirm));
            bottomBar.getRightTv().setSelected(false);
        }
        else
        {
            bottomBar.setRightBtnTxt("确定(" + list.size() + ")");
            bottomBar.getRightTv().setSelected(true);
        }
        updateOriginalText();
    }
    
    /**
     * 更新选中图的状态
     * 
     * @param position
     *            图片的索引
     */
    public void updateSelectState(int position)
    {
        // Ignored before setupBars has run; the pick icon is on exactly when the manager has an
        // attached item at that position.
        if (topBar == null)
        {
            return;
        }
        AttachImageItem atttachImageItem = AlbumImageManager.getInstance().getAttachImageAt(position);
        if (atttachImageItem == null)
        {
            topBar.getRightImage().setSelected(false);
        }
        else
        {
            topBar.getRightImage().setSelected(true);
        }
    }
    
    protected void releaseHandler()
    {
        imageWindow.setupIndicator(1, this.browserConfig.getInitPosition(), itemCount);
    }
    
    protected void notifyWindowPage(int position, int originalPosition, int Count)
    {
        this.imageWindow.updateIndicatorOnPage(position, originalPosition, Count);
    }
    
    /**
     * Resets the zoom of the pager child whose tag equals the position, so the adapter must tag
     * each page with its Integer index; a page that is not among the pager's current children is
     * skipped.
     */
    private void resetZoomAt(int position)
    {
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            ViewGroup child = (ViewGroup) viewPager.getChildAt(i);
            View photoView = child.findViewById(com.jallenia.douqu.R.id.id_browser_large_image_image);
            int childPosition = (Integer) child.getTag();
            if (childPosition != position)
            {
                continue;
            }
            if (photoView instanceof SubsamplingScaleImageView)
            {
                Cursor cursor = AlbumImageManager.getInstance().getCursor();
                if (cursor == null || cursor.isClosed())
                {
                    // With a missing cursor a reload starts and this page's zoom is left alone.
                    reloadCursor();
                }
                else
                {
                    // For example, a 3000x900 image gives a ratio of 3.33, so that long image
                    // keeps its scale.
                    if (cursor.moveToPosition(position))
                    {
                        String url = AttachImageItem.getUrl(cursor);
                        BitmapFactory.Options options = ImageUtil.decodeOptionsRotated(url);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // 宽高比例不超过3时才重置缩放
                        if ((width * 1.0f / height <= 3f) && (height * 1.0f / width <= 3f))
                        {
                            ((SubsamplingScaleImageView) photoView).resetScaleAndCenter();
                        }
                    }
                }
                
            }
            else if (photoView instanceof PhotoView)
            {
                ((PhotoView) photoView).setScale(1f, true);
            }
            // Only one child can match, so the scan stops there.
            break;
        }
    }
    
    /**
     * Only the in animations get listeners here; toggleBars sets a listener on whichever of the
     * four animations it starts.
     */
    private void loadAnimations()
    {
        this.topInAnimation = AnimationUtils.loadAnimation(this, com.jallenia.douqu.R.anim.scale_top_in);
        this.topOutAnimation = AnimationUtils.loadAnimation(this, com.jallenia.douqu.R.anim.scale_top_out);
        
        this.bottomInAnimation = AnimationUtils.loadAnimation(this, com.jallenia.douqu.R.anim.scale_bottom_in);
        this.bottomOutAnimation = AnimationUtils.loadAnimation(this, com.jallenia.douqu.R.anim.scale_bottom_out);
        
        this.topInAnimation.setAnimationListener(topAnimationListener);
        this.bottomInAnimation.setAnimationListener(bottomAnimationListener);
    }
    
    /**
     * Does nothing until both bars exist; each animation is started before the bar's visibility
     * changes.
     */
    protected void toggleBars()
    {
        if (imageWindow.titleBar == null || imageWindow.bottomTitleBar == null)
        {
            return;
        }
        if (imageWindow.titleBar.getVisibility() == View.GONE)
        {
            imageWindow.titleBar.setAnimation(topInAnimation);
            topInAnimation.setAnimationListener(topAnimationListener);
            topInAnimation.start();
            
            imageWindow.bottomTitleBar.setAnimation(bottomInAnimation);
            bottomInAnimation.setAnimationListener(bottomAnimationListener);
            bottomInAnimation.start();
            imageWindow.titleBar.setVisibility(View.VISIBLE);
            imageWindow.bottomTitleBar.setVisibility(View.VISIBLE);
            
        }
        else
        {
            imageWindow.titleBar.setAnimation(topOutAnimation);
            topOutAnimation.setAnimationListener(topAnimationListener);
            topOutAnimation.start();
            
            imageWindow.bottomTitleBar.setAnimation(bottomOutAnimation);
            bottomOutAnimation.setAnimationListener(bottomAnimationListener);
            bottomOutAnimation.start();
            imageWindow.titleBar.setVisibility(View.GONE);
            imageWindow.bottomTitleBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void finish()
    {
        // Every exit path ends here, including permission denial and the end of transform-out, so
        // the caller always gets RESULT_OK with isSrc, plus finish=true after a confirm.
        Intent resultIntent = new Intent();
        if (finishFlag)
        {
            resultIntent.putExtra("finish", true);
        }
        resultIntent.putExtra("isSrc", originalSelected);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }
    
    /**
     * Zooms the current page back to its grid cell. It rebuilds the current item from the shared
     * cursor and loads its bitmap into the transform image. Only when that gives a BitmapDrawable
     * does it hide the pager and run transformOut; otherwise it finishes without animation. The
     * end of transform-out then calls finish through onTransformStateChanged.
     */
    protected void exitWithAnimation()
    {
        try
        {
            Cursor cursor = AlbumImageManager.getInstance().getCursor();
            if (cursor == null || cursor.isClosed())
            {
                // super.onBackPressed skips this class's override, so this cannot loop back into
                // exitWithAnimation.
                super.onBackPressed();
                return;
            }
            
            AttachImageItem item = null;
            // The cursor row is saved and restored after reading, so code reading the shared
            // cursor's current row sees no change.
            int pos = cursor.getPosition();
            if (cursor.moveToPosition(currentPosition))
            {
                item = AttachImageItem.createImageItem(cursor);
            }
            
            if (item == null)
            {
                this.finish();
                return;
            }
            
            cursor.moveToPosition(pos);
            loadItemBitmap(item);
            
            boolean withoutDrawable = (this.smoothImageView.getDrawable() == null
                    || !(this.smoothImageView.getDrawable() instanceof BitmapDrawable));
            if (withoutDrawable)
            {
                this.finish();
                return;
            }
            
            // The target cell follows the page shown, using the offsets from computeLocation.
            computeLocation();
            this.viewPager.setVisibility(View.GONE);
            this.smoothImageView.updateOriginalInfo(browserConfig.getViewWidth(), browserConfig.getViewHeight(), locationX,
                    locationY);
            this.smoothImageView.setVisibility(View.VISIBLE);
            this.smoothImageView.transformOut();
        }
        catch (Throwable e)
        {
            if (AppLogger.isLoggingAvailable())
            {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
            // Any failure falls back to the platform back action.
            super.onBackPressed();
        }
    }
    
    /**
     * Shifts the start location by the grid distance between the initial cell and the current one.
     * Example with cols 3, initPos 4 (row 2, col 1) and curPos 8 (row 3, col 2): x grows by one
     * cell width plus horizontal spacing, and y by one cell height plus vertical spacing. It starts
     * from the tapped cell's location each time, so repeated calls agree, and cols must not be 0.
     */
    private void computeLocation()
    {
        int cols = this.browserConfig.getCols();
        int curPos = this.viewPager.getCurrentItem();
        int initPos = this.browserConfig.getInitPosition();
        // Rows are 1-based from ceil((pos + 1) / cols), and only the difference between the two
        // rows is used.
        int rowStart = (int) Math.ceil((initPos + 1) * 1.0f / cols);
        int rowCurrent = (int) Math.ceil((curPos + 1) * 1.0f / cols);
        int initCol = curPos % cols;
        int initCol2 = initPos % cols;
        locationX = browserConfig.getLocationX() + (initCol - initCol2) * (browserConfig.getViewWidth() + browserConfig.getHorizontalSpacing());
        locationY = browserConfig.getLocationY(this, false) + (rowCurrent - rowStart) * (browserConfig.getViewHeight() + browserConfig.getVerticalSpacing());
    }
    
    @Override
    public void playEnterAnimation()
    {
        // No window transition, so only the transform zoom is seen on enter and exit.
        overridePendingTransition(0, 0);
    }
    
    @Override
    public void playExitAnimation()
    {
        overridePendingTransition(0, 0);
    }
    
    @Override
    protected void initStatusBarColor()
    {
    }
    
    @Override
    public void setFullScreenFlag()
    {
        // Fullscreen is added below API 18 and cleared from API 18 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * A null or empty selection counts as no GIF, and null entries are skipped.
     */
    private boolean hasGifSelected()
    {
        ArrayList<AttachImageItem> items = AlbumImageManager.getInstance().getAttachImages();
        if (items == null || items.isEmpty())
        {
            return false;
        }
        for (int i = 0; i < items.size(); i++)
        {
            AttachImageItem item = items.get(i);
            if (item != null && item.isGif())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A grant continues setup through showInitialImage. A denial closes the activity and tells the
     * analytics agent the process is ending. It then kills the whole process and exits with status
     * 1.
     */
    private PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onPermissionGranted()
        {
            if (AppLogger.isDebugEnabled())
            {
                AppLogger.logDebug("HomeActivity", BrowserAlbumLargeImagesActivity.this.getClassName() + " onPermissionGranted");
            }

            showInitialImage();
        }

        @Override
        public void onPermissionDenied()
        {
            BrowserAlbumLargeImagesActivity.this.finish();
            try
            {
                MobclickAgent.onKillProcess(BrowserAlbumLargeImagesActivity.this);
            }
            catch (Throwable e)
            {
                if (AppLogger.isDebugEnabled())
                {
                    AppLogger.logWarnTrace("MobClickAgent", e);
                }
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    };

    /**
     * resultHandler is a base-class field, built once with the storage permission, its rationale
     * text and permissionCallback; every call asks again.
     */
    private void requestStoragePermission()
    {
        if (resultHandler == null)
        {
            resultHandler = new PermissionRequester(this).setPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE })
                    .setPermissionsFromResIds(new int[] { com.jallenia.douqu.R.string.rationale_msg_of_storage }).setListener(permissionCallback);
        }

        resultHandler.request();
    }
}
