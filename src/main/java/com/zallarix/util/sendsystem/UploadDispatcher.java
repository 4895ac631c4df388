/*
 * Static entry points that check for a network, then queue an upload task for the given target on
 * one shared executor. Tasks are constructed on the caller's thread, so their results come back on
 * that thread's Looper. The no-network failure is instead reported directly, with index 0, before
 * anything is queued.
 */
package com.zallarix.util.sendsystem;

import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.ResourceUtil;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.dao.User;
import app.model.post.FeedPostData;
import imageloader.ExecutorFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 图片文件上传管理发送分发
 */
public class UploadDispatcher {
    /**
     * Created lazily and replaced if it has been shut down; all four send methods share it.
     */
    private static ExecutorService executor;

    public static void sendReport(FeedPostData feedPostData, List<UploadImageItem> uploadFiles, SendCallback<FeedPostData> sendCallback) {
        boolean noNetwork = !NetworkUtils.hasNetworkInfo();
        // With no network and no callback the task is still submitted.
        if (noNetwork && sendCallback != null) {
            sendCallback.onSendFailed(0, feedPostData, ResourceUtil.getString(R.string.net_error_tips));
            return;
        }
        ensureExecutor();
        executor.submit(new ReportUploadTask(feedPostData, uploadFiles, sendCallback));
    }

    private static void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            // Worker threads take the send-task- name prefix and tasks are processed in FIFO
            // order.
            executor = ExecutorFactory.createExecutor(1, 5, QueueProcessingType.FIFO, "send-task-");
        }
    }

    public static void sendMessage(Message message, List<UploadImageItem> uploadFiles, SendCallback<Message> sendCallback) {
        boolean noNetwork = !NetworkUtils.hasNetworkInfo();
        if (noNetwork && sendCallback != null) {
            sendCallback.onSendFailed(0, message, ResourceUtil.getString(R.string.net_error_tips));
            return;
        }
        ensureExecutor();
        executor.submit(new MessageUploadTask(message, uploadFiles, sendCallback));
    }

    public static void sendUser(User user, List<UploadImageItem> uploadFiles, SendCallback<User> sendCallback) {
        boolean noNetwork = !NetworkUtils.hasNetworkInfo();
        if (noNetwork && sendCallback != null) {
            sendCallback.onSendFailed(0, user, ResourceUtil.getString(R.string.net_error_tips));
            return;
        }
        ensureExecutor();
        // Same check-then-submit pattern as the other send methods, with the user as target.
        executor.submit(new ProfileUpdateTask(user, uploadFiles, sendCallback));
    }

    public static void sendImageUrls(ImageUrlListener imageUrlListener, List<UploadImageItem> uploadFilePaths, SendCallback<ImageUrlListener> callback) {
        boolean noNetwork = !NetworkUtils.hasNetworkInfo();
        if (noNetwork && callback != null) {
            callback.onSendFailed(0, imageUrlListener, ResourceUtil.getString(R.string.net_error_tips));
            return;
        }
        ensureExecutor();
        // ImageUploadTask's constructor is package-private, so this is how code in other packages
        // starts an image-only upload.
        executor.submit(new ImageUploadTask(imageUrlListener, uploadFilePaths, callback));
    }
}
