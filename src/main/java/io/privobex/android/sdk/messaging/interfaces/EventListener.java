/*
 * Declares the callbacks a messaging client reports through: messages and raw data arriving,
 * removal and flushing, aggregated counts, metadata maps and the pinned message, connection
 * success, loss and errors, users joining, updating and leaving, and changes to write mode, input
 * interval and user count. Implementors must supply every method, since none has a default body.
 */
package io.privobex.android.sdk.messaging.interfaces;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import io.privobex.android.sdk.messaging.ChatMetadata;
import io.privobex.android.sdk.messaging.ChatMode;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.User;

public interface EventListener {

    void onAggregatedDataAdded(SimpleArrayMap<String, Integer> aggregated);

    void onMessageAdded(Message message);

    void onMessageFlushed();

    void onMetadataUpdated(SimpleArrayMap<String, ChatMetadata> metadataMap);

    void onMessageRemoved(String messageId);

    /**
     * The pinned message argument may be null.
     */
    void onPinnedMessageUpdated(@Nullable Message message);

    void onConnected();

    void onDisconnected();

    void onError(Exception exception);

    void onConnectFailed(Exception exception);

    void onUserJoined(User... users);

    void onUserUpdated(User... users);

    /**
     * Leaving users arrive only as ids, while joined and updated users arrive as full User
     * objects.
     */
    void onUserLeft(Integer... ids);

    void onChatWriteModeChanged(ChatMode chatMode);

    void onInputIntervalChanged(int inputInterval);

    void userCount(int count);

    void onRawDataAdded(Message message);
}
