/*
 * Fetches archived chat messages and archive metadata for a chat room and returns them as Tasks.
 * initialize first validates the credential, then builds a manager whose RequestHandler runs on
 * its own HandlerThread. The public methods reject bad arguments at once; otherwise they post an
 * android.os.Message carrying a TaskCompletionSource to that handler. The handler resolves a
 * per-room endpoint, loads and caches metadata with blocking calls, and picks the files that
 * overlap the time window. It then downloads each file on a separate thread and merges the
 * results, trimming the first and last file to the window. Endpoints, metadata and file messages
 * stay cached; nothing here removes them.
 */
package io.privobex.android.sdk.messaging;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import android.text.TextUtils;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Configuration;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.messaging.http.ArchivedMessagesEndpoint;
import io.privobex.android.sdk.messaging.http.ArchivedMessagesEndpoint.ArchivedMessagesMetaResponse;
import io.privobex.android.sdk.messaging.http.ArchivedMessagesEndpoint.ArchivedMessagesMetaResponse.ArchivedFile;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint.AddUsersRequest;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint.ChatMessage;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint.ChatInfoResponse;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint.ChatProfileResponse;
import io.privobex.android.sdk.messaging.http.auth.TokenInterceptor;
import io.privobex.android.sdk.messaging.message.ArchivedMessagesMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Interceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class ArchivedMessagesManager {

    private RequestHandler requestHandler;
    /**
     * Archive ids must be one or more letters, digits, underscores or hyphens; both public methods
     * reject anything else before queueing work.
     */
    private static final Pattern ARCHIVE_ID_PATTERN = Pattern.compile("[A-Za-z0-9_-]+");

    /**
     * Each instance starts its own HandlerThread, so all messages for this manager are handled one
     * at a time on one looper.
     */
    ArchivedMessagesManager(Identity identity, String urlBase) {
        HandlerThread handlerThread = new HandlerThread("ArchivedMessagesManager");
        handlerThread.start();
        requestHandler = new RequestHandler(handlerThread.getLooper(), identity, urlBase);
    }

    /**
     * Builds the manager only after Credential.validate succeeds; a validation failure becomes the
     * failure of the returned task through InitContinuation.
     */
    public static Task<ArchivedMessagesManager> initialize(final Identity identity) {
        return Credential.validate()
                .continueWith(new InitContinuation(identity));
    }

    public Task<Message[]> getArchivedMessages(String chatroomName, String archiveId,
                                               long startTime, long endTime) {
        // TextUtils.isEmpty covers both null and empty strings; argument errors come back as
        // already failed tasks wrapping RequestRejectedException, never as thrown exceptions.
        if (TextUtils.isEmpty(chatroomName) || TextUtils.isEmpty(archiveId)) {
            return Tasks.forException(new MessagingException.RequestRejectedException
                    (new IllegalArgumentException("ChatroomName and archiveId shouldn't be null.")));
        }

        if (!ARCHIVE_ID_PATTERN.matcher(archiveId).matches()) {
            return Tasks.forException(new MessagingException.RequestRejectedException
                    (new IllegalArgumentException("Wrong archive id.")));
        }

        // A zero bound counts as unset and is rejected, but equal bounds are allowed: startTime
        // 1000 with endTime 1000 asks for messages stamped exactly 1000.
        if (startTime > endTime || startTime == 0 || endTime == 0) {
            return Tasks.forException(new MessagingException.RequestRejectedException
                    (new IllegalArgumentException("Wrong startTime and endTime.")));
        }

        TaskCompletionSource<Message[]> taskCompletionSource = new TaskCompletionSource<>();

        // obtainMessage binds the message to requestHandler; the completion source travels in obj
        // and the arguments in the Bundle, whose keys must match those read in handleMessage.
        android.os.Message msg = requestHandler.obtainMessage();
        msg.what = ArchivedMessagesManager.RequestHandler.ACTION_FETCH_MESSAGES;
        msg.obj = taskCompletionSource;
        Bundle bundle = new Bundle();
        bundle.putString(ArchivedMessagesManager.RequestHandler.EXTRA_KEY_CHATROOM_NAME, chatroomName);
        bundle.putString(ArchivedMessagesManager.RequestHandler.EXTRA_KEY_ARCHIVE_ID, archiveId);
        bundle.putLong(ArchivedMessagesManager.RequestHandler.EXTRA_KEY_START_TIME, startTime);
        bundle.putLong(ArchivedMessagesManager.RequestHandler.EXTRA_KEY_END_TIME, endTime);
        msg.setData(bundle);
        requestHandler.sendMessage(msg);
        // This call only queues the work; the handler completes the returned task later.
        return taskCompletionSource.getTask();
    }

    public Task<ArchivedMessagesMeta> getArchivedMessagesMeta(String chatroomName, String archiveId) {
        if (TextUtils.isEmpty(chatroomName) || TextUtils.isEmpty(archiveId)) {
            return Tasks.forException(new MessagingException.RequestRejectedException
                    (new IllegalArgumentException("ChatroomName and archiveId shouldn't be null.")));
        }

        if (!ARCHIVE_ID_PATTERN.matcher(archiveId).matches()) {
            return Tasks.forException(new MessagingException.RequestRejectedException
                    (new IllegalArgumentException("Wrong archiveId.")));
        }

        // Queues ACTION_FETCH_META the same way getArchivedMessages queues a fetch, with no time
        // window.
        TaskCompletionSource<ArchivedMessagesMeta> taskCompletionSource = new TaskCompletionSource<>();
        android.os.Message msg = requestHandler.obtainMessage();
        msg.what = RequestHandler.ACTION_FETCH_META;
        msg.obj = taskCompletionSource;
        Bundle bundle = new Bundle();
        bundle.putString(RequestHandler.EXTRA_KEY_CHATROOM_NAME, chatroomName);
        bundle.putString(RequestHandler.EXTRA_KEY_ARCHIVE_ID, archiveId);
        msg.setData(bundle);
        requestHandler.sendMessage(msg);
        return taskCompletionSource.getTask();
    }

    /**
     * The caches below are plain SimpleArrayMaps with no locking. They are used from handleMessage
     * and from listeners run through executor, which is built over this handler.
     */
    static class RequestHandler extends Handler {
        /**
         * volatile because tokenListener may store a new token from whichever thread runs an HTTP
         * call, while requests read it on other threads.
         */
        private volatile String apiToken;
        /**
         * Chat id per chatroomName; createEndpoint fills it and joinGuest reads it.
         */
        private final SimpleArrayMap<String, String> chatIds = new SimpleArrayMap<>();
        // Key is chatroomName
        private final SimpleArrayMap<String, ArchivedMessagesEndpoint> endpointsByRoom =
                new SimpleArrayMap<>();
        private MessagingEndpoint messagingEndpoint;

        // Key is chatroomName, value is SimpleArrayMap
        private final SimpleArrayMap<String, SimpleArrayMap<String, ArchivedMessagesMetaResponse>>
                archiveMetaByRoom = new SimpleArrayMap<>();

        // Key is ArchivedMessagesMetaResponse, value is SimpleArrayMap
        private final SimpleArrayMap<ArchivedMessagesMetaResponse, SimpleArrayMap<String, Message[]>>
                messagesByArchive = new SimpleArrayMap<>();

        /**
         * Values for msg.what; handleMessage ignores any other value.
         */
        static final int ACTION_FETCH_META = 0;
        static final int ACTION_FETCH_MESSAGES = 1;

        static final String EXTRA_KEY_CHATROOM_NAME = "CHATROOM_NAME";
        static final String EXTRA_KEY_ARCHIVE_ID = "ARCHIVE_ID";
        static final String EXTRA_KEY_START_TIME = "START_TIME";
        static final String EXTRA_KEY_END_TIME = "END_TIME";

        /**
         * SharedPreferences key under which tokenListener saves the API token and loadApiToken
         * reads it back.
         */
        private static final String KEY_API_TOKEN = "KEY_API_TOKEN";

        /**
         * Placeholder passed as apiToken when no token has been stored yet.
         */
        private static final String UNKNOWN_API_TOKEN = "unknownApiToken";

        private SharedPreferences prefs;
        private Utils.HandlerThreadExecutor executor;

        /**
         * Runs on the thread that creates the manager, not on the looper. It reads the stored
         * token from the default preferences of Credential.getContext() before building the
         * messaging endpoint. tokenListener is already set by then, because field initializers run
         * right after super(looper).
         */
        private RequestHandler(Looper looper, Identity identity, String urlBase) {
            super(looper);
            executor = new Utils.HandlerThreadExecutor(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(Credential.getContext());
            loadApiToken();

            this.messagingEndpoint = createMessagingEndpoint(identity, urlBase);
        }

        /**
         * Keeps each token passed to saveToken both in memory and in preferences, so a later
         * manager starts from it through loadApiToken.
         */
        private TokenInterceptor.TokenSaver tokenListener = new TokenInterceptor.TokenSaver() {
            @Override
            public void saveToken(String token) {
                apiToken = token;
                if (prefs != null) {
                    prefs.edit().putString(KEY_API_TOKEN, token).apply();
                }
            }
        };

        /**
         * @param realTime true if find the interval contains the time,
         *                 false if find the partition of time.
         */
        private int findIndex(Message[] messages, int left, int right, final long time,
                              boolean realTime) {
            // Checks only one boundary per call. With realTime it returns right when
            // messages[right] is at or before time; otherwise it returns left when messages[left]
            // is at or after time. -1 means that boundary does not qualify.
            if (realTime) {
                if (messages[right].getCreatedDate() <= time) {
                    return right;
                }
            } else {
                if (time <= messages[left].getCreatedDate()) {
                    return left;
                }
            }

            return -1;
        }

        /**
         * @param realTime true if find the interval contains the time,
         *                 false if find the partition of time.
         */
        private int binarySearch(Message[] messages, final long time, boolean realTime) {
            // Assumes messages are sorted by ascending created date. With realTime false it
            // returns the first index at or after time; with true, the last index at or before
            // time. It returns -1 if there is none, including for an empty array, where right
            // starts at -1 and neither loop runs.
            int left = 0;
            int right = messages.length - 1;
            int foundIndex;

            // Halves the range until at most two elements remain, returning early when the current
            // boundary already qualifies.
            while (right - left > 1) {
                foundIndex = findIndex(messages, left, right, time, realTime);
                if (foundIndex != -1) return foundIndex;

                int middle = (left + right) / 2;
                if (time < messages[middle].getCreatedDate()) {
                    right = middle;
                } else {
                    left = middle;
                }
            }

            // Finishes by checking the remaining one or two elements one at a time. Example with
            // dates 10, 20, 30, 40 and time 25: halving leaves left 1 and right 2. With realTime
            // false the scan checks 20, then 30, and returns 2; with true it checks 30, then 20,
            // and returns 1.
            int start = realTime ? right : left;
            for (int i = start; realTime ? i >= left : i <= right; i += realTime ? -1 : 1) {
                foundIndex = findIndex(messages, i, i, time, realTime);
                if (foundIndex != -1) return foundIndex;
            }

            return -1;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            final Bundle bundle = msg.getData();
            // msg.obj is cast according to msg.what, so each action must be sent with the matching
            // TaskCompletionSource type.
            switch (msg.what) {
                case ACTION_FETCH_META:
                    fetchMeta(
                            (TaskCompletionSource<ArchivedMessagesMeta>) msg.obj,
                            bundle.getString(EXTRA_KEY_CHATROOM_NAME),
                            bundle.getString(EXTRA_KEY_ARCHIVE_ID));
                    break;
                case ACTION_FETCH_MESSAGES:
                    fetchMessages(
                            (TaskCompletionSource<Message[]>) msg.obj,
                            bundle.getString(EXTRA_KEY_CHATROOM_NAME),
                            bundle.getString(EXTRA_KEY_ARCHIVE_ID),
                            bundle.getLong(EXTRA_KEY_START_TIME),
                            bundle.getLong(EXTRA_KEY_END_TIME));
                    break;
                default:
                    break;
            }
        }

        /**
         * The archiveId here is a file id from fetchMessages. Cached messages are returned as a
         * completed task; otherwise they are downloaded and cached through executor only on
         * success, so failed downloads are tried again next time.
         */
        private Task<Message[]> loadMessages(final ArchivedMessagesMetaResponse meta,
                                             final String archiveId) {
            Message[] messages = getCachedMessages(meta, archiveId);
            if (messages != null) {
                return Tasks.forResult(messages);
            }
            return requestMessages(meta, archiveId).addOnSuccessListener(executor,
                    new OnSuccessListener<Message[]>() {
                @Override
                public void onSuccess(Message[] messages) {
                    cacheMessages(meta, archiveId, messages);
                }
            });
        }

        /**
         * Blocking: on a cache miss it calls requestMeta on the current thread and caches the
         * result, so later calls for the same room and archive skip the network. Failures
         * propagate and nothing is cached.
         */
        private ArchivedMessagesMetaResponse fetchArchiveMeta(String chatroomName, String archiveId)
                throws Exception {
            ArchivedMessagesMetaResponse meta = getCachedMeta(chatroomName, archiveId);
            if (meta == null) {
                meta = requestMeta(chatroomName, archiveId);
                cacheMeta(chatroomName, archiveId, meta);
            }
            return meta;
        }

        /**
         * Blocking on a cache miss, because createEndpoint queries the chat profile; the built
         * endpoint is then reused for every archive in that room.
         */
        private ArchivedMessagesEndpoint getEndpoint(String chatroomName) throws Exception {
            ArchivedMessagesEndpoint endpoint = getCachedEndpoint(chatroomName);
            if (endpoint == null) {
                endpoint = createEndpoint(chatroomName);
                cacheEndpoint(chatroomName, endpoint);
            }
            return endpoint;
        }

        private void fetchMeta(final TaskCompletionSource<ArchivedMessagesMeta> source,
                               final String chatroomName, final String archiveId) {
            try {
                ArchivedMessagesMetaResponse meta = fetchArchiveMeta(chatroomName, archiveId);
                // By this point getEndpoint has run for the room, now or on an earlier call, so
                // joinGuest can find the chat id; its own request is not awaited.
                joinGuest(chatroomName);
                source.setResult(meta.toArchivedMessagesMeta());
            } catch (Exception e) {
                source.setException(e);
            }
        }

        private void fetchMessages(final TaskCompletionSource<Message[]> source,
                                                     final String chatroomName,
                                                     final String archiveId,
                                                     final long startTime,
                                                     final long endTime) {
            final ArchivedMessagesMetaResponse meta;
            final ArchivedFile[] fileList;
            try {
                meta = fetchArchiveMeta(chatroomName, archiveId);
                joinGuest(chatroomName);
                fileList = filterFiles(meta, startTime, endTime);
            } catch (Exception e) {
                source.setException(e);
                return;
            }

            // No file overlaps the window, so the result is an empty array and nothing is
            // downloaded.
            if (fileList.length == 0) {
                source.setResult(new Message[0]);
                return;
            }

            // Starts every file's load at once; files already cached yield completed tasks.
            final Task[] tasks = new Task[fileList.length];
            for (int i = 0; i < fileList.length; i++) {
                tasks[i] = loadMessages(meta, fileList[i].id);
            }

            // Merges only after every load has succeeded; tasks follow fileList's order, so the
            // merged array follows the file order from the meta response.
            Tasks.whenAll(tasks).addOnSuccessListener(executor, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    int msgCount = 0;
                    // The buffer is sized from the lengths declared in the meta response; trimmed
                    // files fill less of it, and the unused tail is cut below.
                    for (ArchivedFile file : fileList) msgCount += file.len;
                    Message[] mergedMessages = new Message[msgCount];
                    int currentIndex = 0;

                    int start, length;
                    for (int i = 0; i < tasks.length; i++) {
                        // Only the first and last files are trimmed to the window, and a single
                        // file is trimmed at both ends; inner files are copied whole.
                        Message[] messages = (Message[]) tasks[i].getResult();

                        // Check if last or first of the files
                        if (i == 0 || i == tasks.length - 1) {
                            // Cut time
                            start = binarySearch(messages, startTime, false);
                            // start is the first message at or after startTime and end the last
                            // one at or before endTime. Dates 10, 20, 30, 40 with a window of 15
                            // to 35 give start 1 and end 2, so length 2.
                            int end = binarySearch(messages, endTime, true);
                            // A -1 from either search means no message falls in the range, so
                            // nothing is copied; negative lengths are reported as an internal error.
                            if (start == -1 || end == -1) {
                                start = 0;
                                end = -1;
                            }
                            length = end - start + 1;
                            if (length < 0) {
                                source.setException(new MessagingException.InternalException());
                                return;
                            }
                        } else {
                            start = 0;
                            length = messages.length;
                        }

                        // currentIndex moves on by each copied length, so the pieces are packed
                        // without gaps.
                        System.arraycopy(messages, start, mergedMessages, currentIndex, length);
                        currentIndex += length;
                    }

                    // Cut empty elements
                    Message[] realMessages = new Message[currentIndex];
                    System.arraycopy(mergedMessages, 0, realMessages, 0, realMessages.length);
                    source.setResult(realMessages);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Registered without an executor, so by the Tasks default it runs on the main
                    // thread. It reports the first failed file's own exception, in file order,
                    // rather than the exception from whenAll; e is used only if no task is marked
                    // failed.
                    for (Task task : tasks) {
                        if (!task.isSuccessful()) {
                            source.setException(task.getException());
                            return;
                        }
                    }
                    source.setException(e);
                }
            });
        }

        /**
         * Keyed first by the meta response object, then by file id; getCachedMessages must look up
         * with the same meta. A null meta is ignored.
         */
        private void cacheMessages(ArchivedMessagesMetaResponse meta, String archiveId,
                                   Message[] messages) {
            if (meta != null) {
                SimpleArrayMap<String, Message[]> allMessages = messagesByArchive.get(meta);
                if (allMessages == null) {
                    allMessages = new SimpleArrayMap<>();
                    messagesByArchive.put(meta, allMessages);
                }
                allMessages.put(archiveId, messages);
            }
        }

        private void cacheEndpoint(String chatroomName, ArchivedMessagesEndpoint endpoint) {
            endpointsByRoom.put(chatroomName, endpoint);
        }

        /**
         * The inner map is created on first use for a room; a repeated archive id overwrites the
         * earlier meta.
         */
        private void cacheMeta(String chatroomName, String archiveId,
                               ArchivedMessagesMetaResponse meta) {
            SimpleArrayMap<String, ArchivedMessagesMetaResponse> allRooms =
                    archiveMetaByRoom.get(chatroomName);
            if (allRooms == null) {
                allRooms = new SimpleArrayMap<>();
                archiveMetaByRoom.put(chatroomName, allRooms);
            }
            allRooms.put(archiveId, meta);
        }

        private ArchivedFile[] filterFiles(ArchivedMessagesMetaResponse meta,
                                                                     long startTime, long endTime)
                throws Exception {
            List<ArchivedFile> fileList = new ArrayList<>();

            // Inclusive overlap test. A file spanning 100 to 200 is kept for a window of 150 to
            // 300, since 100 <= 300 and 200 >= 150, but dropped for a window of 201 to 300. The
            // result keeps the order of meta.files.
            for (ArchivedFile file : meta.files) {
                // Keep files whose time range overlaps the requested one
                if (file.start <= endTime && file.end >= startTime) {
                    fileList.add(file);
                }
            }

            return fileList.toArray(new ArchivedFile[0]);
        }

        private ArchivedMessagesMetaResponse getCachedMeta(String chatroomName, String archiveId) {
            SimpleArrayMap<String, ArchivedMessagesMetaResponse> allRooms =
                    archiveMetaByRoom.get(chatroomName);
            if (allRooms != null) {
                return allRooms.get(archiveId);
            }
            return null;
        }

        private ArchivedMessagesEndpoint getCachedEndpoint(String chatroomName) {
            return endpointsByRoom.get(chatroomName);
        }

        private Message[] getCachedMessages(ArchivedMessagesMetaResponse meta,
                                                                      String archiveId) {
            SimpleArrayMap<String, Message[]> allMessages = messagesByArchive.get(meta);
            if (allMessages != null) {
                return allMessages.get(archiveId);
            }
            return null;
        }

        /**
         * Resolves the room's endpoint on the calling thread first, which may block in
         * createEndpoint. The blocking download then runs on a new thread, so several files load
         * in parallel. Here archiveId is a file id; the archive's own id comes from
         * meta.archiveId, as requestMeta sets it.
         */
        private Task<Message[]> requestMessages(
                final ArchivedMessagesMetaResponse meta, final String archiveId) {
            final TaskCompletionSource<Message[]> source = new TaskCompletionSource<>();
            final ArchivedMessagesEndpoint endpoint;
            try {
                endpoint = getEndpoint(meta.chatroomName);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Call<ChatMessage[]> call = endpoint.getMessages(meta.archiveId, archiveId);
                    Response<ChatMessage[]> response;
                    try {
                        response = call.execute();

                    } catch (IOException e) {
                        // IOExceptions become network exceptions; a response with a failure status
                        // is mapped by toException below.
                        source.setException(MessagingUtils.toNetworkException(call, e));
                        return;
                    }

                    if (response.isSuccessful()) {
                        Message[] messages = new Message[response.body().length];
                        // One date parser is shared by the conversion of every message in this
                        // response.
                        MessagingUtils.DateParser converter = MessagingUtils.getDateParser();
                        for (int i = 0; i < messages.length; i++) {
                            messages[i] = new Message.Builder(response.body()[i], converter).build();
                        }
                        source.setResult(messages);
                    } else {
                        source.setException(MessagingUtils.toException(response));
                    }
                }
            }).start();

            return source.getTask();
        }

        private ArchivedMessagesMetaResponse requestMeta(String chatroomName, String archiveId)
                throws Exception {
            ArchivedMessagesEndpoint endpoint = getEndpoint(chatroomName);

            Call<ArchivedMessagesMetaResponse> call = endpoint.getMeta(archiveId);
            Response<ArchivedMessagesMetaResponse> response;
            try {
                response = call.execute();

            } catch (IOException e) {
                throw MessagingUtils.toNetworkException(call, e);
            }

            if (response.isSuccessful()) {
                // Stamps the requested archive id onto the body, because requestMessages later
                // passes meta.archiveId to getMessages.
                response.body().archiveId = archiveId;
                return response.body();
            }

            // A 404 becomes NotFoundException; any other failure status is mapped by
            // MessagingUtils.toException.
            if (response.code() == 404) {
                throw new MessagingException.NotFoundException();
            }
            throw MessagingUtils.toException(response);
        }

        /**
         * Looks up the room's chat profile with the current apiToken and the credential's account
         * id. On success it records the chat id for joinGuest and builds an endpoint at the
         * profile's archive URL.
         */
        private ArchivedMessagesEndpoint createEndpoint(String chatroomName) throws Exception {
            Call<ChatInfoResponse> call = messagingEndpoint.getChatProfileByChannel(apiToken, chatroomName,
                    Credential.getAccountId());
            Response<ChatInfoResponse> response;
            try {
                response = call.execute();
            } catch (IOException e) {
                throw MessagingUtils.toNetworkException(call, e);
            }
            if (response.isSuccessful()) {
                chatIds.put(chatroomName, response.body().id);
                return buildEndpoint(response.body().arcMsgURL);
            }
            throw MessagingUtils.toException(response);
        }

        private ArchivedMessagesEndpoint buildEndpoint(String baseUrl) {
            // Retrofit requires a base URL that ends in a slash, so one is appended when it is
            // missing.
            if (!baseUrl.endsWith("/")) baseUrl += "/";
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(MoshiConverterFactory.create())
                    .client(jaldeRioHttpUtils.getOkHttpClient())
                    .build()
                    .create(ArchivedMessagesEndpoint.class);
        }

        /**
         * Adds a TokenInterceptor for baseUrl that reports tokens through tokenListener; the
         * Retrofit itself is built for the chat and auth hosts from Configuration.
         */
        private MessagingEndpoint createMessagingEndpoint(Identity identity, String baseUrl) {
            Retrofit retrofit = Utils.createMemberRetrofit(Configuration.chatHost, Configuration.authHost,
                    identity, new Interceptor[]{new TokenInterceptor(baseUrl, tokenListener)});
            return retrofit.create(MessagingEndpoint.class);
        }

        private void loadApiToken() {
            // Keeps a token already held in memory. Otherwise it uses the stored token, or
            // UNKNOWN_API_TOKEN when preferences hold none or are missing.
            if (TextUtils.isEmpty(apiToken)) {
                String token = prefs != null ? prefs.getString(KEY_API_TOKEN, null) : null;
                if (!TextUtils.isEmpty(token)) {
                    apiToken = token;
                } else {
                    apiToken = UNKNOWN_API_TOKEN;
                }
            }
        }

        private void joinGuest(String chatroomName) {
            String chatId = chatIds.get(chatroomName);
            // Does nothing until createEndpoint has stored a chat id for the room. The call is
            // enqueued, and its outcome never reaches the caller's task.
            if (!TextUtils.isEmpty(chatId)) {
                AddUsersRequest request = new AddUsersRequest(chatId, null, "Guest");
                Call<ChatProfileResponse> call = messagingEndpoint.addUsersToChat(apiToken, request);
                call.enqueue(new CallManager.Callback<ChatProfileResponse>(null, call, null) {
                });
            }
        }
    }

    /**
     * The chat server's URL without its trailing slash, as TokenInterceptor takes it.
     */
    private static String chatUrl() {
        String url = Utils.createBaseUrl(Configuration.chatHost);
        return url.substring(0, url.length() - 1);
    }

    /**
     * Continuation that initialize uses to turn a successful credential check into a new manager.
     */
    static class InitContinuation implements Continuation<Void, ArchivedMessagesManager> {

        private Identity identity;

        private InitContinuation(Identity identity) {
            this.identity = identity;
        }

        @Override
        public ArchivedMessagesManager then(@NonNull Task<Void> task) throws Exception {
            // Rethrows the validation failure, so the returned task fails with that same
            // exception.
            if (!task.isSuccessful()) {
                throw task.getException();
            }

            // Passes chatUrl() as urlBase, which RequestHandler uses only to build its
            // TokenInterceptor. continueWith without an executor runs this on the main thread, so
            // the constructor's preferences read happens there.
            ArchivedMessagesManager archivedMessagesManager = new ArchivedMessagesManager(identity, chatUrl());
            return archivedMessagesManager;
        }
    }
}
