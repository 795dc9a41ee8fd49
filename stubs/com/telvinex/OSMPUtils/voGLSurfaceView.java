/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

/** A GLSurfaceView the player could draw through filters; here nothing is drawn. */
public class voGLSurfaceView extends GLSurfaceView {

    /** Settings of the picture filter. */
    public static class Renderer {
        private float enhancementLevel;

        public void setEnhancementLevel(float level) {
            enhancementLevel = level;
        }
    }

    public final Renderer mRenderer = new Renderer();
    private SurfaceTexture surfaceTexture;

    public voGLSurfaceView(Context context) {
        super(context);
    }

    /** The texture the video frames go to; null until frames come. */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
