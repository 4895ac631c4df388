/*
 * Static helpers that answer app-level questions through the AppContext singleton and the package
 * manager: resources and manifest data, channel and version, signature and file digests, and
 * version-string ordering. Two helpers also act, by starting another app or publishing a shortcut.
 * The lookups that catch exceptions return a fallback such as null, an empty string, 0 or
 * Integer.MIN_VALUE, so callers must check results. The channel and this app's signature MD5 are
 * cached after their first lookup.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.pm.Signature;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.config.AppSettings;
import app.config.ThirdPartyConfig;
import app.core.AppForegroundMonitor;
import app2.AppContext;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.log.CrashLogWriter;
import com.zallarix.widget.util.ToastUtil;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.douqu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;

public class ResourceUtil {
    //导入字符串资源 等同于getText(id)
    public static String getString(int textId) {
        // When the application has no Resources yet, an empty string is returned instead of
        // calling getString.
        if (AppContext.getInstance().getResources() == null) {
            return "";
        }
        return AppContext.getInstance().getString(textId);
    }

    //导入颜色资源
    public static int getColor(int colorId) {
        return ContextCompat.getColor(AppContext.getInstance().getApplication(), colorId);
    }


    // 导入AndroidManifest.xml metadata信息
    public static String getMetaData(Context ctx, String metaDataKey) {
        String metaData = null;
        // Returns null for a null context, an empty key, an unknown package, a missing metadata
        // bundle or an absent key.
        if (ctx == null || TextUtils.isEmpty(metaDataKey)) {
            return null;
        }
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        metaData = applicationInfo.metaData.getString(metaDataKey);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData;
    }


    // 判断通知权限
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppContext.getInstance().getApplication()).areNotificationsEnabled();
    }

    // 导入渠道名
    public static String getChannel() {
        // Lookup order is the value held in AppContext, then the one stored in AppSettings, then
        // the channel Walle reads from the APK, then a fixed default.
        String channel = AppContext.getInstance().getSessionKey();
        if (TextUtils.isEmpty(channel)) {
            channel = AppSettings.getChannelName();
        }
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String walleChannel = WalleChannelReader.getChannel(AppContext.getInstance().getApplication());
        if (TextUtils.isEmpty(walleChannel)) {
            walleChannel = "jallenia";
        }
        // Writing the result to both stores lets later calls return from the first check without
        // reading the APK again.
        AppContext.getInstance().setSessionKey(walleChannel);
        AppSettings.setChannelName(walleChannel);
        return walleChannel;
    }


    public static int getThemeColor(boolean loadInternal) {
        // true takes the title bar text color from ConfigManager; false takes the gray color
        // resource.
        return loadInternal ? ConfigManager.getInstance().getTitleBarTextColor()
                : getColor(R.color.gray);
    }


    /**
     * 打开微信
     */
    public static void openWeChat(Activity activity) {
        if (activity == null) {
            return;
        }
        // The WeChat SDK client, created with the configured app id, is used only to ask whether
        // the app is installed; the launch itself is an explicit intent to that app's launcher
        // activity.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ThirdPartyConfig.getWeixinAppId(), true);
        if (api.isWXAppInstalled()) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK puts the launched app in its own task rather than on top of
            // the caller's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivityForResult(intent, 0);
        } else {
            ToastUtil.showToastMessage("请先下载安装微信");
        }
    }

    private ResourceUtil() {
    }

    public static boolean isLoggedIn() {
        // Answers from AppForegroundMonitor's on-top state only; no account or session data is
        // read here.
        return AppForegroundMonitor.getInstance().isAppOnTop();
    }

    public static String getVersionName() {
        PackageManager packageManager = AppContext.getInstance().getPackageManager();
        try {
            // Looks up the package named by getProcessSuffix(); if no such package is installed,
            // the exception is logged and null is returned.
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContext.getInstance().getProcessSuffix(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return null;
    }

    public static int getVersionCode() {
        int version = 0;
        PackageManager packageManager = AppContext.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContext.getInstance().getProcessSuffix(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return version;
    }

    public static void logError(Throwable ex, String data) {
        // The CrashLogWriter built from data runs on the main thread, not on the calling thread.
        AppContext.getInstance().runOnMainThread(new CrashLogWriter(data));
    }

    /**
     * One line describing app version, channel, user, device and OS, for diagnostic logs.
     */
    public static String getDebugInfo() {
        // Null parts, such as a missing version name, appear as the text "null" through string
        // concatenation.
        return "version=" + getVersionName() + "(" + getVersionCode() + ")"
                + " channel=" + getChannel()
                + " uid=" + AppContext.getInstance().getUserId()
                + " device=" + Build.MANUFACTURER + " " + Build.MODEL
                + " sdk=" + Build.VERSION.SDK_INT
                + " foreground=" + AppForegroundMonitor.getInstance().isAppOnTop();
    }

    public static String getText(int strId) {
        return getString(strId);
    }

    /**
     * Cache for getSignatureMd5. An empty string means not yet computed, and a null result from
     * toMd5Hex also leaves it unset, so the next call retries.
     */
    private static String cachedSignatureMd5 = "";

    public static String getPackageSignatureMd5(Context context, String pkg) {
        // Only the first signature is hashed; an empty package name, an uninstalled package or no
        // signatures give an empty string.
        Signature[] signatures = getPackageSignatures(context, pkg);
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        return toMd5Hex(signatures[0].toByteArray());
    }

    private static Signature[] getPackageSignatures(Context context, String pkg) {
        if (pkg == null || pkg.length() == 0) return null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            // A NameNotFoundException is ignored, leaving pInfo null so the method returns null.
            pInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (pInfo == null) return null;
        return pInfo.signatures;
    }

    private static String toMd5Hex(byte[] bytes) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] datas = messageDigest.digest();
            char str[] = new char[datas.length * 2];
            int k = 0;
            for (int i = 0; i < datas.length; i++) {
                byte byte0 = datas[i];
                // Each digest byte becomes two lowercase hex characters, high nibble first, and &
                // 0xf masks off the sign extension. For example, byte 0xAB (-85) maps to 'a' then
                // 'b', and MD5's 16 bytes give 32 characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(ResourceUtil.class.getSimpleName(), e);
            }
        }
        // Returned when hashing throws, for example on a null byte array.
        return null;
    }

    public static String getSignatureMd5() {
        if (!TextUtils.isEmpty(cachedSignatureMd5)) {
            return cachedSignatureMd5;
        }

        // The bytes come straight from AppContext, so no package manager lookup or package name is
        // involved.
        cachedSignatureMd5 = toMd5Hex(AppContext.getInstance().getSignatureBytes());
        return cachedSignatureMd5;
    }

    public static String getFileSha1(String dexPath) {
        return getFileDigest(new File(dexPath), "SHA-1");
    }

    /**
     * 计算文件度量
     *
     * @param file 要计算度量的文件
     * @param algorithm 要计算对应的度量算法,支持md5,sha-1,sha-256等
     * @return 文件度量信息,计算失败返回空字符串
     */
    public static String getFileDigest(File file, String algorithm) {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[1024];
            fis = new FileInputStream(file);
            int len;
            // Streams the file in 1024-byte chunks so the whole file is never held in memory; read
            // returns -1 at end of file, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }

            // Signum 1 makes the digest a positive number before hex conversion, so a first byte
            // with the high bit set does not produce a minus sign.
            String digest = new BigInteger(1, md.digest()).toString(16);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(ResourceUtil.class.getSimpleName(), "sha = " + digest);
            }
            return digest;
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(ResourceUtil.class.getSimpleName(), e);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                    fis = null;
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(ResourceUtil.class.getSimpleName(), e);
                    }
                }
            }
        }

        // Reached when the algorithm is unknown, the file cannot be opened or a read fails.
        return "";
    }

    /**
     * 比较两个版本号的大小
     *
     * @param v1 前一个版本号
     * @param v2 后一个版本号
     * @return >0 ==0 <0 当版本格式不正确时，返回Integer.MIN_VALUE
     */
    public static int compareVersion(String v1, String v2) {
        // A null or empty string on either side yields Integer.MIN_VALUE, which callers must test
        // for before reading the sign as an order.
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return Integer.MIN_VALUE;
        }
        if (TextUtils.equals(v1, v2)) {
            return 0;
        }
        String[] array1 = v1.split("\\."); //由于"."在正则表达式中用于匹配任何一个字符，所以需要用"\\."
        String[] array2 = v2.split("\\.");
        // A string made only of dots, such as "..", splits into an empty array because trailing
        // empty parts are dropped.
        if (array1.length == 0 || array2.length == 0) {
            return Integer.MIN_VALUE;
        }

        try {
            int length = Math.min(array1.length, array2.length);
            for (int i = 0; i < length; i++) {
                // Parts are compared as numbers, not text: "1.2.10" against "1.2.9" stops at 10 >
                // 9 and returns 1. A non-numeric part reached before any difference, such as
                // "1.a", throws, and the catch below turns that into Integer.MIN_VALUE.
                long version1 = Long.valueOf(array1[i]).longValue();
                long version2 = Long.valueOf(array2[i]).longValue();
                if (version1 > version2)
                    return 1;
                else if (version1 < version2) {
                    return -1;
                }
            }

            // When every shared part is equal, the longer string is the greater, so "1.2" against
            // "1.2.0" returns -1.
            return array1.length > array2.length ? 1 : (array1.length < array2.length ? -1 : 0);
        } catch (Exception e) {
        }
        return Integer.MIN_VALUE;
    }

    // Android 8.0及以上,为应用添加一个打开应用信息页的动态快捷方式
    public static void createAppInfoShortcut(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            // The fixed id "1" makes repeated calls describe the same shortcut.
            ShortcutInfo info = new ShortcutInfo.Builder(context, "1")
                    .setShortLabel("应用信息")
                    .setIcon(Icon.createWithResource(context, android.R.drawable.ic_menu_info_details))
                    .setIntent(intent)
                    .build();
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                // setDynamicShortcuts replaces every existing dynamic shortcut of the app with
                // this single one.
                shortcutManager.setDynamicShortcuts(Collections.singletonList(info));
            }
        }
    }
}
