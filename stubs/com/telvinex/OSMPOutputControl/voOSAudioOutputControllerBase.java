/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPOutputControl;

import android.media.AudioManager;

import com.telvinex.OSMPUtils.voOSAudioFormat;

/** Routes compressed audio to the output. Nothing is played here: it only tracks playback. */
public class voOSAudioOutputControllerBase {

    public interface audioOutputControllerListener {
        voOSAudioFormat onGetAudioFormat();
    }

    private final AudioManager audioManager;
    private audioOutputControllerListener listener;
    private boolean playing;

    protected voOSAudioOutputControllerBase(AudioManager audioManager, audioOutputControllerListener listener) {
        this.audioManager = audioManager;
        this.listener = listener;
    }

    public static voOSAudioOutputControllerBase createController(AudioManager audioManager, audioOutputControllerListener listener) {
        return new voOSAudioOutputControllerBase(audioManager, listener);
    }

    public void startPlayback() {
        playing = true;
    }

    public void endPlayback() {
        playing = false;
    }

    public void destroy() {
        playing = false;
        listener = null;
    }
}
