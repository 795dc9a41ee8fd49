/*
 * Models a chat user as a Parcelable value, built either through UserBuilder or through fromJson,
 * which parses a JSONObject into a ChatUser with Moshi and returns null on failure. A user whose
 * id is null or empty is a guest. Equality and hash code depend only on the label, not on the id
 * or name. Name and status can change after construction through setters that return the same
 * instance, and isOnline reads the status. writeToParcel and the Parcel constructor share a field
 * order, with guest recomputed from the id instead of written.
 */
package io.privobex.android.sdk.messaging;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.jalderio.android.utils.jaldeRioUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import io.privobex.android.sdk.messaging.http.MessagingEndpoint;

import java.io.IOException;

import org.json.JSONObject;

public final class User implements Parcelable {
    private static final String LOG_TAG = jaldeRioUtils.getLogTag(User.class.getSimpleName());

    /**
     * Default label of UserBuilder, and the value a null label is written as in a Parcel.
     */
    public static final int USER_LABEL_NOT_EXIST = -1;

    private boolean guest;
    private String userId;
    private String name;
    private String avatar;
    private Role role;
    private Integer label;
    private String status;

    public User(Parcel in, ClassLoader loader) {
        userId = in.readString();
        // Guest is not written to the Parcel but recomputed: a null or empty id makes a guest.
        guest = TextUtils.isEmpty(userId);
        name = in.readString();
        avatar = in.readString();
        role = Role.fromName(in.readString());
        // A label written as null comes back as USER_LABEL_NOT_EXIST, so equals then compares -1
        // instead of null.
        label = in.readInt();
        status = in.readString();
    }

    private User(UserBuilder builder) {
        this.userId = builder.userId;
        this.guest = builder.guest;
        this.name = builder.name;
        this.avatar = builder.avatar;
        this.role = builder.role;
        this.label = builder.label;
        this.status = builder.status;
    }

    /**
     * Exceptions of the four caught kinds from parsing or building are printed and give a null
     * result, so callers must check for null.
     */
    public static User fromJson(JSONObject jsonObject) {
        final Moshi moshi = new Moshi.Builder().build();
        final JsonAdapter jsonAdapter = moshi.adapter(MessagingEndpoint.ChatUser.class);
        User user = null;

        try {
            MessagingEndpoint.ChatUser responseChatUser =
                    (MessagingEndpoint.ChatUser) jsonAdapter.fromJson(jsonObject.toString());
            user = new UserBuilder(responseChatUser).build();
        } catch (IOException | JsonDataException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }

        return user;
    }

    public User setStatus(String status) {
        this.status = status;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object obj) {
        // Users are compared by label alone: users with different ids and names but label 5 are
        // equal, while any non-null label differs from a null one.
        if (obj instanceof User) {
            Integer otherUserLabel = ((User) obj).getLabel();
            // Two null labels are equal.
            return getLabel() == null ? otherUserLabel == null : getLabel().equals(otherUserLabel);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return label == null ? 0 : label.hashCode();
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Role getRole() { return role; }

    public boolean isGuest() {
        return guest;
    }

    /**
     * Exact, case-sensitive match: a status of active, or a null status, reads as offline.
     */
    public boolean isOnline() {
        return status != null && status.equals("ACTIVE");
    }

    public User setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(avatar);
        // A null role, as for a user built with the empty builder, is written as null and read
        // back as UNKNOWN.
        dest.writeString(role == null ? null : role.name());
        // A null label is written as USER_LABEL_NOT_EXIST.
        dest.writeInt(label == null ? USER_LABEL_NOT_EXIST : label);
        dest.writeString(status);
    }

    public static final Parcelable.Creator<User> CREATOR =
            ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<User>() {
                @Override
                public User createFromParcel(Parcel in, ClassLoader loader) {
                    return new User(in, loader);
                }
                @Override
                public User[] newArray(int size) {
                    return new User[size];
                }
            });

    public static class UserBuilder {
        private String userId;
        /**
         * These defaults make an empty builder produce a guest with label -1 and a null id, name,
         * avatar, role and status.
         */
        private boolean guest = true;
        private String name;
        private String avatar;
        private Role role;
        private Integer label = USER_LABEL_NOT_EXIST;
        private String status;

        public UserBuilder(MessagingEndpoint.ChatUser chatUser) {
            this.userId = chatUser.userId;
            this.guest = TextUtils.isEmpty(userId);
            this.name = chatUser.name;
            this.avatar = chatUser.avatar;
            this.role = Role.valueOf(chatUser.role);
            this.label = chatUser.label;
            this.status = chatUser.status;
        }

        public UserBuilder() {
        }

        public UserBuilder setLabel(Integer label) {
            this.label = label;
            return this;
        }

        public UserBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public User build() {
            return new User(this);
        }
    }
}
