/*
 * A Robolectric shadow that makes a GLSurfaceView drive its renderer from one background executor.
 * setRenderer creates that executor and queues onSurfaceCreated. queueEvent and requestRender then
 * append work to it, so renderer callbacks never run at the same time and always run in submission
 * order. Each frame first runs resize, which keeps the last size sent in width and height and
 * calls onSurfaceChanged only when the size differs. The GL, config, pause and lifecycle calls are
 * left empty.
 */
package com.norbetor.android.map;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the device's OpenGL surface under Robolectric, which has none (a GLSurfaceView's
 * GL thread never gets a surface there, so its renderer never runs). Here a GLSurfaceView's
 * renderer runs on one thread of its own as it would on the GL thread: surface created when the
 * renderer is set, surface changed to the view's size, a frame for each requestRender, and queued
 * events in order between frames. Nothing is drawn; the map engine's stand-in draws nothing either.
 * robolectric.properties registers it for every test.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    /**
     * Stays null until setRenderer runs, so events and render requests made before a renderer is
     * set are dropped rather than queued.
     */
    private ExecutorService glThread;
    private int width, height;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // The thread is a daemon so that a test JVM can exit while this executor is still alive,
        // since nothing here ever shuts it down.
        glThread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "GLThread stand-in");
            t.setDaemon(true);
            return t;
        });
        // Passes null for the GL and the config because no GL context exists, so the renderer must
        // tolerate null arguments.
        glThread.execute(() -> renderer.onSurfaceCreated(null, null));
    }

    /**
     * Empty so that EGL setup, render mode and lifecycle calls have no effect here; frames come
     * only from requestRender.
     */
    @Implementation
    protected void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) {
    }

    @Implementation
    protected void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
    }

    @Implementation
    protected void setRenderMode(int mode) {
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        if (glThread != null) {
            glThread.execute(r);
        }
    }

    @Implementation
    protected void requestRender() {
        if (glThread != null) {
            glThread.execute(() -> {
                // Resizing before every draw means a layout change made since the last frame
                // reaches onSurfaceChanged before the next onDrawFrame.
                resize();
                renderer.onDrawFrame(null);
            });
        }
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onDetachedFromWindow() {
    }

    private void resize() {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // A view that is not laid out yet reports 0, so the display size stands in; an unlaid view
        // on a 480x800 display gets onSurfaceChanged(480, 800), and a later 300x200 layout
        // triggers it again.
        int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        // width and height start at 0, so the first frame always reports a size unless both
        // measured values are 0.
        if (w != width || h != height) {
            width = w;
            height = h;
            renderer.onSurfaceChanged(null, w, h);
        }
    }
}
