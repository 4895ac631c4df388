/*
 * Shows a pager of large images, filling each page from the in-memory bitmap cache, and offers a
 * menu whose entries depend on whether saving is allowed and whether the image id matches the
 * signed-in account. onCreate records the screen size, and loadImage builds its cache key from
 * that size, so onCreate must run before any image loads. setupImageView sets up the title bars
 * before the base setup runs. For pager orientation 1 it also schedules a guide once layout is
 * done. Menu clicks are matched by their text against one string array.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app2.AppContext;
import common.BitmapCache;

import imagekey.ImageKeyUtil;

import com.zallarix.lib.showlargeimage.showimage.ImageContainer;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.RoundProgressBar;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.GuideHelper;
import com.jallenia.douqu.R;

public class BrowserLargeImagesActivity extends ShowImageWindowActivity {

    /**
     * Display size in pixels, set in onCreate; loadImage puts it into the cache key, so a
     * different screen size gives a different key.
     */
    private int screenWidth, screenHeight;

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
        // The window is in title mode: "n/total" goes to its title bar, on opening and on each swipe.
        imageWindow.initTitleBars(true, false);
        super.setupImageView();
        // The orientation comes from config.mViewPagerOrientation; for any other value no guide is
        // scheduled.
        if (getViewPagerOrientation() == 1) {
            // Size the image view once it has been laid out
            imageView.post(this::initImageSize);
        }
    }

    /**
     * Runs after imageView has been laid out, because setupImageView posts it, and shows the comic
     * guide anchored on that view.
     */
    private void initImageSize() {
       GuideHelper.showComicGuide(this,imageView);
    }

    /**
     * The cache is tried with the key built from the original URL and the screen size, then with
     * the image's own cache key; a null or recycled bitmap counts as a miss. A null image shows
     * the lost-image drawable, while a miss on both keys shows the transparent drawable.
     */
    @Override
    protected void loadImage(OnImageInfo img) {
        if (img == null) {
            imageView.setImageResource(R.drawable.lose_img);
            return;
        }
        String originalUrl = img.getOriginalImageUrl();
        // The key from this one-argument call is wrapped again with the screen width and height
        // below, and only the wrapped key is looked up.
        originalUrl = ImageKeyUtil.buildKey(originalUrl, 1);
        Bitmap bitmap = BitmapCache.getInstance().get(ImageKeyUtil.buildKey(originalUrl, true, screenWidth,
                screenHeight));
        if (bitmap == null || bitmap.isRecycled()) {
            if (img.getCacheUrlKey() != null) {
                bitmap = BitmapCache.getInstance().get(img.getCacheUrlKey());
            }
        }

        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageResource(R.drawable.trans);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }


    /**
     * There are four cases. If saving is allowed and the image id equals the account id, only the
     * save entry is returned; if saving is allowed otherwise, the full array. If saving is not
     * allowed and the ids match, null is returned, which showMenu treats as no menu; otherwise the
     * no-save array.
     */
    @Override
    protected String[] getMenuItems(OnImageInfo info) {
        if (isSavePhotoAllowed()) {
            if (TextUtils.equals(AppContext.getInstance().getAccount().getId(), info.getId())) {
                return new String[]{ResourceUtil.getString(R.string.save_to_phone)};
            }
            return getStringArrayRes(R.array.items_browser_larger_images);
        } else {
            if (TextUtils.equals(AppContext.getInstance().getAccount().getId(), info.getId())) {
                return null;
            }
            return getStringArrayRes(R.array.items_browser_larger_images_no_save_photo);
        }

    }

    /**
     * The clicked text is compared with items_browser_larger_images: its entry 0 saves and its
     * entry 1 collects. Entries from the other arrays act only if their text equals one of those
     * two.
     */
    @Override
    protected void onMenuItemClick(OnImageInfo info, AdapterView<?> parent, View view, int position,
                                   long id) {
        String[] keepToMine = getStringArrayRes(R.array.items_browser_larger_images);
        // Assumes the clicked row is a TextView; any other view type throws ClassCastException.
        String text = ((TextView) view).getText().toString();
        if (TextUtils.equals(text, keepToMine[0])) {
            onSaveRequested(info);
        } else if (TextUtils.equals(text, keepToMine[1])) {
            collectImage(info);
        }
    }

    private void collectImage(OnImageInfo info) {
    }

    @Override
    protected void onImageProgress(final OnImageInfo img, final ImageContainer progress,
                                   final RoundProgressBar progressBar) {
    }
}
