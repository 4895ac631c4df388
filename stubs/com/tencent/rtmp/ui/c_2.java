// Stand-in for the Tencent rtmp player SDK's frame renderer (obfuscated name kept), which no registry serves:
// no stream ever plays, so it keeps the stream key and view settings and paints each frame black.
package com.tencent.rtmp.ui;

import android.opengl.GLES20;

public class c_2 {
    private String streamKey = "";
    private int viewWidth;
    private int viewHeight;
    private int frameWidth;
    private int frameHeight;
    private int rotation;
    private int renderMode;
    private boolean mirror;

    /** Binds the renderer to a stream key. */
    public void a(String key) {
        streamKey = key;
    }

    /** GL surface created. */
    public void a() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    /** First size change after a reset: starts from an empty frame. */
    public void b() {
        frameWidth = 0;
        frameHeight = 0;
    }

    /** Surface size in pixels. */
    public void a(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** A frame of the given size is ready (the third value is the texture id). */
    public void a(int width, int height, int textureId) {
        frameWidth = width;
        frameHeight = height;
    }

    /** Draws one frame; with no stream there is only the black background. */
    public void a(boolean redraw) {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void b(boolean enabled) {
        mirror = enabled;
    }

    public void a(int value) {
        rotation = value;
    }

    public void b(int value) {
        renderMode = value;
    }

    public String getStreamKey() {
        return streamKey;
    }
}
