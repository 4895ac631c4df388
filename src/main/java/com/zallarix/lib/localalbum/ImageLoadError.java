/*
 * Immutable pair of an error category and the throwable behind it, exposed only through getters;
 * either value may be null.
 */
package com.zallarix.lib.localalbum;

public class ImageLoadError {

    public enum ErrorType {
        IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }
    private final ErrorType type;
    private final Throwable cause;

    public ImageLoadError(ErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public ErrorType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
