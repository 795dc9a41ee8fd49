package io.privobex.android.sdk.messaging.ui.interfaces;

import io.privobex.android.sdk.messaging.ChatroomManager;

/**
 * Told whether a chatroom view could connect: with the chatroom's manager, or with the reason it
 * could not.
 */
public interface CredentialAuthorizeListener {
    void onSuccess(ChatroomManager chatroomManager);

    void onFailure(Exception e);
}
