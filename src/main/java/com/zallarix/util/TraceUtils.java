/*
 * logTrace logs the class and method name of its caller under the HomeActivity tag, only when
 * debug logging is enabled; log does nothing.
 */
package com.zallarix.util;

/**
 * 在调试时用于输出log的工具类
 */
public class TraceUtils {

    private static final String TRACE_PREFIX = "TRACE : ";

    // 不输出任何内容
    public static void log(String methodName) {}

    /***
     * 输出基础调试信息，适用于不需要单独输出某个方法的测试
     */
    public static void logTrace() {
        if (!AppLogger.isDebugEnabled()) {
            return;
        }

        StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();

        // Index 0 is logTrace itself, where the Throwable is created, so index 1 is its caller.
        String message = TRACE_PREFIX + stackTraceElements[1].getClassName() + " : "
                + stackTraceElements[1].getMethodName();
        AppLogger.logDebug("HomeActivity", message);
    }
}
