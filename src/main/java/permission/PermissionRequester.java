/*
 * Requests runtime permissions one at a time, in array order, and reports a single granted or
 * denied outcome to the listener. request validates its inputs and posts MSG_CHECK_NEXT; the
 * handler checks permissions[currentIndex]. A granted permission advances through requestNext,
 * while a missing one triggers a system request whose result the host Activity must forward to
 * onRequestPermissionsResult or onActivityResult. A refusal shows a rationale dialog: cancel
 * reports denial, and the settings button opens the app's settings, with the same permission
 * rechecked on return. currentIndex is the state shared by all these steps.
 */
package permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.util.AppLogger;
import com.jallenia.douqu.R;

public class PermissionRequester implements PermissionResultListener {
    private static final String TAG = "b";
    /**
     * Results carrying any other request code are answered with true, so the host can route them
     * elsewhere.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;


    //for open settings
    private static final int REQUEST_CODE_SETTINGS  = 200;

    //checks the permission at currentIndex
    private static final int MSG_CHECK_NEXT         = 1;

    private String[] permissions;
    /**
     * Parallel to permissions: entry i is shown when permissions[i] is refused, and request
     * rejects arrays of unequal length.
     */
    private String[] rationales;

    private PermissionListener listener;
    private Activity activity;

    /**
     * Compared by identity in isRequestTag, not by equals.
     */
    private Object requestTag;

    /**
     * Indexes both arrays. request sets it to 0, and only requestNext advances it.
     */
    private int currentIndex;

    /**
     * Built on first use and then reused with a new message.
     */
    private AlertDialog rationaleDialog;

