/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.content.Context;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;

/** Lays the video out in its view. Nothing is drawn here: it keeps the sizes and modes it is given. */
public class voVideoViewController {

    public interface onViewChangeListener {
        int onSetParam(long nID, Object pValue);
    }

    private Context context;
    private View view;
    private onViewChangeListener listener;
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    private int zoomMode;
    private boolean secure;

    public voVideoViewController withContext(Context context) {
        this.context = context;
        return this;
    }

    public voVideoViewController withEnforceSWVideoScaling(boolean enforce) {
        return this;
    }

    public voVideoViewController withSurfaceView(View view, SurfaceHolder holder) {
        this.view = view;
        return this;
    }

    public void setViewChangeListener(onViewChangeListener listener) {
        this.listener = listener;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setVideoDestBox(voOSRect rect, int flag) {
    }

    public void setZoomMode(int mode) {
        zoomMode = mode;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setCardBoardEnable(boolean enable) {
    }

    public void setSphericalEnable(boolean enable) {
    }

    public void setCubemapEnable(boolean enable) {
    }

    public int setSphericalVideoView(float pitch, float yaw, float roll) {
        return 0;
    }

    public int setSphericalVideoView(VOOSMPSphericalVideoView view) {
        return 0;
    }

    public int SetParam(long nID, Object pValue) {
        return 0;
    }

    public void handleExternalMessage(Message msg) {
    }

    public void reset() {
        videoWidth = 0;
        videoHeight = 0;
    }

    public void stop() {
    }

    public void destroy() {
        view = null;
        listener = null;
    }
}
