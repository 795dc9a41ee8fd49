/*
 * Base for both sync ends: it owns one UDP socket, encodes and decodes the fixed 36-byte message,
 * and dispatches each received message to onMessage. The constructor opens the socket and asks the
 * system for a Wi-Fi network with internet capability, binding the socket to it when it appears.
 * run must be executed on its own thread for replies or requests to arrive; close stops that loop,
 * drops the network request and closes the socket.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSync;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.telvinex.OSMPPlayer.VOOSMPType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

public abstract class UDPHandler implements Runnable {

    private static final String TAG = "UDPHandler";
    private volatile boolean run = false;
    private DatagramSocket udpSocket;
    private int mPort;
    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public abstract void onMessage(Packet packet, String ip, int port);

    public abstract void initRequest();


    public UDPHandler(int port, ConnectivityManager connectivityManager) {
        this.mPort = port;
        this.mConnectivityManager = connectivityManager;
        initUDPSocket();
    }

    /**
     * The layout is big-endian: id, ts0, ts1 and pts as 8-byte longs at offsets 0, 8, 16 and 24,
     * then the state as a 4-byte int at 32. Bytes past 36 are ignored.
     */
    private Packet decode(byte[] data) {
        Packet packet = new Packet();
        packet.id = ByteBuffer.wrap(data, 0, 8).getLong();
        packet.ts0 = ByteBuffer.wrap(data, 8, 8).getLong();
        packet.ts1 = ByteBuffer.wrap(data, 16, 8).getLong();
        packet.pts = ByteBuffer.wrap(data, 24, 8).getLong();
        packet.state = VOOSMPType.VO_OSMP_STATE.valueOf(ByteBuffer.wrap(data, 32, 4).getInt());
        return packet;
    }

    /**
     * Absolute puts leave the position unchanged, and array() returns the whole 36-byte backing
     * array that decode expects.
     */
    private byte[] encode(Packet packet) {
        ByteBuffer bb = ByteBuffer.allocate(36);
        bb.putLong(0, packet.id);
        bb.putLong(8, packet.ts0);
        bb.putLong(16, packet.ts1);
        bb.putLong(24, packet.pts);
        bb.putInt(32, packet.state.getValue());
        return bb.array();
    }

    /**
     * A SocketException leaves udpSocket null or without the network callback; send then skips
     * sending, and run retries this once before stopping.
     */
    private void initUDPSocket() {
        try {
            udpSocket = new DatagramSocket(mPort);
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();

            mNetworkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            network.bindSocket(udpSocket);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            mConnectivityManager.requestNetwork(networkRequest, mNetworkCallback);

            // 0x10: low-delay type of service
            udpSocket.setTrafficClass(udpSocket.getTrafficClass() | 0x10);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the socket makes a blocked receive in run throw, and with run now false the loop
     * exits.
     */
    public void close() {
        run = false;
        if (mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
        if (udpSocket != null) {
            udpSocket.close();
        }
    }

    @Override
    public void run() {
        run = true;
        // A SocketException only logs and loops again, so the loop ends only through close or an
        // IOException.
        while (run) {
            try {
                // A fresh buffer each pass means the Packet handed to onMessage never shares bytes
                // with a later datagram.
                byte[] data = new byte[8000];
                DatagramPacket packet = new DatagramPacket(data, data.length);
                if (udpSocket == null) {
                    initUDPSocket();
                    if (udpSocket == null) {
                        Log.e(TAG, "Socket unavailable");
                        run = false;
                        break;
                    }
                }
                udpSocket.receive(packet);
                int port = packet.getPort();
                String senderAdd = packet.getAddress().getHostAddress();
                Packet udpPacket = decode(data);
                onMessage(udpPacket, senderAdd, port);
                // message is built but not logged
                new StringBuilder().append("Received packet: ").append(udpPacket);

            } catch (SocketException e) {
                Log.e(TAG, "Socket Error:", e);


            } catch (
                    IOException e) {
                Log.e(TAG, "IO Error:", e);
                this.run = false;
                udpSocket.close();

            }
        }
    }

    /**
     * The address is resolved on every call, so host names work but may cost a lookup. Errors are
     * logged and the packet is dropped.
     */
    public void send(Packet packet, String add, int port) {
        try {
            byte[] newData = encode(packet);
            InetAddress address = InetAddress.getByName(add);
            DatagramPacket datagramPacket = new DatagramPacket(newData, newData.length, address, port);
            if (udpSocket != null) {
                udpSocket.send(datagramPacket);
            }
        } catch (SocketException e) {
            Log.e(TAG, "Socket Error:", e);

        } catch (IOException e) {
            Log.e(TAG, "IO Error:", e);
        }

    }

}
