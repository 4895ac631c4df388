/*
 * Models one media attachment (an image, video, panorama or story) as a Room row and a Gson-mapped
 * object, and also reads and writes it through org.json via init and toJsonObject. Instances are
 * built from album items (convert), upload items (copy), JSON or a bare path, and are then shown
 * through the OnImageInfo interface. The two URL pickers prefer an existing local file, then a
 * cached mSmallUrl, then a size-suffixed remote URL, and they store what they build in mSmallUrl.
 * Cache keys, getFrom and getLink are computed once and kept in fields, so later changes to the
 * source fields do not refresh them.
 */
package com.zallarix.ccplayer.servicemodules;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.file.FileUtil;
import app.image.ImageUtil;
import imagekey.ImageKeyUtil;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.cache.UserCache;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "img_table")
public class PicUrl implements OnImageInfo {

    private static final String KEY_HTML_KEY = "htmlKey";
    /**
     * KEY_FILE_SIZE, KEY_FILE_SIZE2 and KEY_SIZE all feed mFileSize. In init, "fileSize" is read
     * first, "filesize" only while the size is still 0, and "size" overrides both whenever
     * present.
     */
    private static final String KEY_FILE_SIZE2 = "filesize";
    private static final String KEY_FILE_SIZE = "fileSize";
    /**
     * KEY_IS_ORIGINAL, KEY_SOURCE and KEY_IS_ORIGIN all set mIsOrigin. In init the last key
     * present wins, in the order isOrigin, isOriginal, source.
     */
    public static final String KEY_IS_ORIGINAL = "isOriginal";
    private static final String KEY_SOURCE = "source"; // 是否原图
    public static final String KEY_IS_ORIGIN = "isOrigin"; // 是否原图
    private static final String KEY_ROTATION = "rotation"; // 旋转角度
    /**
     * The "format" value may be a number, which init stores in mImageType, or a string, which it
     * stores in mImgType. toJsonObject writes back only the string form.
     */
    private static final String KEY_IMAGE_TYPE = "format"; // 图片类型
    private static final String KEY_LOCAL_PATH = "localImagePath"; // 图片本地路径
    private static final String KEY_HEIGHT = "height"; // 图片高度
    private static final String KEY_WIDTH = "width"; // 图片宽度
    private static final String KEY_SIZE = "size"; // 图片大小
    private static final String KEY_URL = "url"; // 图片地址
    private static final long serialVersionUID = -7988655842173886867L;
    /**
     * When the url equals this marker, getUrlBySize(int, PicType) returns null instead of building
     * a sized URL.
     */
    private static final String NONE_STRING = "none";

    /**
     * getFrom can derive only the image, video, panorama and story values. FROM_ADS arrives only
     * through setFrom or the Gson "from" field.
     */
    public static final String FROM_NORMAL_IMAGE = "image"; // 图片
    public static final String FROM_VIDEO = "video"; // 视频
    public static final String FROM_PANORAMA = "panorama"; // 全景图
    public static final String FROM_STORY = "story"; //短故事
    public static final String FROM_ADS = "ads";
    // 视频链接
    private static final String KEY_VIDEO_URL = "video";
    // 视频本地路径
    private static final String KEY_VIDEO_LOCAL_PATH = "localVideoPath";
    // 视频时长
    private static final String KEY_VIDEO_DURATION = "duration";
    // 全景图链接
    private static final String KEY_PANORAMA = "panorama";
    // 仅粉丝可见
    private static final String KEY_ONLY_FANS = "onlyFans";
    // 短故事标题
    private static final String KEY_TITLE = "title";
    // 短故事描述
    private static final String KEY_DESC = "desc";
    // 短故事地址
    private static final String KEY_STORY = "story";

    /**
     * Gson fills this from the JSON key "thum". It is read and written only through getPrThumb and
     * setPrThumb.
     */
    @SerializedName("thum")
    private String mPrThumb;

    private String mTargetId;

    /**
     * Defaults to "jpg". isGif compares it with "gif", and init keeps this default when the
     * "format" value is not a string.
     */
    @SerializedName("format")
    private String mImgType = "jpg";

    /**
     * Any nonzero value makes isVideo true even when neither video path nor video URL is set.
     */
    @SerializedName("isVideo")
    private int mIsVideo;

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    @SerializedName(KEY_WIDTH)
    private int mWidth;

