package com.zallarix.ccplayer.base;

/**
 * Result callbacks of the data sources. A source reports the server's reply with onSuccess(T), a
 * cached reply with onSuccess(T, false) and a failure with onFailure or onError.
 */
public interface RequestCallbacks {

    interface Callback<T> {

        /**
         * The server's reply. Goes on to onResult, as not cached, then to onComplete unless overridden.
         */
        default void onSuccess(T data) {
            onResult(data, false);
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
