/*
 * Colours the status bar of an activity, darkening the given colour toward black by an alpha from
 * 0 to 255.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar.
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Gives the status bar the colour, darkened by alpha (0 keeps the colour, 255 makes it black).
     * Does nothing before Android 5.
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The bar background must be drawn by the window and translucent status cleared, or the
        // colour set below does not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darken(color, alpha));
    }

    private static int darken(@ColorInt int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // For example, colour (200, 100, 50) with alpha 51 gives keep 0.8 and (160, 80, 40); alpha
        // above 255 is clamped and gives black.
        float keep = 1 - Math.min(alpha, 255) / 255f;
        // Adding 0.5 before the int cast rounds each channel to the nearest value.
        int red = (int) (Color.red(color) * keep + 0.5);
        int green = (int) (Color.green(color) * keep + 0.5);
        int blue = (int) (Color.blue(color) * keep + 0.5);
        return Color.rgb(red, green, blue);
    }
}