    @SerializedName(KEY_HEIGHT)
    private int mHeight;
    /**
     * Memoized by the getCacheKey overloads. Once non-empty it is returned whatever url or size is
     * passed, until setCacheKeyEmpty or setCacheKey replaces it.
     */
    private String mCacheKey;

    /**
     * Gson accepts any of the three size names. When more than one appears, Gson's alternate
     * handling decides, which is separate from the precedence init applies.
     */
    @SerializedName(value = KEY_FILE_SIZE, alternate = {KEY_FILE_SIZE2, KEY_SIZE})
    private long mFileSize;

    @PrimaryKey
    @NonNull
    private String mId = "";

    /**
     * Integer image type taken from album or upload items or from a numeric "format" value. It is
     * distinct from the string mImgType.
     */
    private int mImageType;

    private long mDateModified;

    @SerializedName(KEY_URL)
    private String mUrl;

    /**
     * Holds the sized URL stored by getUrlBySize and, when loadSmallUrl is set, by
     * getUrlByScreenSize. Both methods return it as is once it is set.
     */
    private String mSmallUrl;

    /**
     * Both URL pickers return this path first when a file exists there. getUrlByScreenSize sets it
     * to null when no file is found.
     */
    @SerializedName(KEY_LOCAL_PATH)
    private String mLocalImagePath;

    @SerializedName(KEY_ROTATION)
    private int mRotation;

    @SerializedName(KEY_HTML_KEY)
    private String mHtmlKey;

    @SerializedName(KEY_VIDEO_LOCAL_PATH)
    private String videoFilePath;

    @SerializedName(KEY_VIDEO_URL)
    private String videoUrl;

    @SerializedName(KEY_VIDEO_DURATION)
    private long mDuration;

    @SerializedName(KEY_PANORAMA)
    private String mPanoramaUrl;

    /**
     * Scroll offsets handed out through OnImageInfo. They are set only by their setters.
     */
    private int mScrollTop;
    private int mScrollLeft;

    @SerializedName(KEY_ONLY_FANS)
    private int mOnlyFans;

    @SerializedName(KEY_TITLE)
    private String mTitle = "";

    @SerializedName(KEY_DESC)
    private String mDesc = "";

    @SerializedName(KEY_STORY)
    private String mStoryUrl = "";

    @SerializedName("from")
    private String mFrom = "";

    @SerializedName("link")
    @Ignore
    private String mLink = "";
    private int isVideoCompress;
    @SerializedName(KEY_IS_ORIGIN)
    private int mIsOrigin;
    private boolean isLoadSmallUrl = true;

    public static PicUrl newPicUrl(String url) {
        return new PicUrl(url);
    }

    public static String getUrlBySize(String url, int size) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        if (url.startsWith("drawable://")) {
            return url;
        }
        if (url.contains("photos.example")) {
            return url;
        }
        if (url.contains("http://cdn.files.example/i/") || url.contains("http://cdn.files.example/a/")) {
            return url;
        }

