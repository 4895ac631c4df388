// Stand-in for OkGo's CacheManager (OkGo is not served by any registry): keeps cached replies in
// memory for the life of the process.
package com.lzy.okgo.cache;

import java.util.concurrent.ConcurrentHashMap;

public enum CacheManager {
    INSTANCE;

    private final ConcurrentHashMap<String, CacheEntity> entries = new ConcurrentHashMap<>();

    public CacheEntity get(String key) {
        return key == null ? null : entries.get(key);
    }

    /**
     * Stores the entry under key, replacing any earlier one, and returns it. A null key or entry
     * is ignored.
     */
    public CacheEntity replace(String key, CacheEntity entity) {
        if (key != null && entity != null) {
            entries.put(key, entity);
        }
        return entity;
    }

    public boolean remove(String key) {
        return key != null && entries.remove(key) != null;
    }

    public void clear() {
        entries.clear();
    }
}
