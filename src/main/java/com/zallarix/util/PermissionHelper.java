/*
 * Requests a single runtime permission and runs a caller-supplied Runnable on grant or denial.
 * requestPermission stores both callbacks in static maps keyed by request code. It then either
 * runs the allowed callback at once or asks the system. The activity must pass the system's answer
 * to onPermissionResult, which looks the callbacks up by that code.
 */
package com.zallarix.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;

import java.util.Map;

import app2.AppContext;

// 用法 --->requestPermission -> onPermissionResult
public class PermissionHelper {

    private static Map<Integer, Runnable> allowedCallbacks = new ArrayMap<>();
    private static Map<Integer, Runnable> deniedCallbacks = new ArrayMap<>();

    public static void requestPermission(AppCompatActivity activity, int requestCode,
                                         String permission, Runnable allowableRunnable, Runnable deniedRunnable) {
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }

        // Entries are never removed. A later request with the same code replaces the stored
        // allowed callback, and a null deniedRunnable leaves any earlier denied callback for that
        // code in place.
        allowedCallbacks.put(requestCode, allowableRunnable);
        if (deniedRunnable != null) {
            deniedCallbacks.put(requestCode, deniedRunnable);
        }

        // Below Android M, permissions are granted at install, so the allowed callback runs
        // immediately, before this method returns.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasPermission =
                    ContextCompat.checkSelfPermission(
                            AppContext.getInstance().getApplication(),
                            permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        requestCode);
            } else {
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }

    }

    public static void onPermissionResult(int requestCode,
                                          @NonNull String[] permissions,
                                          @NonNull int[] grantResults) {
        // 请求被取消时grantResults为空，按拒绝处理
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first grant result is read. requestCode must have been registered through
            // requestPermission, because the allowed callback is fetched without a null check.
            allowedCallbacks.get(requestCode).run();
        } else {
            Runnable denied = deniedCallbacks.get(requestCode);
            if (denied != null) {
                denied.run();
            }
        }
    }
}
