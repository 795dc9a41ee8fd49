/*
 * Retrofit interface for two GET calls on a message archive, each relative to the client's base
 * URL: one reads the archive's meta record by archive id, the other reads one file of chat
 * messages inside that archive by archive and file id. The meta response carries the archive's
 * time span, file list and paging flag. Its archiveId field is transient, so field-based mappers
 * that honour the modifier neither fill it from the response nor write it out.
 */
package io.privobex.android.sdk.messaging.http;

import io.privobex.android.sdk.messaging.message.ArchivedMessagesMeta;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ArchivedMessagesEndpoint {

    @GET("{archiveId}/meta")
    Call<ArchivedMessagesMetaResponse> getMeta(
        @Path("archiveId") String archiveId);

    @GET("{archiveId}/{fileId}")
    Call<MessagingEndpoint.ChatMessage[]> getMessages(
        @Path("archiveId") String archiveId, @Path("fileId") String fileId);

    @KeepClassMembers
    class ArchivedMessagesMetaResponse {
        public String platform;
        public String msgType;
        public long oldestDate;
        public long latestDate;
        public String chatroomName;
        public boolean hasMore;
        public ArchivedFile[] files;
        public transient String archiveId;

        /**
         * Keeps only the oldest and latest dates and the message type; platform, room name, files
         * and hasMore are dropped.
         */
        public ArchivedMessagesMeta toArchivedMessagesMeta() {
            return new ArchivedMessagesMeta(oldestDate, latestDate, msgType);
        }

        @KeepClassMembers
        public static class ArchivedFile {
            public String id;
            public int len;
            public long end;
            public long start;
        }
    }
}
