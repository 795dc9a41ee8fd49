/*
 * Immutable value: the constructor stores the oldest date, the latest date and the message type
 * once in final fields, and each getter hands its field back unchanged, so an instance can be
 * passed around freely.
 */
package io.privobex.android.sdk.messaging.message;

/**
 * The date range and message type of a chatroom's archived messages.
 */
public class ArchivedMessagesMeta {
    private final long oldestDate;
    private final long latestDate;
    private final String msgType;

    public ArchivedMessagesMeta(long oldestDate, long latestDate, String msgType) {
        this.oldestDate = oldestDate;
        this.latestDate = latestDate;
        this.msgType = msgType;
    }

    public long getOldestDate() {
        return oldestDate;
    }

    public long getLatestDate() {
        return latestDate;
    }

    public String getMsgType() {
        return msgType;
    }
}
