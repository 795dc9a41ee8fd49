/*
 * Runs one client session with a chat room: a REST connect sequence, a Socket.IO subscription, and
 * REST requests for chat actions, with results returned as Tasks and as EventListener callbacks.
 * connect fetches the room profile, joins the room as a user, opens a websocket and finishes only
 * when the server answers the subscribe emit with "subscribed". The steps share the fields state,
 * chatId, userToken, userLabel, currentUser and apiToken, and most public request methods refuse
 * to run unless state is CONNECTED. Connection errors go through handleError, which either retries
 * through a backoff controller or disconnects. Single REST requests retry on their own through
 * RetryingCallback, and most listener notifications are posted to the handler's looper.
 */
package io.privobex.android.sdk.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.jalderio.android.controller.Retriable;
import com.jalderio.android.controller.RetryDelayController;
import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.jaldeRioHttpUtils;
import com.jalderio.android.utils.jaldeRioJSONUtil;
import com.jalderio.android.utils.jaldeRioUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.client.SocketIOException;
import io.socket.emitter.Emitter;
import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.authentication.internal.Configuration;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint;
import io.privobex.android.sdk.messaging.http.auth.TokenInterceptor;
import io.privobex.android.sdk.messaging.interfaces.EventListener;
import io.privobex.android.sdk.messaging.message.MessageRequest;
import io.privobex.android.sdk.messaging.user.UserType;

import java.io.InterruptedIOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import static io.privobex.android.sdk.messaging.ChatroomState.CONNECTED;
import static io.privobex.android.sdk.messaging.ChatroomState.CONNECTING;
import static io.privobex.android.sdk.messaging.ChatroomState.DISCONNECTING;
import static io.privobex.android.sdk.messaging.ChatroomState.IDLE;
import static io.privobex.android.sdk.messaging.Role.GLOBAL_MANAGER;
import static io.privobex.android.sdk.messaging.Role.LOCAL_MANAGER;
import static io.privobex.android.sdk.messaging.Role.MASTER;
import static io.privobex.android.sdk.messaging.Role.MODERATOR;

/**
 * Holds a state machine that runs IDLE → CONNECTING → CONNECTED → DISCONNECTING → IDLE. connect
 * starts only from IDLE, and disconnect runs only from CONNECTING or CONNECTED.
 */
final class ChatroomClient {

    /**
     * Key rule for setMetadata: the first character is a letter or digit, then up to 29 more
     * letters, digits, _, -, @ or #, so a key has 1 to 30 characters. For example "score_1"
     * passes, and "_score" fails on its first character.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[A-Za-z0-9][A-Za-z0-9_\\-@#]{0,29}$");
    /**
     * With websocket as the only entry, the Socket.IO client does not use HTTP long-polling.
     */
    private static final String[] TRANSPORTS = {"websocket"};

    private final ChatroomManager.ChatroomConfig config;

    /**
     * Set from the chat profile on connect, then replaced by message_input_interval socket events
     * for this chatId.
     */
    private int inputInterval;
    /**
     * Created in initRetryController. Each post* runnable reads this same list when it runs, so it
     * sees listeners that were added or removed after the post.
     */
    private List<EventListener> listeners;
    /**
     * Filled by loadApiToken from preferences, or by tokenListener whenever a TokenInterceptor
     * reports a token. It is passed as the first argument of every REST call.
     */
    private String apiToken;
    private io.privobex.android.sdk.authentication.identity.Identity identity;
    private String chatroomName;
    private ChatroomState state = ChatroomState.IDLE;
    /**
     * Socket location taken from the join response. The retry controller reopens it directly while
     * it is non-null, and otherwise reruns the whole REST sequence through switchConnection.
     */
    private MessagingEndpoint.SocketInfo socketEndpoint;
    private SocketWrapper socketWrapper;
    private User currentUser;
    /**
     * Sticker map from the chat profile, passed to Message parsing for live "message" events and
     * for history pages.
     */
    private SimpleArrayMap<String, String> displayNames;
    private List<Sticker> stickers;
    private Message pinnedMessage;
    /**
     * Set by the first onConnected after connect. It decides whether a failure goes to
     * onConnectFailed and the connect task or to onError, and whether disconnect resolves
     * successfully.
     */
    private boolean hasConnected;
    /**
     * chatId, userToken and userLabel together identify this user in the room. switchConnection
     * treats the user as not joined if any one of them is missing, and clearChatroomIds resets all
     * three.
     */
    private String chatId;
    private String userToken;
    private Integer userLabel;
    /**
     * Maintained from the profile, the subscribe reply, user_add/user_remove increments and
     * user_count totals.
     */
    private int userCount;
    /**
     * Running total per aggregate key, seeded from the chat profile and increased by agg_data
     * events. It is cleared only on disconnect, so a reconnect can report only the differences.
     */
    private SimpleArrayMap<String, Integer> aggregatedCounts;
    private ChatMode chatMode = ChatMode.ALL;
    private SharedPreferences preferences;
    private RetryDelayController retryController;
    /**
     * Shared by every REST callback so that switchConnection can cancel all pending calls at once.
     */
    private final CallManager callManager = new CallManager();
    private MessagingEndpoint memberEndpoint;
    /**
     * Built with the privileged flag set; setMetadata is its only user.
     */
    private MessagingEndpoint privilegedEndpoint;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the client, and the post* helpers deliver callbacks there.
     */
    private Handler handler = new Handler();
    private ChatUserLoader session;
    /**
     * Backs the task returned by connect. onConnected completes it and then drops it; before the
     * first connection, handleFailure fails it.
     */
    private TaskCompletionSource<Void> connectSource;
    /**
     * Shared by both TokenInterceptors, so a token from either endpoint updates apiToken. Storing
     * it under KEY_API_TOKEN lets loadApiToken reuse it in a later session.
     */
    private TokenInterceptor.TokenSaver tokenListener = new TokenInterceptor.TokenSaver() {
        @Override
        public void saveToken(String token) {
            apiToken = token;
            if (preferences != null) {
                preferences.edit().putString("KEY_API_TOKEN", token).apply();
            }
        }
    };

