/*
 * Loads the link table from the bundled link.json asset with Gson and registers it with
 * ConfigManager. queryLink then finds the LinkModel whose router string matches the one given.
 * initLinkMap must run before ConfigManager has a map to hand out.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import android.text.TextUtils;

import app2.AppContext;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

/**
 * 链接Model配置信息
 */
public class LinkMap implements Serializable {

    private static final long serialVersionUID = -8554408222507631790L;

    @SerializedName("linkList")
    private List<LinkModel> mLinkList;

    /**
     * try-with-resources closes the JsonReader, the reader and the asset stream, in that order.
     * Any failure, such as a missing asset or bad JSON, is caught and logged only when logging is
     * available, and setLinkMap is then not called.
     */
    public static void initLinkMap() {
        try (final InputStream is = AppContext.getInstance().getAssets().open("link.json");
             final InputStreamReader ir = new InputStreamReader(is);
             final JsonReader reader = new JsonReader(ir)) {
            final LinkMap cfgLinkMap = new Gson().fromJson(reader,LinkMap.class);
            ConfigManager.getInstance().setLinkMap(cfgLinkMap);
        } catch(Exception ex) {
            if(AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(ConfigManager.class.getSimpleName(),ex);
            }
        }
    }

    public LinkMap() {
    }

    /**
     * 解析跳转链接（link）
     */
    public LinkModel queryLink(String router) {
        // A list that was never filled gives the same null result as a router that does not match.
        if (mLinkList == null) {
            return null;
        }
        LinkModel linkModel;
        // A linear scan in which the first match wins when routers repeat. Because
        // TextUtils.equals is used, a null router matches an entry whose router is null.
        for (int i = 0; i < mLinkList.size(); i++) {
            linkModel = mLinkList.get(i);
            if (TextUtils.equals(router, linkModel.getRouter())) {
                return linkModel;
            }
        }
        return null;
    }
}
