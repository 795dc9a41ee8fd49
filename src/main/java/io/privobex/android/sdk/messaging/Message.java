/*
 * Models a chat message with no setters that also serves as a CharSequence over its text and
 * travels through Android Parcels. Messages are made by Builder, filled either by hand from an id
 * or from a server ChatMessage, which fromJson gets by parsing a JSONObject with Moshi. During
 * building, a missing text falls back to a JSON rendering of a Map or List value. The Message
 * constructor then marks the message as a sticker when that text is a key of the given sticker
 * map.
 */
package io.privobex.android.sdk.messaging;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import io.privobex.android.sdk.messaging.http.MessagingEndpoint;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Represents a message.
 * <p>
 * Messages are immutable and contain four basic properties : an id, a user, a text,
 * and a creation date.
 */
public final class Message implements CharSequence, Parcelable {

    private String id;
    private String text;
    private long createdDate;

    /**
     * True only when the built text was a key of the sticker map, with stickerUrl holding the
     * mapped value; otherwise false and null.
     */
    private boolean sticker;
    private String stickerUrl;

    // user
    private User creator;

    /**
     * Reads in exactly the order writeToParcel writes: id, text, date, creator, sticker URL, then
     * the sticker flag byte; changing one side alone shifts every later field. The loader argument
     * is unused.
     */
    public Message(Parcel in, ClassLoader loader) {
        id = in.readString();
        text = in.readString();
        createdDate = in.readLong();
        creator = in.readParcelable(User.class.getClassLoader());

        stickerUrl = in.readString();
        sticker = in.readByte() != 0;
    }

    private Message(Builder builder) {
        this.id = builder.id;
        this.text = builder.text;
        this.createdDate = builder.createdDate;
        this.creator = builder.creator;

        SimpleArrayMap<String, String> stickerMap = builder.stickerMap;
        // Uses the final text: with text smile and a map holding the key smile, the message
        // becomes a sticker with that key's URL; a null map leaves it plain.
        if (stickerMap != null && stickerMap.containsKey(text)) {
            sticker = true;
            stickerUrl = stickerMap.get(text);
        }
    }

    /**
     * Uses the default date parser; an IOException from parsing is printed and null is returned,
     * so callers must check the result.
     */
    public static Message fromJson(JSONObject jsonObject,
                                   SimpleArrayMap<String, String> stickerMap) {
        final Moshi moshi = new Moshi.Builder().build();
        final JsonAdapter jsonAdapter = moshi.adapter(MessagingEndpoint.ChatMessage.class);
        Message message = null;

        try {
            MessagingEndpoint.ChatMessage responseMsg =
                    (MessagingEndpoint.ChatMessage) jsonAdapter.fromJson(jsonObject.toString());
            message = new Builder(responseMsg, stickerMap).build();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return message;
    }

    @Override
    public char charAt(int index) {
        // Builder never leaves text null but a Parcel can; a null text then acts as length zero
        // here, in length and in subSequence.
        return text == null ? 0 : text.charAt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone, whatever the text; a message with a null id equals nothing and
        // hashes to 0.
        return getId() != null && o instanceof Message && getId().equals(((Message) o).getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public User getCreator() {
        return creator;
    }

    public String getId() {
        return id;
    }

    /**
     * Skips JSON validation, but build still throws IllegalStateException on empty text, which is
     * the Builder default, so new Builder("x").build().getRawData() throws.
     */
    public RawData getRawData() {
        RawData.Builder builder = new RawData.Builder();
        builder.setJsonTextUnchecked(text);
        return builder.build();
    }

    public String getStickerUrl() {
        return stickerUrl;
    }

    public String getText() {
        return this.text;
    }

    public boolean isSticker() {
        return sticker;
    }

    @Override
    public int length() {
        return text == null ? 0 : text.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text == null ? "" : text.subSequence(start, end);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeLong(createdDate);
        dest.writeParcelable(creator, flags);

        dest.writeString(stickerUrl);
        dest.writeByte((byte) (sticker ? 1 : 0));
    }

    public static final Parcelable.Creator<Message> CREATOR =
            ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Message>() {
                @Override
                public Message createFromParcel(Parcel in, ClassLoader loader) {
                    return new Message(in, loader);
                }

                @Override
                public Message[] newArray(int size) {
                    return new Message[size];
                }
            });

    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageStatus {
    }

    /**
     * Builds a {@link Message} instance.
     */
    public static class Builder {

        private String id;
        @MessageStatus
        private String status;
        private String text = "";
        private long createdDate;
        private User creator;

        private SimpleArrayMap<String, String> stickerMap;

        public Builder(MessagingEndpoint.ChatMessage msgEntity,
                       SimpleArrayMap<String, String> stickerMap) {
            this(msgEntity);
            setStickerMap(stickerMap);
        }

        /**
         * The date is parsed first; when text is missing and value is a Map or List, that value is
         * rewritten as JSON, so a value mapping a to b becomes the text {"a":"b"}. A null creator
         * stays null.
         */
        public Builder(MessagingEndpoint.ChatMessage m, MessagingUtils.DateParser dateParser) {
            long createdDate = dateParser.parse(m.createdDate);
            this.id = m.id;
            String textInput = m.text;
            if (textInput == null && m.value != null && m.value instanceof Map) {
                JsonAdapter jsonAdapter =
                        new Moshi.Builder().build().adapter(Map.class);
                textInput = jsonAdapter.toJson((Map) m.value);
            } else if (textInput == null && m.value != null && m.value instanceof List) {
                JsonAdapter jsonAdapter =
                        new Moshi.Builder().build().adapter(List.class);
                textInput = jsonAdapter.toJson((List) m.value);
            }
            this.setStatus(m.status).buildCreatedDate(createdDate).buildText(textInput)
                    .buildCreator(m.creator != null ?
                            new User.UserBuilder(m.creator).build() : null);
        }

        public Builder(MessagingEndpoint.ChatMessage m) {
            this(m, MessagingUtils.getDateParser());
        }

        /**
         * Sets only the id; text stays empty, the date 0 and the creator null unless the build
         * methods set them.
         */
        public Builder(@NonNull String id) {
            this.id = id;
        }

        public Builder buildCreatedDate(long createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        public Builder buildCreator(User creator) {
            this.creator = creator;
            return this;
        }

        public Builder buildText(String text) {
            // Null is ignored, so text keeps its previous value, empty by default.
            if (text != null) {
                this.text = text;
            }
            return this;
        }

        public Builder setStickerMap(SimpleArrayMap<String, String> stickerMap) {
            this.stickerMap = stickerMap;
            return this;
        }

        /**
         * Case-sensitive: only ACTIVE and DELETED are kept; null, empty, lowercase active or any
         * other string becomes UNKNOWN.
         */
        public Builder setStatus(String status) {
            if (TextUtils.isEmpty(status)) {
                this.status = Status.UNKNOWN;
                return this;
            }

            switch (status) {
                case Status.DELETED:
                case Status.ACTIVE:
                    this.status = status;
                    break;
                default:
                    this.status = Status.UNKNOWN;
            }
            return this;
        }

        /**
         * The sticker lookup runs in this constructor, so setStickerMap and the text must be set
         * before build.
         */
        public Message build() {
            return new Message(this);
        }
    }

    // Status values accepted by Builder.setStatus.
    private static class Status {

        private Status() {
            // Does nothing
        }

        static final String UNKNOWN = "UNKNOWN";
        static final String ACTIVE = "ACTIVE";
        static final String DELETED = "DELETED";
    }
}
