// Part of the OkGo stand-in (OkGo is not served by any registry): builds cache entries from data
// the app already holds, so a later request for the same URL can be answered from the cache.
package cache;

import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;

public final class CacheFactory {

    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private CacheFactory() {
    }

    /**
     * data becomes the cached reply for key: a String or byte[] is stored as the body, a File as
     * a downloaded file, anything else as its Gson JSON text. Null data stores an empty body.
     */
    public static CacheEntity create(Object data, String key) {
        if (data instanceof File) {
            return new CacheEntity(key, (File) data);
        }
        byte[] body;
        if (data == null) {
            body = new byte[0];
        } else if (data instanceof byte[]) {
            body = (byte[]) data;
        } else if (data instanceof String) {
            body = ((String) data).getBytes(StandardCharsets.UTF_8);
        } else {
            body = new Gson().toJson(data).getBytes(StandardCharsets.UTF_8);
        }
        return new CacheEntity(key, body, JSON_TYPE);
    }
}
