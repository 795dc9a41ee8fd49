/*
 * Keeps several client players in step with one server player. It does this by polling on the main
 * thread every SYNC_INTERVAL ms while sync is enabled. Each tick first copies the server's pause
 * or play state to each client. It then adjusts a client's audio playback speed toward the
 * server's position, or seeks on large VOD drift. Callers must set the server player before
 * start(), and clients are added or removed between ticks.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSyncLocal;

import android.os.Handler;
import android.os.Looper;

import com.telvinex.OSMPPlayer.VOCommonPlayer;

import java.util.ArrayList;
import java.util.List;

public class VOLocalSync {
    private static final long SYNC_INTERVAL = 500;

    /**
     * Drift thresholds, compared in the same units as the positions. The first threshold that the
     * absolute drift reaches picks the matching SPEED_LEVEL offset.
     */
    public static final int SPEED_LEVEL_TH_1     = 4000;
    public static final int SPEED_LEVEL_TH_2     = 2000;
    public static final int SPEED_LEVEL_TH_3     = 1000;
    public static final int SPEED_LEVEL_TH_4     = 500;
    public static final int SPEED_LEVEL_TH_5     = 200;
    public static final int SPEED_LEVEL_TH_6     = 30;

    public static final float SPEED_LEVEL_1      = 0.15f;
    public static final float SPEED_LEVEL_2      = 0.1f;
    public static final float SPEED_LEVEL_3      = 0.08f;
    public static final float SPEED_LEVEL_4      = 0.05f;
    public static final float SPEED_LEVEL_5      = 0.03f;
    public static final float SPEED_LEVEL_6      = 0.01f;
    public static final float PLAYBACK_RATE_NORMAL = 1.0f;

    /**
     * VOD drift of at least this much is corrected by a seek instead of a speed change.
     */
    public static final int DO_SEEK_TH = 5000;

    private List<OSMPPlayer> mClientPlayers = new ArrayList<>();

    private Handler mHandler;
    private boolean inSync;

    private OSMPPlayer mServerPlayer;

    public VOLocalSync(){
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Uses the cached states from the players' event listeners. A paused server pauses a playing
     * client, and for VOD the client is also moved to the server's position. A playing server
     * restarts a paused client through the engine directly.
     */
    private void updatePlayerState(OSMPPlayer clientPlayer) {
        LocalSyncPlayerState serverState = mServerPlayer.getPlayerState();
        LocalSyncPlayerState clientState = clientPlayer.getPlayerState();

        if (serverState == LocalSyncPlayerState.COMBO_STATE_PAUSE &&
                clientState == LocalSyncPlayerState.COMBO_STATE_PLAYING) {
            clientPlayer.pause();
            if (!clientPlayer.getPlayer().isLiveStreaming())
                clientPlayer.getPlayer().setPosition(mServerPlayer.getPlayer().getPosition());
        }

        if (serverState == LocalSyncPlayerState.COMBO_STATE_PLAYING &&
                clientState == LocalSyncPlayerState.COMBO_STATE_PAUSE) {
            clientPlayer.getPlayer().start();
        }
    }

    /**
     * Example: server 10000 and client 8800 give a drift of 1200, which reaches the 1000
     * threshold, so the speed is 1.08. A client ahead by 300 gets 0.97. A drift under 30 leaves
     * the offset at 0, so the speed is 1.0.
     */
    private void updateSpeed(VOCommonPlayer player){
        float speedLevel = 0;
        long serverPlayerPosition;
        long playerPosition;
        long deltaPosition;
        boolean isLive = player.isLiveStreaming();

        if (isLive) {
            serverPlayerPosition = mServerPlayer.getPlayer().getPTSPosition();
            playerPosition = player.getPTSPosition();
        } else {
            serverPlayerPosition = mServerPlayer.getPlayer().getPosition();
            playerPosition= player.getPosition();
        }
        deltaPosition = serverPlayerPosition - playerPosition;



        // Large drift on VOD is corrected by seeking; otherwise the client speeds up or slows down
        long absDelta = Math.abs(deltaPosition);
        // Live streams never take the seek path, so a live drift of 6000 is handled by speed
        // instead, giving 1.15.
        if (absDelta >= DO_SEEK_TH && !isLive)
            player.setPosition(serverPlayerPosition);
        else {
            if (absDelta >= SPEED_LEVEL_TH_1)
                speedLevel = SPEED_LEVEL_1;
            else if (absDelta >= SPEED_LEVEL_TH_2)
                speedLevel = SPEED_LEVEL_2;
            else if (absDelta >= SPEED_LEVEL_TH_3)
                speedLevel = SPEED_LEVEL_3;
            else if (absDelta >= SPEED_LEVEL_TH_4)
                speedLevel = SPEED_LEVEL_4;
            else if (absDelta >= SPEED_LEVEL_TH_5)
                speedLevel = SPEED_LEVEL_5;
            else if (absDelta >= SPEED_LEVEL_TH_6)
                speedLevel = SPEED_LEVEL_6;

            player.setAudioPlaybackSpeed(PLAYBACK_RATE_NORMAL + speedLevel * (
                    deltaPosition > 0 ? 1 : -1));
        }
    }

    public void addClient(OSMPPlayer clientPlayer){
        if(!mClientPlayers.contains(clientPlayer)){
            mClientPlayers.add(clientPlayer);
        }
    }

    /**
     * Does nothing without a server player. Each tick reschedules itself by calling start() again,
     * which re-enables sync. disable() therefore ends the loop at the next tick, because that tick
     * sees inSync as false.
     */
    public void start() {
        if (mServerPlayer == null)
            return;

        enable();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(inSync) {
                    for (int i = 0; i < mClientPlayers.size(); i++) {
                        OSMPPlayer clientPlayer = mClientPlayers.get(i);
                        // These states are read before updatePlayerState runs. The speed decision
                        // uses the states as they were at the start of the tick.
                        LocalSyncPlayerState serverState = mServerPlayer.getPlayerState();
                        LocalSyncPlayerState clientState = clientPlayer.getPlayerState();

                        updatePlayerState(clientPlayer);
                        if (serverState == LocalSyncPlayerState.COMBO_STATE_PLAYING &&
                                clientState == LocalSyncPlayerState.COMBO_STATE_PLAYING) {
                            updateSpeed(clientPlayer.getPlayer());
                        } else {
                            // When the server and client are not both playing, the client's speed
                            // is reset to normal so that no earlier correction stays in effect.
                            clientPlayer.getPlayer().setAudioPlaybackSpeed(1.0f);
                        }
                    }

                    start();
                }
            }
        }, SYNC_INTERVAL);
    }

    public void disable(){
        inSync = false;
    }

    public void enable(){
        inSync = true;
    }

    public void removeAllClients(){
        mClientPlayers.clear();
    }


    public void removeClient(OSMPPlayer clientPlayer){
        mClientPlayers.remove(clientPlayer);
    }

    public void setServerPlayer(OSMPPlayer serverPlayer){
        mServerPlayer = serverPlayer;
    }
}
