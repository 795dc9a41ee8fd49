/*
 * Represents one selectable avatar: an id and image URL read from JSON or restored from a Parcel,
 * plus a checked flag used when choosing an avatar. Objects built from JSON start unchecked, and
 * setChecked changes the flag later. writeToParcel and the Parcel constructor carry all three
 * fields in a fixed order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class AvatarObject implements Parcelable {
    /*頭像流水號
    頭像url*/
    private int id;
    private String avatarUrl;
    private boolean isChecked; //用來choose avatar show check icon, avatar parser by from json will set to false

    /**
     * A null object leaves id 0 and avatarUrl null. Keys are read only when present, so a missing
     * "avatarUrl" stays null rather than becoming the empty string optString would give.
     */
    public AvatarObject(JSONObject o) {
        if (o == null) {
            return;
        }
        if(o.has("avatarId")) {
            this.id= o.optInt("avatarId");
        }
        if(o.has("avatarUrl")) {
            this.avatarUrl= o.optString("avatarUrl");
        }
        this.isChecked=false;
    }

    public AvatarObject() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The Parcel constructor must read fields in this same order, id, avatarUrl, flag. The
        // boolean travels as one byte, 1 or 0.
        dest.writeInt(id);
        dest.writeString(avatarUrl);
        dest.writeByte( (byte) (isChecked?1:0));
    }

    public AvatarObject(Parcel in) {
        this.id = in.readInt();
        this.avatarUrl = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AvatarObject> CREATOR = new Creator<AvatarObject>() {
        @Override
        public AvatarObject createFromParcel(Parcel source) {
            return new AvatarObject(source);
        }

        @Override
        public AvatarObject[] newArray(int size) {
            return new AvatarObject[size];
        }
    };
}