        // 在扩展名前插入尺寸后缀
        StringBuilder builder = new StringBuilder();
        int index = url.lastIndexOf('.');
        if (index <= url.lastIndexOf('/')) {
            index = url.length();
        }
        builder.append(url, 0, index).append("_").append(size).append(url, index, url.length());
        return builder.toString();
    }

    /**
     * A null list gives an empty list. Each item produces one PicUrl in order, and when
     * saveToCache is true each one is also stored in UserCache under its html key.
     */
    public static List<PicUrl> convert(List<AttachImageItem> items, boolean saveToCache) {
        List<PicUrl> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        for (AttachImageItem item : items) {
            // The single-argument constructor puts the path into both mUrl and mLocalImagePath,
            // for remote URLs as well.
            PicUrl url = new PicUrl(item.getImagePath());
            if (FileUtil.isLocalFilePath(url.getUrl())) {
                int width = item.getWidth();
                int height = item.getHeight();
                // Local items with a missing width or height have both values replaced by the
                // decoded outWidth and outHeight.
                if (width == 0 || height == 0) {
                    BitmapFactory.Options options = ImageUtil.decodeOptionsRotated(url.getUrl());
                    width = options.outWidth;
                    height = options.outHeight;
                }
                url.setWidth(width);
                url.setHeight(height);
                url.setImageType(item.getImageType());
            } else {
                url.setWidth(item.getWidth());
                url.setHeight(item.getHeight());
                // For remote items the integer type is derived from the URL string, not taken from
                // the item.
                url.setImageType(AttachImageItem.getImageUrlType(url.getUrl()));
            }
            url.setIsOrigin(item.getIsOrigin());
            url.setFileSize(item.getFileSize());
            // The html key is the file name without its extension. It also serves as the UserCache
            // key below.
            url.setHtmlKey(FileUtil.getFileNameWithoutExtension(url.getUrl()));
            url.setVideoFilePath(item.getVideoPath());
            url.setDuration(item.getDuration());
            list.add(url);
            if (saveToCache) {
                UserCache.savePicUrl(url.getHtmlKey(), url);
            }
        }
        return list;
    }

    /**
     * Malformed text is logged and ignored. If init(JSONObject) throws partway, the fields it set
     * before the failing key keep their new values.
     */
    public void init(String content) {
        try {
            JSONObject mjson = new JSONObject(content);
            init(mjson);
        } catch (JSONException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
    }

    /**
     * Requires "url": getString throws before any field changes when it is absent. A present key
     * of the wrong type also throws, leaving the fields set earlier already changed.
     */
    public void init(JSONObject jsonObject) throws JSONException {
        setUrl(jsonObject.getString(KEY_URL));
        if (jsonObject.has(KEY_WIDTH)) {
            setWidth(jsonObject.getInt(KEY_WIDTH));
        }
        if (jsonObject.has(KEY_HEIGHT)) {
            setHeight(jsonObject.getInt(KEY_HEIGHT));
        }

        if (jsonObject.has(KEY_FILE_SIZE)) {
            setFileSize(jsonObject.getLong(KEY_FILE_SIZE));
        }

        // Example: {"fileSize":0,"filesize":500,"size":700} ends with 700, because 0 is replaced
        // by 500, and "size" then overrides it unconditionally.
        if (getFileSize() == 0 && jsonObject.has(KEY_FILE_SIZE2)) {
            setFileSize(jsonObject.getLong(KEY_FILE_SIZE2));
        }

        if (jsonObject.has(KEY_SIZE)) {
            setFileSize(jsonObject.getLong(KEY_SIZE));
        }

        if (jsonObject.has(KEY_IS_ORIGIN)) {
            // isOrigin may arrive as a number or a boolean. getInt fails on true or false, so the
            // catch retries the value as a boolean and maps it to 1 or 0.
            try {
                setIsOrigin(jsonObject.getInt(KEY_IS_ORIGIN));
            } catch (JSONException e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", (Object) e);
                }
                boolean origin = jsonObject.getBoolean(KEY_IS_ORIGIN);
                setIsOrigin(origin ? 1 : 0);
            }
        }

        if (jsonObject.has(KEY_IS_ORIGINAL)) {
            boolean isOriginal = jsonObject.getBoolean(KEY_IS_ORIGINAL);
            setIsOrigin(isOriginal ? 1 : 0);
        }

        if (jsonObject.has(KEY_SOURCE)) {
            boolean source = jsonObject.getBoolean(KEY_SOURCE);
            setIsOrigin(source ? 1 : 0);
        }

        // Without an explicit local path, the url itself becomes the local path when it is a local
        // file path.
        if (jsonObject.has(KEY_LOCAL_PATH)) {
            setLocalImagePath(jsonObject.getString(KEY_LOCAL_PATH));
        } else if (FileUtil.isLocalFilePath(getUrl())) {
            setLocalImagePath(getUrl());
        }

        // Dimensions are decoded from the local file only when one of them is still 0 after the
        // JSON values have been applied.
        if (FileUtil.isLocalFilePath(getLocalImagePath()) && (getWidth() == 0 || getHeight() == 0)) {
            final BitmapFactory.Options options = ImageUtil.decodeOptionsRotated(getLocalImagePath());
            setWidth(options.outWidth);
            setHeight(options.outHeight);
        }

        if (jsonObject.has(KEY_IMAGE_TYPE)) {
            // opt returns the raw value, so a numeric format sets mImageType. Any other value goes
            // through optString, with the current mImgType as its fallback.
            Object format = jsonObject.opt(KEY_IMAGE_TYPE);
            if (format instanceof Number) {
                setImageType(((Number) format).intValue());
            } else {
                setImgType(jsonObject.optString(KEY_IMAGE_TYPE, mImgType));
            }
        }

        if (jsonObject.has(KEY_ROTATION)) {
            setRotation(jsonObject.getInt(KEY_ROTATION));
        }

        if (jsonObject.has(KEY_HTML_KEY)) {
            setHtmlKey(jsonObject.getString(KEY_HTML_KEY));
        }

        // optString and optLong return "" and 0 for absent keys. Video fields absent from the JSON
        // are therefore reset rather than left unchanged.
        setVideoUrl(jsonObject.optString(KEY_VIDEO_URL));

        setDuration(jsonObject.optLong(KEY_VIDEO_DURATION));

        setVideoFilePath(jsonObject.optString(KEY_VIDEO_LOCAL_PATH));
        // Only when no local video path was supplied is the cached path for the video URL used,
        // and only if that file still exists.
        if (TextUtils.isEmpty(videoFilePath) && !TextUtils.isEmpty(videoUrl)) {
            String localVideoPath = UserCache.getVideoLocalPath(videoUrl);
            if (!TextUtils.isEmpty(localVideoPath) && new File(localVideoPath).exists()) {
                setVideoFilePath(localVideoPath);
            }
        }

        // These five fields are overwritten on every call, so keys absent from the JSON clear any
        // earlier value to "" or 0.
        mPanoramaUrl = jsonObject.optString(KEY_PANORAMA);
        mOnlyFans = jsonObject.optInt(KEY_ONLY_FANS);
        mTitle = jsonObject.optString(KEY_TITLE);
        mDesc = jsonObject.optString(KEY_DESC);
        mStoryUrl = jsonObject.optString(KEY_STORY);
    }

    /**
     * The core fields are always written. Video, panorama, fans, title, desc and story are written
     * only when non-empty or positive. Serialization errors are logged, and the object is returned
     * as filled so far.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_URL, getUrl());
            jsonObject.put(KEY_IS_ORIGIN, getIsOrigin());
            jsonObject.put(KEY_WIDTH, getWidth());
            jsonObject.put(KEY_HEIGHT, getHeight());
            jsonObject.put(KEY_FILE_SIZE, getFileSize());
            jsonObject.put(KEY_IMAGE_TYPE, getImgType());
            jsonObject.put(KEY_HTML_KEY, getHtmlKey());
            jsonObject.put(KEY_ROTATION, getRotation());
            // "video" carries the remote URL, or the local video path when there is no URL. init
            // then reads that local path back as the video URL.
            if (!TextUtils.isEmpty(videoUrl)) {
                jsonObject.put(KEY_VIDEO_URL, getVideoUrl());
            } else if (!TextUtils.isEmpty(videoFilePath)) {
                jsonObject.put(KEY_VIDEO_URL, getVideoFilePath());
            }
            if (mDuration > 0l) {
                jsonObject.put(KEY_VIDEO_DURATION, getDuration());
            }
            if (!TextUtils.isEmpty(videoFilePath)) {
                jsonObject.put(KEY_VIDEO_LOCAL_PATH, getVideoFilePath());
            }
            if (!TextUtils.isEmpty(mPanoramaUrl)) {
                jsonObject.put(KEY_PANORAMA, mPanoramaUrl);
            }
            if (mOnlyFans > 0) {
                jsonObject.put(KEY_ONLY_FANS, mOnlyFans);
            }
            if (!TextUtils.isEmpty(mTitle)) {
                jsonObject.put(KEY_TITLE, mTitle);
            }
            if (!TextUtils.isEmpty(mDesc)) {
                jsonObject.put(KEY_DESC, mDesc);
            }
            if (!TextUtils.isEmpty(mStoryUrl)) {
                jsonObject.put(KEY_STORY, mStoryUrl);
            }
        } catch (JSONException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return jsonObject;
    }

    /**
     * Holds only url, width, height and fileSize. init can read it back, since "url" is the one
     * required key.
     */
    public JSONObject toMinimalJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_URL, getUrl());
            jsonObject.put(KEY_WIDTH, getWidth());
            jsonObject.put(KEY_HEIGHT, getHeight());
            jsonObject.put(KEY_FILE_SIZE, getFileSize());
        } catch (JSONException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", e);
            }
        }
        return jsonObject;
    }

    public String getUrlBySize(int targetSize, ImageUrlBuilder.PicType type) {
        if (NONE_STRING.equals(getUrl())) {
            return null;
        }
        if (getUrl() != null && getUrl().startsWith("drawable://")) {
            return getUrl();
        }
        if (FileUtil.fileExistsAt(getLocalImagePath())) {
            return getLocalImagePath();
        }
        if (TextUtils.isEmpty(getSmallUrl())) {
            if (TextUtils.isEmpty(getUrl())) {
                return null;
            }
            String url = ImageUrlBuilder.resolveUrl(getUrl(), targetSize, type);
            setSmallUrl(url);
        }
        return getSmallUrl();
    }

    /**
     * An existing local file is returned first. Otherwise the local path is set to null, so later
     * calls never check that file again. After the pass-through cases a size-suffixed URL is built
     * and stored only when loadSmallUrl is true.
     */
    public String getUrlByScreenSize(boolean largeUrl, boolean loadSmallUrl) {
        if (FileUtil.fileExistsAt(getLocalImagePath())) {
            return getLocalImagePath();
        }
        setLocalImagePath(null);
        // A stored small URL is reused only in small-URL mode. Full-size requests skip it and
        // build a 1200 URL.
        if (!TextUtils.isEmpty(getSmallUrl()) && loadSmallUrl) {
            return getSmallUrl();
        }
        if (getUrl() == null || getUrl().isEmpty()) {
            return getUrl();
        }
        if (getUrl().startsWith("drawable://")) {
            return getUrl();
        }
        if (getUrl().contains("photos.example")) {
            return getUrl();
        }
        if (getUrl().contains("http://cdn.files.example/i/") || getUrl().contains("http://cdn.files.example/a/")) {
            return getUrl();
        }

        // The sizes are 1200x1200 for a full request, 256x256 for a small one, and 450 or 640
        // square for a large small one. For example, a shortest screen side of 720 gives 640x640.
        int width = 1200;
        int height = 1200;
        if (loadSmallUrl) {
            width = 256;
            height = 256;
            if (largeUrl) {
                // 按屏幕短边选择 450 或 640
                if (ScreenUtil.getMinScreenSide() < 640) {
                    width = 450;
                } else {
                    width = 640;
                }
                if (ScreenUtil.getMinScreenSide() < 640) {
                    height = 450;
                } else {
                    height = 640;
                }
            }
        }

        String smallUrl = ImageUrlBuilder.appendSizeSuffix(null, getUrl(), width, height);
        if (loadSmallUrl) {
            setSmallUrl(smallUrl);
        }
        return smallUrl;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * The real size is the same as mWidth and mHeight. setRealWidth and setRealHeight do nothing,
     * so only setWidth and setHeight change it.
     */
    @Override
    public int getRealWidth() {
        return mWidth;
    }

    @Override
    public int getRealHeight() {
        return mHeight;
    }

    /**
     * Clearing the key makes the next getCacheKey call rebuild it from the arguments of that call.
     */
    public void setCacheKeyEmpty() {
        mCacheKey = null;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public void setCacheKey(String key) {
        mCacheKey = key;
    }

    public String getCacheKey(String url, int width, int height) {
        if (url != null && url.startsWith("drawable://")) {
            return url;
        }
        if (!android.text.TextUtils.isEmpty(mCacheKey)) {
            return mCacheKey;
        }
        mCacheKey = ImageKeyUtil.buildKey(url, false, width, height);
        return mCacheKey;
    }

    /**
     * Same memoization as the overload above, but the original flag is passed to the key builder
     * as 1 or 0.
     */
    public String getCacheKey(String url, int width, int height, boolean original) {
        if (url != null && url.startsWith("drawable://")) {
            return url;
        }
        if (!android.text.TextUtils.isEmpty(mCacheKey)) {
            return mCacheKey;
        }
        mCacheKey = ImageKeyUtil.buildKeyWithFlag(url, width, height, original ? 1 : 0);
        return mCacheKey;
    }

    /**
     * Same memoization, but the extra integer value is passed into the key.
     */
    public String getCacheKey(String url, int width, int height, int value) {
        if (url != null && url.startsWith("drawable://")) {
            return url;
        }
        if (!android.text.TextUtils.isEmpty(mCacheKey)) {
            return mCacheKey;
        }
        mCacheKey = ImageKeyUtil.buildKeyWithExtra(url, false, width, height, value);
        return mCacheKey;
    }

    @Override
    public boolean isGif() {
        // Either check is enough: mImgType equal to "gif", or a url ending in ".gif" in any case.
        return android.text.TextUtils.equals(getImgType(), "gif")
                || (getUrl() != null && getUrl().toLowerCase().endsWith(".gif"));
    }

    public boolean isLoadSmallUrl() {
        return isLoadSmallUrl;
    }

    public void setLoadSmallUrl(boolean mode) {
        isLoadSmallUrl = mode;
    }

    public int getIsOrigin() {
        return mIsOrigin;
    }

    public void setIsOrigin(int isOrigin) {
        mIsOrigin = isOrigin;
    }

    public PicUrl() {

    }

    @Ignore
    public PicUrl(String url) {
        // Both setters receive the same string, so a remote URL also lands in mLocalImagePath. The
        // pickers only use that path when a file exists there.
        setUrl(url);
        setLocalImagePath(url);
    }

    public int getImageType() {
        return mImageType;
    }

    public void setImageType(int imageType) {
        mImageType = imageType;
    }

    @Override
    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    @Override
    @NonNull
    public String getId() {
        return mId;
    }

    public void setId(@NonNull String id) {
        mId = id;
    }

    @Override
    public String getCacheUrlKey() {
        // Passes the raw mUrl, which may be null, rather than getUrl(). The result follows the
        // memoization of the three-argument getCacheKey.
        return getCacheKey(mUrl, mWidth, mHeight);
    }

    @Override
    public String getThumbUrl() {
        // Both this getter and getCompressImageUrl return mSmallUrl, which stays null until one of
        // the URL pickers stores a value.
        return getSmallUrl();
    }

    @Override
    public String getCompressImageUrl() {
        return getSmallUrl();
    }

    @Override
    public String getOriginalImageUrl() {
        return getUrl();
    }

    @Override
    public String getDurationFormatText() {
        return null;
    }

    @Override
    public long getDateModified() {
        return mDateModified;
    }

    public void setDateModified(long dateModified) {
        this.mDateModified = dateModified;
    }

    public String getUrl() {
        // Never returns null: a null or empty mUrl comes back as "".
        return TextUtils.isEmpty(mUrl) ? "" : mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getSmallUrl() {
        return mSmallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        mSmallUrl = smallUrl;
    }

    public String getLocalImagePath() {
        return mLocalImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        mLocalImagePath = localImagePath;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public String getHtmlKey() {
        return mHtmlKey;
    }

    public void setHtmlKey(String htmlKey) {
        mHtmlKey = htmlKey;
    }

    public String getVideoSuitablePath() {
        // Prefers the local video file path and falls back to the remote video URL when the path
        // is empty.
        return TextUtils.isEmpty(videoFilePath) ? videoUrl : videoFilePath;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    @Override
    public boolean isVideo() {
        // True when either video field is non-empty or the isVideo flag is nonzero.
        return !TextUtils.isEmpty(videoFilePath) || !TextUtils.isEmpty(videoUrl) || mIsVideo != 0;
    }

    @Override
    public int getScrollTop() {
        return mScrollTop;
    }

    public void setScrollTop(int scrollTop) {
        mScrollTop = scrollTop;
    }

    @Override
    public int getScrollLeft() {
        return mScrollLeft;
    }

    public void setScrollLeft(int scrollLeft) {
        mScrollLeft = scrollLeft;
    }

    @Override
    public String toString() {
        // Prints only the raw mUrl and the integer image type.
        return "PicUrl{" +
                "mUrl='" + mUrl + '\'' +
                ", mImageType=" + mImageType +
                '}';
    }

    public String getPrThumb() {
        return mPrThumb;
    }

    public void setPrThumb(String prThumb) {
        mPrThumb = prThumb;
    }

    public String getPanoramaUrl() {
        return mPanoramaUrl;
    }

    public void setPanoramaUrl(String panoramaUrl) {
        mPanoramaUrl = panoramaUrl;
    }

    public boolean isPanorama() {
        return !TextUtils.isEmpty(mPanoramaUrl);
    }

    public int getOnlyFans() {
        return mOnlyFans;
    }

    public void setOnlyFans(int onlyFans) {
        this.mOnlyFans = onlyFans;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getStoryUrl() {
        return mStoryUrl;
    }

    public void setStoryUrl(String storyUrl) {
        this.mStoryUrl = storyUrl;
    }

    public boolean isStory() {
        return !TextUtils.isEmpty(mStoryUrl);
    }

    public String getFrom() {
        // A type is derived only while mFrom is empty, with priority video URL, then story, then
        // panorama, then image, and the result is stored. A local video path alone still yields
        // FROM_NORMAL_IMAGE.
        if (TextUtils.isEmpty(mFrom)) {
            if (!TextUtils.isEmpty(videoUrl)) {
                mFrom = FROM_VIDEO;
            } else if (!TextUtils.isEmpty(mStoryUrl)) {
                mFrom = FROM_STORY;
            } else if (!TextUtils.isEmpty(mPanoramaUrl)) {
                mFrom = FROM_PANORAMA;
            } else {
                mFrom = FROM_NORMAL_IMAGE;
            }
        }
        return mFrom;
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }

    public String getLink() {
        // Picks the field that matches getFrom and stores it. When that field is empty or null,
        // mLink stays empty and is looked up again on the next call.
        if (TextUtils.isEmpty(mLink)) {
            // 按来源类型取对应的链接
            String from = getFrom();
            switch (from) {
                case FROM_VIDEO:
                    mLink = videoUrl;
                    break;
                case FROM_STORY:
                    mLink = mStoryUrl;
                    break;
                case FROM_PANORAMA:
                    mLink = mPanoramaUrl;
                    break;
                default:
                    // The default case reads the raw mUrl, so an image with no url gives null
                    // rather than "".
                    mLink = mUrl;
                    break;
            }
        }
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }

    public int getIsVideoCompress() {
        return isVideoCompress;
    }

    public void setIsVideoCompress(int isVideoCompress) {
        this.isVideoCompress = isVideoCompress;
    }

    public int getIsVideo() {
        return mIsVideo;
    }

    public void setIsVideo(int isVideo) {
        mIsVideo = isVideo;
    }

    /**
     * The position, percent and original-view members of OnImageInfo return fixed values here, and
     * their setters ignore their arguments.
     */
    @Override
    public int getLeft() {
        return 0;
    }

    @Override
    public int getPercent() {
        return 0;
    }

    @Override
    public String getPercentStr() {
        return null;
    }

    @Override
    public void setIsShowOriginalView(boolean isShow) {

    }

    @Override
    public boolean isShowOriginalView() {
        return false;
    }

    @Override
    public boolean isScaleToTopLeft() {
        return false;
    }

    @Override
    public int getTop() {
        return 0;
    }

    @Override
    public void setPercent(int percent) {

    }

    @Override
    public void setPercentStr(String percentStr) {

    }

    @Override
    public String getVideoPath() {
        // Returns null whatever the video fields hold. getVideoSuitablePath gives the actual video
        // location.
        return null;
    }

    @Override
    public void setRealHeight(int height) {

    }

    @Override
    public void setRealWidth(int width) {

    }

    /**
     * Overwrites only these six fields. The local path, html key, mSmallUrl and mCacheKey keep the
     * values they had, which may have been derived from the earlier url.
     */
    public void copy(UploadImageItem uiItem) {
        setUrl(uiItem.getImagePath());
        setWidth(uiItem.getWidth());
        setHeight(uiItem.getHeight());
        setFileSize(uiItem.getFileSize());
        setImageType(uiItem.getImageType());
        setIsOrigin(uiItem.getIsOrigin());
    }

    public String getImgType() {
        return mImgType;
    }

    public void setImgType(String mImgType) {
        this.mImgType = mImgType;
    }

    /**
     * Plain text exposed through getText and set only through setText.
     */
    private String mText;

    @Override
    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }
}
