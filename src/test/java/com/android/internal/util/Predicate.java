package com.android.internal.util;

/**
 * Android 9 and older carried this framework interface, which Fresco 1.9.0 uses; the SDK 35 host of
 * the tests no longer has it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
