/*
 * Serializable holder for one string that Gson maps from a JSON field named config, with an empty
 * string when that field is absent.
 */
package com.zallarix.ccplayer.servicemodules.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 全局配置模型
 */
public class ConfigModel implements Serializable {

    private static final long serialVersionUID = 8654995464527792870L;
    @SerializedName("config")
    private String mConfig = "";

    public String getConfig() {
        return mConfig;
    }

    public void setConfig(String config) {
        mConfig = config;
    }
}
