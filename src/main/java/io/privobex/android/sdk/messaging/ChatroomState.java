package io.privobex.android.sdk.messaging;

/**
 * Connection state of a chatroom client.
 */
public enum ChatroomState {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
