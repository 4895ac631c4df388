/*
 * A variant of the large-image browser that keeps all of the parent's behaviour except the target
 * of the close animation. That target comes from the current item's own left and top values, not
 * from the base grid calculation.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.content.Intent;
import android.os.Build;

import com.zallarix.util.ScreenUtil;

public class BrowserWebPhotoActivity extends BrowserLargeImagesActivity {

    @Override
    protected void initImageView() {
        super.initImageView();
    }

    @Override
    protected void setupImageView() {
        super.setupImageView();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    /**
     * The target uses getImageX and getImageY, which give the configured view width and height,
     * together with the current item's stored left and top. Above KitKat the status bar height is
     * added to top: a top of 200 with a 60px status bar gives 260.
     */
    @Override
    protected void animateToPosition() {
        int left = dataList.get(pager.getCurrentItem()).getLeft();
        int top = dataList.get(pager.getCurrentItem()).getTop();
        int toStartTop = top;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            toStartTop += ScreenUtil.getStatusBarHeight(this);
        }

        imageView.setTargetInfo(getImageX(), getImageY(), left, toStartTop);
    }
}
