/*
 * Drives a full-screen image browser screen: setup reads a BrowserImageConfig from the link
 * arguments, createView builds the window view through a subclass, and onInitView prepares the
 * content and starts the enter transition. With zero grid columns the original image loads at once
 * and closing finishes the Activity directly. With columns set, a SmoothImageView grows from the
 * tapped thumbnail's bounds and on exit shrinks back to the grid cell of the current position.
 * Subclasses supply the window view, the image display and the original-image loading, and may add
 * a long-press menu and a fade-out exit. Closing goes through onUserVisibilityChanged(false),
 * which finishes the hosting Activity, so context2 must be an Activity.
 */
package app.browser;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;

import app2.AppContext;
import app2.TaskExecutor;

import app.file.StoragePaths;
import app.image.ImageUtil;

import com.zallarix.ccplayer.base.DialogManager;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.lib.showlargeimage.showimage.BaseShowImageWindowView;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.lib.showlargeimage.showimage.ImageContainer;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.RoundProgressBar;
import com.zallarix.lib.showlargeimage.showimage.SmoothImageView;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.CommonBaseViewModel;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.arch.ICommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseImageBrowser extends BaseViewDelegate<CommonBaseViewModel,ICommon.IBaseEntity> {
    /**
     * Static flag shared by every browser instance; it is reset to false whenever the screen
     * changes visibility or is destroyed.
     */
    protected static boolean sClosing;
    public SmoothImageView smoothImageView = null;
    /**
     * The image the menu acts on; showMenu does nothing while it is null.
     */
    protected OnImageInfo currentInfo;
    protected BrowserImageConfig config;
    /**
     * Index used to pick the exit image and the exit target cell; this class only reads it.
     */
    protected int currentPosition;
    String[] menuItems = null;
    protected List<OnImageInfo> imageInfos;
    protected Context context2;
    protected BaseShowImageWindowView windowView;
    /**
     * Set only by createFadeAnimation; when non-null, the exit fades the window instead of running
     * the shrink transition.
     */
    private AlphaAnimation fadeAnimation;

    @Override
    protected boolean needsViewModel() {
        return false;
    }

    @Override
    public View createView(Context context, ViewGroup base) {
        // Kept because the close, menu and save paths cast it to Activity or DialogHelper.
        context2 = context;
        windowView = createWindowView();
        return windowView;
    }

    /**
     * Runs once: after config is set, later calls keep it. A missing "config" extra falls back to
     * a builder default, so config is non-null after this call and imageInfos holds that config's
     * mData.
     */
    protected void readConfig(Intent intent){
        if (config == null) {
            config = (BrowserImageConfig) intent.getSerializableExtra("config");
            if (config == null) {
                config = new BrowserImageConfig.BrowserImageConfigBuilder().build();
            }
            imageInfos = config.mData;
        }
    }

    @Override
    public void setup(Context context, LinkModel<ICommon.IBaseEntity> model) {
        super.setup(context, model);
        readConfig(model.getArgs());
    }

    @Override
    public void onInitView(LifecycleOwner owner, LinkModel model, View view) {
        // Order matters: in grid mode prepareTransition fetches smoothImageView, which
        // startEnterAnimation then uses.
        prepareTransition();
        startEnterAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.color.transparent;
    }

    /**
     * An mCols of 0 means there is no thumbnail grid to animate from; otherwise the smooth view is
     * taken from the window view here.
     */
    protected void prepareTransition() {
        if (config.mCols == 0) {
            windowView.updateContent();
        } else {
            windowView.showContent();
            smoothImageView = windowView.getSmoothImageView();
        }
    }

    protected void startEnterAnimation() {
        if (config.mCols == 0) {
            loadOriginalImage();
        } else {
            // The listener ties the transform end states to the next step: a finished grow loads
            // the original image, a finished shrink closes the screen.
            smoothImageView.setOnTransformListener(position -> onTransform(position));
            enterSmooth();
        }
    }

    private void onTransform(int status) {
        // Any Throwable from loading or closing is caught and discarded here.
        try {
            if (status == SmoothImageView.STATE_TRANSFORM_IN) {
                loadOriginalImage();
            } else if (status == SmoothImageView.STATE_TRANSFORM_OUT) {
                onUserVisibilityChanged(false);
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Hides the title bar, then hasData starts the exit, so this path always leads to leaving the
     * screen.
     */
    protected void toggleTitleBar() {
        if (windowView != null)
            windowView.hideTitleBar();
        hasData();
    }

    /**
     * start Animation,to smooth change show origin view pager
     */
    protected void enterSmooth() {
        // The initial image is set first so the transform animates a real drawable, starting from
        // the thumbnail's size and on-screen position.
        loadInitialImage();
        smoothImageView.setVisibility(View.VISIBLE);
        BrowserImageConfig.ParentView view = config.mView;
        // The start Y comes from getLocationY with the Activity and mIsWeb rather than from a
        // stored field.
        smoothImageView.setOriginalInfo(view.mViewWidth, view.mViewHeight, view.mLocationX, view.getLocationY((Activity) context2, config.mIsWeb));
        smoothImageView.transformIn();
    }

    protected void loadInitialImage() {
        showImage(imageInfos.get(config.mInitPosition));
    }

    protected abstract void loadOriginalImage();

    protected abstract void showImage(OnImageInfo info);

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        // Only a hidden state finishes the Activity.
        sClosing = false;
        if(!visible){
            ((Activity)context2).finish();
        }
    }

    /**
     * Always returns false. In grid mode it attempts the exit animation and closes the screen at
     * once when that throws.
     */
    @Override
    public boolean hasData() {
        // Zero columns: there is no thumbnail to return to, so the screen closes without
        // animation.
        if (config.mCols == 0) {
            onUserVisibilityChanged(false);
            return false;
        }
        try {
            exitWithAnimation();
        } catch (Throwable t) {
            onUserVisibilityChanged(false);
        }
        return false;
    }

    protected void exitWithAnimation() {
        // The subclass hook runs before the current image is put back into the smooth view.
        onPrepareEnter();
        showImage(imageInfos.get(currentPosition));
        // Without a BitmapDrawable to shrink, the screen closes immediately.
        boolean bEnd = smoothImageView.getDrawable() == null ||
                !(smoothImageView.getDrawable() instanceof BitmapDrawable);
        if (bEnd) {
            onUserVisibilityChanged(false);
        } else {
            if (fadeAnimation != null) {
                // The fade's end listener closes the screen.
                windowView.startAnimation(fadeAnimation);
            } else {
                showImageView();
                // The target rectangle must be set before transformOut; the STATE_TRANSFORM_OUT
                // callback then closes the screen.
                updateSmoothPosition();
                smoothImageView.setVisibility(View.VISIBLE);
                smoothImageView.transformOut();
            }
        }
    }

    protected abstract void showImageView();

    @Override
    public void onDestroy() {
        // Clearing the flag here covers destruction that happens without a visibility change.
        sClosing = false;
        super.onDestroy();
    }

    /**
     * Moves the thumbnail rectangle from the initial cell to the current one, in a grid of mCols
     * columns with fixed cell size and spacing; mCols must be non-zero. Example: mCols 3,
     * mInitPosition 1, current 5 gives startRows ceil(2/3)=1, curRows ceil(6/3)=2, startCols 1 and
     * curCols 2, so x grows by one cell width plus mHorizontalSpacing and y by one cell height
     * plus mVerticalSpacing.
     */
    protected void updateSmoothPosition() {
        int curPos = getCurrentPosition();
        int startRows = (int) Math.ceil((config.mInitPosition + 1) * 1.0f / config.mCols);
        int curRows = (int) Math.ceil((curPos + 1) * 1.0f / config.mCols);
        int startCols = config.mInitPosition % config.mCols;
        int curCols = curPos % config.mCols;
        BrowserImageConfig.ParentView view = config.mView;
        int x = view.mLocationX + (curCols - startCols) * (view.mViewWidth + config.mHorizontalSpacing);
        int y = view.getLocationY((Activity) context2, config.mIsWeb) + (curRows - startRows) * (view.mViewHeight + config.mVerticalSpacing);
        smoothImageView.setTargetInfo(view.mViewWidth, view.mViewHeight, x, y);
    }

    /**
     * Empty hook; TitleBarImageBrowser uses it to leave full-screen mode before exiting.
     */
    protected void onPrepareEnter() {

    }

    @Override
    public void onLeave() {
        super.onLeave();
        // overridePendingTransition(0, 0) suppresses the window animation on leave, and it is
        // called only while DialogManager reports the Activity as valid.
        if (DialogManager.isActivityValid(context2)){
            ((Activity)context2).overridePendingTransition(0, 0);
        }
    }

    public void showMenu(){
        if (currentInfo == null) {
            return;
        }
        // Items are rebuilt from the current image on each call; null or empty means no menu is
        // shown. context2 must implement DialogHelper to show the list.
        menuItems = getMenuItems(currentInfo);
        if(menuItems == null || menuItems.length == 0){
            return;
        }
        ((DialogHelper)context2).setArrayItems(menuItems, (parent, view, position, id) -> onMenuItemClick(parent, view, position, id));
    }

    protected String[] getMenuItems(OnImageInfo info) {
        return null;
    }

    private void onMenuItemClick(AdapterView parent, View view, int position, long id) {
        // Passes the image that is current at click time, not necessarily the one the menu was
        // built for.
        onMenuItem(currentInfo, parent, view, position, id);
    }

    protected void onMenuItem(OnImageInfo info, AdapterView<?> parent, View view, int position, long id) {

    }



    /**
     * Creates and stores a 500 ms linear fade from opaque to transparent; once it is stored,
     * exitWithAnimation uses it instead of the shrink transform.
     */
    public Animation createFadeAnimation() {
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        // With fillAfter false the view does not stay at zero alpha after the animation, but the
        // end callback closes the screen anyway.
        fadeAnimation.setFillAfter(false);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onUserVisibilityChanged(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return fadeAnimation;
    }

    public void onPageSelected(final int index) {
    }

    protected abstract void onLoadProgress(OnImageInfo info, ImageContainer holder, RoundProgressBar circle);


    public int getCurrentPosition() {
        return currentPosition;
    }

    protected void saveImageAsync(OnImageInfo info) {
        // prepareSave runs on the main thread to resolve the path, and the file work is then
        // posted to TaskExecutor.
        Runnable runnable = () -> prepareSave(info);
        AppContext.getInstance().runOnMainThread(runnable);
    }

    private void prepareSave(OnImageInfo info){
        String resolveImgPath = ImageUtil.resolveShareImage(context2, info);
        TaskExecutor.post(()->saveImageFile(resolveImgPath, info));
    }

    /**
     * An empty resolved path means there is no local copy: the original URL is downloaded into the
     * download directory under a name built from the current time to the second plus ".jpg".
     * Otherwise the resolved path is reported in a toast.
     */
    private void saveImageFile(String resolveImgPath, OnImageInfo info) {
        if (TextUtils.isEmpty(resolveImgPath)) {
            // Two saves within the same second produce the same file name.
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
            final String path = StoragePaths.getDownloadDir() + fileName;
            // The request is tagged with this delegate's uuid and bypasses the cache.
            com.lzy.okgo.OkGo.get(info.getOriginalImageUrl()).tag(getUuid())
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new callback.FileCallback(StoragePaths.getDownloadDir(), fileName) {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            // The media scanner broadcast makes the saved file visible to gallery
                            // apps.
                            context2.sendBroadcast(
                                    new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + path)
                                    )
                            );
                            // A returned file that is missing on disk reports failure; otherwise
                            // the toast shows the target path.
                            if (file != null && !file.exists()) {
                                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_photo_saved_failure));
                            } else {
                                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_photo_saved_to) + path);
                            }
                        }
                    });
        } else if (TextUtils.isEmpty(resolveImgPath)) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_photo_saved_failure));
        } else {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_photo_saved_to) + resolveImgPath);
        }
    }


    /**
     * These accessors read config, so readConfig must have run first.
     */
    protected int getViewWidth() {
        return config.mView.mViewWidth;
    }

    protected int getViewHeight() {
        return config.mView.mViewHeight;
    }

    protected int getViewPagerOrientation() {
        return config.mViewPagerOrientation;
    }

    protected boolean isSavePhotoAllowed() {
        return config.mAllowSavePhoto;
    }

    protected int getCols() {
        return config.mCols;
    }

    protected int getInitPosition() {
        return config.mInitPosition;
    }

    protected abstract BaseShowImageWindowView createWindowView();
}
