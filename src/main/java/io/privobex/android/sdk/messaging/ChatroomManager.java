package io.privobex.android.sdk.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Configuration;
import io.privobex.android.sdk.messaging.interfaces.EventListener;
import io.privobex.android.sdk.messaging.message.MessageRequest;

import java.util.List;

/**
 * The entry of the chat SDK: one manager holds one chatroom session. It is made by
 * {@link #initialize(ChatroomConfig)} once the app's {@link Credential} is validated, and
 * hands every call on to its {@link ChatroomClient}.
 */
public final class ChatroomManager {

    private final ChatroomClient client;

    private ChatroomManager(ChatroomClient client) {
        this.client = client;
    }

    /**
     * Validates the credential, then builds a manager for the given hosts. The task fails with
     * the credential's own exception when the validation fails.
     */
    public static Task<ChatroomManager> initialize(@NonNull final ChatroomConfig config) {
        return Credential.validate().continueWith(new Continuation<Void, ChatroomManager>() {
            @Override
            public ChatroomManager then(@NonNull Task<Void> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return new ChatroomManager(new ChatroomClient(Credential.getContext(), config));
            }
        });
    }

    public Task<Void> connect(String chatroomName, Identity identity) {
        return client.connect(chatroomName, identity);
    }

    public Task<Void> disconnect() {
        return client.disconnect();
    }

    public boolean addEventListener(EventListener listener) {
        return client.addListener(listener);
    }

    public boolean removeEventListener(EventListener listener) {
        return client.removeListener(listener);
    }

    public ChatroomState getChatroomState() {
        return client.getState();
    }

    public ChatMode getChatMode() {
        return client.getChatMode();
    }

    public User getCurrentUser() {
        return client.getUser();
    }

    /**
     * The least time between two messages of the current user, as the server sets it.
     */
    public int getSendMessageInterval() {
        return client.getInputInterval();
    }

    public Task<Void> sendMessage(CharSequence text) {
        return client.sendMessage("text", text);
    }

    /**
     * Shows a message to the listeners of this device only; the server never sees it.
     */
    public void addFakeMessage(Message message) {
        client.addMessage(message);
    }

    public Task<Void> updateNickname(String name) {
        return client.setGuestName(name);
    }

    public List<Sticker> getSticker() {
        return client.getStickers();
    }

    public Message getPinnedMessage() {
        return client.getPinnedMessage();
    }

    public Task<Void> pinMessage(Message message) {
        return client.pinMessage(message);
    }

    public Task<Void> unpinMessage() {
        return client.unpinMessage();
    }

    public Task<Void> removeMessage(Message message) {
        return client.removeMessage(message);
    }

    /**
     * History of the user messages of all types, page by page.
     */
    public Task<Message[]> getMessages(MessageRequest request) {
        return client.getMessageHistory(request, null);
    }

    /**
     * The hosts a manager talks to: the REST host, the host that refreshes identity tokens, and
     * an optional socket host that replaces the one the server names.
     */
    public static final class ChatroomConfig {
        private final String restHost;
        private final String cmsHost;
        private final String socketHost;

        private ChatroomConfig(Builder builder) {
            restHost = builder.restHost;
            cmsHost = builder.cmsHost;
            socketHost = builder.socketHost;
        }

        public String getRestHost() {
            return restHost;
        }

        public String getCmsHost() {
            return cmsHost;
        }

        public String getSocketHost() {
            return socketHost;
        }

        public static final class Builder {
            private String restHost = Configuration.chatHost;
            private String cmsHost = Configuration.authHost;
            private String socketHost;

            public Builder setRestHost(String restHost) {
                this.restHost = restHost;
                return this;
            }

            public Builder setCmsHost(String cmsHost) {
                this.cmsHost = cmsHost;
                return this;
            }

            public Builder setSocketHost(String socketHost) {
                this.socketHost = socketHost;
                return this;
            }

            public ChatroomConfig build() {
                return new ChatroomConfig(this);
            }
        }
    }
}
