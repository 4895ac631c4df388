/*
 * Fades an activity's title bar and status bar from see-through to the configured navigation
 * colors as a fraction moves from 0 to 1. applyFraction works out the background alpha and blended
 * colors, stores them in fields, paints the bar, its texts and its tinted icons, then calls
 * updateStatusBar, which reads those stored values. setFraction refreshes only the status bar and
 * reuses the colors from the last applyFraction call. Below 1 the background gains alpha while the
 * dark grey foreground loses it; at 1 or more every part switches to the theme colors.
 */
package com.zallarix.ccplayer.servicemodules;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.douqu.R;

/**
 * 标题栏透明效果渐变辅助类
 */
public class ActivityTitleBarAlphaHelper {
    private TitleBar titleBar;
    private BaseActivity host;
    /**
     * Navigation background with its alpha byte cleared, so applyFraction can OR in its own alpha.
     */
    private int backgroundRgb;
    /**
     * Same color channels without alpha, used for the status bar before Android M while the
     * fraction is below 1.
     */
    private int themeRgb;
    private int backgroundColor;
    private int themeColor;
    /**
     * Colors built by the last applyFraction call and read by updateStatusBar; they stay 0 (fully
     * transparent) until applyFraction has run once.
     */
    private int blendedBackgroundColor;
    private int blendedStatusColor;
    private int themeTextColor;
    /**
     * Dark grey with alpha 0; applyFraction ORs in an alpha that falls from 0xff at fraction 0 to
     * 0 at fraction 1.
     */
    private int foregroundColor;
    /**
     * Last fraction passed to applyFraction or setFraction; 1 or more selects the fully opaque
     * styling in both methods.
     */
    private float fraction;
    /**
     * Background alpha for the current fraction, from 0 up to the alpha byte of backgroundColor.
     */
    private int alpha;

    private int rightImageRes;  //用于渐变时右侧图片变色使用
    private int rightImage2Res;  //用于渐变时右侧2图片变色使用

    private boolean lightStatusBar = false; //是否使用白色的状态栏字体

    /**
     *
     * 渐变标题栏初始化
     * @param rightImageRes 右上角图片自定义颜色的资源，用于渐变变色用
     */
    public ActivityTitleBarAlphaHelper(TitleBar bar, int rightImageRes, BaseActivity host){
        // Delegates with dark status bar text; rightImage2Res keeps its default of 0.
        this(bar, rightImageRes, host, false);
    }

    public ActivityTitleBarAlphaHelper(TitleBar bar, int rightImageRes, int rightImage2Res, BaseActivity host){
        // rightImage2Res is assigned after delegation because the four-argument constructor never
        // sets it.
        this(bar, rightImageRes, host, false);
        this.rightImage2Res = rightImage2Res;
    }

    public ActivityTitleBarAlphaHelper(TitleBar bar, int rightImageRes, BaseActivity host, boolean lightStatusBar){
        this.titleBar = bar;
        this.rightImageRes = rightImageRes;
        this.host = host;
        // Colors are read from ConfigManager once here and cached in fields for every later
        // fraction.
        backgroundColor = ConfigManager.getInstance().getNavigationBgColor();
        backgroundRgb = (0x00ffffff & backgroundColor);
        themeColor = ConfigManager.getInstance().getNavigationBgColor();
        themeRgb = (0x00ffffff & themeColor);
        themeTextColor = ConfigManager.getInstance().getTitleBarIconColor();
        foregroundColor = (0x00ffffff & 0x333333);
        this.lightStatusBar = lightStatusBar;
    }

