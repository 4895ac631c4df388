// Stand-in for OkGo's CacheMode (OkGo is not served by any registry).
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always asks the server; nothing is read from or written to the cache. */
    NO_CACHE,
    /** Answers from the cache when an entry exists, and asks the server only when none does. */
    IF_NONE_CACHE_REQUEST,
    /** Answers from the cache first when an entry exists, then asks the server as well. */
    FIRST_CACHE_THEN_REQUEST
}
