/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The SurfaceView the player renders into; here a plain SurfaceView that stays empty. */
public class voSurfaceView extends SurfaceView {

    public voSurfaceView(Context context) {
        super(context);
    }

    public voSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public voSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
