/*
 * Holds a family group's settings and member list, built from a JSON response and passed between
 * components as a Parcelable. The JSON constructor reads the owner flag, counts, group id, invite
 * code, owner name and members. Member entries go through processGroupMemberData. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. The getters and setters
 * expose every field.
 */
package net.drarevex.fetvod.member.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyInfo implements Parcelable{
    /**
     * These defaults remain when the JSON constructor receives null.
     */
    private boolean isOwner = false;
    private int count = 0;
    private int limitCount = 0;
    private int familyGroupId = 0;
    private String inviteCode = "";
    private String ownerName = "";
    private ArrayList<GroupMember> groupMemberList = new ArrayList<>();

    /**
     * FamilyInfo
     * @param jsonData
     */
    public FamilyInfo(JSONObject jsonData){
        if(jsonData == null){return;}
        // The opt reads fall back to false, 0 or "" when a key is missing, so no field is left
        // null by this constructor.
        this.isOwner        = jsonData.optBoolean("isOwner");
        this.count          = jsonData.optInt("count");
        this.limitCount     = jsonData.optInt("limitCount");
        this.familyGroupId  = jsonData.optInt("familyGroupId");
        this.inviteCode     = jsonData.optString("inviteCode");
        this.ownerName      = jsonData.optString("ownerName");
        this.groupMemberList = processGroupMemberData(jsonData);
    }
    /**
     * Reading order must match writeToParcel field by field. Any mismatch would put values into
     * the wrong fields.
     */
    private FamilyInfo(Parcel in) {
        // The boolean travels as a byte: 1 for true and 0 for false.
        isOwner             = in.readByte() != 0;
        count               = in.readInt();
        limitCount          = in.readInt();
        familyGroupId       = in.readInt();
        inviteCode          = in.readString();
        ownerName           = in.readString();
        // Rebuilds each member with GroupMember.CREATOR, the counterpart of writeTypedList below.
        groupMemberList     = in.createTypedArrayList(GroupMember.CREATOR);
    }

    /**
     * The Parcelable contract requires a static field named CREATOR to rebuild instances.
     */
    public static final Creator<FamilyInfo> CREATOR = new Creator<FamilyInfo>() {
        @Override
        public FamilyInfo createFromParcel(Parcel in) {
            return new FamilyInfo(in);
        }
        @Override
        public FamilyInfo[] newArray(int size) {
            return new FamilyInfo[size];
        }
    };

    /**
     * 處理"群組成員"的資料
     * @param jsonData response的json資料
     * @return  ArrayList<GroupMember>
     */
    private ArrayList<GroupMember> processGroupMemberData(JSONObject jsonData){
        // A missing key gives an empty list rather than null.
        if(!jsonData.has("groupMemberList")){return new ArrayList<>();}
        JSONArray  groupMemberArray = jsonData.optJSONArray("groupMemberList");
        // A key whose value is not an array also gives an empty list.
        if(groupMemberArray == null){return new ArrayList<>();}
        int totalCount  = groupMemberArray.length();
        ArrayList<GroupMember>  groupMemberList = new ArrayList<>();

        int position = 0;
        try {
            while(position < totalCount){
                // Skips entries that are not objects. For example, [{...}, 5, {...}] yields two
                // members.
                if(groupMemberArray.get(position) instanceof JSONObject){
                    JSONObject groupMember = groupMemberArray.optJSONObject(position);
                    groupMemberList.add(new GroupMember(groupMember));
                }
                position++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupMemberList;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeInt(count);
        dest.writeInt(limitCount);
        dest.writeInt(familyGroupId);
        dest.writeString(inviteCode);
        dest.writeString(ownerName);
        dest.writeTypedList(groupMemberList);
    }

    public int getCount() {
        return count;
    }

    public int getFamilyGroupId() {
        return familyGroupId;
    }

    public ArrayList<GroupMember> getGroupMemberList() {
        // Returns the stored list itself, so changes made by the caller affect this object.
        return groupMemberList;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFamilyGroupId(int familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public void setGroupMemberList(ArrayList<GroupMember> groupMemberList) {
        // Stores the given list reference as is.
        this.groupMemberList = groupMemberList;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setIsOwner(boolean owner) {
        isOwner = owner;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
