// Stand-in for the Tencent rtmp player SDK, which no registry serves: keeps the render listeners by stream key; no stream ever plays, so none is called.
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public final class TXRtmpApi {
    private static final Map<String, b_2> RENDER_NOTIFIES = new HashMap<>();

    private TXRtmpApi() {
    }

    public static synchronized void addRenderNotify(String key, b_2 listener) {
        RENDER_NOTIFIES.put(key, listener);
    }

    public static synchronized void delRenderNotify(String key) {
        RENDER_NOTIFIES.remove(key);
    }

    /** Render listener (its name in the caller is the SDK's obfuscated one): a frame of the given size and texture is ready. */
    public interface b_2 {
        void a(int width, int height, int textureId);
    }
}
