package app.gif;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF加载结果回调接口
 * 用于通知GIF加载完成或失败
 */
public interface GifLoadCallback {

    /**
     * GIF加载成功
     *
     * @param cacheKey 缓存键
     * @param url      原始URL
     * @param gif      GIF解码结果
     */
    void onSuccess(String cacheKey, String url, GifDrawable gif);

    /**
     * GIF加载失败
     *
     * @param cacheKey 缓存键
     * @param url      原始URL
     */
    void onError(String cacheKey, String url);
}
