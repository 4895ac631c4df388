// Stand-in for OkServer's DownloadInfo (OkServer is not served by any registry): the record of
// one download, keyed by its URL.
package com.lzy.okserver.download;

import android.support.annotation.IntDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import download.DownloadListener;

import okhttp3.Call;

import request.BaseRequestBuilder;

public class DownloadInfo {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    /** An app update package. */
    public static final int TYPE_APK = 1;
    /** Any other file. */
    public static final int TYPE_FILE = 2;
    /** A picture or other media file, announced to the media scanner when done. */
    public static final int TYPE_MEDIA = 3;
    /** A resource bundle or patch. */
    public static final int TYPE_BUNDLE = 4;

    /** What a download is for. */
    @IntDef({TYPE_APK, TYPE_FILE, TYPE_MEDIA, TYPE_BUNDLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadType {
    }

    /** checkFileValidate: the target file is there and matches the MD5, when one is known. */
    public static final int VALID = 0;
    /** checkFileValidate: no target file. */
    public static final int FILE_MISSING = 1;
    /** checkFileValidate: the target file's MD5 differs from the expected one. */
    public static final int MD5_MISMATCH = 2;

    private final String url;
    private final String fileName;
    private final String md5;
    private final String targetFolder;
    private final int downloadType;
    private volatile int state = NONE;
    private volatile long downloadLength;
    private volatile long totalLength;
    private volatile long networkSpeed;
    private volatile boolean sendNotification;
    private volatile DownloadListener listener;
    volatile BaseRequestBuilder<?> request;
    volatile Call call;

    DownloadInfo(String url, String fileName, String md5, String targetFolder, @DownloadType int downloadType) {
        this.url = url;
        this.fileName = fileName;
        this.md5 = md5;
        this.targetFolder = targetFolder;
        this.downloadType = downloadType;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public String getTargetPath() {
        return new File(targetFolder, fileName).getPath();
    }

    /** Where the bytes go while downloading; renamed to the target path when complete. */
    public String getTempPath() {
        return getTargetPath() + ".tmp";
    }

    @DownloadType
    public int getDownloadType() {
        return downloadType;
    }

    /** One of NONE, WAITING, DOWNLOADING, PAUSE, FINISH and ERROR. */
    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    void setLengths(long downloadLength, long totalLength) {
        this.downloadLength = downloadLength;
        this.totalLength = totalLength;
    }

    /** Bytes per second. */
    public long getNetworkSpeed() {
        return networkSpeed;
    }

    void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    /** From 0 to 1; 0 while the length is unknown, 1 when finished. */
    public float getProgress() {
        if (state == FINISH) {
            return 1f;
        }
        long total = totalLength;
        return total > 0 ? Math.min(1f, (float) downloadLength / total) : 0f;
    }

    /** true shows a system notification when the download ends. */
    public void setSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
    }

    public boolean isSendNotification() {
        return sendNotification;
    }

    /** null detaches the current listener; the download goes on. */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadListener getListener() {
        return listener;
    }

    /**
     * True for an app update that was started and has not finished, so it should go on quietly
     * in the background.
     */
    public boolean isNeedContinueDownloadApkInBackground() {
        return downloadType == TYPE_APK && state != FINISH;
    }

    /** VALID, FILE_MISSING or MD5_MISMATCH. */
    public int checkFileValidate() {
        File target = new File(getTargetPath());
        if (!target.isFile()) {
            return FILE_MISSING;
        }
        if (md5 == null || md5.trim().isEmpty()) {
            return VALID;
        }
        try {
            return md5.trim().equalsIgnoreCase(md5Of(target)) ? VALID : MD5_MISMATCH;
        } catch (IOException e) {
            return FILE_MISSING;
        }
    }

    /**
     * Stops a running transfer and deletes the target and temp files; the next start begins at
     * byte 0.
     */
    public void reset() {
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        new File(getTempPath()).delete();
        new File(getTargetPath()).delete();
        downloadLength = 0;
        totalLength = 0;
        networkSpeed = 0;
        state = NONE;
    }

    static String md5Of(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String toString() {
        return "DownloadInfo{url=" + url + ", target=" + getTargetPath() + ", type=" + downloadType
                + ", state=" + state + ", " + downloadLength + "/" + totalLength + "}";
    }
}
