/*
 * Uploads report pictures to the report endpoint, writes each resulting path into the matching
 * picture of the FeedPostData, then submits the report itself with a blocking POST on the worker
 * thread. The server's JSON code decides success, and the callback receives its desc and msg.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.util.AppLogger;
import com.lzy.okgo.cache.CacheMode;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

import api.endpoints.ApiUrls;
import app.model.post.FeedPostData;
import com.lzy.okgo.OkGo;
import request.PostRequestBuilder;

class ReportUploadTask extends BaseUploadTask<FeedPostData> {

    ReportUploadTask(FeedPostData feedPostData, List<UploadImageItem> uploadFilePaths, SendCallback sendCallback) {
        super(feedPostData, uploadFilePaths, sendCallback);
    }

    @Override
    protected String getUploadUrl() {
        return ApiUrls.getUploadReportUrl();
    }

    @Override
    protected ArrayMap<String, String> createParams() {
        return buildBaseParams();
    }

    @Override
    protected void onImageUploaded(int index, FeedPostData feedPostData, UploadImageItem item) {
        // Indexes pictures by the item's position, so pictures must hold at least as many entries
        // as items.
        feedPostData.pictures.get(index).setUrl(item.getImagePath());
    }

    @Override
    protected void onAllUploaded(FeedPostData feedPostData, List<UploadImageItem> items) {
        PostRequestBuilder request = OkGo.post(ApiUrls.getUserReportUrl())
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", feedPostData.type)
                .params("toid", feedPostData.toId)
                .params("reason", feedPostData.reason);
        // touid and content are sent only when set: a zero uid or empty content leaves the field
        // out.
        if (feedPostData.toUid.intValue() != 0) {
            request.params("touid", feedPostData.toUid.intValue());
        }
        if (!feedPostData.content.isEmpty()) {
            request.params("content", feedPostData.content);
        }

        if (items != null) {
            String picturesJson = feedPostData.toImageJson(items);
            request.params("pictures", picturesJson);
        }

        // execute blocks; an IOException leaves response null, which ends in a failure with an
        // empty msg.
        Response response = null;
        try {
            response = request.execute();
        } catch (IOException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        }
        String msg = "";
        String desc = "";
        // This default stands for a missing or unparsed code, so anything short of an explicit 200
        // fails.
        int code = -1000000;
        if (response != null) {
            try {
                String jsonString = response.body().string();
                JSONObject json = new JSONObject(jsonString);
                desc = json.optString("desc", "");
                msg = json.optString("msg", "");
                code = json.optInt("code", -1000000);
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(TAG, e);
                }
            }
        }
        if (response != null && code == 200) {
            postSuccess(desc, msg);
        } else {
            // Failures use what 2 and index -1, carrying the server's msg, which may be empty.
            postResult(2, -1, msg);
        }
    }
}
