/*
 * Holds one image's data for the large-image browser: thumbnail, full and compressed display URLs,
 * cache key, sizes, origin flag, file size, type, position, scroll offsets, rotation and text.
 * Builders fill it through setters and the browser reads it through OnImageInfo, where several
 * getters derive values instead of returning fields: the compressed URL and real size fall back to
 * other fields when unset, the modification time is read lazily from disk, and the show-original
 * flag depends on a live disk-cache check. The copy constructor duplicates an item but drops all
 * position data.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.text.TextUtils;

import app.file.FileUtil;
import app.image.ImageUtil;
import app2.AlbumImageManager;

import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.util.AppLogger;

import imagekey.ImageKeyUtil;

import java.io.File;

public class ImageInfo implements OnImageInfo {
    private String mSmallUrl;
    private String mUrl;
    private String mCacheUrl;
    private String mObjId;
    private boolean mSelected = false;//是否选中
    private int mWidth;
    private int mHeight;
    private long mFileSize;
    /**
     * 是否是原图
     */
    private int mIsOrigin;
    /**
     * 查看大图时：要展示显示的压缩地址
     */
    private String mCompressImageUrl;
    private int mRealWidth;
    private int mRealHeight;
    private boolean mIsShowOriginalView = false;
    private String mPercentStr;
    private int mPercent;
    private int mImageType;//图片类型
    private int mLeft;
    private int mTop;
    private long duration;

    private int mRotation;
    private long mDateModified;//图片的修改时间

    private int mScrollTop;
    private int mScrollLeft;
    private String mText;


    private static final long serialVersionUID = 8016851038154108933L;


    /**
     * The aspect test is delegated to ImageUtil.isExtremeAspect; the instance overload passes the
     * real size, which falls back to the display size.
     */
    public static boolean isScaleToTopLeft(int w, int h) {
        return ImageUtil.isExtremeAspect(w, h);
    }

    public ImageInfo() {
    }

    /**
     * Copies every field except position: left, top and both scroll offsets are set to 0, the
     * value that means no recorded position.
     */
    public ImageInfo(ImageInfo item) {
        setSmallUrl(item.getSmallUrl());
        setUrl(item.getUrl());
        setSelected(item.isSelected());
        setCacheUrl(item.getCacheUrl());
        setObjId(item.getObjId());

        setWidth(item.getWidth());
        setHeight(item.getHeight());
        setIsOrigin(item.getIsOrigin());
        setFileSize(item.getFileSize());
        setCompressImageUrl(item.getCompressImageUrl());
        setRealWidth(item.getRealWidth());
        setRealHeight(item.getRealHeight());
        setShowOriginalView(item.isShowOriginalView());
        setPercent(item.getPercent());
        setImageType(item.getImageType());
        setDuration(item.getDuration());

        setLeft(0);//复制时不保留位置
        setTop(0);
        setScrollLeft(0);//0 代表未记录位置
        setScrollTop(0);

        setRotation(item.getRotation());
        setText(item.getText());

        // mPercentStr is read from the field, but the modification time goes through its getter,
        // so copying can trigger a disk read of the source's small URL.
        mPercentStr = item.mPercentStr;
        mDateModified = item.getDateModified();
    }

    @Override
    public String getCacheUrlKey() {
        // The key is derived from mCacheUrl with ImageKeyUtil.buildKey and a fixed 0, so it
        // changes whenever setCacheUrl is called.
        return ImageKeyUtil.buildKey(getCacheUrl(), 0);
    }

    @Override
    public String getThumbUrl() {
        return getSmallUrl();
    }

    @Override
    public String getCompressImageUrl() {
        // A null or empty compressed URL falls back to mUrl, so callers always get one of the two.
        return TextUtils.isEmpty(mCompressImageUrl) ? getUrl() : mCompressImageUrl;
    }

    public void setCompressImageUrl(String compressImageUrl) {
        this.mCompressImageUrl = compressImageUrl;
    }

    @Override
    public String getOriginalImageUrl() {
        // Reads the raw field, not the fallback getter: the compressed URL counts as the original
        // only when FileUtil sees a local path, otherwise the remote mUrl is returned.
        if (FileUtil.isLocalFilePath(this.mCompressImageUrl)) {
            return this.mCompressImageUrl;
        }
        return getUrl();
    }

    @Override
    public long getDateModified() {
        // The small URL is treated as a file path; the time is cached only once it is non-zero, so
        // a missing file, such as a remote URL, is checked again on every call.
        if (mDateModified == 0 && getSmallUrl() != null) {
            File file = new File(getSmallUrl());
            if (file.exists()) {
                mDateModified = file.lastModified();
            }
        }
        return mDateModified;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    @Override
    public int getRealWidth() {
        // A real width of 0 means unset and falls back to the display width; for example width 300
        // with no real width returns 300.
        return mRealWidth == 0 ? getWidth() : mRealWidth;
    }

    @Override
    public void setRealWidth(int realWidth) {
        this.mRealWidth = realWidth;
    }

    @Override
    public int getRealHeight() {
        return mRealHeight == 0 ? getHeight() : mRealHeight;
    }

    @Override
    public void setRealHeight(int realHeight) {
        this.mRealHeight = realHeight;
    }

    @Override
    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    @Override
    public String getPercentStr() {
        return mPercentStr;
    }

    @Override
    public void setPercentStr(String percentStr) {
        this.mPercentStr = percentStr;
    }

    @Override
    public int getPercent() {
        return mPercent;
    }

    @Override
    public void setPercent(int percent) {
        this.mPercent = percent;
    }

    @Override
    public boolean isScaleToTopLeft() {
        // Logs the size only when debug logging is on, before running the aspect test.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("", "ImageInfo isScaleToTopLeft w = " + getRealWidth() + " h = " + getRealHeight());
        }
        return isScaleToTopLeft(getRealWidth(), getRealHeight());
    }

    @Override
    public boolean isShowOriginalView() {
        // Shows the original button only when the stored flag is set, the item is an original (1)
        // and no disk-cache file exists for mUrl; any cache hit hides it even if the flag was set.
        if (!mIsShowOriginalView) {
            return false;
        }
        // 还需要判断有没有原图缓存

        boolean isShowOriginalView = false;
        if (getIsOrigin() == 1) {
            File file = AlbumImageManager.getInstance().getDiskCacheFile(getUrl());
            // 没有原图缓存才会显示显示原图按钮
            if (file == null || !file.exists()) {
                isShowOriginalView = true;
            }
        }
        return isShowOriginalView;

    }


    public void setShowOriginalView(boolean isShowOriginalView) {
        this.mIsShowOriginalView = isShowOriginalView;
    }

    @Override
    public void setIsShowOriginalView(boolean isShowOriginalView) {
        setShowOriginalView(isShowOriginalView);
    }

    @Override
    public String getId() {
        return getObjId();
    }

    @Override
    public boolean isGif() {
        // A URL ending in ".gif" in any case, such as "A.GIF", counts as GIF even when the image
        // type does not.
        return AttachImageItem.isGif(getImageType()) || (getUrl() != null && getUrl().toLowerCase().endsWith(".gif"));
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int mRotation) {
        this.mRotation = mRotation;
    }

    public String getCacheUrl() {
        return mCacheUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.mCacheUrl = cacheUrl;
    }

    private String getSmallUrl() {
        return mSmallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.mSmallUrl = smallUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    private String getObjId() {
        return mObjId;
    }

    public void setObjId(String objId) {
        this.mObjId = objId;
    }

    public int getIsOrigin() {
        return mIsOrigin;
    }

    public void setIsOrigin(int isOrigin) {
        this.mIsOrigin = isOrigin;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public int getImageType() {
        return mImageType;
    }

    public void setImageType(int type) {
        this.mImageType = type;
    }

    @Override
    public int getLeft() {
        return mLeft;
    }

    public void setLeft(int left) {
        this.mLeft = left;
    }

    @Override
    public int getTop() {
        return mTop;
    }

    public void setTop(int top) {
        this.mTop = top;
    }

    @Override
    public boolean isVideo() {
        return AttachImageItem.isVideoType(getImageType());
    }

    @Override
    public String getVideoPath() {
        // Videos are played from the same URL as images.
        return this.getUrl();
    }

    @Override
    public String getDurationFormatText() {
        // Returns an empty string whatever the duration.
        return "";
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int getScrollTop() {
        return mScrollTop;
    }

    public void setScrollTop(int mScrollTop) {
        this.mScrollTop = mScrollTop;
    }

    @Override
    public int getScrollLeft() {
        return mScrollLeft;
    }

    public void setScrollLeft(int mScrollLeft) {
        this.mScrollLeft = mScrollLeft;
    }

    @Override
    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

}
