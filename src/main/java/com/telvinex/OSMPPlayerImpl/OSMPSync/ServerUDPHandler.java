/*
 * Answers each sync request by echoing its id and the sender's send time, adding its own receive
 * time, and reporting the local player's position and state. The reply goes to the sender's
 * address and port. Live streams report their PTS position, and others report the plain position.
 * Requests are never initiated from this side.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSync;

import android.net.ConnectivityManager;

import com.telvinex.OSMPPlayer.VOCommonPlayer;

import java.lang.ref.WeakReference;

public class ServerUDPHandler extends UDPHandler {

    private final WeakReference<VOCommonPlayer> playerWeakReference;

    public ServerUDPHandler(int port, VOCommonPlayer player, ConnectivityManager connectivityManager) {
        super(port, connectivityManager);
        this.playerWeakReference = new WeakReference<>(player);
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void onMessage(Packet packet, String ip, int port) {
        if (null != playerWeakReference) {
            Packet resp = new Packet();
            resp.id = packet.id;
            // The client reads this echoed send time to measure the round trip.
            resp.ts0 = packet.ts1;
            resp.ts1 = System.currentTimeMillis();
            if (playerWeakReference.get().isLiveStreaming()) {
                resp.pts = playerWeakReference.get().getPTSPosition();
            }else {
                resp.pts = playerWeakReference.get().getPosition();
            }
            resp.state = playerWeakReference.get().getPlayerState();
            send(resp, ip, port);
        }
    }
}
