/*
 * Single-method callback that receives a result of type T.
 */
package com.zallarix.ccplayer.servicemodules;

public interface ResultCallback<T> {
    void onResult(T result);
}
