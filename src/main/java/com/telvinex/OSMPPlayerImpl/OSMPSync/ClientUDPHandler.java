/*
 * Runs the client side of playback sync over UDP. A background thread sends timestamped requests
 * to one server address. Each accepted reply goes through onMessage, which updates a clock-offset
 * estimate and copies the server's paused or playing state. It then nudges local playback speed,
 * or seeks, so the local position tracks the server's. updateOffset runs before updateSpeed so the
 * speed step uses the newest offset, and the request period lengthens once warmup completes.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSync;

import android.net.ConnectivityManager;
import android.util.Log;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClientUDPHandler extends UDPHandler {
    /**
     * Accepted replies per estimation window; when a window fills, the average delay is logged and
     * the offset estimate may be replaced.
     */
    private final int shuffleInterval = 100;
    /**
     * After this many accepted replies the sender's sleep switches from 10 ms to 500 ms.
     */
    private final int warmupCount = 10;
    private final  int sleepTimeBeforeWarmup = 10;
    private final int sleepTimeAfterWarmup = 500;
    private final int printPeriod = 5000;
    /**
     * Milliseconds without an accepted reply after which the server counts as disconnected.
     */
    private final long udpTimeout = 5000;
    private final String TAG = "ClientUDPHandler";
    /**
     * Smallest one-way delay seen and the offset from that same exchange, where offset estimates
     * server clock minus client clock in milliseconds.
     */
    private long delay = Long.MAX_VALUE;
    private long offset = 0;
    /**
     * Best sample within the current window once phase is true; it replaces delay and offset when
     * the window closes, so the estimate can follow clock drift.
     */
    private long nextDelay = Long.MAX_VALUE;
    private long nextOffset = 0;


    private int ackNumber = 0;
    private int reqId = 1;
    /**
     * Id of the newest accepted reply; replies with a smaller id are dropped as stale.
     */
    private long lastReqId = 0;
    private final WeakReference<VOCommonPlayer> playerWeakReference;
    private boolean warmup = false;
    /**
     * False during the first window, then true so each later window collects its own best sample.
     */
    private boolean phase = false;
    private volatile boolean startRequest = false;
    private volatile Thread requestThread;
    private long lastReceiveTs = 0;
    private int avgDelay = 0;

    private String serverIp;
    private int serverPort;

    public ClientUDPHandler(int port, String serverIp, int serverPort, VOCommonPlayer player, ConnectivityManager connectivityManager) {
        super(port, connectivityManager);
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.playerWeakReference = new WeakReference<>(player);
    }

    /**
     * Maps a lag in milliseconds to a speed factor: under 15 ms gives 1, otherwise 1 + lag/1500
     * clamped to [min, max]. For example, 300 gives 1.2, and -900 gives 0.4, which becomes 0.5
     * with min 0.5.
     */
    private float calculateSpeedValue(long timeDif, float max, float min) {
        if (Math.abs(timeDif) < 15) {
            return 1;
        }
        float rate = (float) 1 + (float) timeDif / 1500;
        rate = Math.max(rate, min);
        rate = Math.min(rate, max);
        return rate;
    }

    /**
     * Only ts1 (client send time) is meaningful here; the server echoes it back in ts0 of its
     * reply so the round trip can be measured.
     */
    private Packet generatePacket() {
        Packet packet = new Packet();
        packet.id = reqId;
        packet.ts0 = 0L;
        packet.ts1 = (System.currentTimeMillis());
        packet.pts = playerWeakReference.get().isLiveStreaming() ? playerWeakReference.get().getPTSPosition() : playerWeakReference.get().getPosition();
        packet.state = playerWeakReference.get().getPlayerState();
        reqId++;
        return packet;
    }

    /**
     * Example: send 1000, server receive 1530, client receive 1060 gives delay 60/2 = 30 and
     * offset (530 + 470)/2 = 500, meaning the server clock runs 500 ms ahead. Only the
     * lowest-delay sample is kept, because it has the least asymmetric queuing error.
     */
    private void updateOffset(long client_send_time, long server_receive_time, long client_receive_time) {
        long diff = (client_receive_time - client_send_time);
        diff /= 2;
        long offset = ((server_receive_time - client_send_time) + (server_receive_time - client_receive_time)) / 2;

        avgDelay += diff;
        if (diff < delay) {
            delay = diff;
            this.offset = offset;
        }
        if (phase && diff < nextDelay) {
            nextDelay = diff;
            nextOffset = offset;
        }
        // ackNumber is incremented in onMessage before this call, so this fires on every hundredth
        // accepted reply.
        if (ackNumber == shuffleInterval) {
            if (phase) {
                delay = nextDelay;
                this.offset = nextOffset;
                nextDelay = Long.MAX_VALUE;
                nextOffset = 0;
            } else {
                phase = true;
            }
            Log.i(TAG, "Average Delay:" + avgDelay / ackNumber);
            avgDelay = 0;
            ackNumber = 0;
        }
        if (ackNumber % 10 == 0) {
            Log.i(TAG, "Offset:" + this.offset + ",Delay:" + delay);

        }

    }

    /**
     * client_receive_time is actually the server's stamp ts1. The server pts is advanced by the
     * time elapsed since ts1, converted to server clock (now + offset - ts1), and then the local
     * position is subtracted. Example: pts 10000, ts1 50000, offset 500, now 49600 gives expected
     * 10100; local 10050 gives diff 50 and speed about 1.033.
     */
    private void updateSpeed(long client_receive_time, long pts) {
        boolean isLive = playerWeakReference.get().isLiveStreaming();
        long current_position = isLive ? playerWeakReference.get().getPTSPosition() : playerWeakReference.get().getPosition();
        long timeDiff = pts - (client_receive_time - (offset + System.currentTimeMillis()));
        timeDiff = timeDiff - current_position;
        float playback_rate = isLive ? calculateSpeedValue(timeDiff, 1.5f, 0.5f) : calculateSpeedValue(timeDiff, 16f, 0.01f);
        Log.i(TAG, "Time Diff :" + timeDiff);
        // For non-live content, lags of ten seconds or more are closed by seeking to the expected
        // position rather than by changing speed.
        if (Math.abs(timeDiff) >= 10000 && !isLive) {
            long to_seek = pts - (client_receive_time - (offset + System.currentTimeMillis()));
            playerWeakReference.get().setPosition(to_seek);
            Log.i(TAG, "Seek to: " + to_seek);
        } else {
            playerWeakReference.get().setAudioPlaybackSpeed(playback_rate);
            Log.i(TAG, "playback speed: " + playback_rate);
        }

    }

    /**
     * Nothing happens if the local state already matches. Paused content that is not live is also
     * moved to the server's pts. Any other server state only resets speed to 1 and leaves local
     * play state alone.
     */
    private void updateState(VOOSMPType.VO_OSMP_STATE state, long pts) {
        if (state == playerWeakReference.get().getPlayerState())
            return;
        boolean isLive = playerWeakReference.get().isLiveStreaming();
        switch (state) {
            case VO_OSMP_STATE_PAUSED:
                playerWeakReference.get().pause();
                if (!isLive) {
                    playerWeakReference.get().setPosition(pts);
                }
                break;
            case VO_OSMP_STATE_PLAYING:
                playerWeakReference.get().start();
                break;
            default:
                playerWeakReference.get().setAudioPlaybackSpeed(1.0f);
                break;
        }
    }

    /**
     * Clearing requestThread makes the sender loop's identity check fail, so the thread exits at
     * its next wake-up.
     */
    @Override
    public void close() {
        startRequest = false;
        requestThread = null;
        super.close();
    }

    /**
     * A second call while the sender runs does nothing. Comparing requestThread to this lets a
     * thread replaced by close or a later restart stop itself.
     */
    @Override
    public void initRequest() {
        if (startRequest) return;
        startRequest = true;
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (startRequest && requestThread == this && playerWeakReference != null) {
                    long timeCounter = warmup ? sleepTimeAfterWarmup : sleepTimeBeforeWarmup;
                    try {
                        Thread.sleep(timeCounter);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Re-checked after the sleep so that a close during the sleep sends nothing
                    // more.
                    if (startRequest && requestThread == this) {
                        Packet packet = generatePacket();
                        send(packet, serverIp, serverPort);
                        // lastReceiveTs starts at 0, so until the first reply arrives, every send
                        // resets speed to 1.
                        if (!isServerConnected()) {
                            playerWeakReference.get().setAudioPlaybackSpeed(1);
                        }
                    }
                }
                // A thread that is no longer current must not clear the flag that a newer thread
                // depends on.
                if (requestThread == this) {
                    startRequest = false;
                }
            }
        };
        requestThread = thread;
        thread.start();
    }

    @Override
    public void onMessage(Packet packet, String ip, int port) {
        // Replies must come from the configured server port and address. A duplicate id is
        // accepted, but an older one is not.
        if (playerWeakReference == null || !isFromServer(ip, port) || packet.id < lastReqId) return;
        lastReceiveTs = System.currentTimeMillis();
        lastReqId = packet.id;
        ackNumber++;
        // ts0 is the client send time echoed by the server, and ts1 is the server's receive time.
        updateOffset(packet.ts0, packet.ts1, System.currentTimeMillis());
        updateState(packet.state, packet.pts);
        // Speed is adjusted only when both sides are playing; otherwise it is reset to normal.
        if (packet.state == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING && playerWeakReference.get().getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            updateSpeed(packet.ts1, packet.pts);
        } else {
            playerWeakReference.get().setAudioPlaybackSpeed(1);
        }
        // Once ackNumber reaches 10 the flag stays set, even after window resets.
        if (!warmup && ackNumber == warmupCount) {
            warmup = true;
        }
    }

    /**
     * True only if an accepted reply arrived within the last 5000 ms.
     */
    private boolean isServerConnected() {
        return (System.currentTimeMillis() - lastReceiveTs) < udpTimeout;
    }

    /**
     * Both addresses are resolved with InetAddress, so a host name and its literal address compare
     * equal.
     */
    private boolean isFromServer(String ip, int port) {
        if (port != serverPort || ip == null || serverIp == null) {
            return false;
        }
        try {
            return InetAddress.getByName(ip).equals(InetAddress.getByName(serverIp));
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
