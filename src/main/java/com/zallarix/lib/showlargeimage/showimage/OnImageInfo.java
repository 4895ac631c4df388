/*
 * Describes one image or video item for display. It covers URLs for the original, compressed and
 * thumbnail forms plus a cache key, type flags, video path and duration text, and the on-screen
 * bounds and scroll origin of the source view. It also holds mutable fields for loading progress
 * and real pixel size. Because it extends Serializable, an implementation can be placed in a
 * Bundle or Intent extra as long as its fields serialize.
 */
package com.zallarix.lib.showlargeimage.showimage;

import java.io.Serializable;

/**
 * 图片信息参数
 */
public interface OnImageInfo extends Serializable {

    /**
     * 得到要显示图片的大图Url
     */
    String getOriginalImageUrl();

    /**
     * 得到用来做缓存的Url key
     */
    String getCacheUrlKey();

    /**
     * 获取压缩图片icon
     */
    String getCompressImageUrl();

    /**
     * 得到缩略图Url
     */
    String getThumbUrl();

    /**
     * 图片是否背景位置是否对齐左上　true: 左上对齐；false 居中
     */
    boolean isScaleToTopLeft();

    /**
     * Pairs with setIsShowOriginalView, which can change this state after construction.
     */
    boolean isShowOriginalView();

    /**
     * 设置是否显示查看原图按钮 作用：初始状态下是否显示查看原图按钮
     */
    void setIsShowOriginalView(boolean isShowOriginalView);

    /**
     * 获取图片的ID
     */
    String getId();

    /**
     * 是否是视频类型
     */
    boolean isVideo();

    /**
     * 是否是Gif类型
     */
    boolean isGif();

    /**
     * 获取视频时长
     */
    String getDurationFormatText();

    /**
     * 获取视频地址
     */
    String getVideoPath();

    /**
     * 描述文字
     */
    String getText();

    /**
     * 图片顺时针偏移度数。（比如90就是顺时针旋转90°）
     */
    int getRotation();

    /**
     * 获取对象所在viewgroup相对于屏幕左边的距离。
     */
    int getLeft();

    /**
     * 获取对象所在viewgroup相对于屏幕顶部的距离。
     */
    int getTop();

    /**
     * 获取对象所在viewgroup的宽度。
     */
    int getWidth();

    /**
     * 获取对象所在viewgroup的高度。
     */
    int getHeight();

    /**
     * 滚动区域水平方向开始位置。
     */
    int getScrollLeft();

    /**
     * 滚动区域垂直方向开始位置。
     */
    int getScrollTop();

    /**
     * 当前进度
     */
    int getPercent();

    /**
     * Progress, its text and the real size are the only writable values, so they can be updated on
     * the same object while it is shown.
     */
    void setPercent(int percent);

    /**
     * 当前进度文本
     */
    String getPercentStr();

    void setPercentStr(String str);

    /**
     * Real pixel dimensions, kept apart from the container bounds given by getWidth and getHeight.
     */
    int getRealWidth();

    void setRealWidth(int realWidth);

    int getRealHeight();

    void setRealHeight(int realHeight);

    long getFileSize();

    long getDateModified();
}
