package com.zallarix.ccplayer.base;

/**
 * Result callbacks of the data sources. A source reports a cached result with onSuccess(T), a
 * result from the server with onSuccess(T, false) and a failure with onFailure or onError.
 */
public interface RequestCallbacks {

    interface Callback<T> {

        /**
         * A result read from the cache. Goes on to onComplete unless overridden.
         */
        default void onSuccess(T data) {
            onComplete(data);
        }

        /**
         * A result with its origin. Goes on to onResult unless overridden.
         */
        default void onSuccess(T data, boolean isCache) {
            onResult(data, isCache);
        }

        void onError(String message, int code, Exception e);

        /**
         * Same failure as onError, with code and message in the other order.
         */
        default void onFailure(int code, String message, Exception e) {
            onError(message, code, e);
        }

        default void onResult(T data, boolean isCache) {
        }

        default void onComplete(T data) {
        }
    }
}
