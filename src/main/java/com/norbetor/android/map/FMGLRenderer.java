/*
 * Routes GLSurfaceView's renderer callbacks to FMMapRenderer on the GL thread: surface creation
 * calls createGLView, a size change passes the new width and height to setViewSize, and each frame
 * runs renderFrame.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FMGLRenderer extends FMMapRenderer implements GLSurfaceView.Renderer {

    public FMGLRenderer(Context ctx, FMMap mmap) {
        super(ctx, mmap);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        super.renderFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.setViewSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        super.createGLView();
    }
}
