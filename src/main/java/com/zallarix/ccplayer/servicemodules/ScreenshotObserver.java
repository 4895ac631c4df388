/*
 * Watches the internal and external image stores and, when the newest image looks like a
 * screenshot, shows a warning toast that the capture may hold internal information. Callers use
 * the static helpers in order. create starts a background HandlerThread and builds the two
 * observers. startObserving registers them and stopObserving unregisters them. destroy unregisters
 * them, drops them and quits the thread. Change callbacks run on that thread, where the newest
 * image path is queried and matched against fixed keywords and configured directories.
 */
package com.zallarix.ccplayer.servicemodules;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import app2.AppContext;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtil;

import java.util.List;

public class ScreenshotObserver {

    /**
     * 截屏关键字
     */
    private static final String[] SCREENSHOT_KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };
    /**
     * Only the file path and capture time are read from each row.
     */
    private static final String[] MEDIA_COLUMNS = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
    private static final String TAG = ScreenshotObserver.class.getSimpleName();
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private HandlerThread handlerThread;

    public ScreenshotObserver() {
    }

    public static ScreenshotObserver create(){
        ScreenshotObserver observer = new ScreenshotObserver();
        observer.initObservers();
        return observer;
    }

    /**
     * Each static helper ignores a null observer, so callers can pass a field that was never
     * created.
     */
    public static void startObserving(ScreenshotObserver observer, Context context){
        if(observer==null){
            return;
        }

        // Needs the observers built by create.
        observer.registerObservers(context);
    }

    public static void stopObserving(ScreenshotObserver observer, Context context){
        if(observer==null){
            return;
        }

        observer.unregisterObservers(context);
    }

    public static void destroy(ScreenshotObserver observer, Context context){
        if(observer==null){
            return;
        }

        observer.unregisterAndClear(context);
    }

    /**
     * 初始化监听
     */
    private void initObservers() {
        // Observers are bound to this thread's handler, so onChange and the MediaStore query run
        // off the main thread.
        HandlerThread thread = new HandlerThread("Screenshot_Observer");
        thread.start();
        handlerThread = thread;
        Handler handler = new Handler(thread.getLooper());
        internalObserver = new MediaStoreObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaStoreObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
    }

    /**
     * 注册监听
     */
    private void registerObservers(Context context) {
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    /**
     * 注销监听
     */
    private void unregisterObservers(Context context) {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
        }
    }

    /**
     * 注销监听
     */
    private void unregisterAndClear(Context context) {
        // Afterwards the instance has no observers left to register, so starting again needs a new
        // instance from create.
        unregisterObservers(context);
        internalObserver = null;
        externalObserver = null;
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * 多媒体内容观察者(增加多媒体内容时会回调)
     */
    private class MediaStoreObserver extends ContentObserver {

        private Uri uri;

        MediaStoreObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if(AppLogger.isDebugEnabled()){
                AppLogger.logDebug(TAG, uri.toString());
            }
            // Any change to this observer's collection triggers a query for its newest row.
            queryLatestImage(uri);
        }

    }

    /**
     * 获取查询最新一条记录
     */
    private void queryLatestImage(Uri contentUri) {

        // The LIMIT clause appended to the sort order makes the provider return only the newest
        // row by DATE_ADDED.
        String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1";

        Cursor cursor = null;
        try {
            Account account = AppContext.getInstance().getAccount();
            // Nothing is queried while there is no account.
            if (account == null) {
                return;
            }

            cursor = AppContext.getInstance().getContentResolver().query(contentUri, MEDIA_COLUMNS, null, null, sortOrder);
            if (cursor == null) {
                return;
            }

            // An empty collection ends here.
            if (cursor.moveToFirst() == false) {
                return;
            }

            final int DATA_COLUMN = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            final int DATE_TAKEN_COLUMN = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            final String imagePath = cursor.getString(DATA_COLUMN);
            final long dateTaken = cursor.getLong(DATE_TAKEN_COLUMN);

            handleMediaRow(imagePath, dateTaken);
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } finally {
            // The cursor is closed on every path, including the early returns and exceptions.
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }
        }
    }

    /**
     * 处理监听到的资源
     */
    private void handleMediaRow(String imagePath, long dateTaken) {

        // 判断图片是不是截屏
        boolean isScreenshot = isScreenshot(imagePath, dateTaken);
        // A screenshot shows the warning toast; in either case the path is only logged when debug
        // logging is on.
        if (isScreenshot) {
            ToastUtil.showToastMessage("当前为超管账号，截屏包含内部信息，图片仅限内部使用，请勿公开发布。如果发布请切换为普通账号截屏");
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "handleMediaRowData " + imagePath + " " + dateTaken);
            }
        } else {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "handleMediaRowData Not screenshot event " + imagePath);
            }
        }
    }

    /**
     * 判断图片是不是截屏截图
     */
    private boolean isScreenshot(String imagePath, long dateTaken) {
        // Matching uses the lowercased path: it must end in jpeg, jpg or png, and then contain a
        // keyword or a configured directory. Example:
        // /sdcard/Pictures/Screenshots/Screenshot_1.png lowercases to a path ending in
        // screenshots/screenshot_1.png, passes the extension test and contains "screenshot", so it
        // counts.
        String path = null;
        if (!TextUtils.isEmpty(imagePath)) {
            path = imagePath.toLowerCase();
        } else {
            return false;
        }

        if (!path.endsWith("jpeg") && !path.endsWith("jpg") && !path.endsWith("png")) {
            return false;
        }

        for (String keyWork : SCREENSHOT_KEYWORDS) {
            if (path.contains(keyWork)) {
                return true;
            }
        }

        // Configured directories are compared with the lowercased path, so only lowercase entries
        // can match. A null list adds no directories.
        List<String> dirs = ConfigManager.getInstance().getScreenshotDirs();
        if (dirs != null) {
            for (int i = 0; i < dirs.size(); i++) {
                String dir = dirs.get(i);
                if (path.contains(dir)) {
                    return true;
                }
            }
        }

        return false;
    }

}
