/*
 * Sets the exit target to the stored left and top of the image on the pager's current page, adding
 * the status bar height above KitKat, with the configured thumbnail size.
 */
package app.browser;

import android.app.Activity;
import android.os.Build;

import com.zallarix.util.ScreenUtil;

public class KitkatImageBrowser extends SaveImageBrowser {

    @Override
    protected void updateSmoothPosition() {
        int x = imageInfos.get(viewPager.getCurrentItem()).getLeft();
        int y = imageInfos.get(viewPager.getCurrentItem()).getTop();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            y += ScreenUtil.getStatusBarHeight((Activity) context2);
        }

        smoothImageView.setTargetInfo(getViewWidth(), getViewHeight(), x, y);
    }
}
