/*
 * Sends every show call except showViewToast to showHubToast. That method keeps one custom-view
 * Toast near the top of the screen and changes only its text between shows. Empty text is dropped,
 * and so is the network-error message while NetworkUtils reports network info. Calls without a
 * Context use the Application from AppContext and do nothing when it is null. showViewToast shows
 * a separate, centred Toast with a caller-supplied view, and cancelToast discards the shared
 * toast.
 */
package com.zallarix.widget.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app2.AppContext;

import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

public class ToastUtil {
    private static Toast viewToast;
    private static Toast cancelableToast;

    private static Object toastLock = new Object();

    /**
     * Shared by all hub shows; null before the first one and after cancelToast.
     */
    private static Toast hubToast;

    public static void showToast(Context context, String msg) {
        showHubToastSafe(context, msg, Toast.LENGTH_SHORT, true);
    }

    public static void showToastMessage(String msg) {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            showHubToastSafe(application, msg, Toast.LENGTH_SHORT, false);
        }
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void show(String msg) {
        showToastMessage(msg);
    }

    /** The hub toast has one duration; long messages use it too. */
    public static void showLong(String msg) {
        showToastMessage(msg);
    }

    public static void cancel() {
        cancelToast();
    }

    public static void showToastIf(String msg, boolean showFlag) {
        if (showFlag) {
            Application application = AppContext.getInstance().getApplication();
            if (application != null) {
                showHubToastSafe(application, msg, Toast.LENGTH_SHORT, false);
            }
        }
    }

    public static void showToastQuiet(Context context, String msg) {
        showHubToastSafe(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showNumberToast(Context context, int number, boolean cancelable) {
        // The number is shown as its decimal text.
        showHubToastSafe(context, number + "", Toast.LENGTH_SHORT , cancelable);
    }

    public static void showHubToastIn(String showText, Context context, int toastTime) {
        showHubToast(showText);
    }


    public static void showViewToast(View view) {
        if (view == null)  {
            return;
        }

        // Only one view toast is kept: the earlier one is cancelled before a new one is built.
        if (viewToast != null) {
            viewToast.cancel();
            viewToast = null;
        }
        try {
            // makeText builds the toast, then setView replaces its text view with the caller's
            // view.
            viewToast = Toast.makeText(AppContext.getInstance().getApplication(), "", Toast.LENGTH_SHORT);
            viewToast.setGravity(Gravity.CENTER, 0, 0);
            viewToast.setView(view);
            viewToast.show();
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(ToastUtil.class.getSimpleName(), e);
            }
        }

    }

    public static void showHubToastSafe(Context context, String text, int duration, boolean cancelable) {
        // Returns before reaching showHubToast when the text is null or empty.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        showHubToast(text);
    }

    public static void cancelToast() {
        if (cancelableToast != null) {
            cancelableToast.cancel();
        }
        if (hubToast != null) {
            hubToast.cancel();
            // Set to null so the next show builds a new toast instead of reusing a cancelled one.
            hubToast = null;
        }
    }

    public static void showHubToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Compares with the current string resource, so any other text is never suppressed by this
        // check.
        if (TextUtils.equals(text, ResourceUtil.getString(R.string.net_error_tips))) {
           if (NetworkUtils.hasNetworkInfo()) {
               return;
           }
        }
        View toastView;
        // Created when absent and reused until cancelled; later calls only swap the text. Building a Toast needs a Looper
        // thread, so the first call must come from one.
        if (hubToast == null) {
            hubToast = new Toast(AppContext.getInstance().getApplication());
            hubToast.setDuration(Toast.LENGTH_SHORT);
            // Places the toast below the title bar: the bar's height plus 20 dp.
            int offset = (int) AppContext.getInstance().getResources().getDimension(R.dimen.title_bar_height) + ScreenUtil.dpToPx(20.0F);
            hubToast.setGravity(Gravity.TOP, 0, offset);
            toastView = LayoutInflater.from(AppContext.getInstance().getApplication()).inflate(R.layout.toast_hub_view, null);
        } else {
            toastView = hubToast.getView();
        }
        // A reused toast gives its view back through getView; if that is null, nothing is shown.
        if (toastView != null) {
            try {
                hubToast.setView(toastView);
                // The layout must contain a TextView with id text, or the toast is not shown.
                TextView textView = (TextView) toastView.findViewById(R.id.text);
                if (textView != null) {
                    textView.setText(text);
                    hubToast.show();
                }
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(ToastUtil.class.getSimpleName(), e);
                }
            }
        }

    }

    public static void showNetErrorToast() {
        showToastMessage(ResourceUtil.getString(R.string.net_error_tips));
    }

    public static void clearCancelableToast() {
        // This method and resetCancelableToast both drop the reference without cancelling the
        // toast.
        cancelableToast = null;
    }

    public static void resetCancelableToast() {
        cancelableToast = null;
    }
}
