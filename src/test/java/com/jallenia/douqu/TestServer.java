package com.jallenia.douqu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import devserver.DevServer;

import java.util.function.BooleanSupplier;

/** Starts the server stand-in on 127.0.0.1 and points the app at it before the app's classes load. */
public final class TestServer {
    private static DevServer server;

    private TestServer() {
    }

    public static synchronized DevServer get() {
        if (server == null) {
            try {
                server = new DevServer(0).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("douqu.apiHost", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds: replies arrive on the main thread. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
