/*
 * Sets up the map's GLSurfaceView. It uses a context factory that requests client version 2, a
 * config chooser that needs exactly 8 bits per colour channel and at least 16 depth bits, and an
 * FMGLRenderer that draws only on request. Both constructors funnel into configure, which must set
 * the factory and chooser before setRenderer, since GLSurfaceView accepts them only before its
 * renderer is set and accepts a renderer only once.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class FMGLView extends GLSurfaceView {
    private FMGLRenderer renderer;
    private FMMap map;

    protected FMGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean translucentBackground = false;
        configure(context, translucentBackground, 16, 0);
    }

    public FMGLView(Context context, FMMap map) {
        super(context);
        // map has to be assigned before configure runs, because configure hands the field to the
        // new FMGLRenderer; in the AttributeSet constructor it is still null at that point.
        this.map = map;
        boolean translucentBackground = false;
        configure(context, translucentBackground, 16, 0);
    }

    private static void logEglError(String result, EGL10 egl) {
        // eglGetError reports one pending code per call, so the loop drains them all until
        // EGL_SUCCESS and logs each one in hex.
        for (int error = egl.eglGetError(); error != EGL10.EGL_SUCCESS; error = egl.eglGetError()) {
            Log.e("GLView", String.format("%s: EGL error: 0x%x", result, error));
        }
    }

    private static class ES2ContextFactory implements EGLContextFactory {

        private static int contextClientVersion = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
            Log.w("GLView", "creating OpenGL ES 2.0 context");
            logEglError("Before eglCreateContext", egl);
            // The list holds key/value pairs ended by EGL_NONE, here contextClientVersion set to
            // 2. EGL_NO_CONTEXT means the new context shares objects with no other.
            int[] attributes = {contextClientVersion, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(eglDisplay, eglConfig,
                    EGL10.EGL_NO_CONTEXT, attributes);
            logEglError("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay eglDisplay, EGLContext eglContext) {
            egl.eglDestroyContext(eglDisplay, eglContext);
        }
    }

    private static class ComponentSizeChooser implements EGLConfigChooser {
        /**
         * configSpec only narrows the candidates to at least 4 bits per colour plus the
         * openGlEs2Bit renderable type. chooseMatchingConfig then checks exact colour sizes, depth
         * and stencil.
         */
        private static int openGlEs2Bit = 4;
        // 0x3040 is EGL_RENDERABLE_TYPE
        private static int[] configSpec = {EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                0x3040, openGlEs2Bit,
                EGL10.EGL_NONE};
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        private int[] attribValue = new int[1];

        public ComponentSizeChooser(int r, int g, int b, int a, int d, int s) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = d;
            stencilSize = s;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay eglDisplay) {
            int[] configNum = new int[1];
            // Queries in two passes: a null array first to learn the count, then an array of
            // exactly that size. When nothing matches at all it throws IllegalArgumentException.
            egl.eglChooseConfig(eglDisplay, configSpec, null, 0, configNum);
            int numConfigs = configNum[0];
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(eglDisplay, configSpec, configs, numConfigs, configNum);
            return chooseMatchingConfig(egl, eglDisplay, configs);
        }

        private int getConfigAttrib(EGL10 egl, EGLDisplay eglDisplay,
                                    EGLConfig config, int attribute, int defaultValue) {

            // attribValue is a single slot reused by every query on this chooser. A failed query
            // returns defaultValue, which every caller here passes as 0.
            if (egl.eglGetConfigAttrib(eglDisplay, config, attribute, attribValue)) {
                return attribValue[0];
            }
            return defaultValue;
        }

        /**
         * Returns the first config in EGL's order whose depth and stencil are at least the
         * requested sizes and whose red, green, blue and alpha are exactly equal to them. For
         * example, with 8,8,8,8,16,0 an RGBA8888 config with 24 depth bits passes and an RGB565
         * one fails. Returns null when none qualifies.
         */
        public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay eglDisplay, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, eglDisplay, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, eglDisplay, config,
                        EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl, eglDisplay, config,
                            EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, eglDisplay, config,
                            EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, eglDisplay, config,
                            EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, eglDisplay, config,
                            EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize)
                            && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Both constructors pass false, 16 and 0, so the surface keeps its default opaque format and
     * the chooser asks for RGBA8888 with 16 depth bits and no stencil.
     */
    private void configure(Context context, boolean translucentBackground, int depth, int stencil) {
        if (translucentBackground) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        this.setEGLContextFactory(new ES2ContextFactory());

        if (translucentBackground)
            this.setEGLConfigChooser(new ComponentSizeChooser(8, 8, 8, 8, depth, stencil));
        else
            this.setEGLConfigChooser(new ComponentSizeChooser(8, 8, 8, 8, depth, stencil));

        renderer = new FMGLRenderer(getContext(), map);
        this.setRenderer(renderer);
        // With RENDERMODE_WHEN_DIRTY, GLSurfaceView draws a frame only after requestRender or a
        // surface change, not in a continuous loop.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }

    /**
     * Returns the renderer that configure built, which is set by every constructor.
     */
    public FMGLRenderer getRender(){
    	return renderer;
    }

}