    public void applyFraction(float fraction){
        this.fraction = fraction;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getTag(), "fraction = " + fraction);
        }
        // Example: with an opaque background (alpha 0xff) and fraction 0.5, alpha = 0 + (int)(255
        // * 0.5) = 127, so the bar gets 0x7F in its top byte over backgroundRgb.
        alpha = interpolate(fraction, 0x00, (backgroundColor >> 24) & 0xff);
        int blendedAlpha = (alpha << 24);
        blendedBackgroundColor = blendedAlpha | backgroundRgb;
        blendedStatusColor = blendedAlpha | themeRgb;
        titleBar.setLineAlpha(fraction);
        if (fraction < 1.0f) {
            titleBar.setBackgroundColor(blendedBackgroundColor);
            // Foreground alpha runs the other way: at 0.5 it is 255 + (int)(-127.5) = 128, because
            // the cast truncates toward zero, giving 0x80 in the top byte.
            int foregroundBlendedAlpha = interpolate(fraction, 0xff, 0x00) << 24;
            int blendedForeground = foregroundColor | foregroundBlendedAlpha;
            if (titleBar.getTitleTv() != null) {
                titleBar.getTitleTv().setTextColor(blendedForeground);
            }
            if (titleBar.getLeftTv() != null) {
                titleBar.getLeftTv().setTextColor(blendedForeground);
            }
            if (titleBar.getRightImage() != null) {
                // Icons are retinted from their drawable resources on every call, using the
                // blended foreground color.
                ViewTintStyles.setImageTintFromResource(titleBar.getContext(), titleBar.getRightImage(), rightImageRes,
                    blendedForeground, null, null, ResourceUtil.getColor(R.color.text_grey));
            }
            if (titleBar.getRightImage2() != null) {
                ViewTintStyles.setImageTintFromResource(titleBar.getContext(), titleBar.getRightImage2(), rightImage2Res,
                        blendedForeground, null, null, ResourceUtil.getColor(R.color.text_grey));
            }
            if (titleBar.getLeftIv() != null) {
                ViewTintStyles.setImageTintFromResource(titleBar.getContext(), titleBar.getLeftIv(),
                    R.drawable.icon_top_back,
                        blendedForeground, null, null, ResourceUtil.getColor(R.color.text_grey));
            }
        } else {
            // Background and text colors are set only when they differ from the current value, but
            // the icon tints are reapplied on every call.
            titleBar.getTitleView().setAlpha(1.0f);
            if (titleBar.getBackgroundColorInt() != backgroundColor) {
                titleBar.setBackgroundColor(backgroundColor);
            }
            if (titleBar.getTitleTv() != null
                    && titleBar.getTitleTv().getCurrentTextColor() != themeTextColor) {
                titleBar.getTitleTv().setTextColor(themeTextColor);
                titleBar.getTitleTv().setAlpha(1.0f);
            }
            if (titleBar.getLeftTv() != null
                    && titleBar.getLeftTv().getCurrentTextColor() != themeTextColor) {
                titleBar.getLeftTv().setTextColor(themeTextColor);
            }
            if (titleBar.getRightImage() != null) {
                ViewTintStyles.setImageTintFromResource(titleBar.getContext(), titleBar.getRightImage(), rightImageRes,
                    themeTextColor, null, null, ResourceUtil.getColor(R.color.text_grey));
            }
            if (titleBar.getRightImage2() != null) {
                ViewTintStyles.setImageTintFromResource(titleBar.getContext(), titleBar.getRightImage2(), rightImage2Res,
                        themeTextColor, null, null, ResourceUtil.getColor(R.color.text_grey));
            }
            if (titleBar.getLeftIv() != null) {
                ViewTintStyles.setImageTintFromResource(titleBar.getContext(), titleBar.getLeftIv(),
                    R.drawable.icon_top_back,
                        themeTextColor, null, null, ResourceUtil.getColor(R.color.text_grey));
            }
            titleBar.hideTitleLine();
        }
        // Runs last so the status bar sees the alpha and blended colors computed above.
        updateStatusBar();
    }

    /**
     * Updates only the status bar; title bar views and the blended colors stay as the last
     * applyFraction left them.
     */
    public void setFraction(float fraction){
        this.fraction = fraction;
        updateStatusBar();
    }

    public void updateStatusBar(){
        try {
            // On KitKat or older the status bar is left untouched.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
                return;
            }

            // Replaces all system UI flags on the decor view with layout-stable alone.
            host.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if(fraction < 1.0f){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From M on, alpha is (50 + fraction*205) / 255, for example 152 / 255 at 0.5.
                    ImmersionBar.with(host).statusBarColorInt(blendedBackgroundColor)
                            .statusBarAlpha((50 + (int) (fraction * (255 - 50))) / 255f)
                            .statusBarDarkFont(!lightStatusBar)
                            .init();
                }else {
                    // Before M the status bar takes the theme RGB with the same alpha as the title
                    // bar background, and translucency is cleared after init.
                    ImmersionBar.with(host).statusBarColorInt(blendedStatusColor)
                            .statusBarAlpha(alpha / 255f)
                            .statusBarDarkFont(!lightStatusBar)
                            .init();
                    host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

            }else {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // Before M the opaque state uses the plain theme color with no alpha call.
                    ImmersionBar.with(host).statusBarColorInt(themeColor)
                            .statusBarDarkFont(true)   //状态栏字体深色
                            .init();
                }else {
                    host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // Only reached with fraction of 1 or more. At 1 the alpha is (50 + 41) / 255 = 91 / 255.
                    ImmersionBar.with(host).statusBarColorInt(backgroundColor)
                            .statusBarAlpha((50 + (int) (fraction * (91 - 50.0))) / 255f)
                            .statusBarDarkFont(true)   //状态栏字体深色
                            .init();
                }
            }
        }catch (Exception e){
            // Any exception while styling the status bar is swallowed; it is logged only when
            // debug logging is on.
            if(AppLogger.isDebugEnabled()){
                AppLogger.logDebug(getTag(), (Object) e);
            }
        }
    }

    public String getTag(){
        return ActivityTitleBarAlphaHelper.class.getSimpleName();
    }

    /**
     * 根据渐变比例计算透明度
     */
    private int interpolate(float fraction, int startValue, int endValue) {
        // Linear blend truncated toward zero, for example interpolate(0.25, 0, 200) = 50 and
        // interpolate(0.5, 255, 0) = 128.
        return startValue + (int)((endValue - startValue) * fraction);
    }
}
