package com.zallarix.lib.localalbum;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * 图片缓存类
 */
public interface ImageCache {

    /**
     * 获取缓存的位图
     * @param id 缓存键
     * @return 缓存的位图
     */
    Bitmap get(String id);

    /**
     * 存储位图
     * @param id 缓存键
     * @param bitmap 位图数据
     * @return 是否缓存成功
     */
    boolean put(String id, Bitmap bitmap);

    /**
     * 移除图片
     * @param id 移除的ID
     * @return 被移除的图片
     */
    Bitmap remove(String id);

    /**
     * 清理缓存
     */
    void clear();

    /**
     * 获取键
     * @return 所有的键列表
     */
    Collection<String> keys();
}
