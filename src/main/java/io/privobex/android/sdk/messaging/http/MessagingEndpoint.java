/*
 * Declares a Retrofit service for a chat messaging REST API, along with the plain classes that are
 * serialized as request bodies or filled from JSON responses. Every path ends in the API token
 * segment. Most calls name the chat and acting user through chatId and userToken, either as query
 * parameters or through the fields that BaseChatRequest gives each request body. ChatInfoResponse
 * turns its sticker sets into the SDK's Sticker and ChatroomInfo models. Each method only builds a
 * Call, which the caller must execute or enqueue.
 */
package io.privobex.android.sdk.messaging.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import io.privobex.android.sdk.messaging.ChatMode;
import io.privobex.android.sdk.messaging.ChatroomInfo;
import io.privobex.android.sdk.messaging.Role;
import io.privobex.android.sdk.messaging.Sticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MessagingEndpoint {

    /**
     * Parsed from an error body by TokenInterceptor, which compares code and message against one
     * known invalid-token error.
     */
    @KeepClassMembers
    class ErrorResponse {
        public String code;
        public String message;

        @Override
        public String toString() {
            // A null or empty part prints as the word null, so code "X" with no message renders as
            // "X: null".
            return "" + (!TextUtils.isEmpty(code) ? code : "null")
                    + ": " + (!TextUtils.isEmpty(message) ? message : "null");
        }
    }

    @KeepClassMembers
    class SocketInfo {
        public String host;
        public String path;
        public String query;
    }

    @KeepClassMembers
    class ChatUser {
        public String userId;
        public String name;
        public String status;
        public boolean isAdmin;
        public String role;
        /**
         * Starts at -1 rather than 0, so an unset label differs from label 0.
         */
        public int label = -1;
        public String avatar;
    }

    @KeepClassMembers
    class ChatMessage {
        public String id;
        public String category;
        public String text;
        /**
         * Left untyped because its shape depends on type; aggregate and raw messages carry a value
         * instead of text, as AddMessageRequest shows.
         */
        public Object value;
        public String type;
        public String createdDate;
        public String link;
        public String status;
        public ChatUser creator;
    }

    @KeepClassMembers
    class AggregatedMessage {
        /**
         * Raw maps, so each aggregate entry can keep whatever keys the server sends.
         */
        public List<Map> aggregated;
        public String createdDate;
    }

    /**
     * Private final fields are still read by reflective JSON converters, so every body that
     * extends this class carries chatId and userToken.
     */
    @KeepClassMembers
    class BaseChatRequest {
        private final String chatId;
        private final String userToken;

        public BaseChatRequest(final String chatId, final String userToken) {
            this.chatId = chatId;
            this.userToken = userToken;
        }
    }

    /**
     * Body for addUserMessageToChat: link is always null and sourceType always ANDROID, and only
     * one of text and value is filled, chosen by msgType.
     */
    @KeepClassMembers
    class AddMessageRequest extends BaseChatRequest {
        private final String link = null;
        private final String sourceType = "ANDROID";
        private final String msgType;
        private final String text;
        private final Object value;

        public AddMessageRequest(final String chatId,
                          final String userToken,
                          @NonNull final String msgType,
                          @NonNull final Object value) {
            super(chatId, userToken);

            // msgType must not be null, because switching on a null String throws
            // NullPointerException.
            this.msgType = msgType;

            // aggregate and raw messages carry a value, everything else is sent as text
            switch (msgType) {
                case "aggregate":
                case "raw":
                    this.text = null;
                    this.value = value;
                    break;
                case "text":
                // Any other msgType lands here, so value must be a String or the cast throws
                // ClassCastException; for example, msgType "text" with value "hi" gives text "hi"
                // and value null.
                default:
                    this.text = (String) value;
                    this.value = null;
                    break;
            }

        }
    }

    @KeepClassMembers
    class PinMessageRequest extends BaseChatRequest {
        private String messageId;

        public PinMessageRequest(final String chatId,
                          final String userToken,
                          final String messageId) {
            super(chatId, userToken);
            this.messageId = messageId;
        }
    }

    /**
     * Body for addUsersToChat, adding at most one user by name.
     */
    @KeepClassMembers
    class AddUsersRequest extends BaseChatRequest {
        private final List<TargetUser> targetUsers;
        /**
         * Public and true by default, so it is sent as true unless the caller clears it first.
         */
        public boolean newSocket = true;

        public AddUsersRequest(final String chatId, final String userToken, final String targetUserName) {
            super(chatId, userToken);
            // A null or empty name leaves targetUsers null rather than an empty list; otherwise
            // the list holds exactly one user.
            this.targetUsers = TextUtils.isEmpty(targetUserName) ? null :
                    Collections.singletonList(new TargetUser(targetUserName));
        }

    }

    /**
     * One user in an add or update request; each constructor fills a different subset of fields
     * and leaves the rest null.
     */
    @KeepClassMembers
    class TargetUser {
        private String name;
        /**
         * Boxed so it stays null unless a label-taking constructor sets it, unlike the int label
         * of ChatUser.
         */
        private Integer label = null;
        private String platform;
        private String memberId;
        private Role role;

        public TargetUser(String name) {
            this.name = name;
        }

        public TargetUser(Role role) {
            this.role = role;
        }

        /**
         * Chains to the role constructor, so name, platform and memberId stay null.
         */
        public TargetUser(int label, Role role) {
            this(role);
            this.label = label;
        }

        public TargetUser(int label, String name) {
            this(name);
            this.label = label;
        }

        /**
         * Identifies a user by platform and memberId together with a role, leaving name and label
         * null.
         */
        public TargetUser(String platform, String memberId, Role role) {
            this(role);

            this.platform = platform;
            this.memberId = memberId;
        }
    }

    @KeepClassMembers
    class UpdateUsersRequest extends BaseChatRequest {
        private List<TargetUser> targetUsers;

        public UpdateUsersRequest(final String chatId, final String userToken,
                                  List<TargetUser> targetUsers) {
            super(chatId, userToken);
            this.targetUsers = targetUsers;
        }
    }

    /**
     * Shared by blockUsersInChat and reviveUsersInChat, which both pick users by label.
     */
    @KeepClassMembers
    class UserLabelsRequest extends BaseChatRequest {
        private List<Integer> targetUserLabels;

        public UserLabelsRequest(final String chatId, final String userToken,
                                 List<Integer> targetUserLabels) {
            super(chatId, userToken);
            this.targetUserLabels = targetUserLabels;
        }

    }

    /**
     * Returned by addUsersToChat; userMetas pairs each user token with its label and role.
     */
    @KeepClassMembers
    class ChatProfileResponse {

        @KeepClassMembers
        public static class UserMeta {
            public String userToken;
            public int label = -1;
            public String role;
        }

        public SocketInfo socket;
        public ChatUser userModel;
        public UserMeta[] userMetas;
    }

    @KeepClassMembers
    class UsersResponse {

        public ChatUser[] users;
    }

    /**
     * Returned by getChatProfileByChannel, whose fixed return_sticker=true query asks for the
     * sticker list.
     */
    @KeepClassMembers
    class ChatInfoResponse {

        public String id;
        public String arcMsgURL;
        public String channelCode;
        public String chatWriteMode;
        public int guestCount;
        public int memberCount;

        public int inputInterval;
        public List<Map> aggregated;
        public ChatMessage pinnedMsg;

        @KeepClassMembers
        public static class StickerSet {
            public String name;
            public String mainImage;
            public Map<String, String> stickers;
        }
        public List<StickerSet> sticker;

        /**
         * Flattens every set into one map, and a later set's entry overwrites an earlier one with
         * the same key. A null sticker list gives an empty map, but each set present must have a
         * non-null stickers map.
         */
        public SimpleArrayMap<String, String> getStickerMap() {
            SimpleArrayMap<String, String> stickerMap = new SimpleArrayMap<>();
            if (sticker != null) {
                for (StickerSet singleSet : sticker) {
                    for (Map.Entry<String, String> entry : singleSet.stickers.entrySet()) {
                        stickerMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return stickerMap;
        }

        /**
         * Builds one Sticker per set in list order, handing over each set's stickers map itself; a
         * null sticker list gives an empty list.
         */
        public List<Sticker> getStickerSuite() {
            List<Sticker> stickerSuite = new ArrayList<>();
            if (sticker != null) {
                for (StickerSet singleSet : sticker) {
                    Sticker step = new Sticker();
                    step.mMainImage = singleSet.mainImage;
                    step.mName = singleSet.name;
                    step.mStickers = singleSet.stickers;

                    stickerSuite.add(step);
                }
            }
            return stickerSuite;
        }

        /**
         * chatWriteMode is passed as received, possibly null, and the sticker suite is rebuilt on
         * every call.
         */
        public ChatroomInfo toChatroomInfo() {
            return new ChatroomInfo(
                    ChatMode.fromString(chatWriteMode),
                    channelCode,
                    guestCount,
                    memberCount,
                    inputInterval,
                    getStickerSuite());
        }
    }

    @KeepClassMembers
    class MessagesResponse {

        public ChatMessage[] messages;
    }

    /**
     * Returned by getAggregatedDataByChat, whose path fixes msgType=aggregate.
     */
    @KeepClassMembers
    class AggregatedDataResponse {

        public AggregatedMessage[] messages;
    }

    @KeepClassMembers
    class SetMetadataRequest extends BaseChatRequest {
        public String key;
        public Object value;
        public boolean broadcast;

        public SetMetadataRequest(final String chatId,
                                  final String userToken,
                                  final String key,
                                  final Object value,
                                  final boolean broadcast) {
            super(chatId, userToken);

            this.key = key;
            this.value = value;
            this.broadcast = broadcast;
        }
    }

    @KeepClassMembers
    class MetadataResponse {
        @KeepClassMembers
        public static class MetaItem {
            public String key;
            public String scope;
            public boolean reserved;
            public Object value;

            /**
             * True only for items that are not reserved and whose scope equals "chat";
             * TextUtils.equals treats a null scope as unequal, so reserved=false with scope=null
             * gives false.
             */
            public boolean isPublicMeta() {
                return !reserved && TextUtils.equals(scope, "chat");
            }
        }

        public MetaItem[] meta;
    }

    /**
     * Finds a chat by channel code without any user token; the fixed return_sticker=true is sent
     * together with channelCode and platform.
     */
    @GET("/get-chat-profile-by-channel/{apiToken}?return_sticker=true")
    Call<ChatInfoResponse> getChatProfileByChannel(
            @Path("apiToken") String apiToken,
            @Query("channelCode") String channelCode,
            @Query("platform") String platform);

    /**
     * Paging and date filters are boxed so callers can pass null, and Retrofit then leaves that
     * query parameter out; the path always limits results to the USER category and asks for
     * creators to be filled in.
     */
    @GET("/get-messages-by-chat/{apiToken}?categories[]=USER&populateCreator=true")
    Call<MessagesResponse> getMessagesByChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String userToken,
            @Query("chatId") String chatId,
            @Query("offset") Integer offset,
            @Query("count") Integer count,
            @Query("oldestDate") Long oldest,
            @Query("latestDate") Long latest,
            @Query("order") String order,
            @Query("msgType") String msgType);
    /**
     * Same endpoint as getMessagesByChat with msgType fixed to aggregate; the chatId query takes
     * the value of the parameter named channelCode.
     */
    @GET("/get-messages-by-chat/{apiToken}?categories[]=USER&msgType=aggregate")
    Call<AggregatedDataResponse> getAggregatedDataByChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String userToken,
            @Query("chatId") String channelCode,
            @Query("offset") Integer offset,
            @Query("count") Integer count,
            @Query("oldestDate") Long oldest,
            @Query("latestDate") Long latest,
            @Query("order") String order
            );

    /**
     * Each list element becomes its own statuses[] or roles[] entry; Role values go through
     * Retrofit's string conversion, which by default is toString.
     */
    @GET("/get-users-by-chat/{apiToken}")
    Call<UsersResponse> getUsersByChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String userToken,
            @Query("chatId") String chatId,
            @Query("statuses[]") List<String> status,
            @Query("roles[]") List<Role> roles,
            @Query("count") Integer count,
            @Query("offset") Integer offset);

    @POST("/add-users-to-chat/{apiToken}")
    Call<ChatProfileResponse> addUsersToChat(
            @Path("apiToken") String apiToken,
            @Body AddUsersRequest addUsersRequest);

    /**
     * Returns the raw body, which the caller must close after a successful call.
     */
    @POST("/chat-meta/{apiToken}")
    Call<okhttp3.ResponseBody> setMetadata(@Path("apiToken") String apiToken,
                                    @Body SetMetadataRequest setRequest);

    @GET("/chat-meta/{apiToken}")
    Call<MetadataResponse> getMetadata(
            @Path("apiToken") String apiToken,
            @Query("userToken") String userToken,
            @Query("chatId") String chatId,
            @Query("keys[]") List<String> keys);

    @POST("/add-user-message-to-chat/{apiToken}")
    Call<okhttp3.ResponseBody> addUserMessageToChat(
            @Path("apiToken") String apiToken,
            @Body AddMessageRequest addMessageRequest);

    /**
     * Arguments travel as query parameters, since a Retrofit DELETE carries no body.
     */
    @DELETE("/remove-message-from-chat/{apiToken}")
    Call<okhttp3.ResponseBody> removeMessageFromChat(
            @Path("apiToken") String apiToken,
            @Query("userToken") String userToken,
            @Query("chatId") String chatId,
            @Query("messageId") String messageId);

    @POST("/pinned-msg/{apiToken}")
    Call<okhttp3.ResponseBody>
    pinMessage(@Path("apiToken") String apiToken, @Body PinMessageRequest pinMessageRequest);

    @DELETE("/pinned-msg/{apiToken}")
    Call<okhttp3.ResponseBody>
    unpinMessage(@Path("apiToken") String apiToken,
                 @Query("chatId") String chatId,
                 @Query("userToken") String userToken);

    /**
     * Each label becomes its own entry, so [3, 7] sends targetUserLabels[]=3&targetUserLabels[]=7.
     */
    @DELETE("/remove-users-from-chat/{apiToken}")
    Call<okhttp3.ResponseBody>
    removeUsersFromChat(@Path("apiToken") String apiToken,
                        @Query("userToken") String userToken,
                        @Query("chatId") String chatId,
                        @Query("targetUserLabels[]") List<Integer> targetUserLabels);

    /**
     * Block and revive use the same body and differ only in path.
     */
    @PUT("/block-users-in-chat/{apiToken}")
    Call<okhttp3.ResponseBody>
    blockUsersInChat(@Path("apiToken") String apiToken,
                             @Body UserLabelsRequest userLabelsRequest);

    @PUT("/revive-users-in-chat/{apiToken}")
    Call<okhttp3.ResponseBody>
    reviveUsersInChat(@Path("apiToken") String apiToken,
                      @Body UserLabelsRequest userLabelsRequest);

    /**
     * Sends the whole TargetUser list in one PUT.
     */
    @PUT("/update-users-in-chat/{apiToken}")
    Call<okhttp3.ResponseBody>
    updateUser(@Path("apiToken") String apiToken,
               @Body UpdateUsersRequest updateUsersRequest);
}
