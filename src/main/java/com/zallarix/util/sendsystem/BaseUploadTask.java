/*
 * Uploads a list of local images, then any videos, for one send target on a worker thread, and
 * reports the outcome through a callback on the thread that built the task. run walks the items in
 * order: a cached remote URL is reused, a kept compressed file is sent as bytes, a scaled bitmap
 * is re-encoded and saved before upload, and otherwise a temporary copy of the original is sent.
 * Subclasses supply the form fields, record each uploaded result into the target, and decide in
 * onAllUploaded what finishing means. Failures go through postResult and success through
 * postSuccess, and both hand a Message to the shared handler, which turns it into onSendFailed or
 * onSendSucceeded.
 */
package com.zallarix.util.sendsystem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.util.BitmapUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.UserCache;

import app.file.FileUtil;
import app.file.StoragePaths;
import app.image.ImageUtil;
import api.endpoints.ApiUrls;
import api.endpoints.HttpUploader;
import api.endpoints.HttpUploader.UploadResponse;
import app2.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the object the subclass fills with upload results; it is passed back unchanged to the
 * callback.
 */
public abstract class BaseUploadTask<T> implements Runnable {
    public static final String TAG = "BaseSendToServerTask";

    private T target;                                   //发送对象
    private List<UploadImageItem> items;                //需要上传的图片
    private SendCallback callback;                      //发送回调
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the task, and messages posted from run arrive there. what 0 is a success with obj
     * as the result text and the Bundle's desc; any other what is a failure with arg1 as the item
     * index.
     */
    protected Handler handler = new Handler() {         //用于回调发送结果
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Without a callback the result is dropped.
            if (callback == null) {
                return;
            }
            try {
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String desc = "";
                    if (bundle != null) {
                        desc = bundle.getString("desc");
                    }
                    callback.onSendSucceeded(target, items, (String) msg.obj, desc);
                } else {
                    callback.onSendFailed(msg.arg1, target, (String) msg.obj);
                }
            } catch (Throwable ignored) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(TAG, ignored);
                }
            }
        }
    };

    /**
     * Runs on the caller's thread, which fixes the Looper the handler delivers results on.
     */
    public BaseUploadTask(T target, List<UploadImageItem> items, SendCallback callback) {
        this.target = target;
        this.items = items;
        this.callback = callback;
        buildBaseParams();
    }

    /**
     * Called once per image upload; buildImageParams adds rotate and appid to the map it returns.
     */
    protected abstract ArrayMap<String, String> createParams();

    /**
     * Called after an item's image upload succeeds, when its remote path comes from the cache, and
     * after its video upload succeeds; index is the item's position in the list.
     */
    protected abstract void onImageUploaded(int index, T t, UploadImageItem item);

    /**
     * Called on the worker thread once every image is remote and every video is uploaded, or at
     * once for a null or empty list; unless the subclass posts a result here, the callback never
     * hears back.
     */
    protected abstract void onAllUploaded(T target, List<UploadImageItem> items);

    /**
     * Returns a new map holding only the account token; the subclasses shown return it from
     * createParams.
     */
    protected ArrayMap<String, String> buildBaseParams() {
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put("token", AppContext.getInstance().getAccount().getToken());
        return params;
    }

    /**
     * Sends the video with its duration, a fixed .mp4 extension and appid to the plugin upload
     * URL; returns true once a failure has been posted.
     */
    private boolean uploadVideoFile(int index, UploadImageItem item, File file) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("duration", item.getVideoDuration() + "");
        params.put("ext", ".mp4");
        params.put("appid", String.valueOf(AppContext.getVersion()));
        UploadResponse response = HttpUploader.uploadFile(ApiUrls.getUploadPluginUrl(), params, item.getVideoFilePath(), file);
        return handleVideoResponse(index, response);
    }

    /**
     * 上传图片文件，失败时返回true
     */
    private boolean uploadImageFile(int index, UploadImageItem item, File file) {
        // Shares handleImageResponse with uploadImageBytes, so both paths validate, report and
        // cache results the same way.
        ArrayMap<String, String> params = buildImageParams(item);
        UploadResponse response = HttpUploader.uploadFile(getUploadUrl(), params, item.getFormName(), file);
        return handleImageResponse(index, item, response);
    }

    /**
     * 根据byte[]上传
     */
    private boolean uploadImageBytes(int index, UploadImageItem item, byte[] bytes) {
        ArrayMap<String, String> params = buildImageParams(item);
        // Sends the bytes under the item's form and file names, so no file on disk is needed for
        // this upload.
        UploadResponse response = HttpUploader.uploadBytes(getUploadUrl(), params, item.getFormName(), item.getFileName(), bytes);
        return handleImageResponse(index, item, response);
    }

    /**
     * Returns true after posting a failure for a missing response, a non-200 code or a body the
     * item rejects; only a 200 whose body parses counts as uploaded.
     */
    private boolean handleImageResponse(int index, UploadImageItem item, UploadResponse response) {
        if (response != null) {
            if (response.getCode() == 200) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logInfo(TAG, "上传文件到服务器成功 " + response.getBody());
                }
            } else {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logInfo(TAG, "上传文件到服务器失败 " + response.getBody());
                }
                postResult(1, index, "上传文件到服务器失败: " + response.getBody());
                return true;
            }
        } else {
            postResult(1, index, "code:2, 第" + (index + 1) + "张图片上传失败");
            return true;
        }
        // Even after a 200, a body that item.parseJson rejects fails this index.
        if (!item.parseJson(response.getBody())) {
            postResult(1, index, "上传文件到服务器失败: " + "解析图片返回JSON数据出错");
            return true;
        }
        onImageUploaded(index, target, item);
        // Stored under the item's cache key; a later run reads it and skips the upload when the
        // stored path is not a local file.
        UploadedImageUrlCache.putUploadedUrl(item.getCacheKey(), item.getImagePath());
        return false;
    }

    /**
     * Same return rule as handleImageResponse, but the remote address comes from the body's url
     * field and is written to the item in the shared list at index.
     */
    private boolean handleVideoResponse(int index, UploadResponse response) {
        if (response != null) {
            if (response.getCode() == 200) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logInfo(TAG, "上传视频到服务器成功 " + response.getBody());
                }
            } else {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logInfo(TAG, "上传视频到服务器失败 " + response.getBody());
                }
                postResult(1, index, "上传视频到服务器失败: " + response.getBody());
                return true;
            }
        } else {
            postResult(1, index, "第" + (index + 1) + "个视频上传失败");
            return true;
        }

        // A malformed body is printed and fails the send at this index.
        try {
            JSONObject jsonObject = new JSONObject(response.getBody());
            // optString gives an empty string when url is absent, and that value is stored without
            // failing.
            String videoUrl = jsonObject.optString("url");
            items.get(index).setVideoUrl(videoUrl);
            onImageUploaded(index, target, items.get(index));
            // Maps the remote video URL back to its local file path in UserCache.
            UserCache.saveVideoLocalPath(videoUrl, items.get(index).getVideoFilePath());
        } catch (JSONException e) {
            e.printStackTrace();
            postResult(1, index, "上传视频到服务器失败: " + response.getBody());
            return true;
        }

        return false;
    }

    /**
     * 构建图片上传参数
     */
    @NonNull
    private ArrayMap<String, String> buildImageParams(UploadImageItem item) {
        // Only original, non-GIF images get their EXIF rotation read from the local file, stored
        // on the item and sent as rotate; compressed uploads carry no rotate field.
        ArrayMap<String, String> params = createParams();
        if (item.getIsOrigin() == 1 && !item.isGif()) {
            item.setOrientation(BitmapUtil.readExifRotation(item.getImagePath()));
            params.put("rotate", String.valueOf(item.getOrientation()));
        }
        params.put("appid", String.valueOf(AppContext.getVersion()));
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "开始上传文件到服务器 rotate = " + item.getOrientation());
        }
        return params;
    }

    /**
     * 保存压缩后的文件
     */
    private boolean saveCompressedImage(int index, UploadImageItem item, byte[] bytes) {
        // Its return is the reverse of the upload methods: true means the bytes were written,
        // false means a failure was already posted.
        try {
            String path = item.getCompressPath();
            FileUtil.writeBytesToFile(bytes, path);
            // Only compressed images (isOrigin 0) have their size replaced by the written file's
            // length.
            if (item.getIsOrigin() == 0) {
                File file = new File(path);
                if (file.exists()) {
                    item.setFileSize(file.length());
                }
            }
            return true;
        } catch (Exception ex) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace("HomeActivity", ex);
            }
            postResult(1, index, "上传文件失败后保存文件也失败");
            return false;
        }
    }

    /**
     * Default image upload endpoint; ReportUploadTask overrides it.
     */
    protected String getUploadUrl() {
        return ApiUrls.getUploadImageUrl();
    }

    @Override
    public void run() {
        // A null or empty list skips all uploading and goes straight to onAllUploaded.
        if (items == null || items.size() == 0) {
            onAllUploaded(target, items);
            return;
        }
        int length = items.size();
        int index = 0;
        try {
            // First pass makes every image remote; any posted failure ends run at once, and items
            // whose path is not a local file need no upload.
            while (index < length) {
                UploadImageItem item = items.get(index);
                if (FileUtil.isLocalFilePath(item.getImagePath())) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logInfo(TAG, "开始上传第" + (index + 1) + "张图片 " + item.getImagePath());
                    }
                    // A file that checkFileValidate rejects stops the whole send at this index.
                    if (!item.checkFileValidate()) {
                        if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logInfo(TAG, "大小为0的非法图片");
                        }
                        postResult(1, index, "大小为0的非法图片");
                        return;
                    }
                    String uploadedImageUrl = UploadedImageUrlCache.getUploadedUrl(item.getCacheKey());
                    // A cached value counts only when it is non-empty and not itself a local path;
                    // the item then takes that path and is reported with no network call.
                    if (!TextUtils.isEmpty(uploadedImageUrl) && !FileUtil.isLocalFilePath(uploadedImageUrl)) {
                        if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logInfo(TAG, "图片已经上传过 " + uploadedImageUrl);
                        }
                        // 已经上传过
                        item.setImagePath(uploadedImageUrl);
                        onImageUploaded(index, target, item);
                    } else {
                        // 未上传或上传失败，可以按照如下方式判断上传
                        // 检查有否缩放压缩后的文件
                        File file = new File(item.getCompressPath());
                        // A non-empty compressed file from an earlier attempt is reused instead of
                        // decoding the image again.
                        if (file.exists() && file.length() > 0) {
                            if (AppLogger.isLoggingAvailable()) {
                                AppLogger.logInfo(TAG, "处理过的图片还存在 " + item.getCompressPath());
                            }
                            // 获取文件大小并更新
                            item.setFileSize(file.length());
                            // 进行上传处理
                            boolean success = uploadImageBytes(index, item, FileUtil.readFileBytes(item.getCompressPath()));
                            // The flag is true when uploadImageBytes has posted a failure, so true
                            // ends run and false moves to the next item.
                            if (success) {
                                return;
                            }
                        } else {
                            if (AppLogger.isLoggingAvailable()) {
                                AppLogger.logInfo(TAG, "开始缩放压缩图片");
                            }
                            // 是否需要上原图，否则缩放压缩图片上传
                            if (item.getIsOrigin() == 0) {
                                // 将bitmap缩放压缩
                                Bitmap bitmap = BitmapUtil.decodeDefaultScaledFile(item.getImagePath());
                                // 判断是否为空
                                if (bitmap == null || bitmap.isRecycled()) {
                                    if (AppLogger.isLoggingAvailable()) {
                                        AppLogger.logInfo(TAG, "缩放压缩图片失败");
                                    }
                                    postResult(1, index, "缩放压缩图片失败");
                                    return;
                                }
                                // 从bitmap创建byte[]
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                Bitmap.CompressFormat format = FileUtil.getImageFormat(item.getSuffix());
                                int quality = getCompressQuality(item.getImagePath(), bitmap, format);
                                // Quality is 100 only for files of 100 KB or less; e.g. an 80 KB
                                // file gives 80 ≤ 100, skips re-encoding and goes to uploadCopy.
                                if (quality < 100) {
                                    bitmap.compress(format, quality, out);
                                    bitmap.recycle();
                                    byte[] bytes = out.toByteArray();
                                    if (AppLogger.isDebugEnabled()) {
                                        AppLogger.logDebug(TAG, "compress after size : " + (bytes != null ? (bytes.length / 1024) : 0));
                                    }
                                    // If saving fails, the failure is already posted and run
                                    // stops. Without bytes, success stays false, the image stays
                                    // local, and the check after this loop reports it.
                                    boolean success = false;
                                    if (bytes != null) {
                                        success = saveCompressedImage(index, item, bytes);
                                        if (!success) {
                                            return;
                                        }
                                    }
                                    // 若保存成功，则上传
                                    if (success) {
                                        // 在此处传递bytes而不是file到上传接口
                                        success = uploadImageBytes(index, item, bytes);
                                    }
                                    // After a successful save the flag holds uploadImageBytes'
                                    // result, where true means a failure was posted.
                                    if (success) {
                                        return;
                                    }
                                } else {
                                    // Small files are copied to the temp dir and uploaded
                                    // unchanged; true means a failure was posted.
                                    if (uploadCopy(index, item)) {
                                        return;
                                    }
                                }
                            } else {
                                // Originals (isOrigin not 0) are never re-encoded; they always go
                                // through a temp copy.
                                if (uploadCopy(index, item)) {
                                    return;
                                }
                            }
                        }
                    }

                } else {
                    // Non-local items need no upload; only a non-empty path is logged.
                    if (!TextUtils.isEmpty(item.getImagePath())) {
                        if (AppLogger.isLoggingAvailable()) {
                            AppLogger.logInfo(TAG, "第" + (index + 1) + "张图片" + "已经上传过，跳过，继续上传下一张 " + item.getImagePath());
                        }
                    }

                }
                index++;
            }

            // Second pass: any image path still local fails the send at the first such index, so
            // videos are sent only once every image is remote.
            for (int i = 0; i < length; i++) {
                UploadImageItem item = items.get(i);
                if (FileUtil.isLocalFilePath(item.getImagePath())) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logInfo(TAG, "调用创建接口前检查：" + "第" + (i + 1) + "张图片上传失败");
                    }
                    postResult(1, i, "code:1, 第" + (i + 1) + "张图片上传失败");
                    return;
                }
            }


            // Third pass: a local video path must point to a non-empty file and is uploaded; a
            // non-local, non-empty path is taken as the already-uploaded video URL.
            for (int i = 0; i < length; i++) {
                UploadImageItem item = items.get(i);
                if (item.isVideo()) {
                    if (FileUtil.isLocalFilePath(item.getVideoFilePath())) {
                        File file = new File(item.getVideoFilePath());
                        if (file.exists() && file.length() > 0) {
                            if (uploadVideoFile(i, item, file)) {
                                return;
                            }
                        } else {
                            if (AppLogger.isLoggingAvailable()) {
                                AppLogger.logInfo(TAG, "调用创建接口前检查：" + "索引" + (i + 1) + " 视频不存在");
                            }
                            postResult(1, i, "上传视频失败" + "：" + "文件不存在");
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.getVideoFilePath())) {
                            item.setVideoUrl(item.getVideoFilePath());
                            if (AppLogger.isLoggingAvailable()) {
                                AppLogger.logInfo(TAG, "第" + (i + 1) + "个视频已上传 " + item.getVideoFilePath());
                            }
                        }
                    }
                }
            }

            onAllUploaded(target, items);
        } catch (Throwable ex) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logError(TAG, ex, "uploadImage");
            }
            postResult(1, -1, "发生未知异常 ：" + ex.getMessage());
        }
    }

    /**
     * Copies the original to the temp dir as temp_ plus its file name and uploads that copy; items
     * with the same file name map to the same temp path, and true means a failure was posted.
     */
    private boolean uploadCopy(int index, UploadImageItem item) {
        String fileName = new File(item.getImagePath()).getName();
        final String filePath = StoragePaths.getTempDir() + "temp_" + fileName;
        FileUtil.copyFile(item.getImagePath(), filePath);
        // 进行上传处理
        boolean success = uploadImageFile(index, item, new File(filePath));
        if (success) {
            return true;
        }
        return false;
    }

    /**
     * what 1 marks a failure while uploading and is always logged; subclasses pass 2 for a failure
     * after uploading, and every value other than 0 reaches onSendFailed with index in arg1.
     */
    protected void postResult(int what, int index, String msg) {
        if (what == 1) {
            AppLogger.logInfo(TAG, msg);
        } else {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logInfo(TAG, "创建失败 " + msg);
            }
        }
        // The handler delivers the message on its own thread, so run can call this from the worker
        // thread.
        android.os.Message message = android.os.Message.obtain();
        message.what = what;
        message.arg1 = index;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Uses what 0 with msg as the result text and desc in the Bundle, matching what handleMessage
     * reads.
     */
    protected void postSuccess(String desc, String msg) {
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "创建成功 " + msg);
        }
        android.os.Message message = android.os.Message.obtain();
        message.what = 0;
        message.obj = msg;
        Bundle bundle = new Bundle();
        bundle.putString("desc", desc);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Chooses the quality from the file's size in KB and its decoded bounds.
     */
    protected int getCompressQuality(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        int quality;
        // Integer division rounds down, e.g. 2,500,000 bytes gives 2441 KB.
        long size = new File(path).length() / 1024;
        if (size <= 100) {
            quality = 100;
        } else {
            BitmapFactory.Options options = ImageUtil.decodeOptionsRotated(path);
            // && binds tighter than ||, so either both sides exceed 1200 px or the file exceeds
            // 1024 KB; e.g. 300 KB at 1600x1400 gives 50, 300 KB at 1600x900 gives 70, and 6000 KB
            // at any size gives 40.
            if (options.outWidth > 1200 && options.outHeight > 1200 || size > 1024) {
                if (size > 5120) {
                    quality = 40;
                } else {
                    quality = 50;
                }
            } else {
                quality = 70;
            }
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "getCompressQuality " + quality + " size : " + size);
        }
        return quality;
    }
}
