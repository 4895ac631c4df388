// Stand-in for OkGo's HttpParams (OkGo is not served by any registry): ordered request parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    /**
     * A null key or value is ignored; an existing key is replaced.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void put(HttpParams other) {
        if (other != null) {
            params.putAll(other.params);
        }
    }

    public Map<String, String> toMap() {
        return params;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