    /**
     * A no-argument Handler binds to the Looper of the thread constructing this object, so every
     * check runs on that thread as its own message rather than as nested calls.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_NEXT) {
                checkPermission(permissions[currentIndex], rationales[currentIndex]);
            } else {
                super.handleMessage(msg);
            }
        }
    };

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester(BaseActivity activity, String[] permissions, String[] rationales) {
        this(activity);
        this.permissions = permissions;
        this.rationales = rationales;
    }

    public PermissionRequester(BaseActivity activity, String[] permissions, int[] rationaleStringIds) {
        this(activity);
        this.permissions = permissions;
        // Despite the setter's name, the IDs are resolved into the rationale strings; the
        // permissions come from the array argument.
        this.setPermissionsFromResIds(rationaleStringIds);
    }

    public PermissionRequester setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester setRationales(String... rationales) {
        this.rationales = rationales;
        return this;
    }

    public PermissionRequester setPermissionsFromResIds(int... rationaleStringIds) {
        // Strings are resolved once, at call time, from the application's resources.
        String[] rationales = new String[rationaleStringIds.length];
        for (int i = 0; i < rationaleStringIds.length; i++) {
            rationales[i] = AppContext.getInstance().getResources().getString(rationaleStringIds[i]);
        }
        this.rationales = rationales;
        return this;
    }

    public PermissionRequester setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void request() {
        // Each failed validation only logs and returns, so the listener is never called.
        if (permissions == null || permissions.length < 1) {
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarn(TAG, "please set the permissions to check!!!");
            return;
        }
        // For example, two permissions with one rationale stop here.
        if (rationales == null || permissions.length != rationales.length) {
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarn(TAG, "please check the permissions and rationale msg, the should match!!!");
            return;
        }
        if (listener == null) {
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarn(TAG, "please set the permission listener!!!");
            return;
        }

        // A repeated request starts over from the first permission; any already granted pass
        // straight through requestNext.
        currentIndex = 0;
        handler.sendEmptyMessage(MSG_CHECK_NEXT);
    }

    private void checkPermission(String permission, String rationale) {
        // After release the chain stops here silently, with no listener call.
        if (activity == null) return;
        AppLogger.logDebug(TAG, "checkPermission(): curIndex=" + currentIndex + ", permission=" + permission);

        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Only the current permission is requested; its answer returns through the host to
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSION);
        } else {
            requestNext();
        }
    }

    private void requestNext() {
        AppLogger.logDebug(TAG, "handlerNextPermission()");
        // With 3 permissions, index 2 is the last, so granting it reports success instead of
        // posting another check.
        if (currentIndex < permissions.length - 1) {
            currentIndex++;
            handler.sendEmptyMessage(MSG_CHECK_NEXT);
        } else {
            onPermissionGranted();
        }
    }

    @TargetApi(11)
    private void showRationale(String message) {
        if (activity == null) return;

        if (rationaleDialog == null) {
            AlertDialog.Builder builder ;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
            }
            rationaleDialog = builder.setTitle(R.string.rationale_dialog_title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.rationale_dialog_negative_btn,
                            (dialogInterface, whichButton) -> PermissionRequester.this.onRationaleCancel(dialogInterface, whichButton))
                    .setPositiveButton(R.string.rationale_dialog_positive_btn,
                            (dialogInterface, whichButton) -> PermissionRequester.this.openSettings(dialogInterface, whichButton ))
                    .create();
        } else {
            rationaleDialog.setMessage(message);
        }

        // The dialog is not cancelable, so only its two buttons close it: negative reports denial,
        // and positive opens settings.
        rationaleDialog.show();
    }

    private void onRationaleCancel(DialogInterface dialogInterface, int whichButton) {
        onPermissionDenied();
    }

    private void openSettings(DialogInterface dialogInterface, int whichButton) {
        if (AppLogger.isDebugEnabled()) AppLogger.logDebug(TAG, "showRationaleDialog(): jump to setting UI");

        try {
            //进入应用信息界面
            Intent intent = new Intent(android.provider.Settings .ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);//把ActivityResult转给了onActivityResult
        } catch (ActivityNotFoundException ex) {
            // Cannot find Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            if (AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", ex);
            // Fallback when the app-details screen cannot be found: the general application list
            // is opened with the same request code.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        }
    }

    private void onPermissionGranted() {
        AppLogger.logDebug(TAG, "permission granted.");
        if (listener != null) {
            listener.onPermissionGranted();
        }
    }

    private void onPermissionDenied() {
        AppLogger.logWarn(TAG, "permission denied");
        if (listener != null) {
            listener.onPermissionDenied();
        }
    }

    public PermissionRequester setRequestTag(Object tag) {
        requestTag = tag;
        return this;
    }

    //判断是否为本次请求的tag
    public boolean isRequestTag(Object tag) {
        return requestTag == tag;
    }

    public void release() {
        // Pending messages and results that arrive after release stop at the null activity or null
        // listener checks.
        activity = null;
        requestTag = null;
        listener = null;
        if (rationaleDialog != null) {
            rationaleDialog.cancel();
        }
    }
    /**
     * 处理 ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE) 的结果。
     * 返回true表示该结果不属于本类的权限请求，由调用方自行处理
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogger.logDebug(TAG, "ignoreRequestPermissionResult(): requestCode=" + requestCode);
        // Code 100 is the only request code this class sends from checkPermission.
        if (requestCode != REQUEST_CODE_PERMISSION) return true;

        // Success needs the first returned name to match the current permission and be granted.
        // Empty arrays, or a result for some other permission, take the rationale path.
        if (permissions != null && permissions.length > 0
                && permissions[0].equals(this.permissions[currentIndex])
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 用户同意了当前检测的权限，检查下一个
            requestNext();
        } else {
            // 用户拒绝了当前检测的权限，弹出对话框说明，可跳转到设置界面
            showRationale(rationales[currentIndex]);
        }
        // Returning false means the result was consumed here.
        return false;
    }

    /**
     * Same as onRequestPermissionsResult; true means the result is not ours.
     */
    public boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
        return onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Same as onActivityResult; true means the result is not ours.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理从设置界面返回的结果。
     * 返回true表示该结果不属于本类的请求，由调用方自行处理
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logDebug(TAG, "ignoreActivityResult(): requestCode=" + requestCode);
        if (requestCode != REQUEST_CODE_SETTINGS) return true;
        // With no activity, nothing is checked and the listener is not called, though the result
        // is still claimed.
        if (activity != null) {
            // The current permission is checked again rather than requested again; if it is still
            // missing, denial is reported with no new prompt.
            int result = ContextCompat.checkSelfPermission(activity, permissions[currentIndex]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied();
            } else {
                // 继续检查下一个权限
                requestNext();
            }
        }
        return false;
    }

}
