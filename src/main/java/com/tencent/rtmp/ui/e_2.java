/*
 * An OpenGL ES 2 surface view that draws only on request and delegates its drawing to its c_2
 * member b. It registers with TXRtmpApi under the key f via addRenderNotify, repeats that on
 * surface creation and resize, and removes it on detach. Callers trigger frames through
 * a(int,int,int) and c(). c() also sets flag e, which onDrawFrame reads and clears under the
 * object lock. Field d makes the first onSurfaceChanged call b.b() once; b(true) re-arms it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class e_2 extends GLSurfaceView implements GLSurfaceView.Renderer, TXRtmpApi.b_2
{
    /**
     * Tag used for the TXLog messages.
     */
    private static final String a = "e";
    c_2 b = new c_2();
    /**
     * True until the first onSurfaceChanged has called b.b(); b(true) sets it again.
     */
    private boolean d = true;
    /**
     * Set by c() and consumed by the next onDrawFrame. Both sides lock this object because
     * onDrawFrame runs on the GL render thread.
     */
    private boolean e = false;
    private String f = "";
    private View.OnTouchListener c;
    /**
     * Width and height from the last surface change or a(int,int,int).
     */
    private int g;
    private int h;



    public e_2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        int i = 8;
        setEGLContextClientVersion(2);
        // Requests 8-bit red, green and blue with no alpha, depth or stencil bits.
        setEGLConfigChooser(i, i, i, 0, 0, 0);
        setPreserveEGLContextOnPause(true);
        setRenderer(this);
        // render only when requestRender() is called
        setRenderMode(0);
    }

    /**
     * Stores the key, hands it to b, and registers this view under it.
     */
    public final void a(String key)
    {
        this.f = key;
        this.b.a(this.f);
       TXRtmpApi.addRenderNotify(this.f, this);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        TXLog.i(a, "onSurfaceCreated");
        // clear color and depth buffers
        GLES20.glClear(16640);
        this.b.a();
       TXRtmpApi.addRenderNotify(this.f, this);
    }
    public final int a()
    {
        return this.g;
    }

    public final int b()
    {
        return this.h;
    }
    /**
     * Records the size and sets the viewport before b sees the new dimensions, then raises the
     * priority of the render thread.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        TXLog.i(a, "onSurfaceChanged, width=" + width + ", height=" + height);

        this.g = width;
        this.h = height;
        GLES20.glViewport(0, 0, width, height);
       TXRtmpApi.addRenderNotify(this.f, this);
        if (this.d) {
            this.b.b();
            this.d = false;
        }
        this.b.a(width, height);
        Process.setThreadPriority(-4);
    }

    /**
     * Reads and clears e in one locked step, so each c() call is passed to b once.
     */
    public void onDrawFrame(GL10 gl)
    {
        boolean flag;
        synchronized (this) { flag = this.e; this.e = false; }
        this.b.a(flag);
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        TXLog.i(a, "surfaceDestroyed");
        super.surfaceDestroyed(holder);
    }

    /**
     * Unregisters the key and re-arms d, queuing f_2 on the GL thread before the superclass
     * detaches.
     */
    protected void onDetachedFromWindow()
    {


        TXLog.i(a, "onDetachedFromWindow");
        TXRtmpApi.delRenderNotify(this.f);
        b(true);
        super.onDetachedFromWindow();
    }

    /**
     * Forwards the three values to b, keeps g and h in step with the size, and asks for a frame.
     */
    public final void a(int width, int height, int extra)
    {
        this.b.a(width, height, extra);
        if ((width != this.g) || (height != this.h))
        {
            this.g = width;
            this.h = height;
        }
        requestRender();
    }

    /**
     * The attached listener's return value is ignored; the superclass decides whether the event is
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (this.c != null) {
            this.c.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    public final void a(View.OnTouchListener listener)
    {
        this.c = listener;
    }

    public final void a(boolean enabled)
    {
        this.b.b(enabled);
    }

    public final void a(int value)
    {
        this.b.a(value);
    }

    public final void b(int value)
    {
        this.b.b(value);
    }

    /**
     * Only true queues f_2; false merely stops the next onSurfaceChanged from calling b.b().
     */
    public final void b(boolean reset )
    {



        this.d = reset;
        if (this.d) {
            queueEvent(new f_2(this));
        }
    }

    /**
     * Marks the next frame with e and requests it.
     */
    public final void c()
    {
        synchronized (this) { this.e = true; }
        requestRender();
    }



}
