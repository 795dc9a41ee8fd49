/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPRender;

import android.opengl.GLES20;
import android.util.Log;

/** GL error checks for the render filters. */
public class EglUtil {

    private static final String TAG = "EglUtil";

    /** Logs every pending GL error with the operation name; true when there was none. */
    public static boolean checkEglError(String operation) {
        boolean clean = true;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, operation + ": glError 0x" + Integer.toHexString(error));
            clean = false;
        }
        return clean;
    }

    /** Drops the pending GL errors. */
    public static void ignoreGlError() {
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
            // drained
        }
    }
}