    /**
     * initRetryController has to run here because it also creates listeners and aggregatedCounts,
     * which other methods read without null checks.
     */
    public ChatroomClient(final Context context, @NonNull final ChatroomManager.ChatroomConfig config) {
        this.config = config;
        initRetryController();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Clear and unregister all listeners
     */
    public void clearListeners() {
        if (listeners.isEmpty()) {
            return;
        }

        listeners.clear();
    }

    /**
     * Fails without a network call when the state is not CONNECTED or the current user lacks a
     * manager role. Otherwise the task completes with null on a 2xx response, and failures are
     * retried or reported by RetryingCallback.
     */
    public Task<Void> unpinMessage() {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        } else if (!hasManagerRole()) {
            return Tasks.forException(new MessagingException.PermissionException("User role must be a GLOBAL_MANAGER, LOCAL_MANAGER, MASTER, or MODERATOR."));
        }

        TaskCompletionSource<Void> f = new TaskCompletionSource<>();
        Call<ResponseBody> call = memberEndpoint.unpinMessage(apiToken, chatId, userToken);
        call.enqueue(new RetryingCallback<ResponseBody>(callManager, call, f) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // RetryingCallback.onResponse already retries or fails the task on a non-2xx
                // response, so this override only has to complete the success case.
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    f.setResult(null);
                }
            }
        });

        return f.getTask();
    }

    /**
     * Add listeners
     *
     * @param listeners Registered listener objects
     */
    public void addListeners(EventListener... listeners) {
        if (listeners == null) {
            return;
        }

        for (EventListener listener : listeners) {
            addListener(listener);
        }
    }

    /**
     * Works only while CONNECTED: it rebuilds both endpoints with the new identity so that later
     * REST calls use it. In any other state it changes nothing and returns false.
     */
    public boolean updateIdentity(io.privobex.android.sdk.authentication.identity.Identity identity) {
        if (state.equals(ChatroomState.CONNECTED)) {
            this.identity = identity;
            createEndpoints(config, identity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Add listener
     *
     * @param listener Registered listener object
     */
    public boolean addListener(EventListener listener) {
        if (listener == null) {
            return false;
        }

        return !listeners.contains(listener) && listeners.add(listener);
    }

    /**
     * The checks run in this order: state, message id, manager role. A missing or empty id is
     * rejected before any request.
     */
    public Task<Void> pinMessage(@NonNull Message message) {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        } else if (message == null || TextUtils.isEmpty(message.getId())) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("Invalid Message")));
        } else if (!hasManagerRole()) {
            return Tasks.forException(new MessagingException.PermissionException("User role must be a GLOBAL_MANAGER, LOCAL_MANAGER, MASTER, or MODERATOR."));
        }

        TaskCompletionSource<Void> f = new TaskCompletionSource<>();
        Call<ResponseBody> call = memberEndpoint.pinMessage(apiToken, new MessagingEndpoint.PinMessageRequest(chatId, userToken, message.getId()));
        call.enqueue(new RetryingCallback<ResponseBody>(callManager, call, f) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    f.setResult(null);
                }
            }
        });

        return f.getTask();
    }

    /**
     * Does no state or role check of its own. updateUserAsManager and setGuestName check the state
     * before they call it.
     */
    public Task<Void> updateUser(MessagingEndpoint.TargetUser targetUser) {
        TaskCompletionSource<Void> f = new TaskCompletionSource<>();
        Call<ResponseBody> call = memberEndpoint.updateUser(apiToken,
                new MessagingEndpoint.UpdateUsersRequest(chatId, userToken, Collections.singletonList(targetUser)));
        call.enqueue(new RetryingCallback<ResponseBody>(callManager, call, f) {
            @Override
            public void retryOrFail(Call<ResponseBody> call, Exception error) {
                // a missing user is reported as UserNotFoundException
                if (error instanceof MessagingException.NotFoundException) {
                    error = new MessagingException.UserNotFoundException(error.getMessage());
                }
                super.retryOrFail(call, error);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    f.setResult(null);
                }
            }
        });

        return f.getTask();
    }

    /**
     * Labels are collected before the checks, so users must be non-null. An empty list is
     * rejected, but only after the CONNECTED check has passed.
     */
    public Task<Void> reviveUsers(List<User> users) {
        final List<Integer> userLabels = new ArrayList<>();
        for (User user : users) {
            userLabels.add(user.getLabel());
        }

        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        } else if (userLabels.size() == 0) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("Users are empty")));
        } else if (!hasManagerRole()) {
            return Tasks.forException(new MessagingException.PermissionException("User role must be a GLOBAL_MANAGER, LOCAL_MANAGER, MASTER, or MODERATOR."));
        }

        TaskCompletionSource<Void> f = new TaskCompletionSource<>();
        Call<ResponseBody> call = memberEndpoint.reviveUsersInChat(apiToken,
                new MessagingEndpoint.UserLabelsRequest(chatId, userToken, userLabels));
        call.enqueue(new RetryingCallback<ResponseBody>(callManager, call, f) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    f.setResult(null);
                }
            }
        });

        return f.getTask();
    }

    /**
     * remove listener
     *
     * @param listener Registered listener object
     */
    public boolean removeListener(EventListener listener) {
        // Returns true only when a non-null listener was present and has been removed.
        return listener != null && !listeners.isEmpty() && listeners.remove(listener);
    }

    /**
     * The message must be non-null, because its id is read before any check. A null id is
     * rejected.
     */
    public Task<Void> removeMessage(Message message) {
        final String messageId = message.getId();

        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        } else if (messageId == null) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("Check message ID.")));
        } else if (!hasManagerRole()) {
            return Tasks.forException(new MessagingException.PermissionException("User role must be a GLOBAL_MANAGER, LOCAL_MANAGER, MASTER, or MODERATOR."));
        }

        TaskCompletionSource<Void> f = new TaskCompletionSource<>();
        Call<ResponseBody> call = memberEndpoint.removeMessageFromChat(apiToken, userToken, chatId, messageId);
        call.enqueue(new RetryingCallback<ResponseBody>(callManager, call, f) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    f.setResult(null);
                }
            }
        });

        return f.getTask();
    }

    /**
     * Stricter than hasManagerRole: MODERATOR is refused here and only the three higher roles may
     * proceed.
     */
    public Task<Void> updateUserAsManager(MessagingEndpoint.TargetUser targetUser) {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        } else {
            Role role = currentUser.getRole();
            if (role == GLOBAL_MANAGER || role == LOCAL_MANAGER || role == MASTER) {
                return updateUser(targetUser);
            }
            return Tasks.forException(new MessagingException.PermissionException("User role must be a GLOBAL_MANAGER, LOCAL_MANAGER, or MASTER."));
        }
    }

    public Task<AggregatedData[]> getAggregatedDataHistory(MessageRequest request) {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        }

        int perPage = request.getPerPage();
        int page = request.getPage();

        // page is 1-based and perPage must be between 1 and 100.
        if (!isValidPage(page, perPage, 100)) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("Check page format is valid or not.")));
        }

        TaskCompletionSource<AggregatedData[]> f = new TaskCompletionSource<>();
        // The offset is (page - 1) * perPage. For example, page 3 with perPage 20 requests offset
        // 40 with limit 20.
        Call<MessagingEndpoint.AggregatedDataResponse> call = memberEndpoint.getAggregatedDataByChat(apiToken, userToken, chatId,
                (page - 1) * perPage, perPage, request.getOldestDate(), request.getLatestDate(), request.getOrder());
        call.enqueue(new RetryingCallback<MessagingEndpoint.AggregatedDataResponse>(callManager, call, f) {
            @Override
            public void onResponse(Call<MessagingEndpoint.AggregatedDataResponse> call, Response<MessagingEndpoint.AggregatedDataResponse> response) {
                super.onResponse(call, response);
                MessagingEndpoint.AggregatedDataResponse rsp = response.body();
                // Non-2xx responses were already retried or failed by super.onResponse.
                if (!response.isSuccessful()) {
                    return;
                }
                if (rsp == null || rsp.messages == null) {
                    f.trySetException(new MessagingException.InternalException());
                    return;
                }

                AggregatedData[] rv = new AggregatedData[rsp.messages.length];
                for (int i = 0, n = rv.length; i < n; i++) {
                    rv[i] = new AggregatedData();
                    rv[i].createdDate = MessagingUtils.parseDate(rsp.messages[i].createdDate);
                    // Each aggregated entry's n arrives as a Double and is truncated by intValue,
                    // so 4.0 becomes 4.
                    for (Map entity : rsp.messages[i].aggregated) {
                        rv[i].entries.put((String) entity.get("key"), ((Double) entity.get("n")).intValue());
                    }
                }
                f.setResult(rv);
            }
        });

        return f.getTask();
    }

    /**
     * Leave the chatroom and disconnect with server
     */
    public Task<Void> disconnect() {
        if (!isActiveState()) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException()));
        }

        return switchConnection(false);
    }

    /**
     * Get history messages by page
     */
    public Task<Message[]> getMessageHistory(MessageRequest request, String messageFilter) {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        } else if (TextUtils.equals(messageFilter, "aggregate")) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("Please use getAggregatedDataHistory")));
        }

        int perPage = request.getPerPage();
        int page = request.getPage();

        if (!isValidPage(page, perPage, 100)) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("Check page format is valid or not.")));
        }

        TaskCompletionSource<Message[]> f = new TaskCompletionSource<>();
        Call<MessagingEndpoint.MessagesResponse> task = memberEndpoint.getMessagesByChat(apiToken, userToken, chatId,
                (page - 1) * perPage, perPage, request.getOldestDate(), request.getLatestDate(), request.getOrder(), messageFilter);
        // The same source is passed twice: as RetryingCallback's target for failures and as
        // MessagesCallback's target for results.
        task.enqueue(new MessagesCallback(callManager, task, f, f));

        return f.getTask();
    }

    public Task<User[]> getUsers(UserType userType) {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        }

        // Delegates to the ChatUserLoader created in connect and initialised in onConnected.
        return session.loadUsers(userType);
    }

    /**
     * Update the guest user's name
     *
     * @param newName new name of the guest user
     */
    public Task<Void> setGuestName(final String newName) {
        // Only for a guest identity. These failures are plain IllegalStateException, not
        // RequestRejectedException as in the other methods.
        if (state != CONNECTED) {
            return Tasks.forException(new IllegalStateException("State must be CONNECTED."));
        }
        if (this.identity != Identity.GUEST && this.identity != io.privobex.android.sdk.authentication.identity.Identity.GUEST) {
            return Tasks.forException(new IllegalStateException("Identity must be Identity.GUEST."));
        }

        Task<Void> task = updateUser(new MessagingEndpoint.TargetUser(userLabel, newName));
        // addOnSuccessListener returns the same task, so the caller still sees updateUser's
        // outcome. The local currentUser name changes only after the server accepts the new name.
        return task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                currentUser.setName(newName);
            }
        });
    }

    public ChatMode getChatMode() {
        return chatMode;
    }

    /**
     * Connect to a chatroom with specific name asynchronously.
     * The returned task fails if the state is not IDLE, the chatroom name is empty or the identity is null.
     */
    public Task<Void> connect(@NonNull final String chatroomName, @NonNull final io.privobex.android.sdk.authentication.identity.Identity identity) {
        // Both checks run. If both fail, the argument error replaces the state error and is the
        // one reported.
        MessagingException.RequestRejectedException exception = null;
        if (state != IDLE) {
            exception = new MessagingException.RequestRejectedException(new IllegalStateException("State must be IDLE."));
        }
        if (TextUtils.isEmpty(chatroomName) || identity == null) {
            exception = new MessagingException.RequestRejectedException(new IllegalArgumentException("Check chatroom name or Identity."));
        }

        if (exception != null) {
            return Tasks.forException(exception);
        }

        // Order matters. The state becomes CONNECTING before any callback can run, and the
        // endpoints must exist before ChatUserLoader takes memberEndpoint.
        connectSource = new TaskCompletionSource<>();
        state = CONNECTING;
        this.identity = identity;
        this.chatroomName = chatroomName;
        createEndpoints(config, identity);

        session = new ChatUserLoader(memberEndpoint);

        // Stopping the controller drops retries left over from a previous session. Setting
        // hasConnected to false routes any failure to onConnectFailed and the connect task.
        retryController.stop();
        hasConnected = false;
        startConnecting();

        return connectSource.getTask();
    }

    public Task<Void> sendMessage(String type, Object content) {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        }

        // Length checks apply only to type "text" with CharSequence content. Empty text is
        // rejected, and so is text over 300 characters: 300 characters pass, 301 fail. Other types
        // go unchecked.
        if (type.equals("text") && content instanceof CharSequence) {
            CharSequence text = (CharSequence) content;
            if (TextUtils.isEmpty(text)) {
                return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("Message is empty, say something please.")));
            } else if (text.length() > 300) {
                return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("Message should be within 300 characters.")));
            }
        }

        // send message
        TaskCompletionSource<Void> f = new TaskCompletionSource<>();
        Call<ResponseBody> call = memberEndpoint.addUserMessageToChat(apiToken, new MessagingEndpoint.AddMessageRequest(chatId, userToken, type, content));
        call.enqueue(new RetryingCallback<ResponseBody>(callManager, call, f) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    f.setResult(null);
                }
            }
        });

        return f.getTask();
    }

    /**
     * The checks run in order: state, manager role, key pattern, size. jsonLength of a non-null
     * value must be at most 1024 if public and 4096 if private, so a 2000-long value passes only
     * with isPublic false. A null value skips the size check.
     */
    public Task<Void> setMetadata(String key, @Nullable Object value, boolean isPublic) {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        } else if (!hasManagerRole()) {
            return Tasks.forException(new MessagingException.PermissionException("User role must be a GLOBAL_MANAGER, LOCAL_MANAGER, MASTER, or MODERATOR."));
        } else if (TextUtils.isEmpty(key) || !NAME_PATTERN.matcher(key).matches()) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("ChatMetadata key is illegal")));
        } else if (value != null &&
                ((isPublic && MessagingUtils.jsonLength(value) > 1024) || (!isPublic && MessagingUtils.jsonLength(value) > 4096))) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("ChatMetadata value reaches the upper bound of size")));
        }

        // send metadata
        TaskCompletionSource<Void> f = new TaskCompletionSource<>();
        Call<ResponseBody> call = privilegedEndpoint.setMetadata(apiToken, new MessagingEndpoint.SetMetadataRequest(chatId, userToken, key, value, isPublic));
        call.enqueue(new RetryingCallback<ResponseBody>(callManager, call, f) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    f.setResult(null);
                }
            }
        });

        return f.getTask();
    }

    public Task<ChatroomInfo> getChatroomInfo() {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        }

        // Needs a non-empty account id from Credential. The room is looked up by its name and
        // account id, not by chatId.
        String accountId = Credential.getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return Tasks.forException(new MessagingException.InternalException("check your sdk account_id"));
        }

        TaskCompletionSource<ChatroomInfo> f = new TaskCompletionSource<>();
        Call<MessagingEndpoint.ChatInfoResponse> call = memberEndpoint.getChatProfileByChannel(apiToken, chatroomName, accountId);
        call.enqueue(new RetryingCallback<MessagingEndpoint.ChatInfoResponse>(callManager, call, f) {
            @Override
            public void onResponse(Call<MessagingEndpoint.ChatInfoResponse> call, Response<MessagingEndpoint.ChatInfoResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    f.setResult(response.body().toChatroomInfo());
                }
            }
        });

        return f.getTask();
    }

    /**
     * Same checks and label collection as reviveUsers, but the labels go to the block endpoint.
     */
    public Task<Void> blockUsers(List<User> users) {
        final List<Integer> userLabels = new ArrayList<>();
        for (User user : users) {
            userLabels.add(user.getLabel());
        }

        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        } else if (userLabels.size() == 0) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalArgumentException("Users are empty")));
        } else if (!hasManagerRole()) {
            return Tasks.forException(new MessagingException.PermissionException("User role must be a GLOBAL_MANAGER, LOCAL_MANAGER, MASTER, or MODERATOR."));
        }

        TaskCompletionSource<Void> f = new TaskCompletionSource<>();
        Call<ResponseBody> call = memberEndpoint.blockUsersInChat(apiToken,
                new MessagingEndpoint.UserLabelsRequest(chatId, userToken, userLabels));
        call.enqueue(new RetryingCallback<ResponseBody>(callManager, call, f) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    f.setResult(null);
                }
            }
        });

        return f.getTask();
    }

    /**
     * Get current connecting state
     */
    public ChatroomState getState() {
        return state;
    }

    public Task<SimpleArrayMap<String, ChatMetadata>> getMetadata(@Nullable String[] keys) {
        if (state != CONNECTED) {
            return Tasks.forException(new MessagingException.RequestRejectedException(new IllegalStateException("State must be CONNECTED.")));
        }

        TaskCompletionSource<SimpleArrayMap<String, ChatMetadata>> f = new TaskCompletionSource<>();
        // Null keys sends a null key list. The result keeps only public items, through
        // toMetadataMap in MetadataCallback.
        Call<MessagingEndpoint.MetadataResponse> task = memberEndpoint.getMetadata(apiToken, userToken, chatId, keys != null ? Arrays.asList(keys) : null);
        task.enqueue(new MetadataCallback(callManager, task, f, f));

        return f.getTask();
    }

    public User getUser() {
        return currentUser;
    }

    public int getInputInterval() {
        return inputInterval;
    }

    public Message getPinnedMessage() {
        return pinnedMessage;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Returns the live map, not a copy. agg_data events and profile reloads keep changing it.
     */
    @NonNull
    public SimpleArrayMap<String, Integer> getAggregatedCounts() {
        return aggregatedCounts;
    }

    /**
     * Delivers a locally built message to listeners after 100 ms on the handler's looper, without
     * sending anything to the server.
     */
    public void addMessage(Message msg) {
        postMessageDelayed(listeners, msg, 100);
    }

    public int getUserCount() {
        return userCount;
    }

    /**
     * Drops every item whose isPublicMeta is false. A later item with the same key overwrites an
     * earlier one.
     */
    private SimpleArrayMap<String, ChatMetadata> toMetadataMap(MessagingEndpoint.MetadataResponse.MetaItem[] arrays) {
        final SimpleArrayMap<String, ChatMetadata> rv = new SimpleArrayMap<>();
        for (MessagingEndpoint.MetadataResponse.MetaItem item : arrays) {
            if (item.isPublicMeta()) {
                rv.put(item.key, new ChatMetadata(item));
            }
        }
        return rv;
    }

    /**
     * Tears down the current session and, when connect is true, starts a new one. Disconnecting
     * stops retries, releases the user loader and clears aggregated counts. Reconnecting keeps the
     * counts so that the next profile fetch reports only differences.
     */
    private Task<Void> switchConnection(boolean connect) {
        if (connect) {
            state = CONNECTING;
            session.reset();
        } else {
            state = DISCONNECTING;
            retryController.stop();
            session.release();
            aggregatedCounts.clear();
        }
        // Pending REST calls are cancelled and the socket closed first. socketEndpoint is cleared
        // so that a later retry runs the REST sequence again instead of reopening a stale socket.
        callManager.cancelAllCalls();
        closeSocket();
        socketEndpoint = null;
        // Not joined yet: there is nothing to leave, so a reconnect starts at once. Joined: the
        // leave request is enqueued and startConnecting follows from its callback. The ids are
        // cleared right after enqueueing because the request already holds them.
        if (jaldeRioUtils.isEmptyString(userToken) || jaldeRioUtils.isEmptyString(chatId) || userLabel == null) {
            if (connect) {
                startConnecting();
            }
        } else {
            removeSelfFromChat(connect);
            clearChatroomIds();
        }

        // Returns a finished task only for a disconnect after a successful connection, which also
        // sends onDisconnected. Every other path returns a failed task, and the retry controller
        // ignores it.
        if (!connect) {
            state = IDLE;
            if (hasConnected) {
                postDisconnected(listeners);
                return Tasks.forResult(null);
            }
        }

        return Tasks.forException(new Exception());
    }

    /**
     * Adds this user to chatId with the name "Guest" for a guest identity, and null otherwise.
     * ProfileCallback continues the sequence from the response.
     */
    private void joinAsGuest() {
        String name = identity == Identity.GUEST || identity == io.privobex.android.sdk.authentication.identity.Identity.GUEST ? "Guest" : null;
        Call<MessagingEndpoint.ChatProfileResponse> call = memberEndpoint.addUsersToChat(apiToken, new MessagingEndpoint.AddUsersRequest(chatId, userToken, name));
        call.enqueue(new ProfileCallback(callManager, call, null));
    }

    /**
     * Step 0 fetches the profile, 1 joins the room, 2 finishes the connect. ChatroomInfoCallback
     * triggers step 1 and the "subscribed" event triggers step 2; other numbers do nothing.
     */
    private void runConnectStep(int step) {
        switch (step) {
            case 0:
                fetchChatProfile();
                break;
            case 1:
                joinAsGuest();
                break;
            case 2:
                onConnected();
                break;
        }
    }

    private void createEndpoints(ChatroomManager.ChatroomConfig config, io.privobex.android.sdk.authentication.identity.Identity identity) {
        // TokenInterceptor takes the REST URL without its trailing slash.
        String restUrl = Utils.createBaseUrl(config.getRestHost());
        restUrl = restUrl.substring(0, restUrl.length() - 1);
        // Both Retrofit instances share hosts, identity and tokenListener, and differ only in the
        // boolean passed to createMemberRetrofit.
        Retrofit memberRetrofit = Utils.createMemberRetrofit(config.getRestHost(), config.getCmsHost(),
                identity, false, new Interceptor[]{new TokenInterceptor(restUrl, tokenListener)});
        memberEndpoint = memberRetrofit.create(MessagingEndpoint.class);
        Retrofit pRetrofit = Utils.createMemberRetrofit(config.getRestHost(), config.getCmsHost(),
                identity, true, new Interceptor[]{new TokenInterceptor(restUrl, tokenListener)});
        privilegedEndpoint = pRetrofit.create(MessagingEndpoint.class);
    }

    /**
     * Thin holder that forwards on and emit to the Socket.IO socket. closeSocket reaches the
     * socket field directly.
     */
    public static final class SocketWrapper {

        public Socket socket;

        public SocketWrapper(Socket socket) {
            this.socket = socket;
        }

        public Emitter on(String event, Emitter.Listener fn) {
            return socket.on(event, fn);
        }

        public Emitter emit(String event, Object... args) {
            return socket.emit(event, args);
        }
    }

    private void registerSocketListeners(final SocketWrapper socket) {
        if (socket == null) {
            return;
        }

        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The 5 s connectTimer bounds the wait for the "subscribed" reply. The subscribe
                // emit carries the userToken and chatId obtained by the REST sequence.
                connectTimer.start();
                socket.emit("subscribe", userToken, chatId);
            }
        });

        socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The first argument becomes the cause only if it is an Exception.
                // NetworkException is retriable, so handleError may reopen the socket.
                Object o = args.length > 0 ? args[0] : null;
                handleError(new MessagingException.NetworkException(new SocketIOException("Connection error", o instanceof Exception ? (Exception) o : null)));
            }
        });

        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Ignored once the state is no longer active, so a deliberate disconnect is not
                // treated as an error.
                if (!isActiveState()) {
                    return;
                }

                Object o = args.length > 0 ? args[0] : null;
                String s = o instanceof String ? (String) o : null;
                handleError(new MessagingException.NetworkException(new SocketIOException(s)));
            }
        });
    }

    private void openSocket(MessagingEndpoint.SocketInfo endpoint) {
        final IO.Options options = new IO.Options();
        // Built-in reconnection is turned off; handleError and retryController decide every retry.
        options.reconnection = false;
        options.rememberUpgrade = true;
        options.forceNew = true;
        options.path = endpoint.path;
        // For example, the query "a=1" becomes "a=1&userAgent=…", and an empty query gives only
        // "userAgent=…".
        options.query = (!TextUtils.isEmpty(endpoint.query) ? endpoint.query + "&" : "") + "userAgent=" + Configuration.USER_AGENT;
        options.transports = TRANSPORTS;
        options.timeout = 30000L;
        // The shared OkHttp client serves both HTTP calls and the websocket.
        options.callFactory = jaldeRioHttpUtils.getOkHttpClient();
        options.webSocketFactory = jaldeRioHttpUtils.getOkHttpClient();
        // Closes any previous socket first so that only one socket sends events to this client.
        closeSocket();
        try {
            socketWrapper = new SocketWrapper(IO.socket(endpoint.host, options));
        } catch (URISyntaxException e) {
            // Clearing socketEndpoint makes the next retry refetch the profile instead of reusing
            // the bad host. InternalException is retriable.
            socketEndpoint = null;
            handleError(new MessagingException.InternalException(e.getMessage()));
            return;
        }
        // Handlers are attached before connect() so that no early event is missed.
        registerSocketListeners(socketWrapper);
        registerSocketHandlers(socketWrapper);
        socketWrapper.socket.connect();
    }

    /**
     * Central path for connection errors. Outside CONNECTING and CONNECTED the error is only
     * reported. A retriable error waits if the controller accepts another attempt; otherwise the
     * client disconnects and then reports the error. For example, a connectTimer timeout is
     * retried, while an exception type that isRetriable rejects disconnects at once.
     */
    private void handleError(Exception e) {
        if (!isActiveState()) {
            handleFailure(e);
            return;
        }

        if ((isRetriable(e) && retryController.retry())) {
            return;
        }

        disconnect();
        handleFailure(e);
    }

    /**
     * Like the other post* helpers, this runs on the handler's looper and iterates the listener
     * list at run time, not at post time.
     */
    private void postInputInterval(final List<EventListener> listeners, final int inputInterval) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onInputIntervalChanged(inputInterval);
                }
            }
        });
    }

    private void postMetadataUpdated(final List<EventListener> listeners, final SimpleArrayMap<String, ChatMetadata> meta) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onMetadataUpdated(meta);
                }
            }
        });
    }

    private void postChatWriteMode(final List<EventListener> listeners, final ChatMode chatMode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onChatWriteModeChanged(chatMode);
                }
            }
        });
    }

    private void postRawData(final List<EventListener> listeners, final Message msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onRawDataAdded(msg);
                }
            }
        });
    }

    /**
     * The delay is 0 for socket "message" events and 100 ms for addMessage.
     */
    private void postMessageDelayed(final List<EventListener> listeners, final Message msg, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onMessageAdded(msg);
                }
            }
        }, delay);
    }

    /**
     * Only handleFailure calls this, before the first successful connection.
     */
    private void postConnectFailed(final List<EventListener> listeners, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onConnectFailed(e);
                }
            }
        });
    }

    private void postMessageRemoved(final List<EventListener> listeners, final String messageId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onMessageRemoved(messageId);
                }
            }
        });
    }

    private void postUserJoined(final List<EventListener> listeners, final User[] newUsers) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onUserJoined(newUsers);
                }
            }
        });
    }

    private void postUserLeft(final List<EventListener> listeners, final Integer[] leftUsers) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onUserLeft(leftUsers);
                }
            }
        });
    }

    /**
     * Adds each non-zero count to aggregatedCounts and notifies listeners with only the changes.
     * It returns early when no listener is registered, so totals are not accumulated then.
     * Example: stored like=5 and an event entry {key:"like", n:2} give a stored 7, and listeners
     * receive like=2.
     */
    private void handleAggregatedData(final JSONArray array) {
        if (array == null || listeners.isEmpty()) {
            return;
        }

        final SimpleArrayMap<String, Integer> changes = new SimpleArrayMap<>(array.length());
        for (int i = 0, n = array.length(); i < n; i++) {
            JSONObject object = jaldeRioJSONUtil.getJSONObjectFromJSONArray(array, i);
            if (object == null || !object.has("key")) {
                continue;
            }

            String k = jaldeRioJSONUtil.getJSONString(object, "key", "", false);
            int v = jaldeRioJSONUtil.getJSONInt(object, "n", 0);
            if (TextUtils.isEmpty(k) || v == 0) {
                // empty key or zero count
                continue;
            }
            changes.put(k, v);
            // A key not seen before starts from 0, so its total equals the event's count.
            aggregatedCounts.put(k, v + (aggregatedCounts.get(k) != null ? aggregatedCounts.get(k) : 0));
        }

        if (changes.size() == 0) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onAggregatedDataAdded(changes);
                }
            }
        });
    }

    /**
     * Example with limit 100: page 1 with perPage 100 is valid; page 0, perPage 0 or perPage 101
     * is not.
     */
    private boolean isValidPage(int page, int perPage, int limit) {
        return page > 0 && perPage > 0 && perPage <= limit;
    }

    /**
     * Before the first successful connection, a failure goes to onConnectFailed and fails the
     * connect task. Afterwards it goes to onError, except InterruptedIOException, which is
     * dropped.
     */
    private void handleFailure(Exception e) {
        if (!hasConnected) {
            postConnectFailed(listeners, e);
            if (connectSource != null) {
                // trySetException leaves an already finished task alone, so a second failure does
                // not throw.
                connectSource.trySetException(e);
            }
            return;
        }

        if (!(e instanceof InterruptedIOException)) {
            postError(listeners, e);
        }
    }

    /**
     * Sends the current total. Callers update userCount before posting, so listeners see the new
     * value.
     */
    private void postUserCount(final List<EventListener> listenersMap, final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listenersMap) {
                    listener.userCount(count);
                }
            }
        });
    }

    private void postPinnedMessage(final List<EventListener> listeners, final Message pinnedMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPinnedMessageUpdated(pinnedMessage);
                }
            }
        });
    }

    private void postError(final List<EventListener> listeners, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onError(error);
                }
            }
        });
    }

    private void registerSocketHandlers(final SocketWrapper socket) {
        if (socket == null) {
            return;
        }

        socket.on("subscribed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Cancels the timeout, marks this user ACTIVE and counts it, then finishes the
                // connect. A subscribe reply after a reconnect runs onConnected again.
                connectTimer.cancel();
                currentUser.setStatus("ACTIVE");
                userCount += 1;
                runConnectStep(2);
            }
        });

        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args.length <= 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                // displayNames lets message parsing resolve sticker names. raw_data and pinned
                // messages pass null instead.
                postMessageDelayed(listeners, Message.fromJson(data, displayNames), 0);
            }
        });

        socket.on("raw_data", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args.length <= 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                postRawData(listeners, Message.fromJson(data, null));
            }
        });

        socket.on("agg_data", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args.length <= 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                // Only the "aggregated" array of the payload is used; handleAggregatedData ignores
                // a null array.
                handleAggregatedData(jaldeRioJSONUtil.getJSONArray(data, "aggregated"));
            }
        });

        socket.on("message_remove", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
                    return;
                }

                String messageId = (String) args[0];
                postMessageRemoved(listeners, messageId);
            }
        });

        socket.on("message_flush", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Carries no payload; listeners get only the flush notice.
                postMessageFlushed(listeners);
            }
        });

        socket.on("user_add", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof JSONArray)) {
                    return;
                }

                final JSONArray array = (JSONArray) args[0];
                final int count = array.length();
                final List<User> newUsers = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    final JSONObject data = jaldeRioJSONUtil.getJSONObjectFromJSONArray(array, i);
                    if (data != null) {
                        User u = User.fromJson(data);
                        if (u == null) {
                            continue;
                        }
                        // This user's own label is skipped because the subscribed handler already
                        // counted it. userCount grows by one per other user.
                        if (userLabel == null || userLabel.intValue() != u.getLabel().intValue()) {
                            newUsers.add(u);
                            userCount += 1;
                        }
                    }
                }
                if (newUsers.size() == 0) {
                    return;
                }

                User[] newUserArray = newUsers.toArray(new User[0]);
                postUserJoined(listeners, newUserArray);
                postUserCount(listeners, userCount);
                // Listeners get the new users and the new count, then the user loader adds them to
                // its cache.
                session.addUsers(newUserArray);
            }
        });

        socket.on("user_update", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof JSONArray)) {
                    return;
                }

                final JSONArray array = (JSONArray) args[0];
                final int count = array.length();
                final List<User> updatedUsers = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    final JSONObject data = (JSONObject) jaldeRioJSONUtil.getObjectFromJSONArray(array, i);
                    final User u = User.fromJson(data);
                    if (u == null) {
                        continue;
                    }
                    updatedUsers.add(u);
                    // Replacing currentUser on an update to this user keeps hasManagerRole and
                    // updateUserAsManager in step with role changes.
                    if (userLabel != null && userLabel.intValue() == u.getLabel().intValue()) {
                        currentUser = u;
                    }
                }

                if (updatedUsers.size() == 0) {
                    return;
                }

                User[] userArray = updatedUsers.toArray(updatedUsers.toArray(new User[0]));
                postUserUpdated(listeners, userArray);
                session.updateUsers(userArray);
            }
        });

        socket.on("user_remove", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof JSONArray)) {
                    return;
                }

                final JSONArray array = (JSONArray) args[0];
                final int count = array.length();
                final List<Integer> leftUserLabels = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    JSONObject data = (JSONObject) jaldeRioJSONUtil.getObjectFromJSONArray(array, i);
                    // -1 marks an entry without a label, and such an entry is skipped entirely.
                    int userLabel = jaldeRioJSONUtil.getJSONInt(data, "label", -1);

                    if (-1 != userLabel) {
                        String status = jaldeRioJSONUtil.getJSONString(data, "status");
                        // Removal of this user is not reported as a left user, but userCount is
                        // still decreased below.
                        if (null != ChatroomClient.this.userLabel && userLabel == ChatroomClient.this.userLabel.intValue()) {
                            switch (status) {
                                case "DELETED":
                                    if (isActiveState()) {
                                        // nothing is done when the own user is deleted
                                    }
                                    break;
                            }
                        } else {
                            new User.UserBuilder().setLabel(userLabel).setStatus(status);
                            leftUserLabels.add(userLabel);
                        }
                        userCount -= 1;
                        // The count never drops below 1. For example, a count of 1 minus 1 gives
                        // 0, which is stored as 1.
                        userCount = userCount >= 1 ? userCount : 1;
                    }
                }

                // send notice only when other users exit the chat, not when self is removed
                if (leftUserLabels.size() == 0) {
                    return;
                }

                final Integer[] leftUserArray = leftUserLabels.toArray(new Integer[0]);
                postUserLeft(listeners, leftUserArray);
                postUserCount(listeners, userCount);
                session.removeUsers(leftUserArray);
            }
        });

        socket.on("user_count", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                // Server totals replace the local count. For example, guestCount 3 and memberCount
                // 4 give 7, and the user loader's capacity follows it.
                userCount = jaldeRioJSONUtil.getJSONInt(data, "guestCount") + jaldeRioJSONUtil.getJSONInt(data, "memberCount");
                postUserCount(listeners, userCount);
                session.setCapacity(userCount);
            }
        });

        socket.on("error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // ignored
            }
        });

        socket.on("chat_write_mode", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }

                JSONObject json = (JSONObject) args[0];
                // A missing field falls back to "ALL" before conversion to ChatMode.
                String chatWriteMode = jaldeRioJSONUtil.getJSONString(json, "chatWriteMode", "ALL");
                chatMode = ChatMode.fromString(chatWriteMode);
                postChatWriteMode(listeners, getChatMode());
            }
        });

        socket.on("message_input_interval", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }
                JSONObject message = (JSONObject) args[0];
                String msgChatId = jaldeRioJSONUtil.getJSONString(message, "chatId");
                // Intervals for other chats are ignored, so inputInterval always belongs to
                // chatId.
                if (!msgChatId.equals(chatId)) {
                    return;
                }
                inputInterval = jaldeRioJSONUtil.getJSONInt(message, "inputInterval");
                postInputInterval(listeners, getInputInterval());
            }
        });

        socket.on("pinned_message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }

                JSONObject json = (JSONObject) args[0];
                JSONObject newPinnedMsg = jaldeRioJSONUtil.getJSONObject(json, "pinnedMsg");
                // A missing or empty pinnedMsg clears the pin, and listeners then receive null.
                if (newPinnedMsg == null || newPinnedMsg.length() == 0) {
                    pinnedMessage = null;
                } else {
                    pinnedMessage = Message.fromJson(newPinnedMsg, null);
                }
                postPinnedMessage(listeners, pinnedMessage);
            }
        });

        socket.on("meta", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length <= 0 || !(args[0] instanceof JSONArray)) {
                    return;
                }

                final JSONArray array = (JSONArray) args[0];
                // Moshi parses the array into the same MetaItem shape as the REST metadata
                // response. Only public items are forwarded, and an empty result sends nothing.
                final JsonAdapter<MessagingEndpoint.MetadataResponse.MetaItem[]> adapter = new Moshi.Builder().build()
                        .adapter(MessagingEndpoint.MetadataResponse.MetaItem[].class);
                try {
                    SimpleArrayMap<String, ChatMetadata> meta = toMetadataMap(adapter.fromJson(array.toString()));
                    if (meta.size() != 0) {
                        postMetadataUpdated(listeners, meta);
                    }
                } catch (Exception e) {
                    // malformed metadata is ignored
                }
            }
        });
    }

    /**
     * Runs on every successful subscribe. It stops pending retries and sets CONNECTED. Only the
     * first run after connect completes the task and sends onConnected, while session.init runs
     * every time with the current ids and count.
     */
    private void onConnected() {
        retryController.stop();

        state = CONNECTED;
        if (!hasConnected) {
            hasConnected = true;
            if (connectSource != null) {
                connectSource.trySetResult(null);
                connectSource = null;
            }
            postConnected(listeners);
        }
        session.init(apiToken, userToken, chatId, userCount);
    }

    /**
     * Keeps a token already in memory. Otherwise it uses the stored KEY_API_TOKEN, or a fixed
     * placeholder when nothing is stored.
     */
    private void loadApiToken() {
        if (!TextUtils.isEmpty(apiToken)) {
            return;
        }

        final String token = preferences != null ? preferences.getString("KEY_API_TOKEN", null) : null;
        apiToken = !TextUtils.isEmpty(token) ? token : "unknownApiToken";
    }

    private boolean isActiveState() {
        return state == CONNECTING || state == CONNECTED;
    }

    /**
     * Only network, internal and server errors are retried, both by handleError and by
     * RetryingCallback.
     */
    private boolean isRetriable(Exception e) {
        if (e instanceof MessagingException.NetworkException
                || e instanceof MessagingException.InternalException
                || e instanceof MessagingException.ServerException) {
            return true;
        }
        // authorization, permission, not-found, rejected and interrupted failures are not retried
        return false;
    }

    private void initRetryController() {
        retryController = new RetryDelayController(new Retriable() {
            @Override
            public void retry() {
                // With a known socket location, a retry only reopens the socket; without one it
                // tears down and reruns the REST sequence.
                state = CONNECTING;

                if (socketEndpoint != null) {
                    openSocket(socketEndpoint);
                } else {
                    switchConnection(true);
                }
            }
        });
        // Allows up to 7 attempts, with exponential backoff starting from a 500 ms base interval.
        retryController.setMaxCount(7);
        retryController.enableExponentialBackoff(true);
        retryController.setBaseRetryInterval(500L);

        // Created here rather than at declaration, so the constructor's call to
        // initRetryController is what makes them available.
        aggregatedCounts = new SimpleArrayMap<>();
        listeners = new ArrayList<>();
    }

    private void clearChatroomIds() {
        chatId = null;
        userToken = null;
        userLabel = null;
    }

    /**
     * off() removes every handler before disconnect, so closing does not fire the disconnect
     * handler. The timer is cancelled even when there is no socket.
     */
    private synchronized void closeSocket() {
        connectTimer.cancel();
        if (socketWrapper == null) {
            return;
        }

        socketWrapper.socket.off();
        socketWrapper.socket.disconnect();
    }

    /**
     * Remove self from chatroom
     *
     * @param restart Whether restart connection or not
     */
    private void removeSelfFromChat(final boolean restart) {
        Call<ResponseBody> task = memberEndpoint.removeUsersFromChat(apiToken, userToken, chatId, Collections.singletonList(userLabel));
        task.enqueue(new CallManager.Callback<ResponseBody>(callManager, task, null) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);

                Exception e = MessagingUtils.toNetworkException(call, t);
                if (restart && !(e instanceof InterruptedIOException)) {
                    startConnecting();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                if (restart) {
                    startConnecting();
                }
            }
        });
    }

    /**
     * One-shot 5 s timer whose tick interval equals its duration. It starts on socket connect and
     * is cancelled by "subscribed" or closeSocket. On expiry, a retriable InternalException goes
     * to handleError.
     */
    private CountDownTimer connectTimer = new CountDownTimer(5000L, 5000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            handleError(new MessagingException.InternalException("timeout"));
        }
    };

    private boolean hasManagerRole() {
        // Needs currentUser, which ProfileCallback sets. Every caller checks for CONNECTED first.
        Role role = currentUser.getRole();
        return role == GLOBAL_MANAGER || role == LOCAL_MANAGER || role == MASTER || role == MODERATOR;
    }

    /**
     * Entry point of the REST sequence for both connect and reconnect; it makes sure a token value
     * exists before the first request.
     */
    private void startConnecting() {
        state = CONNECTING;
        loadApiToken();
        runConnectStep(0);
    }

    private void fetchChatProfile() {
        final String accountId = Credential.getAccountId();
        // The failure is reported before disconnect runs, so hasConnected is still false for a
        // first connect and the connect task fails with this error.
        if (TextUtils.isEmpty(accountId)) {
            handleFailure(new MessagingException.InternalException("check your sdk account_id"));
            disconnect();
            return;
        }
        Call<MessagingEndpoint.ChatInfoResponse> t = memberEndpoint.getChatProfileByChannel(apiToken, chatroomName, accountId);
        t.enqueue(new ChatroomInfoCallback(callManager, t, null));
    }

    private void postMessageFlushed(final List<EventListener> listeners) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onMessageFlushed();
                }
            }
        });
    }

    private void postConnected(final List<EventListener> listeners) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onConnected();
                }
            }
        });
    }

    private void postUserUpdated(final List<EventListener> listeners, final User[] users) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onUserUpdated(users);
                }
            }
        });
    }

    private void postDisconnected(final List<EventListener> listeners) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onDisconnected();
                }
            }
        });
    }

    /**
     * Step 0 handler. It stores the room profile into the shared fields, reconciles aggregate
     * totals and then moves to the join step. Errors go to handleError.
     */
    private class ChatroomInfoCallback extends ReportingCallback<MessagingEndpoint.ChatInfoResponse> {

        public ChatroomInfoCallback(@Nullable CallManager manager, @Nullable Call<MessagingEndpoint.ChatInfoResponse> task, @Nullable CallManager.OnHttpTaskLoadingCallback loadingCallback) {
            super(manager, task, loadingCallback);
        }

        @Override
        public void reportError(Exception error) {
            // A missing room becomes ChatroomNameNotFoundException before it reaches handleError.
            if (error instanceof MessagingException.NotFoundException) {
                ChatroomClient.this.handleError(new MessagingException.ChatroomNameNotFoundException(error.getMessage()));

            } else {
                super.reportError(error);
            }
        }

        @Override
        public void onResponse(Call<MessagingEndpoint.ChatInfoResponse> call, Response<MessagingEndpoint.ChatInfoResponse> response) {
            super.onResponse(call, response);

            // A response that arrives after disconnect is discarded, so it cannot restart the
            // sequence.
            if (!isActiveState()) {
                // disconnected
                return;
            }
            // Non-2xx responses were already passed to reportError by super.onResponse.
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }

            chatId = response.body().id;
            inputInterval = response.body().inputInterval;
            chatMode = ChatMode.fromString(response.body().chatWriteMode);
            userCount = response.body().guestCount + response.body().memberCount;
            displayNames = response.body().getStickerMap();
            stickers = response.body().getStickerSuite();
            // A pinned message is taken only when it has text; otherwise pinnedMessage keeps its
            // earlier value.
            if (response.body().pinnedMsg != null && !TextUtils.isEmpty(response.body().pinnedMsg.text)) {
                pinnedMessage = new Message.Builder(response.body().pinnedMsg).build();
            }

            // The first connect seeds the totals. On reconnect only differences are sent: stored
            // like=7 and server like=10 give a stored 10, and listeners get like=3. Keys not seen
            // before are sent with their full count.
            if (aggregatedCounts.size() == 0) {
                for (Map item : response.body().aggregated) {
                    aggregatedCounts.put((String) item.get("key"), ((Double) item.get("n")).intValue());
                }

            } else {
                SimpleArrayMap<String, Integer> ary = new SimpleArrayMap<>();
                for (Map item : response.body().aggregated) {
                    String key = (String) item.get("key");
                    int count = ((Double) item.get("n")).intValue();
                    if (aggregatedCounts.containsKey(key)) {
                        if (aggregatedCounts.get(key) == count) {
                            continue;
                        }
                        int diff = count - aggregatedCounts.get(key);
                        aggregatedCounts.put(key, count);
                        ary.put(key, diff);

                    } else {
                        aggregatedCounts.put(key, count);
                        ary.put(key, count);
                    }
                }

                if (ary.size() > 0) {
                    // We need only update different value instead of sync all value
                    for (EventListener listener : listeners) {
                        listener.onAggregatedDataAdded(ary);
                    }
                }
            }
            runConnectStep(1);
        }
    }

    /**
     * Step 1 handler. It stores this user's token, label and profile, then opens the socket
     * described in the response.
     */
    private class ProfileCallback extends ReportingCallback<MessagingEndpoint.ChatProfileResponse> {

        public ProfileCallback(@Nullable CallManager manager, @Nullable Call<MessagingEndpoint.ChatProfileResponse> task, @Nullable CallManager.OnHttpTaskLoadingCallback loadingCallback) {
            super(manager, task, loadingCallback);
        }

        @Override
        public void onResponse(Call<MessagingEndpoint.ChatProfileResponse> call, Response<MessagingEndpoint.ChatProfileResponse> response) {
            super.onResponse(call, response);

            if (!isActiveState()) {
                // disconnected
                return;
            }
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }

            // Only the first user meta is used, since the join request names a single user.
            final MessagingEndpoint.ChatProfileResponse.UserMeta meta = response.body().userMetas[0];
            userToken = meta.userToken;
            userLabel = meta.label;
            currentUser = new User.UserBuilder(response.body().userModel).build();
            socketEndpoint = response.body().socket;
            // A configured socket host replaces the host the server returned, while path and query
            // stay as received.
            if (!TextUtils.isEmpty(config.getSocketHost())) {
                socketEndpoint.host = Utils.createBaseUrl(config.getSocketHost());
            }
            openSocket(socketEndpoint);
        }
    }

    /**
     * Completes getMetadata's task with the public items. Failures and retries are left to
     * RetryingCallback.
     */
    private class MetadataCallback extends RetryingCallback<MessagingEndpoint.MetadataResponse> {

        private final TaskCompletionSource f;

        public MetadataCallback(@Nullable CallManager manager, @Nullable Call<MessagingEndpoint.MetadataResponse> task, @Nullable TaskCompletionSource f, TaskCompletionSource taskSource) {
            super(manager, task, taskSource);
            this.f = f;
        }

        @Override
        public void onResponse(Call<MessagingEndpoint.MetadataResponse> call, Response<MessagingEndpoint.MetadataResponse> response) {
            super.onResponse(call, response);
            if (response.isSuccessful()) {
                MessagingEndpoint.MetadataResponse.MetaItem[] meta = response.body().meta;
                f.setResult(toMetadataMap(meta));
            }
        }
    }

    /**
     * Retries a single REST call up to 3 times, 1 s apart. The same callback instance is reused,
     * so retryCount persists across attempts.
     */
    public class RetryingCallback<T> extends CallManager.Callback<T> {

        private final TaskCompletionSource taskSource;

        private int retryCount = 0;

        public RetryingCallback(@Nullable CallManager callManager, @Nullable Call<T> task, TaskCompletionSource taskSource) {
            super(callManager, task, null);
            this.taskSource = taskSource;
        }

        @Override
        public void onFailure(final Call<T> call, Throwable t) {
            super.onFailure(call, t);
            retryOrFail(call, MessagingUtils.toNetworkException(call, t));
        }

        @Override
        public void onResponse(final Call<T> call, Response<T> response) {
            super.onResponse(call, response);
            if (!response.isSuccessful()) {
                retryOrFail(call, MessagingUtils.toException(response));
            }
        }

        public void retryOrFail(final Call<T> call, Exception e) {
            // Gives up on the fourth failure, after a disconnect, or for a non-retriable error.
            // Failures 1 to 3 each schedule a retry, and failure 4 reaches the task.
            if (++retryCount > 3 || !isActiveState() || !isRetriable(e)) {
                // With no task source, or for an InterruptedIOException, nothing is reported.
                if (taskSource == null || (e instanceof InterruptedIOException)) {
                    return;
                }

                taskSource.trySetException(e);
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A Retrofit Call can run only once, so a clone of it is enqueued.
                    call.clone().enqueue(RetryingCallback.this);
                }
            }, 1000L);
        }
    }

    /**
     * Turns a history page into Message objects using displayNames. A 2xx response without
     * messages fails the task with InternalException.
     */
    private class MessagesCallback extends RetryingCallback<MessagingEndpoint.MessagesResponse> {

        private final TaskCompletionSource<Message[]> f;

        public MessagesCallback(@Nullable CallManager callManager, @Nullable Call<MessagingEndpoint.MessagesResponse> task, @Nullable TaskCompletionSource taskSource, TaskCompletionSource<Message[]> f) {
            super(callManager, task, taskSource);
            this.f = f;
        }

        @Override
        public void onResponse(Call<MessagingEndpoint.MessagesResponse> call, Response<MessagingEndpoint.MessagesResponse> response) {
            super.onResponse(call, response);
            MessagingEndpoint.MessagesResponse rsp = response.body();
            if (!response.isSuccessful()) {
                return;
            }
            if (rsp == null || rsp.messages == null) {
                f.trySetException(new MessagingException.InternalException());
                return;
            }

            Message[] rv = new Message[rsp.messages.length];
            for (int i = 0, n = rv.length; i < n; i++) {
                rv[i] = new Message.Builder(rsp.messages[i], displayNames).build();
            }
            f.trySetResult(rv);
        }
    }

    /**
     * Used by the connect sequence. Every failure goes to handleError instead of a task, so errors
     * can trigger reconnects.
     */
    public class ReportingCallback<T> extends CallManager.Callback<T> {

        public ReportingCallback(@Nullable CallManager manager, @Nullable Call<T> task, @Nullable CallManager.OnHttpTaskLoadingCallback loadingCallback) {
            super(manager, task, loadingCallback);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            super.onFailure(call, t);
            reportError(MessagingUtils.toNetworkException(call, t));
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            super.onResponse(call, response);
            if (!response.isSuccessful()) {
                reportError(MessagingUtils.toException(response));
            }
        }

        /**
         * Overridable hook; ChatroomInfoCallback converts not-found errors here before forwarding
         * them.
         */
        public void reportError(Exception e) {
            handleError(e);
        }
    }
}
