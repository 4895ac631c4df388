/*
 * Keeps a process-wide map from a local image path to the URL the server returned for it. The map
 * is loaded lazily from UserCache and written back on request. Every public method is synchronized
 * on the class.
 */
package com.zallarix.util.sendsystem;

import java.util.HashMap;

import app.file.StoragePaths;
import com.zallarix.util.cache.UserCache;

/**
 * 图片url缓存
 */
public class UploadedImageUrlCache {
    private static HashMap<String, String> cacheMap;//保存的本地图片的地址和图片上传成功后返回的url
    private static final String CACHE_FILE_PATH = StoragePaths.getTempDir() + "uploaded_imageurls.cache";//缓存文件路径

    /**
     * 保存图片上传成功的地址
     *
     * @param imagePath 图片地址
     * @param netUrl    图片上传服务器后的返回链接
     */
    public synchronized static void putUploadedUrl(String imagePath, String netUrl) {
        HashMap<String, String> cache = getCache();
        if (cache != null) {
            cache.put(imagePath, netUrl);
        }
    }


    /**
     * 获取图片上传网络返回的地址
     *
     * @param imagePath 本地图片地址
     * @return 图片上传网络后的地址
     */
    public synchronized static String getUploadedUrl(String imagePath) {
        HashMap<String, String> cache = getCache();
        if (cache != null) {
            return cache.get(imagePath);
        }
        return null;
    }


    /**
     * 保存上传图片网络地址缓存
     */
    public synchronized static void clearCache() {
        // Saves the map through UserCache rather than emptying it; cacheMap is passed as it is, so
        // it is still null if getCache has never run.
        UserCache.saveUploadImageUrls(cacheMap);
    }


    /**
     * 加载图片缓存
     */
    private static void loadCache() {
        cacheMap = UserCache.getUploadImageUrls();
    }


    /**
     * 获取图片Url缓存map
     */
    private synchronized static HashMap<String, String> getCache() {
        // The store is read only on first use; if it yields null an empty map is used instead, so
        // this never returns null.
        if (cacheMap == null) {
            loadCache();
        }
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }
        return cacheMap;
    }
}
