/*
 * Hosts a UserMainFragment for the user named by the "identify" extra, which start puts into the
 * launching intent. createFragment hands off to createContentFragment, which reads that extra and
 * passes true along with it. The status bar is tinted with the configured navigation background
 * color and uses dark text.
 */
package com.jallenia.douqu.visituserdetail.views;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.gyf.barlibrary.ImmersionBar;

public class UserOtherDetailActivity extends BaseActivityFragment {

    @Override
    protected BaseFragment createFragment() {
        return createContentFragment();
    }

    public static void start(Context context, String identify){
        Intent intent = new Intent(context, UserOtherDetailActivity.class);
        intent.putExtra("identify",identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseTitleBarFragment createContentFragment() {
        return UserMainFragment.newInstance(getIntent().getStringExtra("identify"), true);
    }

    @Override
    protected void initStatusBarColor() {
        // Nothing is tinted on Android 4.4 (API 19) and below.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            return;
        }
        // Failures while setting the bar are caught and logged only when debug logging is on, so
        // the screen still opens.
        try {

            ImmersionBar.with(this)
                    .statusBarColorInt(ConfigManager.getInstance().getNavigationBgColor())
                    .statusBarDarkFont(true,0f).init();
        } catch(Exception e) {
            if(AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(getClassName(), (Object) e);
            }
        }
    }

    @Override
    public void setStatusBarStyle() {

    }


}
