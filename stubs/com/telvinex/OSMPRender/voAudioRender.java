/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPRender;

import android.content.Context;

/** The audio renderer. Nothing is played here: it keeps its settings and run/pause state. */
public class voAudioRender {

    public enum UNSTABLE_REASON {
        SEEK
    }

    public interface onAudioRenderListener {
        int onAudioRenderEvent(int nID, int param1, int param2, Object param3);

        Object onGetAudioParam(long nID);

        long onSetAudioParam(int nID, Object pValue);

        long onGetPos();

        int onGetFormatID();

        long GetAudioData(byte[] pValue);
    }

    private final Context context;
    private onAudioRenderListener listener;
    private boolean running;
    private boolean buffering;
    private boolean dspClock;
    private boolean spatialAudio;
    private boolean forcePureVideo;
    private boolean bluetooth;
    private boolean export;
    private int audioSessionId;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public voAudioRender(Context context, onAudioRenderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
    }

    public void unInit() {
        running = false;
        listener = null;
    }

    public void run() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void stop() {
        running = false;
    }

    public void startBuffering() {
        buffering = true;
    }

    public void stopBuffering() {
        buffering = false;
    }

    public void setSeekComplete() {
        buffering = false;
    }

    public void resetAudioDSPClock() {
    }

    public boolean DSPClockEnable() {
        return dspClock;
    }

    public void setEnableDSPClock(boolean enable) {
        dspClock = enable;
    }

    public void setEnableSpatialAudio(boolean enable) {
        spatialAudio = enable;
    }

    public void setForcePureVideo(boolean enable) {
        forcePureVideo = enable;
    }

    public void setBluetoothStatus(Boolean connected) {
        bluetooth = Boolean.TRUE.equals(connected);
    }

    public void SetAudioSessionID(int id) {
        audioSessionId = id;
    }

    public int arsetVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        return 0;
    }

    public void enableAudioRenderExport(boolean enable) {
        export = enable;
    }

    public void hdmiDisConnect() {
    }

    public void notifyReconfigAudioTrack(UNSTABLE_REASON reason) {
    }
}
