// Stand-in for the NexPlayer SDK (a native video engine; not served, not rebuilt): the engine's
// OpenGL surface, drawing nothing.
package com.nextreaming.nexplayerengine;

import android.content.Context;
import android.view.View;

public class GLRenderer extends View {
    public interface IListener {
        void onGLChangeSurfaceSize(int width, int height);
    }

    public boolean mClearScreen;

    public GLRenderer(Context context, NexPlayer player, IListener listener, int colorDepth) {
        super(context);
    }

    public void requestRender() {
        invalidate();
    }
}
