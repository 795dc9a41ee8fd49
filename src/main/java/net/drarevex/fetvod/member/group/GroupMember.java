/*
 * Turns one JSON group-member entry into a Parcelable value holding a list id, a user name and a
 * status, so members can be passed between screens in an Intent or Bundle. The JSON constructor
 * fills the three fields once; writeToParcel and the Parcel constructor copy the same fields in
 * the same order, and CREATOR uses that constructor to rebuild instances. After construction the
 * values are only read through getters.
 */
package net.drarevex.fetvod.member.group;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One member of a family group, parsed from an entry of familyGroup/info's "groupMemberList".
 * status 1 is joined, 2 has left; listId identifies the entry when it is removed.
 */
public class GroupMember implements Parcelable {
    private int listId = 0;
    private String userName = "";
    private int status = 0;

    /**
     * A null object keeps the defaults 0, "" and 0, and a missing key gives the same values
     * through the opt getters.
     */
    public GroupMember(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }
        this.listId = jsonData.optInt("listId");
        this.userName = jsonData.optString("userName");
        this.status = jsonData.optInt("status");
    }

    /**
     * Reads int, string, int in exactly the order writeToParcel writes them; changing one order
     * without the other mixes up the values.
     */
    private GroupMember(Parcel in) {
        listId = in.readInt();
        userName = in.readString();
        status = in.readInt();
    }

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel in) {
            return new GroupMember(in);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(listId);
        dest.writeString(userName);
        dest.writeInt(status);
    }

    public int getListId() {
        return listId;
    }

    public String getUserName() {
        return userName;
    }

    public int getStatus() {
        return status;
    }
}
