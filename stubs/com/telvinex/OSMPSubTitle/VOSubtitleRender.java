/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPSubTitle;

import android.graphics.Typeface;
import android.view.View;

/** Draws subtitles over the video view. No subtitles are decoded here, so nothing is drawn. */
public class VOSubtitleRender {

    private View view;
    private Typeface typeface;
    private String trim;

    public void setSurfaceView(View view) {
        this.view = view;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setSubtitleTrim(String trim) {
        this.trim = trim;
    }

    public void reset() {
    }

    public void unInit() {
        view = null;
    }
}
