/*
 * Previews the images picked for publishing, lets the user delete them, and hands the removed
 * positions back to the caller. A translucent black title bar shows "index/total" with a delete
 * button on the right and a back action on the left. updateTitle reruns after each page change and
 * each removal. Deleting asks for confirmation, removes the current image and finishes once the
 * list is empty; finish stores the removed positions in a RESULT_OK intent, so any exit through
 * finish reports them. toggleTitleBar shows or hides the bar with scale animations, and back hides
 * a visible bar before the close animation runs.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import common.BitmapCache;

import imagekey.ImageKeyUtil;

import com.zallarix.util.ScreenUtil;
import com.zallarix.lib.showlargeimage.showimage.ImageContainer;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.RoundProgressBar;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

public class BrowserPublishLargeImagesActivity extends ShowImageWindowActivity {

    private int screenWidth, screenHeight;

    /**
     * Loaded in setupImageView and played by toggleTitleBar, so both are null until setup has run.
     */
    protected Animation showAnimation;
    protected Animation hideAnimation;
    /**
     * The same object as imageWindow.titleBar, cached after initTitleBars; updateTitle does
     * nothing while it is null.
     */
    protected TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    protected void setupImageView() {
        super.setupImageView();
        // Long clicks on the adapter's pages are turned off for this screen.
        adapter.setLongClickEnabled(false);
        // The animations must be loaded here, before showAnimation is handed to the bar below.
        loadAnimations();
        imageWindow.initTitleBars(true, false);
        titleBar = imageWindow.titleBar;
        // The bar's height is 73dp converted to pixels, and it is drawn at half opacity over the
        // image.
        titleBar.getLayoutParams().height = ScreenUtil.dpToPx(73.0f);
        titleBar.setAnimation(showAnimation);
        titleBar.setAlpha(0.5f);

        titleBar.setBackgroundColor(Color.BLACK);
        titleBar.setTitleTextColor(Color.WHITE);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setRightImageShow(View.VISIBLE);
        titleBar.setRightImage(R.drawable.top_hub_del);

        titleBar.setTitle("");
        // The right button, which carries the delete icon, asks for confirmation; the left button
        // goes back through onBackPressed.
        titleBar.setRightButtonClickListener(this::onImageClick);
        titleBar.setLeftButtonClickListener(this::onImageLongClick);
        updateTitle();
    }

    private void onImageClick(View v) {
        setConfirmButton(ResourceUtil.getString(R.string.ask_delete_photo), this::onDeleteConfirmed);
    }

    /**
     * Removes the page at the current position, and removeImage also refreshes the title. When the
     * last image is gone the result is set and finish runs, and finish sets the same result again.
     */
    private void onDeleteConfirmed(View v) {
        removeImage(getCurrentPosition());
        if (dataList.size() == 0) {
            Intent data = new Intent();
            data.putExtra("position", getRemovedPositions());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void onImageLongClick(View v) {
        onBackPressed();
    }

    /**
     * Shows the 1-based position over the list size: position 2 in a list of 5 items gives "3/5".
     */
    public void updateTitle() {
        if (titleBar != null) {
            int index = getCurrentPosition() + 1;
            int size = dataList.size();
            String totalText = index + "/" + size;
            titleBar.setTitle(totalText);
        }
    }

    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_top_in);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_top_out);
    }

    /**
     * Puts the removed positions under "position" with RESULT_OK before closing, so the caller
     * gets them whether the user deleted anything or just left.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("position", getRemovedPositions());
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Uses the same two-key cache lookup as BrowserLargeImagesActivity, but a miss on both keys
     * shows the lost-image drawable instead of a transparent one.
     */
    @Override
    protected void loadImage(OnImageInfo img) {
        if (img == null) {
            imageView.setImageResource(R.drawable.lose_img);
            return;
        }

        String originalUrl = img.getOriginalImageUrl();
        originalUrl = ImageKeyUtil.buildKey(originalUrl, 1);
        Bitmap bitmap = BitmapCache.getInstance().get(ImageKeyUtil.buildKey(originalUrl, true, screenWidth,
                screenHeight));
        if (bitmap == null || bitmap.isRecycled()) {
            if (img.getCacheUrlKey() != null) {
                bitmap = BitmapCache.getInstance().get(img.getCacheUrlKey());
            }
        }

        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageResource(R.drawable.lose_img);
        } else {
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Switches the bar between VISIBLE and GONE and plays the matching scale animation; if the bar
     * is missing, nothing happens.
     */
    @Override
    protected void toggleTitleBar() {
        if (imageWindow.titleBar == null) {
            return;
        }
        if (imageWindow.titleBar.getVisibility() == View.GONE) {
            imageWindow.titleBar.setVisibility(View.VISIBLE);
            imageWindow.titleBar.setAnimation(showAnimation);
            showAnimation.start();
        } else {
            imageWindow.titleBar.setVisibility(View.GONE);
            imageWindow.titleBar.setAnimation(hideAnimation);
            hideAnimation.start();
        }
    }

    @Override
    public void removeImage(int position) {
        super.removeImage(position);
        updateTitle();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateTitle();
    }

    /**
     * With zero columns the screen finishes at once. Otherwise a visible bar is hidden first, and
     * the close animation is posted so that it runs after that change; a hidden bar closes
     * straight away. If the bar is null, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (getColumns() == 0) {
            finish();
        } else {
            if (titleBar == null) {
                return;
            }
            if (titleBar.getVisibility() == View.VISIBLE) {
                titleBar.setVisibility(View.GONE);
                titleBar.post(this::closeWithAnimation);
            } else {
                closeWithAnimation();
            }

        }
    }

    /**
     * Only the fullscreen flag is cleared here; the base version also clears the translucent
     * status flag from API 19 on.
     */
    @Override
    protected void clearWindowFlags() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onImageProgress(final OnImageInfo img, final ImageContainer progress,
                                   final RoundProgressBar progressBar) {
    }

    /**
     * Overrides the base hook with an empty body, so no extra listeners are bound.
     */
    @Override
    protected void bindListeners() {
    }

}
