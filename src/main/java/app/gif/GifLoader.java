/*
 * Loads an animated GIF for a view, first showing any preview bitmap stored under the cache key.
 * It then takes the GifDrawable from AlbumImageManager's memory cache by URL, decodes a local
 * file, or downloads the URL through OkGo into the GIF directory and decodes the file. Decoding
 * runs in GifDecodeTask, an AsyncTask whose background step builds the drawable and caches it by
 * URL, and whose main-thread step reports to GifLoadCallback. The loading view is shown while a
 * download runs and hidden on memory hits, finished or size-less progress, and errors. The
 * callback gets cacheKey and url back unchanged so callers can match each result to its request.
 */
package app.gif;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import api.endpoints.HttpRequestUtils;

import callback.FileCallback;

import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.PhotoProgressBar;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okgo.cache.CacheMode;

import app2.AlbumImageManager;
import app2.TaskExecutor;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;


import app.file.StoragePaths;

import util.FileNameUtil;

/**
 * GIF加载器
 * 负责GIF图片的下载、解码和显示
 */
public class GifLoader {

    /**
     * Log tag used by every debug and warning line in this class, including those from the decode
     * task.
     */
    private static final String TAG = "HomeActivity";

    /**
     * Not instantiable; the public entry points are static.
     */
    private GifLoader() {
    }

    /**
     * 加载GIF图片
     *
     * @param who         请求标识
     * @param gifImageView GIF显示控件
     * @param loadingView  加载指示器
     * @param imageInfo    图片信息
     * @param cacheKey     缓存键
     * @param url          图片URL
     * @param callback     结果回调
     */
    public static void loadGif(Object who, GifImageView gifImageView, View loadingView,
                               OnImageInfo imageInfo, String cacheKey, String url, GifLoadCallback callback) {
        // imageInfo is dereferenced before any check, so it must not be null.
        loadGif(who, gifImageView, loadingView, imageInfo.getRealWidth(), imageInfo.getRealHeight(),
                cacheKey, url, callback);
    }

