/*
 * Reads and sets one audio stream's volume through the system AudioManager, either in raw steps or
 * as a percentage of the stream maximum. That maximum is read once at construction.
 * Percent-to-step rounds up and step-to-percent rounds to the nearest value, so a level set as a
 * percent can read back slightly different.
 */
package com.normedex.lib.player.util;

import android.content.Context;
import android.media.AudioManager;

import com.normedex.lib.utils.Log;

public class VolumeController {

    // log
    private static final String TAG = "a";

    // Custom variables
    private final AudioManager audioManager;
    /**
     * The one-argument constructor sets this to STREAM_MUSIC.
     */
    private final int streamType;

    // System volume
    private final int maxVolume;

    public VolumeController(Context context) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        streamType = AudioManager.STREAM_MUSIC;
        maxVolume = audioManager.getStreamMaxVolume(streamType);
    }

    public void volumeDown() {
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public void volumeUp() {
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public VolumeController(Context context, int streamType) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.streamType = streamType;
        maxVolume = audioManager.getStreamMaxVolume(streamType);
    }

    private int percentToVolume(int percent) {
        float ratio = (float)percent / (float)100;
        // Rounds up: with a maximum of 15, 50% gives ceil(7.5) = 8 steps.
        int volume = (int)Math.ceil(maxVolume * ratio);
        Log.warn(TAG, " audio volume value = " + volume);
        return volume;
    }

    public void setVolume(int percent) throws Exception {
        if ((percent < 0) || (percent > 100)) {
            // This is a plain checked Exception, so callers must catch or declare it.
            throw new Exception("setVolume value between 0 ~ 100, please check you parameter ");
        }
        audioManager.setStreamVolume(streamType, percentToVolume(percent), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public int getVolumePercent() {
        int volume = audioManager.getStreamVolume(streamType);
        // Rounds to the nearest value: 8 of 15 steps gives 53, so setVolume(50) reads back as 53.
        int currentVolume = Math.round(((float)volume * 100) / maxVolume);

        Log.warn(TAG, " audio volume value = " + volume + " percent = " + currentVolume + "%");

        // Clamping keeps the result within 0 to 100 whatever the stream reports.
        if (currentVolume < 0) {
            currentVolume = 0;
        } else if (currentVolume > 100) {
            currentVolume = 100;
        }

        return currentVolume;
    }

    public int getCurrentVolume() { return audioManager.getStreamVolume(streamType); }

    public int getMaxVolume() { return maxVolume; }
}
