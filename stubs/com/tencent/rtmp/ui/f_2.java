// Stand-in for the Tencent rtmp player SDK's GL reset task (obfuscated name kept), which no registry serves:
// queued on the GL thread after the view detaches; the stand-in renderer holds no GL objects, so it only asks for a redraw.
package com.tencent.rtmp.ui;

import android.opengl.GLSurfaceView;

public class f_2 implements Runnable {
    private final GLSurfaceView view;

    public f_2(GLSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestRender();
    }
}
