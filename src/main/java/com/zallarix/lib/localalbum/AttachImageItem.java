/*
 * Represents one image or video entry from the device media store or from a file path, and can be
 * passed between components through a Parcel, Java serialization, or the JSON names given by the
 * annotations. createImageItem(Cursor) fills an item from the cursor's current row using the
 * static column helpers below. For a video it sets the image path to a thumbnail cache file whose
 * key depends on sBitmapSize and the modification date. Image width and height are read lazily
 * from the file on first access, while the type code stays -1 until updateImageType runs.
 */
package com.zallarix.lib.localalbum;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.file.FileUtil;
import app.image.ImageUtil;
import app.imagecache.BaseImageLoader;
import app.imagecache.LocalImageLoader;
import app2.AppContext;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AttachImageItem implements Parcelable, Serializable {
    /**
     * Thumbnail edge of 77.5dp in pixels, computed once when the class is initialized, so later
     * density changes are not reflected.
     */
    public static final int WIDTH = ScreenUtil.dpToPx(77.5F);
    public static final int HEIGHT = ScreenUtil.dpToPx(77.5F);

    /**
     * Type codes returned by getImageType and getImageUrlType; any unmatched type maps to VIDEO.
     */
    public static final int JPEG = 0;
    private static final int PNG = 1;
    private static final int WEBP = 2;
    public static final int GIF = 3;
    static final int VIDEO = 4;

    /**
     * Edge size used when building video thumbnail cache keys; createImageItem doubles it, so with
     * 0 the key is built for a 0x0 size.
     */
    static int sBitmapSize = 0;
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4509437138706481069L;

    public static final Parcelable.Creator<AttachImageItem> CREATOR = new Parcelable.Creator<AttachImageItem>() {
        @Override
        public AttachImageItem createFromParcel(Parcel source) {
            return new AttachImageItem(source);
        }

        @Override
        public AttachImageItem[] newArray(int size) {
            return new AttachImageItem[size];
        }
    };

    /**
     * -1 means the type has not been determined yet; updateImageType sets it.
     */
    private int imageType = -1;
    @SerializedName("isOrigin")
    private int isOrigin;
    private int isSelected;
    private int position;
    private long dateModified;
    @SerializedName("filesize")
    private long fileSize;
    private String id;
    @SerializedName("url")
    private String imagePath;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    /**
     * Starts as "" so that isVideo and updateImageType can call startsWith without a null check;
     * the getter also maps a null set later to "".
     */
    private String mineType = "";
    @SerializedName("duration")
    private long duration;
    //视频的本地地址
    @SerializedName("video")
    private String mVideoPath;
    private String cacheUrl;

    /**
     * Scale that makes the image cover the screen: landscape or square uses the long screen side
     * over the height, portrait uses the short side over the width. For example, 1000x500 with a
     * long side of 1920 gives 1920/500 = 3.84. A zero dimension returns 1.0 instead of dividing by
     * zero.
     */
    static float getScaleToScreenSize(int width, int height) {
        if (width == 0 || height == 0) {
            return 1.0f;
        }

        int minSide = ScreenUtil.getMinScreenSide();
        int maxSide = ScreenUtil.getMaxScreenSide();
        if (width >= height) {
            return maxSide * 1.0f / height;
        } else {
            return minSide * 1.0f / width;
        }
    }

    public AttachImageItem() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, otherwise every later
     * value is shifted.
     */
    protected AttachImageItem(Parcel in) {
        isOrigin = in.readInt();
        isSelected = in.readInt();
        position = in.readInt();
        dateModified = in.readLong();
        fileSize = in.readLong();
        id = in.readString();
        imagePath = in.readString();
        imageType = in.readInt();
        width = in.readInt();
        height = in.readInt();
        mineType = in.readString();
        duration = in.readLong();
        mVideoPath = in.readString();
        cacheUrl = in.readString();
    }

    /**
     * Builds an item from the cursor's current row and stores the row index as the position. The
     * mime type must be set before isVideo is called, because isVideo reads it. Every helper used
     * here except getUrl and getId throws if the cursor lacks its column, so the query must
     * include date modified, size, mime type and duration for all rows.
     */
    public static AttachImageItem createImageItem(Cursor cursor) {
        AttachImageItem imageItem = new AttachImageItem();
        imageItem.setPosition(cursor.getPosition());

        imageItem.setId(getId(cursor));
        imageItem.setDateModified(getDateModified(cursor));
        imageItem.setFileSize(getFileSize(cursor));
        imageItem.setMineType(getMineType(cursor));
        imageItem.setDuration(getDuration(cursor));

        if (imageItem.isVideo()) {
            imageItem.setVideoPath(getUrl(cursor));
            String videoPath = imageItem.getVideoPath();
            // The key combines the video path, twice sBitmapSize, and the modification date, so an
            // edited video produces a different thumbnail file path.
            int bitmapSize = AttachImageItem.sBitmapSize;
            // 视频使用缩略图缓存文件作为图片路径
            String cacheKey = BaseImageLoader.buildVideoCacheKey(videoPath, bitmapSize * 2, bitmapSize * 2, imageItem.getDateModified());
            String thumbPath = LocalImageLoader.getInstance(AppContext.getInstance().getContext()).getCacheFilePath(cacheKey);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.debug(AttachImageItem.class.getSimpleName(), "video image = " + thumbPath + " key = " + cacheKey);
            }
            imageItem.setImagePath(thumbPath);
            // Videos take their dimensions from the cursor because getWidth and getHeight skip
            // file decoding for videos.
            imageItem.width = getWidth(cursor);
            imageItem.height = getHeight(cursor);
        } else {
            imageItem.setImagePath(getUrl(cursor));
        }

        return imageItem;
    }

    /**
     * Returns null for an empty or missing path. Only the path and size are set, so the id stays
     * null, which makes equality fall back to the path, and the empty mime type makes the item
     * count as an image.
     */
    public static AttachImageItem createImageItem(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File file = new File(url);
        if (!file.exists()) {
            return null;
        }

        AttachImageItem imageItem = new AttachImageItem();
        imageItem.setImagePath(url);
        imageItem.setFileSize(FileUtil.getSize(file));

        return imageItem;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * When either dimension is 0 for a non-video, both are filled from the file's decode options
     * and then cached; if decoding still gives 0, the file is decoded again on the next call.
     */
    public int getWidth() {
        if (!isVideo() && (width == 0 || height == 0)) {
            BitmapFactory.Options decodeOptions = ImageUtil.decodeOptionsRotated(getImagePath());

            width = decodeOptions.outWidth;
            height = decodeOptions.outHeight;
        }
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Shares the same lazy fill as getWidth, so whichever getter runs first sets both fields.
     */
    public int getHeight() {
        if (!isVideo() && (width == 0 || height == 0)) {
            BitmapFactory.Options decodeOptions = ImageUtil.decodeOptionsRotated(getImagePath());

            width = decodeOptions.outWidth;
            height = decodeOptions.outHeight;
        }
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Clears the memoized key so that the next getCacheUrl call rebuilds it.
     */
    void initCacheUrl() {
        cacheUrl = "";
    }

    /**
     * The key is computed from the first caller's width and height and then reused, so later calls
     * with other sizes get the same key until initCacheUrl is called.
     */
    String getCacheUrl(int width, int height) {
        if (TextUtils.isEmpty(cacheUrl)) {
            cacheUrl = LocalImageLoader.buildCacheKey(getImagePath(), width, height, getDateModified());
        }
        return cacheUrl;
    }

    /**
     * Items match by id. Only when both ids are null are the image paths compared, so an item with
     * an id never equals one without. Cursor items whose id column is missing get "" rather than
     * null, so all of them compare equal to each other.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj.getClass() != getClass()) {
            return false;
        } else {
            AttachImageItem attach = (AttachImageItem) obj;
            if (attach.getId() == null && getId() == null) {
                return TextUtils.equals(attach.getImagePath(), getImagePath());
            }
            return TextUtils.equals(attach.getId(), getId());
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares (the id, or the path when the id is null),
        // which keeps hash-based sets consistent with equals.
        String key = getId() != null ? getId() : getImagePath();
        return key == null ? 0 : key.hashCode();
    }

    /**
     * Reads the DATA column; returns "" for a null or closed cursor or a missing column.
     */
    public static String getUrl(Cursor c) {
        if (c == null || c.isClosed()) {
            return "";
        } else {
            int dataIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
            if (dataIndex < 0) {
                return "";
            }
            return c.getString(dataIndex);
        }
    }

    public static String getId(Cursor c) {
        if (c == null || c.isClosed()) {
            return "";
        } else {
            int index = c.getColumnIndex(MediaStore.Images.Media._ID);
            if (index < 0) {
                return "";
            }
            return c.getString(index);
        }
    }

    /**
     * Unlike getUrl and getId, this and the following helpers use getColumnIndexOrThrow, which
     * throws IllegalArgumentException when the column is absent instead of returning the fallback.
     */
    public static long getDateAdded(Cursor c) {
        if (c == null || c.isClosed()) {
            return 0L;
        } else {
            int idIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            if (idIndex < 0) {
                return 0L;
            }
            return c.getLong(idIndex);
        }
    }

    static long getDateModified(Cursor c) {
        if (c == null || c.isClosed()) {
            return 0L;
        } else {
            int idIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            if (idIndex < 0) {
                return 0L;
            }
            return c.getLong(idIndex);
        }
    }

    public static long getFileSize(Cursor c) {
        if (c == null || c.isClosed()) {
            return 0L;
        } else {
            int idIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            if (idIndex < 0) {
                return 0L;
            }
            return c.getLong(idIndex);
        }
    }

    public static String getMineType(Cursor c) {
        if (c == null || c.isClosed()) {
            return "";
        } else {
            int idIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
            if (idIndex < 0) {
                return "";
            }
            return c.getString(idIndex);
        }
    }

    public static String getBucketDisplayName(Cursor c) {
        if (c == null || c.isClosed()) {
            return "";
        } else {
            int idIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if (idIndex < 0) {
                return "";
            }
            return c.getString(idIndex);
        }
    }

    public static String getBucketId(Cursor c) {
        if (c == null || c.isClosed()) {
            return "";
        } else {
            int idIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            if (idIndex < 0) {
                return "";
            }
            return c.getString(idIndex);
        }
    }

    /**
     * Reads the video duration column; createImageItem calls this for image rows too, so image
     * queries must select this column.
     */
    public static long getDuration(Cursor c) {
        if (c == null || c.isClosed()) {
            return 0;
        } else {
            int durationIndex = c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            if (durationIndex < 0) {
                return 0;
            }
            return c.getLong(durationIndex);

        }
    }

    public static int getWidth(Cursor c) {
        if (c == null || c.isClosed()) {
            return 0;
        } else {
            int widthIndex = c.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
            if (widthIndex < 0) {
                return 0;
            }
            return c.getInt(widthIndex);
        }
    }

    /**
     * Reads a column named literally "count", so the query must produce a column under that name.
     */
    public static int getCount(Cursor c) {
        if (c == null || c.isClosed()) {
            return 0;
        } else {
            int countIndex = c.getColumnIndexOrThrow("count");
            if (countIndex < 0) {
                return 0;
            }
            return c.getInt(countIndex);
        }
    }

    public static int getHeight(Cursor c) {
        if (c == null || c.isClosed()) {
            return 0;
        } else {
            int heightIndex = c.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
            if (heightIndex < 0) {
                return 0;
            }
            return c.getInt(heightIndex);
        }
    }

    public static boolean isGif(int imageType) {
        return imageType == GIF;
    }

    public static boolean isVideoType(int imageType) {
        return imageType == VIDEO;
    }

    /**
     * Decodes only the bounds, so no pixels are allocated, and matches the reported mime type, for
     * example "image/jpeg" gives JPEG. If the file cannot be decoded, the path's extension is used
     * instead, so an undecodable "a.gif" still gives GIF. Anything unmatched, including an empty
     * extension, yields VIDEO.
     */
    public static int getImageType(String imgPath) {
        int imageType = PNG;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imgPath, options);
        String imgType = options.outMimeType;
        if (imgType == null) {
            imgType = MimeTypeMap.getFileExtensionFromUrl(imgPath);
        }
        imgType = imgType.toLowerCase();

        if (imgType.contains("jpeg") || imgType.contains("jpg")) {
            imageType = JPEG;
        } else if (imgType.contains("png")) {
            imageType = PNG;
        } else if (imgType.contains("webp")) {
            imageType = WEBP;
        } else if (imgType.contains("gif")) {
            imageType = GIF;
        } else {
            imageType = VIDEO;
        }

        return imageType;
    }


    /**
     * Pure substring matching on the whole lowercased string, checked in order. For example,
     * "x.png?f=jpg" gives JPEG because jpeg and jpg are tested first. Empty input gives -1.
     */
    public static int getImageUrlType(String imagUrl) {
        if (TextUtils.isEmpty(imagUrl)) {
            return -1;
        }

        int imageType = PNG;
        String imgType = imagUrl;

        imgType = imgType.toLowerCase();

        if (imgType.contains("jpeg") || imgType.contains("jpg")) {
            imageType = JPEG;
        } else if (imgType.contains("png")) {
            imageType = PNG;
        } else if (imgType.contains("webp")) {
            imageType = WEBP;
        } else if (imgType.contains("gif")) {
            imageType = GIF;
        } else {
            imageType = VIDEO;
        }
        return imageType;
    }


    public static String getDurationFormatText(long duration) {
        return TimeUtil.formatDateMinute(duration);
    }

    private void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    //判断列表中是否存在视频
    public static boolean hasMoreVideo(List<AttachImageItem> selectedImageList) {
        // Returns on the first video found; a null or empty list gives false.
        if (selectedImageList != null && selectedImageList.size() != 0) {
            final int size = selectedImageList.size();
            for (int i = 0; i < size; i++) {
                AttachImageItem attachImageItem = selectedImageList.get(i);

                if (attachImageItem.isVideo()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Videos are recognized by the mime prefix without touching the file. Otherwise the file is
     * probed, and any throwable is logged and ignored. Since getImageType never returns -1, the
     * ".gif" fallback in finally only applies when probing threw and the type was still unset. A
     * GIF also forces isOrigin to 1. The new type is returned.
     */
    public int updateImageType() {
        if (getMineType().startsWith("video/")) {
            imageType = VIDEO;
        } else {
            try {
                int type = getImageType(getImagePath());
                imageType = type;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if ((imageType == -1) && (getImagePath() != null) && (getImagePath().toLowerCase().endsWith(".gif"))) {
                    imageType = GIF;
                }
            }
        }

        if (isGif()) {
            setIsOrigin(1);
        }
        return imageType;
    }

    public boolean isGif() {
        return imageType == GIF;
    }

    public int getImageType() {
        return imageType;
    }

    public int getIsOrigin() {
        return isOrigin;
    }

    public void setIsOrigin(int isOrigin) {
        this.isOrigin = isOrigin;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMineType() {
        String mineType = this.mineType;
        return mineType == null ? "" : mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Depends only on the mime type, not on imageType, so it is valid before updateImageType runs.
     */
    public boolean isVideo() {
        return getMineType().startsWith("video/");
    }

    /**
     * No file descriptors are written, so the flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor, so a new field has to be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOrigin);
        dest.writeInt(isSelected);
        dest.writeInt(position);
        dest.writeLong(dateModified);
        dest.writeLong(fileSize);
        dest.writeString(id);
        dest.writeString(imagePath);
        dest.writeInt(imageType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mineType);
        dest.writeLong(duration);
        dest.writeString(mVideoPath);
        dest.writeString(cacheUrl);
    }
}