    /**
     * 加载GIF图片
     *
     * @param who         请求标识
     * @param gifImageView GIF显示控件
     * @param loadingView  加载指示器
     * @param width        图片宽度
     * @param height       图片高度
     * @param cacheKey     缓存键
     * @param url          图片URL（支持本地路径和网络URL）
     * @param callback     结果回调
     */
    public static void loadGif(Object who, GifImageView gifImageView, View loadingView, int width, int height,
                               String cacheKey, String url, GifLoadCallback callback) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "downloadGifMovie gif url = " + url);
        }

        // Without a view or cache key the method returns silently and the callback is never
        // invoked, so a caller waiting on it gets no result.
        if (gifImageView == null || cacheKey == null) {
            return;
        }

        // A bitmap already stored under cacheKey, such as a thumbnail, is shown at once as a
        // placeholder while the animation loads; both branches continue with the same load.
        Bitmap previewBitmap = AlbumImageManager.getInstance().getBitmap(cacheKey);
        if (previewBitmap != null) {
            gifImageView.setImageBitmap(previewBitmap);
            loadGifFromUrl(who, loadingView, cacheKey, url, callback);
        } else {
            loadGifFromUrl(who, loadingView, cacheKey, url, callback);
        }
    }

    /**
     * 从URL加载GIF（内部方法）
     * <p>
     * 加载流程：
     * 1. 尝试从内存获取
     * 2. 如果URL是本地文件路径，直接解码
     * 3. 如果是网络URL，发起下载请求
     * </p>
     */
    private static void loadGifFromUrl(Object who, View loadingView, String cacheKey, String url,
                                       GifLoadCallback callback) {
        // 1. 尝试从内存获取
        GifDrawable cachedGif = AlbumImageManager.getInstance().getGifFromMemory(url);
        // A memory hit completes synchronously: the callback runs on the caller's thread before
        // loadGif returns, and callback is used without a null check, so it must be non-null here.
        if (cachedGif != null) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            callback.onSuccess(cacheKey, url, cachedGif);
            return;
        }

        // 2. 如果URL是本地文件路径，直接解码
        if (url.startsWith(File.separator)) {
            // A url starting with the separator, e.g. "/sdcard/a.gif", is taken as local; url must
            // not be null. If that file does not exist, control falls through and the same string
            // is tried as a network URL.
            File localFile = new File(url);
            if (localFile.exists()) {
                // isMovie true makes onPostExecute deliver the decoded result, or an error, to the
                // callback.
                new GifDecodeTask(true, cacheKey, url, localFile, callback).execute();
                return;
            }
        }

        // 3. 网络URL，发起下载请求
        if (NetworkUtils.hasNetworkInfo()) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }

            // Asking for the identity encoding keeps the response uncompressed, so the saved file
            // holds the GIF bytes as they are. The tag comes from who, so requests started for the
            // same who share one tag. IF_NONE_CACHE_REQUEST uses a cached response when one exists
            // and goes to the network otherwise. The file is saved in the GIF directory under a
            // name derived from the url.
            OkGo.get(url)
                    .headers("Accept-Encoding", "identity")
                    .tag(HttpRequestUtils.getRequestTag(who))
                    .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                    .setFlag(true)
                    .build()
                    .execute(new FileCallback(StoragePaths.getGifDir(), FileNameUtil.getFileName(null, url)) {

                        @Override
                        public void onCacheSuccess(File file, Call call) {
                            // Cache hits arrive here instead of onSuccess. A null file ends the
                            // load without calling the callback either way.
                            super.onCacheSuccess(file, call);
                            if (AppLogger.isDebugEnabled()) {
                                AppLogger.logDebug(TAG, "onCacheSuccess gif url = " + url);
                            }
                            if (null != loadingView) {
                                loadingView.setVisibility(View.GONE);
                            }

                            if (file == null) {
                                return;
                            }

                            new GifDecodeTask(true, cacheKey, url, file, callback).execute();
                        }

                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            if (AppLogger.isDebugEnabled()) {
                                AppLogger.logDebug(TAG, "onSuccess gif url = " + url);
                            }

                            // The loading view is not hidden here; downloadProgress hides it when
                            // progress reaches 100 or the size is unknown.
                            new GifDecodeTask(true, cacheKey, url, file, callback).execute();
                        }

                        @Override
                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            // progress is used as a percentage and truncated to int, e.g. 42.7
                            // shows 42. With an unknown size (totalSize 0) the bar is not updated,
                            // and the indicator is hidden at once.
                            if (loadingView instanceof PhotoProgressBar && totalSize > 0) {
                                ((PhotoProgressBar) loadingView).setProgress((int) progress);
                            }

                            if (totalSize == 0 || progress == 100) {
                                if (null != loadingView) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Both failure paths hide the indicator. This one calls the callback
                        // directly, while parseError posts it through TaskExecutor.post.
                        @Override
                        public void onError(File file, Call call, Response response, Exception e, boolean fromCache) {
                            super.onError(file, call, response, e, fromCache);
                            if (AppLogger.isDebugEnabled()) {
                                AppLogger.logDebug(TAG, "onError gif url = " + url);
                            }

                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }

                            // callback may be null here and is checked, unlike on the memory-hit
                            // path.
                            if (callback != null) {
                                callback.onError(cacheKey, url);
                            }
                        }

                        @Override
                        public void parseError(Call call, Exception e) {
                            super.parseError(call, e);
                            if (AppLogger.isDebugEnabled()) {
                                AppLogger.logDebug(TAG, "parseError gif url = " + url);
                            }

                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }

                            TaskExecutor.post(() -> invokeError(callback, cacheKey, url));
                        }

                        // Null-checked so a failure with no callback still only hides the
                        // indicator.
                        private void invokeError(GifLoadCallback callback, String cacheKey, String url) {
                            if (callback != null) {
                                callback.onError(cacheKey, url);
                            }
                        }
                    });

        } else {
            // Without network a toast appears and the callback is told the load failed.
            ToastUtil.showToastMessage("图片加载失败,请检查网络");
            if (callback != null) {
                callback.onError(cacheKey, url);
            }
        }
    }

    /**
     * GIF解码异步任务
     */
    private static class GifDecodeTask extends AsyncTask<Boolean, Boolean, GifDrawable> {
        /**
         * Written in doInBackground and read in onPostExecute on the main thread after the
         * background step has finished.
         */
        GifDrawable gifDrawable = null;
        /**
         * When false, the decoded drawable is still cached by URL but no callback is made; every
         * call in this class passes true.
         */
        boolean isMovie;
        String cacheKey;
        String url;
        File file;
        GifLoadCallback callback;

        GifDecodeTask(boolean isMovie, String cacheKey, String url, File file, GifLoadCallback callback) {
            this.isMovie = isMovie;
            this.cacheKey = cacheKey;
            this.url = url;
            this.file = file;
            this.callback = callback;
        }

        @Override
        protected GifDrawable doInBackground(Boolean... params) {
            GifDrawable result = null;
            try {
                String path = file.getAbsolutePath();
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(TAG, "doInBackground gif url = " + url + " path = " + path);
                }
                // Existence is checked again because the file may be gone between download and
                // decode. Any exception leaves the result null, which onPostExecute reports as an
                // error.
                if (new File(path).exists()) {
                    gifDrawable = loadGifDrawable(path);
                    if (gifDrawable != null) {
                        // Caching by url lets the next load of this URL return from memory without
                        // decoding.
                        AlbumImageManager.getInstance().addGifToMemory(url, gifDrawable);
                        return gifDrawable;
                    }
                }
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(TAG, e);
                }
            }

            return result;
        }

        /**
         * An IOException, e.g. from a file that is not a decodable GIF, is logged and turned into
         * null instead of being thrown.
         */
        private GifDrawable loadGifDrawable(String path) {
            GifDrawable gifDrawable = null;
            try {
                gifDrawable = new GifDrawableBuilder().from(path).build();
            } catch (IOException e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(TAG, e);
                }
            }
            return gifDrawable;
        }

        @Override
        protected void onPostExecute(GifDrawable GifDrawable) {
            super.onPostExecute(GifDrawable);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "onPostExecute gif url = " + url + " isMovie = " + isMovie + " GifDrawable = " + GifDrawable);
            }
            // On success the parameter and the gifDrawable field hold the same object, because
            // doInBackground returns the field.
            if (isMovie) {
                if (GifDrawable != null) {
                    if (callback != null) {
                        callback.onSuccess(cacheKey, url, gifDrawable);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(cacheKey, url);
                    }
                }
            }
        }
    }
}
