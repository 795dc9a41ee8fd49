/*
 * Drives MultiPlayer under Robolectric through its listener callbacks. Before each test the player
 * is attached to a fresh activity with decoder 2. Each test registers listeners that append tags
 * to a shared event list, triggers the player, and runs the main looper so that posted callbacks
 * fire. The list is then compared as a string. The tests cover the prepared callback and stored
 * path, the retry-then-error order of onError, the info callback for a URI on decoder 4, and the
 * chart listener for debugReport.
 */
package com.normedex.lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The player view the SDK screens play through: opening a stream on the chosen decoder reports
 * "prepared" to the screen's listener, and a failure is retried once before it is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerTest {

    /**
     * Recreated for each test by setUp, so listener registrations do not carry over between tests.
     */
    private MultiPlayer player;
    /**
     * Collects callback tags in arrival order; its toString form, such as "[prepared:2]", is what
     * the assertions compare.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Shown in an activity, as the SDK screens show it, so the decoder views are attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new MultiPlayer(activity);
        activity.setContentView(player);
        // Decoder 2 is the default for every test, and the callbacks report it back, so the
        // assertions expect it, as in retry:2.
        player.setDecoder(2);
    }

    @Test
    public void openingAStreamReportsPreparedWithTheDecoderInUse() {
        // A one-element array lets the anonymous listener pass out the player it received, since a
        // captured local must be effectively final.
        final MultiPlayer[] source = new MultiPlayer[1];
        player.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MultiPlayer prepared, int decoder) {
                source[0] = prepared;
                events.add("prepared:" + decoder);
            }
        });

        player.setVideoPath("http://127.0.0.1:1/live/channel.m3u8");
        // Runs the tasks queued on the main looper so that a prepared callback posted there fires
        // before the assertions.
        ShadowLooper.idleMainLooper();

        assertEquals("[prepared:2]", events.toString());
        // The listener receives the very MultiPlayer instance that opened the stream.
        assertSame(player, source[0]);
        assertEquals("http://127.0.0.1:1/live/channel.m3u8", player.getVideoPath());
    }

    @Test
    public void aFailureIsRetriedOnceAndTheSecondIsReported() {
        player.setOnErrorRetryListener(new MultiPlayer.EventFilter() {
            @Override
            public boolean onEvent(int decoder, int what, int extra) {
                events.add("retry:" + decoder + "," + what + "," + extra);
                return true;
            }
        });
        player.setOnErrorListener(new VideoPlayer.OnErrorListener() {
            @Override
            public boolean onError(int decoder, int what, int extra) {
                events.add("error:" + decoder + "," + what + "," + extra);
                return true;
            }
        });

        // The first error goes only to the retry filter, with 999 and -999, and sets the status to
        // onErrorRetry; the error listener records nothing yet.
        player.onError();
        assertEquals("[retry:2,999,-999]", events.toString());
        assertEquals("onErrorRetry", player.getPlayerStatus());

        // A second error reaches the error listener with 888 and -888 rather than the retry
        // filter, and its status is compared without regard to case.
        player.onError();
        assertEquals("[retry:2,999,-999, error:2,888,-888]", events.toString());
        assertTrue(player.getPlayerStatus().equalsIgnoreCase("error"));
    }

    @Test
    public void theFirstFrameOfAVideoOpenedByUriReachesTheInfoListener() {
        // Decoder 4 reports rendering start as soon as it is prepared.
        player.setDecoder(4);
        player.setOnInfoListener(new VideoPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(int decoder, int what, int extra) {
                events.add("info:" + what);
                return true;
            }
        });

        player.setVideoURI(Uri.parse("http://127.0.0.1:1/vod/movie.mp4"));
        ShadowLooper.idleMainLooper();

        assertEquals("[info:" + VideoPlayer.MEDIA_INFO_VIDEO_RENDERING_START + "]", events.toString());
    }

    @Test
    public void aDebugReportInTheReleaseAppWithoutTrafficTextEndsInTheListener() {
        // The app's package is one of the release packages that show no traffic text.
        player.setOnStatusCallbackListener(new MultiPlayer.ChartListener() {
            @Override
            public void onChartCleared() {
                events.add("cleared");
            }

            @Override
            public void onChartUpdated(org.achartengine.GraphicalView chart, int low, int mid, int high) {
                events.add("chart");
            }
        });

        player.debugReport();
        // Advances the main looper by 1100 ms so that callbacks delayed up to then run; only the
        // cleared callback is expected, not a chart update.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals("[cleared]", events.toString());
    }
}
