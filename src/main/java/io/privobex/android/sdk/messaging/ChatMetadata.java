package io.privobex.android.sdk.messaging;

import io.privobex.android.sdk.messaging.http.MessagingEndpoint;

/**
 * One metadata entry of a chatroom, as the server keeps it: a key, its scope and value, and
 * whether the key is reserved by the server.
 */
public class ChatMetadata {
    private final String key;
    private final String scope;
    private final boolean reserved;
    private final Object value;

    public ChatMetadata(MessagingEndpoint.MetadataResponse.MetaItem item) {
        this.key = item.key;
        this.scope = item.scope;
        this.reserved = item.reserved;
        this.value = item.value;
    }

    public String getKey() {
        return key;
    }

    public String getScope() {
        return scope;
    }

    public boolean isReserved() {
        return reserved;
    }

    public Object getValue() {
        return value;
    }
}
