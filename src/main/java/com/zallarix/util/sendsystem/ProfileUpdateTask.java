/*
 * Posts the profile fields a user has changed to the server. onImageUploaded passes each uploaded
 * image's path into the edited User. onAllUploaded then compares that User field by field with the
 * account's stored User and puts only the differing fields into a JSON body, which it posts
 * synchronously. On server code 200 the same fields are copied into the stored User and success is
 * reported; otherwise a failure result carries the server's description.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.util.TimeUtil;
import com.zallarix.util.AppLogger;
import com.google.gson.JsonObject;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.douqu.dao.User;

import app2.AppContext;
import api.endpoints.ApiUrls;
import com.lzy.okgo.OkGo;
import request.PostRequestBuilder;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class ProfileUpdateTask extends BaseUploadTask<User> {
    ProfileUpdateTask(User data, List<UploadImageItem> images, SendCallback<User> callback) {
        super(data, images, callback);
    }

    @Override
    protected ArrayMap<String, String> createParams() {
        return buildBaseParams();
    }

    @Override
    protected void onImageUploaded(int index, User data, UploadImageItem imageItem) {
        // Runs once per uploaded image and hands the item's image path to updateUser together with
        // the User's current, unchanged nickname.
        data.updateUser(data.getNickname(), imageItem.getImagePath());
    }

    @Override
    protected void onAllUploaded(User user, List<UploadImageItem> images) {
        // The stored account User is the baseline. Each flag below records whether one field
        // differs, so one decision drives both the request body and the later local update.
        User dbUser = AppContext.getInstance().getAccount().getUser();
        JsonObject jsonObject = new JsonObject();
        boolean modifyIcon = false;//头像是否需要修改
        if (!TextUtils.equals(dbUser.getAvatar(), user.getAvatar())) {
            modifyIcon = true;
            jsonObject.addProperty("icon", user.getAvatar());
        }
        boolean modifyAppNo = false;//id是否需要修改
        if (!TextUtils.equals(dbUser.getAppNo(), user.getAppNo())) {
            modifyAppNo = true;
            jsonObject.addProperty("dyacct", user.getAppNo());
        }


        boolean modifyBirthday = false;//生日是否需要修改
        // A changed birthday sends both the raw birthday time and its TimeUtil-formatted date.
        if (dbUser.getBirthdayTime() != user.getBirthdayTime()) {
            modifyBirthday = true;
            jsonObject.addProperty("birthdayStamp", user.getBirthdayTime());
            jsonObject.addProperty("birthday", TimeUtil.formatDateDefault(user.getBirthdayTime()));
        }
        boolean modifySex = false;//性别是否需要修改
        // The change is detected on the sex text, but the numeric sex id is what gets sent; on
        // success the id is mapped back to text.
        if (!TextUtils.equals(dbUser.getSexText(), user.getSexText())) {
            modifySex = true;
            jsonObject.addProperty("sex_id", user.getSexId());
        }
        boolean modifyArea = false;//是否需要修改所在地区
        // A changed area is skipped when the edited User has no area model, because the area JSON
        // comes from that model.
        if (!TextUtils.equals(dbUser.getAreaStr(), user.getAreaStr()) && user.getAreaModel() != null) {
            modifyArea = true;
            jsonObject.add("area", user.getAreaModel().createJson());
        }
        boolean modifyNickname = false;//昵称是否需要修改
        if (!TextUtils.equals(dbUser.getNickname(), user.getNickname())) {
            modifyNickname = true;
            jsonObject.addProperty("nickname", user.getNickname());
        }

        boolean modifyManifesto = false;//签名是否需要修改
        if (!TextUtils.equals(dbUser.getManifesto(), user.getManifesto())) {
            modifyManifesto = true;
            jsonObject.addProperty("manifesto", user.getManifesto());
        }

        // If no field differs, the body is an empty JSON object and is still posted. Example: only
        // a new nickname gives a body holding just the nickname key.
        String content = jsonObject.toString();
        Response response = null;
        PostRequestBuilder httpRequest = OkGo.post(ApiUrls.getUserInfosUrl(dbUser.getId()))
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .json(content);
        try {
            // execute blocks until the server responds; on IOException the response stays null and
            // the failure branch below is taken.
            response = httpRequest.execute();
        } catch (IOException e) {
            if (AppLogger.isLoggable()) {
                AppLogger.logException("BaseSendToServerTask", e);
            }
        }
        String desc = "";
        // -1000000 means there is no usable answer: no response, a body that is not JSON, or JSON
        // without a code.
        int errorCode = -1000000;
        if (response != null) {
            try {
                String result = response.body().string();
                JSONObject jsonOb = new JSONObject(result);
                desc = jsonOb.optString("desc", "");
                errorCode = jsonOb.optInt("code", -1000000);
            } catch (Exception e) {
                if (AppLogger.isLoggable()) {
                    AppLogger.logException("BaseSendToServerTask", e);
                }
            }
        }
        //更新成功
        if (response != null && errorCode == 200) {
            if (modifyIcon) {
                dbUser.setAvatar(user.getAvatar());
            }
            if (modifyAppNo) {
                dbUser.setAppNo(user.getAppNo());
            }
            if (modifyBirthday) {
                dbUser.setBirthday(user.getBirthday());
                dbUser.setBirthdayTime(user.getBirthdayTime());
            }
            if (modifySex) {
                // Sex id 1 maps to "boy", 2 to "girl", and any other id to an empty string.
                if (user.getSexId() == 1) {
                    dbUser.setSex("boy");
                } else if (user.getSexId() == 2) {
                    dbUser.setSex("girl");
                } else {
                    dbUser.setSex("");
                }
            }
            if (modifyArea) {
                dbUser.setAreaModel(user.getAreaModel());
            }
            if (modifyNickname) {
                dbUser.setNickname(user.getNickname());
            }
            if (modifyManifesto) {
                dbUser.setManifesto(user.getManifesto());
            }
            postSuccess(desc, content);
        } else {
            // A missing response, unparseable body or any code other than 200 ends here, and the
            // stored User is left as it was.
            postResult(2, -1, desc);
        }
    }
}
