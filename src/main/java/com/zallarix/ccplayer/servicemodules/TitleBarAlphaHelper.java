/*
 * Drives the same fade for a title bar inside a fragment: as the fraction rises from 0 to 1 the
 * configured navigation background gains alpha while the white foreground text and icons lose it,
 * and at 1 or more every part takes the theme text color. applyFraction computes and stores the
 * background alpha and blended colors, paints the bar's views including the right text button, and
 * ends with updateStatusBar. setFraction refreshes only the status bar from those stored values.
 * The status bar is styled through the host's activity window and is skipped while the fragment or
 * its activity is missing.
 */
package com.zallarix.ccplayer.servicemodules;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.zallarix.ccplayer.base.BaseFragment;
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
public class TitleBarAlphaHelper {
    private TitleBar titleBar;
    private BaseFragment host;
    /**
     * Navigation background color channels with alpha cleared, ready to take the alpha computed
     * for each fraction.
     */
    private int backgroundRgb;
    /**
     * Grey text color channels without alpha, used for the status bar before M while the fraction
     * is below 1.
     */
    private int greyRgb;
    private int backgroundColor;
    /**
     * Written by applyFraction and read by updateStatusBar, so setFraction alone sees 0
     * (transparent) until applyFraction has run once.
     */
    private int blendedBackgroundColor;
    private int blendedStatusColor;
    private int themeTextColor;
    /**
     * White with alpha 0; every foreground color below fraction 1 is this value ORed with a
     * falling alpha byte.
     */
    private int foregroundColor;
    /**
     * Full grey color for the opaque status bar before M, read once when the helper is built.
     */
    private int greyColor;
    /**
     * Stored by both applyFraction and setFraction; a value of 1 or more picks the opaque branch
     * everywhere.
     */
    private float fraction;
    /**
     * Title bar background alpha for the stored fraction, between 0 and the configured background
     * alpha.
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
    public TitleBarAlphaHelper(TitleBar bar, int rightImageRes, BaseFragment host){
        // Dark status bar text by default; rightImage2Res remains 0.
        this(bar, rightImageRes, host, false);
    }

    public TitleBarAlphaHelper(TitleBar bar, int rightImageRes, int rightImage2Res, BaseFragment host){
        this(bar, rightImageRes, host, false);
        // Set after delegation, since the four-argument constructor leaves rightImage2Res at 0.
        this.rightImage2Res = rightImage2Res;
    }

    public TitleBarAlphaHelper(TitleBar bar, int rightImageRes, BaseFragment host, boolean lightStatusBar){
        this.titleBar = bar;
        this.rightImageRes = rightImageRes;
        this.host = host;
        // Configured and resource colors are read once here and cached in fields, not re-read on
        // each fraction.
        backgroundColor = ConfigManager.getInstance().getNavigationBgColor();
        backgroundRgb = (0x00ffffff & backgroundColor);
        greyColor = ResourceUtil.getColor(R.color.text_grey);
        greyRgb = (0x00ffffff & greyColor);

        themeTextColor = ConfigManager.getInstance().getTitleBarIconColor();
        foregroundColor = 0x00ffffff;
        this.lightStatusBar = lightStatusBar;
    }

    public void applyFraction(float fraction){
        this.fraction = fraction;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getTag(), "fraction = " + fraction);
        }
        // Example: configured alpha 0xCC (204) at fraction 0.25 gives alpha = 0 + (int)(204 *
        // 0.25) = 51, so the background becomes 0x33 in its top byte over backgroundRgb.
        alpha = interpolate(fraction, 0x00, (backgroundColor >> 24) & 0xff);
        int blendedAlpha = (alpha << 24);
        blendedBackgroundColor = blendedAlpha | backgroundRgb;
        // Status bar blend keeps the background alpha but uses grey channels instead of the
        // background's.
        blendedStatusColor = blendedAlpha | greyRgb;
        titleBar.setLineAlpha(fraction);
        if (fraction < 1.0f) {
            titleBar.setBackgroundColor(blendedBackgroundColor);
            // At 0.25 this is 255 + (int)(-63.75) = 192, so the text is white at 0xC0 alpha and
            // fades to fully transparent at 1.
            int foregroundBlendedAlpha = interpolate(fraction, 0xff, 0x00) << 24;
            int blendedForeground = foregroundColor | foregroundBlendedAlpha;
            if (titleBar.getTitleTv() != null) {
                titleBar.getTitleTv().setTextColor(blendedForeground);
            }
            if (titleBar.getLeftTv() != null) {
                titleBar.getLeftTv().setTextColor(blendedForeground);
            }
            if (titleBar.getRightImage() != null) {
                // Each icon is retinted from its drawable resource on every call; the right icon
                // and the back icon share the blended color.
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

            // The right text button exists only in this helper's fade and follows the same blended
            // color.
            if(titleBar.getRightTextBnt() != null){
                titleBar.getRightTextBnt().setTextColor(blendedForeground);
            }
        } else {
            // In the opaque state the background and text colors are written only when they differ
            // from the current value; the icons and right text button are set every time.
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
            if(titleBar.getRightTextBnt() != null){
                titleBar.getRightTextBnt().setTextColor(themeTextColor);
            }
            titleBar.hideTitleLine();
        }
        // Called last so it reads the alpha and colors just stored.
        updateStatusBar();
    }

    public void setFraction(float fraction){
        this.fraction = fraction;
        // Repaints nothing on the title bar; only the status bar follows the new fraction.
        updateStatusBar();
    }

    public void updateStatusBar(){
        try {
            // KitKat or older: no status bar styling at all.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
                return;
            }
            // A detached fragment has no activity window to style, so the call returns quietly.
            if(host == null || host.getActivity() == null){
                return;
            }
            // Sets the decor view's system UI flags to layout-stable alone, dropping any other
            // flags.
            host.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if(fraction < 1.0f){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From M on, status bar alpha is (50 + fraction*205) / 255: 50 at 0, 152 at 0.5,
                    // 255 at 1, as a share of 255.
                    ImmersionBar.with(host).statusBarColorInt(blendedBackgroundColor)
                            .statusBarAlpha((50 + (int) (fraction * (255 - 50))) / 255f)
                            .statusBarDarkFont(!lightStatusBar)
                            .init();
                }else {
                    // Before M, the grey blend is shown with the title bar's own alpha, then the
                    // translucent-status flag is cleared.
                    ImmersionBar.with(host).statusBarColorInt(blendedStatusColor)
                            .statusBarAlpha(alpha / 255f)
                            .statusBarDarkFont(!lightStatusBar)
                            .init();
                    host.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

            }else {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    host.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // Before M at full opacity the status bar takes solid grey with dark text.
                    ImmersionBar.with(host).statusBarColorInt(greyColor)
                            .statusBarDarkFont(true)   //状态栏字体深色
                            .init();
                }else {
                    host.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // Reached with fraction 1 or more. At exactly 1 this is (50 + 41) / 255 = 91 / 255.
                    ImmersionBar.with(host).statusBarColorInt(backgroundColor)
                            .statusBarAlpha((50 + (int) (fraction * (91 - 50.0))) / 255f)
                            .statusBarDarkFont(true)   //状态栏字体深色
                            .init();
                }
            }
        }catch (Exception e){
            // Failures while styling are caught here and reach the log only when debug logging is
            // enabled.
            if(AppLogger.isDebugEnabled()){
                AppLogger.logDebug(getTag(), (Object) e);
            }
        }
    }

    public String getTag(){
        return TitleBarAlphaHelper.class.getSimpleName();
    }

    /**
     * 根据渐变比例计算透明度
     */
    private int interpolate(float fraction, int startValue, int endValue) {
        // Linear blend with the int cast truncating toward zero, for example interpolate(0.5, 0,
        // 255) = 127 and interpolate(0.25, 255, 0) = 192.
        return startValue + (int)((endValue - startValue) * fraction);
    }
}
