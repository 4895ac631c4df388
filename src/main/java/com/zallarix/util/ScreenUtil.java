/*
 * Converts dp and sp to pixels and reports screen size, density and status bar height. Density and
 * screen dimensions are read once when the class loads, so AppContext must already have resources
 * on first use. spToPx, getDensity and getDensityBucket read the current display metrics on each
 * call instead.
 */
package com.zallarix.util;

import android.app.Activity;
import android.graphics.Rect;

import java.lang.reflect.Field;

import app2.AppContext;

/**
 * 屏幕规格的相关辅助类，提供dp到px单位的转化和状态栏高度的计算
 */
public class ScreenUtil {

    private static float density = AppContext.getInstance().getResources().getDisplayMetrics().density;

    private static final float DENSITY_1_0 = 1.0f;
    private static final float DENSITY_1_5 = 1.5f;
    private static final float DENSITY_2_0 = 2.0f;
    private static final float DENSITY_3_0 = 3.0f;
    private static final float DENSITY_3_5 = 3.5f;

    private static int statusBarHeight;
    private static final int screenHeight = AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
    private static final int screenWidth = AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;

    private ScreenUtil() {
    }

    public static int getMaxScreenSide() {
        return Math.max(screenHeight, screenWidth);
    }

    public static int getMinScreenSide() {
        return Math.min(screenHeight, screenWidth);
    }

    /**
     * Display width in pixels, read once at start-up.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 将dp值转换为px值，四舍五入
     *
     * @param dp dp值
     * @return px值
     */
    public static int dpToPx(float dp) {
        // Adding ±0.5 before truncating rounds half away from zero: at density 1.5, 3dp gives 5
        // and -3dp gives -5.
        return (int) (dp * density + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    public static float dpToPxFloat(float dp) {
        // Adds the same half-pixel bias but keeps the fraction, so 10dp at density 1.5 gives 15.5.
        return dp * density + (dp >= 0 ? 1 : -1) * 0.5f;
    }

    public static int dpToPxTruncated(float dp)
    {
        // Plain truncation: 3dp at density 1.5 gives 4, not 5.
        return (int)(dp * density);
    }

    public static int spToPx(float sp) {
        return (int) (sp * AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }

    public static float getDensity() {
        return AppContext.getInstance().getResources().getDisplayMetrics().density;
    }

    /**
     * The height is computed once and kept in a static field, with 0 meaning not yet known. Later
     * calls return it without using the activity; a null activity before then yields 0.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity != null && statusBarHeight == 0) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The top of the visible display frame is used first. If it is 0, the platform's
            // internal status_bar_height dimension is read by reflection, and any failure is
            // logged and leaves 0.
            statusBarHeight = rect.top;
            if (statusBarHeight == 0) {
                try {
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimenInstance = dimenClass.newInstance();
                    Field field = dimenClass.getField("status_bar_height");
                    int resourceId = Integer.parseInt(field.get(dimenInstance).toString());
                    statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                } catch (Exception e) {
                    if (AppLogger.isLoggingAvailable()){
                        AppLogger.logWarnTrace("HomeActivity", e);
                    }
                }
            }
        }
        return statusBarHeight;
    }

    /**
     * Rounds density up to the next of 1.5, 2, 3 or 3.5, while values up to 1.0 or from 3.5 up
     * pass through: 2.625 gives 3.0 and 4.0 stays 4.0.
     */
    public  static float  getDensityBucket(){
        float density = AppContext.getInstance().getResources().getDisplayMetrics().density;
        if (density > DENSITY_1_0 && density <= DENSITY_1_5){
            return DENSITY_1_5;
        } else if (density > DENSITY_1_5 && density <= DENSITY_2_0){
            return DENSITY_2_0;
        } else if (density > DENSITY_2_0 && density <= DENSITY_3_0) {
            return DENSITY_3_0;
        } else if (density > DENSITY_3_0 && density < DENSITY_3_5){
            return DENSITY_3_5;
        }
        return density;
    }
}
