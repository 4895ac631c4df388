/*
 * Offers a settings row that, once the user confirms a titled prompt, measures and deletes the
 * app's media, image cache, voice and audio directories, trims the album image disk cache and
 * reports the freed size in a toast. A click runs handleClick, then confirmClearCache,
 * onConfirmClear, clearCacheInBackground and showClearResult, and the last step is posted back to
 * the activity's UI thread.
 */
package app.settings.handler;

import android.content.Context;
import android.view.View;

import app2.AppContext;
import app2.AlbumImageManager;
import app.chat.ChatInitializer;
import app.file.StoragePaths;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;

public class CacheClearHandler implements ISettingClickHandler {
    private static final String TAG = "c";

    /**
     * Size string that getDirectoriesSize yields for empty directories; showClearResult compares
     * against it to choose the toast text.
     */
    private static final String EMPTY_CACHE_SIZE = "0.00M";


    /**
     * 询问清除缓存
     *
     * @param context 上下文对象
     */
    public static void confirmClearCache(final Context context) {
        final BaseActivity self = (BaseActivity) context;

        // Casting a null context yields null without error, so a null context returns here before
        // any prompt is shown.
        if (context == null) {
            return;
        }

        self.setTitledButton(ResourceUtil.getString(R.string.ask_clear_cache),
                ResourceUtil.getString(R.string.clear_up),
                v -> onConfirmClear(self, v));
    }

    private static void onConfirmClear(final BaseActivity self, View v) {
        AppContext.getInstance()
                .runOnMainThread(() -> clearCacheInBackground(self));
    }

    private static void clearCacheInBackground(final BaseActivity self) {
        try {
            final String[] extraSubDirectories = new String[]{
                    StoragePaths.getMediaDir(),
                    //图片缓存目录
                    UserCache.getCacheDirectory(),
                    StoragePaths.getVoiceDir(),
                    StoragePaths.getAudioMixerDir(),
                    StoragePaths.getAudioRecordDir()
            };

            // The size is measured before the deletion, so the toast reports what was freed and
            // not what remains.
            String clearSize = ChatInitializer.getDirectoriesSize(self, extraSubDirectories);
            ChatInitializer.deleteDirectories(self, extraSubDirectories);


            final String cacheSize = clearSize;

            AlbumImageManager.getInstance().trimDiskCache(true);

            self.runOnUiThread(() -> showClearResult(cacheSize));

        } catch (Throwable throwable) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, throwable);
            }
        }


    }

    private static void showClearResult(String clearSize) {
        // For example "0.00M" shows that the cache has been cleared, while "12.50M" shows that
        // 12.50M of cache was cleared.
        if (EMPTY_CACHE_SIZE.equals(clearSize)) {
            ToastUtil.show("缓存已清除完毕");
        } else {
            ToastUtil.show("已清除" + clearSize + "缓存");
        }
    }



    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingItem selectedItem) {
        confirmClearCache(context);
    }
}
