/*
 * Keeps a list of client players aligned with one server player by polling every 500 ms on the
 * main thread. start() records the server, sets the started and in-sync flags and posts the first
 * tick. Each tick mirrors the server's pause or play state onto every client. When both server and
 * client are playing, it then nudges the client's audio speed in proportion to their position gap,
 * or seeks a non-live client that is far behind or ahead; otherwise it resets the client to normal
 * speed. Ticks re-post themselves only while inSync is true.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews;

import android.os.Handler;
import android.os.Looper;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;
import java.util.List;

public class VOOSMPMultiViewsSync {

    /**
     * Base rate; each SPEED_LEVEL value is added to it when the client is behind, or subtracted
     * when it is ahead.
     */
    public static final float  PLAYBACK_RATE_NORMAL         = 1.0f;
    /**
     * Speed offsets are paired with the SPEED_LEVEL_TH values of the same number: a gap of at
     * least 4000 ms gives ±0.15, and so on down to at least 30 ms giving ±0.01.
     */
    public static final float  SPEED_LEVEL_1                = 0.15f;
    public static final float  SPEED_LEVEL_2                = 0.1f;
    public static final float  SPEED_LEVEL_3                = 0.08f;
    public static final float  SPEED_LEVEL_4                = 0.05f;
    public static final float  SPEED_LEVEL_5                = 0.03f;
    public static final float  SPEED_LEVEL_6                = 0.01f;
    /**
     * Position-gap thresholds in milliseconds, tested from largest to smallest, so the first one
     * the gap reaches wins.
     */
    public static final int    SPEED_LEVEL_TH_1             = 4000;
    public static final int    SPEED_LEVEL_TH_2             = 2000;
    public static final int    SPEED_LEVEL_TH_3             = 1000;
    public static final int    SPEED_LEVEL_TH_4             = 500;
    public static final int    SPEED_LEVEL_TH_5             = 200;
    public static final int    SPEED_LEVEL_TH_6             = 30;
    /**
     * A non-live client whose gap reaches 5000 ms is seeked to the server position instead of
     * being sped up or slowed down.
     */
    public static final int    DO_SEEK_TH                   = 5 * 1000;
    private static final long  SYNC_INTERVAL                = 500;
    private       boolean      isSyncStarted;// once start() has run, further start() calls are ignored

    /**
     * Gates every tick; when false the pending runnable does nothing and does not re-post, so the
     * polling chain ends.
     */
    private boolean inSync;
    private VOCommonPlayer       mServerPlayer;

    /**
     * Players kept aligned to mServerPlayer; addClient keeps out duplicates and the player that is
     * the server at the time of the call.
     */
    private List<VOCommonPlayer> mClientPlayers = new ArrayList<>();

    public void addClient(VOCommonPlayer player) {
        // The server check uses the server set at this moment; a later setServerPlayer does not
        // remove a matching entry from the list.
        if (mClientPlayers.contains(player) || player == mServerPlayer) {
            return;
        }
        mClientPlayers.add(player);
    }
    /**
     * A second call does nothing, even after disable(), so it cannot be used to restart polling or
     * to change the server.
     */
    public void start(VOCommonPlayer player) {
        if (isSyncStarted) {
            return;
        }
        setServerPlayer(player);
        isSyncStarted = true;
        enable();
        sync();
    }
    /**
     * Bound to the main looper, so every tick and every player call made from it runs on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Posts one delayed tick; the tick calls sync() again at its end, forming a self-continuing
     * chain that lasts until inSync is false.
     */
    private void sync() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inSync) {
                    if (mServerPlayer != null) {
                        for (int i = 0; i < mClientPlayers.size(); i++) {
                            VOCommonPlayer clientPlayer = mClientPlayers.get(i);
                            // Both states are read before updatePlayerState runs, so a client
                            // resumed in this tick still counts as paused here and is set to
                            // normal speed until the next tick.
                            VOOSMPType.VO_OSMP_STATE serverPlayerState = mServerPlayer.getPlayerState();
                            VOOSMPType.VO_OSMP_STATE clientPlayerState = clientPlayer.getPlayerState();
                            updatePlayerState(clientPlayer);
                            if (serverPlayerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
                                    && clientPlayerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
                                updateSpeed(clientPlayer);
                            } else {
                                // Any state other than both playing, such as buffering, paused or
                                // stopped, drops the client back to 1.0 so no leftover speed
                                // change persists.
                                clientPlayer.setAudioPlaybackSpeed(PLAYBACK_RATE_NORMAL);
                            }
                        }
                    }
                    // Re-posting happens only inside the inSync branch; this is what makes
                    // disable() stop the loop.
                    sync();
                }
            }
        }, SYNC_INTERVAL);
    }

    /**
     * Only two state pairs are acted on: server paused with client playing pauses the client, and
     * server playing with client paused starts it. Every other combination is left for the next
     * tick.
     */
    private void updatePlayerState(VOCommonPlayer clientPlayer) {
        VOOSMPType.VO_OSMP_STATE serverPlayerState = mServerPlayer.getPlayerState();
        VOOSMPType.VO_OSMP_STATE clientPlayerState = clientPlayer.getPlayerState();

        if (serverPlayerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED
                && clientPlayerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            clientPlayer.pause();
            // Live clients are only paused and not repositioned; non-live clients are snapped to
            // the server position so they resume from the same point.
            if (!clientPlayer.isLiveStreaming()) {
                clientPlayer.setPosition(mServerPlayer.getPosition());
            }
        }

        if (serverPlayerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
                && clientPlayerState == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
            clientPlayer.start();
        }
    }


    /**
     * Takes effect at the next tick, which then neither syncs nor re-posts.
     */
    public void disable() {
        inSync = false;
    }

    /**
     * Only sets the flag; if the chain already ended after disable(), nothing is posted again,
     * because start() is ignored once it has run.
     */
    public void enable() {
        inSync = true;
    }

    public boolean isSyncStarted() {
        return isSyncStarted;
    }

    public void removeAllClients() {
        mClientPlayers.clear();
    }

    public void removeClient(VOCommonPlayer player) {
        mClientPlayers.remove(player);
    }

    /**
     * May be changed while polling runs; the next tick reads the new server.
     */
    public void setServerPlayer(VOCommonPlayer serverPlayer) {
        this.mServerPlayer = serverPlayer;
    }

    /**
     * Example, non-live: server at 10000 ms and client at 8500 ms gives a gap of 1500, which
     * reaches 1000, so rate is 0.08 and the speed is 1.08. A client 300 ms ahead gives a gap of
     * -300, so the rate is 0.03 and the speed is 0.97. A gap under 30 ms leaves the rate at 0, so
     * the speed is 1.0.
     */
    private void updateSpeed(VOCommonPlayer clientPlayer) {
        long serverPosition;
        long clientPosition;
        boolean liveStreaming = clientPlayer.isLiveStreaming();
        // Live streams are compared by presentation timestamp instead of by playback position.
        if (liveStreaming) {
            serverPosition = mServerPlayer.getPTSPosition();
            clientPosition = clientPlayer.getPTSPosition();
        } else {
            serverPosition = mServerPlayer.getPosition();
            clientPosition = clientPlayer.getPosition();
        }

        long diffMs = serverPosition - clientPosition;
        long diffAbs = Math.abs(diffMs);

        // Live clients never seek; a live gap of 5000 ms or more falls through to the largest
        // speed step, 1.15 or 0.85.
        if (diffAbs >= DO_SEEK_TH && !liveStreaming) {
            clientPlayer.setPosition(serverPosition);
        } else {
            // rate
            float rate = 0.0f;
            if (diffAbs >= SPEED_LEVEL_TH_1) {
                rate = SPEED_LEVEL_1;
            } else if (diffAbs >= SPEED_LEVEL_TH_2) {
                rate = SPEED_LEVEL_2;
            } else if (diffAbs >= SPEED_LEVEL_TH_3) {
                rate = SPEED_LEVEL_3;
            } else if (diffAbs >= SPEED_LEVEL_TH_4) {
                rate = SPEED_LEVEL_4;
            } else if (diffAbs >= SPEED_LEVEL_TH_5) {
                rate = SPEED_LEVEL_5;
            } else if (diffAbs >= SPEED_LEVEL_TH_6) {
                rate = SPEED_LEVEL_6;
            }


            // A positive gap means the client is behind the server, so the offset is added; a zero
            // or negative gap subtracts it.
            float playbackRate = rate * ((diffMs > 0) ? PLAYBACK_RATE_NORMAL : -PLAYBACK_RATE_NORMAL);

            // update rate
            playbackRate += PLAYBACK_RATE_NORMAL;
            clientPlayer.setAudioPlaybackSpeed(playbackRate);
        }
    }
}
