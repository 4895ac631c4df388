/*
 * Concrete browser with a half-transparent black title bar that shows the position as "n/total", a
 * delete button and a back button. Deleting asks for confirmation through DialogHelper and, once
 * no images remain, returns the result position and closes. Every visibility change stores the
 * result position as the Activity result before closing. Back and exit hide the bar first, then
 * run the base exit animation on a later message.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app2.AlbumImageManager;

import app.image.ImageUtils;

import com.zallarix.lib.showlargeimage.showimage.ImageContainer;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.RoundProgressBar;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.DialogHelper;

public class TitleBarImageBrowser extends ImageBrowserPage {
    /**
     * Both are loaded together in loadAnimations, and toggleTitleBar switches between them.
     */
    protected Animation exitAnimation, enterAnimation;//设置进入和退出的动画
    protected TitleBar titleBar;

    @Override
    protected void startEnterAnimation() {
        super.startEnterAnimation();
        viewModel.setActive(false);
        // The animations must be loaded before the bar is given enterAnimation below.
        loadAnimations();
        windowView.initTitleBars(true, false);
        titleBar = windowView.titleBar;
        // The bar height is fixed at 73 dp, converted to pixels.
        titleBar.getLayoutParams().height = ScreenUtil.dpToPx(73.0F);
        titleBar.setAnimation(enterAnimation);
        titleBar.setAlpha(0.5f);
        titleBar.setBackgroundColor(0xff000000);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.showRightView();
        titleBar.setRightImage(R.drawable.top_hub_del);
        titleBar.setTitle("");
        titleBar.setRightButtonClickListener(view -> onDeleteClick(view));
        titleBar.setLeftButtonClickListener(view -> onBackClick(view));
        updateTitle();
    }

    private void onDeleteClick(final View view) {
        ((DialogHelper)context2).setConfirmButton(ResourceUtil.getString(R.string.ask_delete_photo), view1 -> onDeleteConfirmed(view1));
    }

    private void onDeleteConfirmed(View view1) {
        // onPageScrolled is called with the current index and also refreshes the title; the screen
        // closes only if the list is empty afterwards.
        onPageScrolled(getCurrentPosition());
        if(imageInfos.size() == 0){
            Intent intent = new Intent();
            intent.putExtra("position", getResultPosition());
            ((Activity)context2).setResult(Activity.RESULT_OK, intent);
            onUserVisibilityChanged(false);
        }
    }

    private void onBackClick(View view) {
        hasData();
    }

    public void updateTitle() {
            // Example: currentPosition 2 with 10 images gives "3/10".
            if (titleBar != null)
            titleBar.setTitle((getCurrentPosition() + 1) + "/" + imageInfos.size());
    }

    private void loadAnimations(){
        enterAnimation = AnimationUtils.loadAnimation(context2, R.anim.scale_top_in);
        exitAnimation  = AnimationUtils.loadAnimation(context2, R.anim.scale_top_out);
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        // The result carries getResultPosition on every close path, so the caller receives it
        // whether the user backs out or deletes the last image.
        Intent intent = new Intent();
        intent.putExtra("position", getResultPosition());
        ((Activity)context2).setResult(Activity.RESULT_OK, intent);
        super.onUserVisibilityChanged(visible);
    }

    @Override
    protected void showImage(OnImageInfo info) {
        // Same lookup as SaveImageBrowser, but the screen sides are read on each call and the
        // broken-image drawable is the fallback.
        if(info == null){
            smoothImageView.setImageResource(R.drawable.lose_img);
            return;
        }
        String url = ImageUtils.passThrough(info.getOriginalImageUrl(), 1);
        Bitmap bitmap = AlbumImageManager.getInstance().getBitmap(
                ImageUtils.resolveUrl(
                        url,
                        true,
                        ScreenUtil.getMinScreenSide(),
                        ScreenUtil.getMaxScreenSide()
                )
        );
        if (bitmap == null || bitmap.isRecycled()){
            if(info.getCacheUrlKey() != null){
                bitmap = AlbumImageManager.getInstance().getBitmap(info.getCacheUrlKey());
            }
        }
        if(bitmap != null && !bitmap.isRecycled()){
            smoothImageView.setImageBitmap(bitmap);
        }else {
            smoothImageView.setImageResource(R.drawable.lose_img);
        }
    }

    @Override
    protected void onLoadProgress(final OnImageInfo info, final ImageContainer holder, final RoundProgressBar circle) {
    }

    @Override
    protected void toggleTitleBar(){
        if(windowView.titleBar == null)return;
        if(windowView.titleBar.getVisibility() == View.GONE){
            windowView.titleBar.setVisibility(View.VISIBLE);
            windowView.titleBar.setAnimation(enterAnimation);
            enterAnimation.start();
        }else{
            windowView.titleBar.setVisibility(View.GONE);
            windowView.titleBar.setAnimation(exitAnimation);
            exitAnimation.start();
        }
    }

    @Override
    public void onPageSelected(int index){
        super.onPageSelected(index);
        updateTitle();
    }

    @Override
    public void onPageScrolled(int index) {
        super.onPageScrolled(index);
        updateTitle();
    }

    @Override
    public boolean hasData() {
        if (getCols() == 0) {
            onUserVisibilityChanged(false);
            return false;
        }
        // Without a title bar, this returns before any exit, and the screen stays open.
        if (titleBar == null){
            return false;
        }
        if(titleBar.getVisibility() == View.VISIBLE){
            titleBar.setVisibility(View.GONE);
            // Posting starts the exit on a later message, after the bar has been set to gone.
            titleBar.post(this::exitWithAnimation);
        }else{
            exitWithAnimation();
        }
        return false;
    }

    @Override
    protected void onPrepareEnter() {
        ((Activity)context2).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
