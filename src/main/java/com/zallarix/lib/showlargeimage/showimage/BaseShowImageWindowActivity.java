/*
 * Base class for full-screen image viewers. It reads a BrowserImageConfig from the intent, builds
 * the window view, and runs the open and close animations between a thumbnail's on-screen
 * rectangle and the full image. When config.mCols is 0 the zoom animations are skipped and the
 * content is shown directly. Otherwise SmoothImageView zooms in from the source view and, on back,
 * zooms out to the computed grid cell, and reaching STATE_TRANSFORM_OUT finishes the activity.
 * Subclasses supply the window view, image loading, the default image and animation preparation,
 * and the class can also save the current image, downloading the original when no local path
 * resolves.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;

import app2.AppContext;
import app2.TaskExecutor;

import callback.FileCallback;

import com.lzy.okgo.OkGo;

import app.image.ImageUtil;

import app.file.StoragePaths;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.douqu.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 该类下是图像展示控件及功能相关的实现
 * */
public abstract class BaseShowImageWindowActivity extends BaseActivity {

    /**
     * A static flag shared by all instances; finish and onDestroy reset it to false.
     */
    protected static boolean sIsVisible = false;
    protected BaseShowImageWindowView imageWindow;
    public SmoothImageView imageView = null;
    protected OnImageInfo currentImageInfo;
    /**
     * Index of the item being shown; getCurrentPosition and closeWithAnimation read it to choose
     * which image to load and where to animate back to.
     */
    protected int currentPosition;
    protected BrowserImageConfig config;
    String[] menuItems = null;
    protected List<OnImageInfo> dataList;
    /**
     * Set only by createFadeOutAnimation; while it is set, closing fades the window out instead of
     * zooming back.
     */
    private AlphaAnimation fadeOutAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // createImageWindow is a subclass hook that runs inside this onCreate, so fields a
        // subclass assigns after calling super.onCreate are not yet set when it runs.
        imageWindow = createImageWindow();
        setContentView(imageWindow);
    }

    protected void initWindow() {
        setFullScreenFlag();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initImmersionBar();
    }

    @Override
    public void setFullScreenFlag() {
        // Below API 18 the fullscreen flag is set; from API 18 on it is cleared, and the status
        // bar is left to the translucent flag and the immersion bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * BaseActivity's init steps run this screen's hooks in order: parseIntent, initImageView,
     * setupImageView then loadData, and bindListeners.
     */
    @Override
    protected void loadParams(Intent intent) {
        parseIntent(intent);
    }

    @Override
    protected void findViews() {
        initImageView();
    }

    @Override
    protected void bindData() {
        setupImageView();
        loadData();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        bindListeners();
    }

    protected void loadData() {
    }

    protected void parseIntent(Intent getIntent) {
        // BaseActivity reads its own extras first, then the config is read.
        super.loadParams(getIntent);
        readConfig(getIntent);
    }

    /**
     * The config is read only once, and later calls return early. If the "config" extra is
     * missing, a default-built config is used. dataList refers to the same list object as
     * config.mData, so a change made through either one is seen by both.
     */
    protected void readConfig(Intent getIntent) {
        if (config != null) {
            return;
        }
        config = (BrowserImageConfig) getIntent.getSerializableExtra("config");
        if (config == null) {
            config = new BrowserImageConfig.BrowserImageConfigBuilder().build();
        }
        dataList = config.mData;
    }

    /**
     * super.findViews runs first so that the base views exist. With zero columns the window only
     * updates its content, and imageView is not assigned here.
     */
    protected void initImageView() {
        super.findViews();
        if (config.mCols == 0) {
            imageWindow.updateContent();
        } else {
            imageWindow.showContent();
            imageView = imageWindow.getSmoothImageView();
        }
    }

    /**
     * With zero columns the default image is shown straight away; otherwise it waits until the
     * zoom-in reports STATE_TRANSFORM_IN.
     */
    protected void setupImageView() {
        super.bindData();
        if (config.mCols == 0) {
            showDefaultImage();
        } else {
            imageView.setOnTransformListener(this::onTransformState);
            startOpenAnimation();
        }
    }

    /**
     * Any exception from either branch is caught and dropped, so a failure inside this animation
     * callback does not reach the caller.
     */
    private void onTransformState(int state) {
        try {
            if (state == SmoothImageView.STATE_TRANSFORM_IN) {
                showDefaultImage();
            } else if (state == SmoothImageView.STATE_TRANSFORM_OUT) {
                finish();
            }
        } catch (Throwable e) {
        }
    }

    protected abstract void showDefaultImage();

    protected void toggleTitleBar() {
        onBackPressed();
    }

    /**
     * The first image is loaded before the transform so that the zoom has something to draw. The
     * source rectangle is the clicked view's size and position, with Y taken from getLocationY
     * using mIsWeb.
     */
    protected void startOpenAnimation() {
        loadInitialImage();
        imageView.setVisibility(View.VISIBLE);
        BrowserImageConfig.ParentView mView = config.mView;
        imageView.setOriginalInfo(mView.mViewWidth, mView.mViewHeight, mView.mLocationX,
                mView.getLocationY(this, config.mIsWeb));
        imageView.transformIn();
    }

    protected void loadInitialImage() {
        // mInitPosition must be a valid index into dataList, or get throws.
        loadImage(dataList.get(config.mInitPosition));
    }

    @Override
    public void finish() {
        super.finish();
        sIsVisible = false;
    }

    @Override
    public void onBackPressed() {
        // With zero columns the screen finishes directly; otherwise any error in the close
        // animation falls back to the default back handling.
        if (config.mCols == 0) {
            finish();
        } else {
            try {
                closeWithAnimation();
            } catch (Throwable e) {
                super.onBackPressed();
            }

        }
    }

    /**
     * Reloads the current item so that imageView holds its image. If the drawable is not a
     * BitmapDrawable, null included, the screen finishes with no animation. If a fade-out exists,
     * it runs and finishes the screen when it ends. Otherwise the subclass prepares, the target
     * rectangle is computed and transformOut zooms back.
     */
    protected void closeWithAnimation() {
        clearWindowFlags();
        loadImage(dataList.get(currentPosition));

        if ((imageView.getDrawable() != null
                && imageView.getDrawable() instanceof BitmapDrawable) == false) {
            finish();
        } else if (fadeOutAnimation != null) {
            imageWindow.startAnimation(fadeOutAnimation);
        } else {
            prepareAnimation();
            animateToPosition();
            imageView.setVisibility(View.VISIBLE);
            imageView.transformOut();
        }
    }

    /**
     * Reverses the flags that initWindow set, before the close animation runs: fullscreen below
     * API 18, and translucent status from API 19 on.
     */
    protected void clearWindowFlags() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // From API 19 on, the levels that use the translucent status flag without the
        // fullscreen branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        sIsVisible = false;
        super.onDestroy();
    }

    protected abstract void loadImage(OnImageInfo imageInfo);

    /**
     * Moves the target from the initial cell to the current cell of the grid. For example, with
     * mCols 3, mInitPosition 1, index 5, both spacings 10, view size 100x100, mLocationX 50 and a
     * location Y of 200: the rows are 1 and 2, the column offsets are 220 and 110, and so the
     * target X is 50+110=160 and the target Y is 200+110=310. mCols must not be 0, and the back
     * paths shown reach this method only when it is not.
     */
    protected void animateToPosition() {
        int index = getCurrentPosition();
        int indexTotal = (int) Math.ceil((config.mInitPosition + 1) * 1.0f / config.mCols);
        int cols = (int) Math.ceil((index + 1) * 1.0f / config.mCols);
        int fromX = (index % config.mCols) * (config.mHorizontalSpacing + config.mView.mViewWidth);
        int initX = (config.mInitPosition % config.mCols) * (config.mHorizontalSpacing + config.mView.mViewWidth);
        int isHeadRow = (cols - indexTotal) * (config.mVerticalSpacing + config.mView.mViewHeight);
        fromX = config.mView.mLocationX + (fromX - initX);
        int fromY = config.mView.getLocationY(this, config.mIsWeb) + isHeadRow;
        imageView.setTargetInfo(config.mView.mViewWidth, config.mView.mViewHeight, fromX, fromY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the screen is finishing, the system transition is turned off so that only the view
        // animations show.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    public void onPageSelected(int position) {
    }

    /**
     * Builds the menu for the current image; a null or empty result from getMenuItems means no
     * menu is shown. onItemClickHook forwards the chosen row to onMenuItemClick together with the
     * current image.
     */
    public void showMenu() {
        if (currentImageInfo == null) {
            return;
        }

        menuItems = getMenuItems(currentImageInfo);
        if (menuItems == null || menuItems.length == 0) {
            return;
        }

        setArrayItems(menuItems, this::onItemClick);
    }

    @Override
    protected void onItemClickHook(AdapterView<?> parent, View view, int i, long id) {
        onMenuItemClick(currentImageInfo, parent, view, i, id);
    }

    protected abstract void prepareAnimation();

    protected abstract void onImageProgress(final OnImageInfo img,
                                            final ImageContainer progress, final RoundProgressBar progressBar);

    protected void bindListeners() {
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void playEnterAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    public void playExitAnimation() {
        overridePendingTransition(0, 0);
    }


    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.browser_large_image_page);
    }

    protected abstract BaseShowImageWindowView createImageWindow();

    protected String[] getMenuItems(OnImageInfo imageInfo) {
        return null;
    }

    protected void onMenuItemClick(OnImageInfo imageInfo, AdapterView<?> parent, View view, int position,
                                   long id) {}

    protected int getImageX() {
        return config.mView.mViewWidth;
    }

    protected int getImageY() {
        return config.mView.mViewHeight;
    }

    protected int getViewPagerOrientation() {
        return config.mViewPagerOrientation;
    }

    protected boolean isSavePhotoAllowed() {
        return config.mAllowSavePhoto;
    }

    protected int getColumns() {
        return config.mCols;
    }

    protected int getInitPosition() {
        return config.mInitPosition;
    }

    /**
     * Creates a 500 ms linear fade from opaque to transparent that finishes the activity when it
     * ends. Because the fade is stored in fadeOutAnimation, closeWithAnimation uses it instead of
     * the zoom.
     */
    public Animation createFadeOutAnimation() {
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setFillAfter(false);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
        return fadeOutAnimation;
    }

    /**
     * Saving takes two steps: the local path is resolved on AppContext's executor, and the save or
     * download step is then posted through TaskExecutor.
     */
    protected void onSaveRequested(final OnImageInfo imageInfo) {
        Runnable task = () -> saveImage(imageInfo);
        AppContext.getInstance().execute(task);
    }

    private void saveImage(OnImageInfo object) {
        final String path = ImageUtil.resolveShareImage(this, object);
        TaskExecutor.post(() -> saveImageToFile(path, object));
    }

    private void saveImageToFile(String path, OnImageInfo object) {
        // An empty path means there is no local copy. The original URL is then downloaded with no
        // cache into the download folder, under a name made of the current time as yyyyMMddHHmmss
        // plus ".jpg", and the request is tagged with this activity's uuid.
        if (TextUtils.isEmpty(path)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            final String fileName = sdf.format(new Date()) + ".jpg";
            final String filePath = StoragePaths.getDownloadDir() + fileName;
            OkGo.get(object.getOriginalImageUrl()).tag(getUuid()).cacheMode(CacheMode.NO_CACHE)
                    .execute(new FileCallback(StoragePaths.getDownloadDir(), fileName) {

                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            // The media scan broadcast is sent for the computed filePath before
                            // the file is checked.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + filePath));
                            sendBroadcast(intent);
                            // A non-null file that does not exist reports failure; a null file
                            // falls through to the success message.
                            if (file != null && !file.exists()) {
                                ToastUtil.show(ResourceUtil.getString(R.string.msg_photo_saved_failure));
                            } else {

                                ToastUtil.show(ResourceUtil.getString(R.string.msg_photo_saved_to) + filePath);
                            }

                        }
                    });

            return;
        }

        // Only a non-empty path gets this far, so the toast reports it as the saved location.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(ResourceUtil.getString(R.string.msg_photo_saved_failure));
        } else {
            ToastUtil.show(ResourceUtil.getString(R.string.msg_photo_saved_to) + path);
        }
    }

}
