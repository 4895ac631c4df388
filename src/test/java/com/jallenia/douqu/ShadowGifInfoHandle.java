package com.jallenia.douqu;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * gif-drawable decodes in an Android native library, which the JVM host can't load: with its
 * package instrumented, the native calls do nothing and every GIF is one empty 1x1 frame, so
 * GifDrawables (which screens cast their GIF views' drawables to) can still be made.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {
    @RealObject
    private Object realHandle;

    /** A GIF resource: nothing is read (the file descriptor can't be handed to native code). */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
        ReflectionHelpers.setField(realHandle, "gifInfoPtr", 1L);
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return 1;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return 1;
    }

    /** The library loader, which would look for the native library. */
    @Implements(className = "pl.droidsonroids.gif.LibraryLoader")
    public static class ShadowLibraryLoader {
        @Implementation
        protected static void loadLibrary() {
        }
    }
}
