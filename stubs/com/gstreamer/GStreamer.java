// Stand-in for GStreamer's Android bindings (a native media framework; not served, not rebuilt):
// there is no native GStreamer here, so init always fails.
package com.gstreamer;

import android.content.Context;

public final class GStreamer {
    private GStreamer() {
    }

    public static void init(Context context) throws Exception {
        throw new Exception("GStreamer is not part of this build");
    }
}
