/*
 * Single-method listener that receives an error code, a position and an untyped result object.
 */
package com.zallarix.util;

public interface Callback {
    void onResult(int errorCode, int position, Object result);
}
