/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

import android.graphics.Rect;
import android.view.Surface;
import android.view.View;

/** Life cycle and playback control of a player. */
public interface VOCommonPlayerControl {

    VOOSMPType.VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE playerEngine, VOOSMPInitParam initParam);

    VOOSMPType.VO_OSMP_RETURN_CODE destroy();

    VOOSMPType.VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);

    VOOSMPType.VO_OSMP_RETURN_CODE setView(View view);

    VOOSMPType.VO_OSMP_RETURN_CODE setSurface(Surface surface);

    VOOSMPType.VO_OSMP_RETURN_CODE setSurfaceChangeFinished();

    /** Opens a source. With VO_OSMP_FLAG_SRC_OPEN_ASYNC the result comes as VO_OSMP_SRC_CB_OPEN_FINISHED. */
    VOOSMPType.VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag,
            VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam openParam);

    VOOSMPType.VO_OSMP_RETURN_CODE close();

    VOOSMPType.VO_OSMP_RETURN_CODE start();

    VOOSMPType.VO_OSMP_RETURN_CODE pause();

    VOOSMPType.VO_OSMP_RETURN_CODE stop();

    VOOSMPType.VO_OSMP_RETURN_CODE suspend(boolean keepAudio);

    VOOSMPType.VO_OSMP_RETURN_CODE resume(Object view);

    /** Seeks; returns the position reached, or -1 when nothing is open. */
    long setPosition(long msec);

    VOOSMPType.VO_OSMP_RETURN_CODE setAudioPlaybackSpeed(float speed);

    VOOSMPType.VO_OSMP_RETURN_CODE mute();

    VOOSMPType.VO_OSMP_RETURN_CODE unmute();

    VOOSMPType.VO_OSMP_RETURN_CODE setVolume(float volume);

    VOOSMPType.VO_OSMP_RETURN_CODE setScreenBrightness(int brightness);

    VOOSMPType.VO_OSMP_RETURN_CODE setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE mode, Rect rect);

    VOOSMPType.VO_OSMP_RETURN_CODE checkLicense(String feature, String libraryPath);
}
