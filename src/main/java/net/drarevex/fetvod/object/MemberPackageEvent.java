/*
 * Holds one event entry of a member package, built from JSON or restored from a Parcel, with
 * read-only accessors.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MemberPackageEvent implements Parcelable {

    private int eventId = -1;
    private int isShow = 0;
    private String renewPackageName = "";


    public MemberPackageEvent(JSONObject json) {
        eventId = json.optInt("eventId");
        isShow = json.optInt("isShow");
        renewPackageName = json.optString("renewPackageName");
    }


    public int getEventId() {
        return eventId;
    }

    /**
     * isShow is kept as the raw int and only the value 1 counts as shown; 0, 2 or a missing key
     * (read as 0) all give false.
     */
    public boolean getIsShow() {
        return (isShow == 1);
    }

    public String getRenewPackageNeme() {
        return renewPackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.eventId);
        dest.writeInt(this.isShow);
        dest.writeString(this.renewPackageName);
    }

    private MemberPackageEvent(Parcel in) {
        this.eventId = in.readInt();
        this.isShow = in.readInt();
        this.renewPackageName = in.readString();
    }

    public static final Creator<MemberPackageEvent> CREATOR = new Creator<MemberPackageEvent>() {
        @Override
        public MemberPackageEvent createFromParcel(Parcel source) {
            return new MemberPackageEvent(source);
        }

        @Override
        public MemberPackageEvent[] newArray(int size) {
            return new MemberPackageEvent[size];
        }
    };
}
