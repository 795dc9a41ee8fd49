/*
 * These tests run VOOSMPMultiViewsSync against two VOCommonPlayerImpl players, a main view
 * (server) and a sub view (client), each opened asynchronously on a local address and started.
 * Every test sets both positions, adds the client, starts the sync on the server and then moves
 * the main looper's clock so the sync's timed work runs without real waiting. The checks cover a
 * small gap closed by speeding up or slowing down, a large gap closed by seeking, and pause and
 * resume following the server. The source duration is static, so setUp sets it before any player
 * opens and tearDown puts it back to 0.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;


import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The multi-view sync keeps each sub view (client) in step with the main view (server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK layer does not need the app's start-up
public class VOOSMPMultiViewsSyncTest {

    /**
     * Ten minutes (600000 ms), long enough that the largest position used (60000 ms) plus 20 s of
     * looper time stays inside the source.
     */
    private static final long LENGTH_MS = 10 * 60 * 1000;

    private VOOSMPMultiViewsSync sync;
    private VOCommonPlayer server;
    private VOCommonPlayer client;

    @Before
    public void setUp() {
        // Set before the players open, because the static duration is read for every player built
        // afterwards.
        VOCommonPlayerImpl.setSourceDuration(LENGTH_MS);
        server = playingPlayer("http://127.0.0.1/main.m3u8");
        client = playingPlayer("http://127.0.0.1/sub.m3u8");
        sync = new VOOSMPMultiViewsSync();
    }

    @After
    public void tearDown() {
        sync.disable();
        VOCommonPlayerImpl.setSourceDuration(0);
    }

    private static VOCommonPlayer playingPlayer(String url) {
        VOCommonPlayer player = new VOCommonPlayerImpl();
        VOOSMPInitParam init = new VOOSMPInitParam();
        init.setContext(RuntimeEnvironment.getApplication());
        player.init(VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER, init);
        player.open(url, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC,
                VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, new VOOSMPOpenParam());
        // Runs the main looper's queued work so the asynchronous open completes before start() is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        return player;
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs everything that falls due, for
     * example 20000 ms of sync checks in one call.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The client is added before start(server); every test relies on this order.
     */
    private void startSync() {
        sync.addClient(client);
        sync.start(server);
    }

    @Test
    public void clientBehindCatchesUpBySpeedingUp() {
        server.setPosition(10000);
        client.setPosition(8500);
        startSync();

        // 20 s of looper time lets a speed change close a 1500 ms gap; the assert also demands gap
        // >= 0, so overshooting past the server fails too.
        advance(20000);

        long gap = server.getPosition() - client.getPosition();
        assertTrue("gap was 1500 ms and should shrink, is " + gap, gap >= 0 && gap < 1000);
    }

    @Test
    public void clientAheadSlowsDown() {
        server.setPosition(10000);
        client.setPosition(11500);
        startSync();

        advance(20000);

        long gap = client.getPosition() - server.getPosition();
        assertTrue("gap was 1500 ms and should shrink, is " + gap, gap >= 0 && gap < 1000);
    }

    @Test
    public void largeGapIsClosedBySeeking() {
        server.setPosition(60000);
        client.setPosition(1000);
        startSync();

        // 600 ms is far too short for a speed change to close a 59000 ms gap, so a gap under 100
        // ms shows that a seek happened.
        advance(600);

        assertTrue(Math.abs(server.getPosition() - client.getPosition()) < 100);
    }

    @Test
    public void pausingTheMainViewPausesTheSubViewAtTheSamePosition() {
        server.setPosition(30000);
        client.setPosition(29000);
        startSync();
        // The pause comes after the sync has started, so only the sync can bring the client to the
        // paused state and to the server's position.
        server.pause();

        advance(600);

        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED, client.getPlayerState());
        assertEquals(server.getPosition(), client.getPosition());

        // Resuming the server must also bring the client back to the playing state within the next
        // 600 ms.
        server.start();
        advance(600);
        assertEquals(VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, client.getPlayerState());
    }
}
