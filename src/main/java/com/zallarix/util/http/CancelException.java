package com.zallarix.util.http;

import java.io.IOException;

/**
 * Thrown by HttpConnectionPool.throwIfCancelled when the connection for a URL was cancelled.
 */
public class CancelException extends IOException {

    public CancelException() {
        super("connection cancelled");
    }
}
