/*
 * Checks that AudioManagerHelper converts the 0..100 progress into music-stream volume steps and
 * back, ignores progress outside that range, and returns zeros once destroyed or when built
 * without a context. Each test builds its own helper on the shared application context and reads
 * the stream back through the system AudioManager to compare.
 */
package net.drarevex.fetvod.liTv;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The TV tab's volume helper: the SDK's 0..100 progress against the stream's own steps. It needs
 * no part of the app's Application, so a plain one is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioManagerHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void progressMapsOntoStreamStepsBothWays() {
        AudioManagerHelper helper = new AudioManagerHelper(context);
        int max = helper.getVolumeMax();
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), max);

        helper.setVolume(50);
        // Steps are whole numbers, so half of max is rounded. With a max of 15, for instance, 7.5
        // rounds to 8.
        int level = Math.round(max * 0.5f);
        assertEquals(level, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(level, helper.getCurrentVolumeValue());
        // Expected progress is recomputed from the rounded level, not taken as 50. With max 15, 8
        // * 100 / 15 = 53.3 rounds to 53, so the round trip need not be exact.
        assertEquals(Math.round(level * 100f / max), helper.getCurrentVolumeProgress());

        helper.setVolume(100);
        assertEquals(max, helper.getCurrentVolumeValue());
        assertEquals(100, helper.getCurrentVolumeProgress());
    }

    @Test
    public void progressOutsideRangeLeavesVolumeAlone() {
        AudioManagerHelper helper = new AudioManagerHelper(context);
        // Progress 0 is in range and drives the stream to 0. Volume stays there because -1 and 101
        // are not applied.
        helper.setVolume(0);
        helper.setVolume(-1);
        helper.setVolume(101);
        assertEquals(0, helper.getCurrentVolumeValue());
        assertEquals(0, helper.getCurrentVolumeProgress());
    }

    @Test
    public void destroyedOrContextlessHelperDoesNothing() {
        AudioManagerHelper helper = new AudioManagerHelper(context);
        // Raising to max first lets the check below see the later setVolume(0) take no effect.
        helper.setVolume(100);
        helper.destroy();
        helper.setVolume(0);
        assertEquals(0, helper.getCurrentVolumeValue());
        assertEquals(0, helper.adjustVolumeLower());
        // The stream is still at max, so setVolume after destroy did nothing, even though the
        // helper itself now reports 0.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A null context gives a helper whose max and adjust calls return 0.
        AudioManagerHelper none = new AudioManagerHelper(null);
        assertEquals(0, none.getVolumeMax());
        assertEquals(0, none.adjustVolumeRaise());
    }
}
