/*
 * Wraps the system AudioManager for a single audio stream, converting between its native volume
 * steps and a 0–100 progress scale. The constructor fixes the stream and caches its maximum step.
 * Raise, lower and setVolume then act on that stream without sound or vibration, and raise and
 * lower return the new level as a percentage. With a null context, or after destroy, the manager
 * is null, so every method except getVolumeMax returns 0 or does nothing.
 */
package net.drarevex.fetvod.liTv;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerHelper {
    private static final String TAG = "AudioManagerHelper";
    private AudioManager audioManager;
    private int volumeMax;
    private int streamType;

    /**
     * Defaults to the music stream.
     */
    public AudioManagerHelper(Context context){
        if (context == null) return;
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.streamType = AudioManager.STREAM_MUSIC;
        this.volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public AudioManagerHelper(Context context, int streamType){
        if (context == null) return;
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.streamType = streamType;
        this.volumeMax = audioManager.getStreamMaxVolume(streamType);
    }

    public int adjustVolumeLower(){
        // FLAG_REMOVE_SOUND_AND_VIBRATE
        if (audioManager == null) return 0;
        audioManager.adjustStreamVolume(this.streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        return getCurrentVolumeProgress();
    }

    public int adjustVolumeRaise(){
        // FLAG_REMOVE_SOUND_AND_VIBRATE
        if (audioManager == null) return 0;
        audioManager.adjustStreamVolume(this.streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        return getCurrentVolumeProgress();
    }

    public int getVolumeMax(){
        return this.volumeMax;
    }

    public int getCurrentVolumeValue(){
        if (audioManager == null) return 0;
        return audioManager.getStreamVolume(this.streamType);
    }

    public int getCurrentVolumeProgress(){
        if (audioManager == null) return 0;
        // Converts the current step to a percentage of the cached maximum, so step 7 of 15 gives
        // round(46.67) = 47; the result is then clamped to 0..100.
        int p = Math.round(audioManager.getStreamVolume(this.streamType) * 100f / this.volumeMax);
        if (p < 0) p = 0;
        if (p > 100) p = 100;
        return p;
    }

    private int getAudioVolumeValue(int volumeProgress){
        // Reverses the mapping, so progress 47 with a maximum of 15 gives round(7.05) = 7, the
        // same step it came from.
        return Math.round(this.volumeMax * (volumeProgress / 100f));
    }

    public void setVolume(int volumeProgress){
        if (audioManager == null) return;
        // Out-of-range progress is ignored rather than clamped.
        if (volumeProgress < 0 || volumeProgress > 100) return;
        audioManager.setStreamVolume(this.streamType, getAudioVolumeValue(volumeProgress), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public void destroy(){
        audioManager = null;
    }

}
