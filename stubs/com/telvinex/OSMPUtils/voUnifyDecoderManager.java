/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import java.util.EnumMap;

/** Chooses and drives the decoders. Nothing is decoded here: it keeps the settings it is given. */
public class voUnifyDecoderManager {

    public enum VARSKEY {
        VARSKEY_CONTEXT,
        VARSKEY_VIEW_CONTROL,
        VARSKEY_RENDER_TYPE,
        VARSKEY_DISABLE_FORCE_OPENGL,
        VARSKEY_ADAPTIVE_PLAYBACK,
        VARSKEY_VERIMATRIX,
        VARSKEY_ENABLE_SEI_POST_PROCESS_VIDEO
    }

    public interface onUnifyDecoderListener {
        void onUnifyDecoderEvent(int nID, int param1, int param2, Object param3);

        int onUnifyDecoderSetParam(long nID, Object pValue);
    }

    private final EnumMap<VARSKEY, Object> params = new EnumMap<>(VARSKEY.class);
    private onUnifyDecoderListener listener;
    private int audioCodeType;
    private int videoCodeType;
    private boolean cardBoard;
    private boolean spherical;
    private boolean cubemap;
    private String smoothBAWhiteListFile;

    public synchronized void setListener(onUnifyDecoderListener listener) {
        this.listener = listener;
    }

    /** Keeps the value; 0 (no error). */
    public synchronized int setParam(VARSKEY key, Object value) {
        params.put(key, value);
        return 0;
    }

    /** Keeps the decoder mask for the audio (2293760) or video (2359296) key; 0 (no error). */
    public synchronized int setCodeType(int key, int codeType) {
        if (key == 2293760) {
            audioCodeType = codeType;
        } else {
            videoCodeType = codeType;
        }
        return 0;
    }

    public synchronized void enableCardBoardVideo(boolean enable) {
        cardBoard = enable;
    }

    public synchronized void enableSphericalVideo(boolean enable) {
        spherical = enable;
    }

    public synchronized void enableCubemapVideo(boolean enable) {
        cubemap = enable;
    }

    public synchronized int setSmoothBAWhiteListFile(String path) {
        smoothBAWhiteListFile = path;
        return 0;
    }
}
