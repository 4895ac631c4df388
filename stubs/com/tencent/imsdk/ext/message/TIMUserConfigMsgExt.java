// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Copies the listeners of the config it wraps.
 */
public class TIMUserConfigMsgExt extends TIMUserConfig {
    private boolean storageEnabled;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        if (config != null) {
            setUserStatusListener(config.getUserStatusListener());
            setConnectionListener(config.getConnectionListener());
        }
    }

    public TIMUserConfigMsgExt enableStorage(boolean enable) {
        this.storageEnabled = enable;
        return this;
    }
}
