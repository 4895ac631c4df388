/*
 * Downloads APK files through the system DownloadManager and installs each one when its completion
 * broadcast arrives. One shared instance maps each URL to its download id, so a repeat request is
 * skipped while that download is still active. It also keeps the ids it enqueued, so the receiver
 * installs only those. register must run first, since it gets the DownloadManager and starts
 * listening; unregister tears both down and drops the instance, so the next getInstance builds a
 * fresh one.
 */
package com.zallarix.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import install.ApkInstaller;
import app2.AppContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ApkDownloader {

    private DownloadManager downloadManager;
    private IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    private HashMap<String, Long> urlToDownloadId = new HashMap<>();
    private HashSet<Long> pendingDownloadIds = new HashSet<>();
    private static ApkDownloader instance;

    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    public void register() {
        AppContext.getInstance().registerReceiver(downloadReceiver, downloadCompleteFilter);
        downloadManager = (DownloadManager) AppContext.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);

    }

    /**
     * Before register, downloadManager is null and the failure lands in the catch, which logs it
     * only when debug logging is on.
     */
    public void download(String url) {
        try {
            if (isDownloading(url)) {
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType("application/vnd.android.package-archive");
            // The file name keeps its leading slash, so a URL ending in /files/app.apk saves as
            // /app.apk in the public Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf("/")));
            long downloadId = downloadManager.enqueue(request);
            urlToDownloadId.put(url, downloadId);
            pendingDownloadIds.add(downloadId);
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()){
                AppLogger.logWarnTrace("downloadApk", e);
            }
        }
    }

    /**
     * True only while DownloadManager still has a row for the URL's last id whose status is
     * neither successful nor failed. An unknown URL or a vanished row gives false, which lets
     * download enqueue the URL again.
     */
    private boolean isDownloading(String url) {
        if (!urlToDownloadId.containsKey(url)) {
            return false;
        }
        long downloadId = urlToDownloadId.get(url);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        boolean downloading = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnStatus = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                if (columnStatus < 0) {
                    cursor.close();
                    return false;
                }
                int status = cursor.getInt(columnStatus);
                if (status != DownloadManager.STATUS_SUCCESSFUL && status !=DownloadManager.STATUS_FAILED) {
                    downloading = true;
                }
            }
            cursor.close();
        }
        return downloading;
    }

    public void unregister() {
        pendingDownloadIds.clear();
        pendingDownloadIds = null;
        downloadManager = null;
        AppContext.getInstance().unregisterReceiver(downloadReceiver);
        instance = null;

    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Only ids this instance enqueued are installed, and each at most once, because it is
            // removed from the set first.
            if (pendingDownloadIds.contains(downloadId)) {
                pendingDownloadIds.remove(downloadId);
                Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                ApkInstaller.install(AppContext.getInstance().getApplication(), uri);

            }
            // The URL mapping is dropped for every completed id, installed or not. Comparing the
            // boxed value with the primitive unboxes it, so ids compare by value. The break is
            // needed because continuing the entrySet loop after a remove would throw
            // ConcurrentModificationException.
            for (Map.Entry<String, Long> entry : urlToDownloadId.entrySet()) {
                if (entry.getValue() == downloadId) {
                    urlToDownloadId.remove(entry.getKey());
                    break;
                }
            }
        }
    };

}
