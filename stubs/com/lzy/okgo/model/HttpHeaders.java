// Stand-in for OkGo's HttpHeaders (OkGo is not served by any registry): an ordered header map.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    /**
     * A null key or value is ignored; an existing key is replaced.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public void put(HttpHeaders other) {
        if (other != null) {
            headers.putAll(other.headers);
        }
    }

    public String get(String key) {
        return headers.get(key);
    }

    public Map<String, String> toMap() {
        return headers;
    }

    /**
     * The system's http.agent, or a Dalvik-style agent built from the running platform.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.isEmpty()) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE + "; "
                    + android.os.Build.MODEL + ")";
        }
        // Header values may only hold printable ASCII.
        StringBuilder builder = new StringBuilder();
        for (char c : agent.toCharArray()) {
            builder.append(c > '\u001f' && c < '\u007f' ? c : '?');
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
