/*
 * Represents one fan entry: member ID, avatar URL, display name, comment count, and following and
 * self flags. It is built from a JSON object or rebuilt from a Parcel, and is passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class FansObject implements Parcelable {
    public String memberId;
    public String avatarUrl;
    public String displayName;
    public int commentCount;
    public boolean following;
    public boolean myself;

    /**
     * Lets Android recreate instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Creator<FansObject> CREATOR = new Creator<FansObject>() {
        @Override
        public FansObject createFromParcel(Parcel in) {
            return new FansObject(in);
        }

        @Override
        public FansObject[] newArray(int size) {
            return new FansObject[size];
        }
    };

    public FansObject() {

    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(avatarUrl);
        dest.writeString(displayName);
        dest.writeInt(commentCount);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        dest.writeByte((byte) (following ? 1 : 0));
        dest.writeByte((byte) (myself ? 1 : 0));
    }

    /**
     * Each field is set only when its key is present, so an absent key leaves a string null, the
     * count 0 and a flag false; a null object gives an instance with all of these defaults.
     */
    public FansObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // The JSON key is the lowercase "memberid", unlike the field name.
        if (jsonObject.has("memberid")) {
            memberId = jsonObject.optString("memberid");
        }

        if (jsonObject.has("avatarUrl")) {
            avatarUrl = jsonObject.optString("avatarUrl");
        }

        if (jsonObject.has("displayName")) {
            displayName = jsonObject.optString("displayName");
        }

        if (jsonObject.has("commentCount")) {
            commentCount = jsonObject.optInt("commentCount");
        }

        // The JSON keys carry an "is" prefix that the fields drop: isFollowing maps to following
        // and isMyself to myself.
        if (jsonObject.has("isFollowing")) {
            following = jsonObject.optBoolean("isFollowing");
        }

        if (jsonObject.has("isMyself")) {
            myself = jsonObject.optBoolean("isMyself");
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, one int, then two flag
     * bytes. Reordering either side shifts every later value.
     */
    public FansObject(Parcel in) {
        memberId = in.readString();
        avatarUrl = in.readString();
        displayName = in.readString();
        commentCount = in.readInt();
        following = in.readByte() != 0;
        myself = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     *  getter(s) && setter(s)
     * */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMemberId() {
        return memberId;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isMyself() {
        return myself;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMyself(boolean myself) {
        this.myself = myself;
    }
}
