/*
 * Holds a member's id string, expiry date string, int member type and paid flag. Implementing
 * Parcelable lets these pass between Android components, as long as writeToParcel and the private
 * Parcel constructor keep the same field order.
 */
package net.drarevex.fetvod.voplayer.object;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberInfo implements Parcelable{

    private String fridayId;
    private String expireDate;
    private int memberType;
    private boolean isMemberPaid;

    /**
     * Returns 0 because only two strings, an int and a byte are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fridayId);
        dest.writeString(expireDate);
        dest.writeInt(memberType);
        dest.writeByte((byte) (isMemberPaid ? 1 : 0));  //if myBoolValue==true, byte==1
    }

    public MemberInfo(String fridayId
            , String expireDate
            , int memberType
            , boolean isMemberPaid) {
        this.fridayId = fridayId;
        this.expireDate = expireDate;
        this.memberType = memberType;
        this.isMemberPaid = isMemberPaid;
    }

    /**
     * Private, so restoring from a Parcel goes only through CREATOR. The reads mirror the write
     * order: string, string, int, byte.
     */
    private MemberInfo(Parcel in) {
        fridayId = in.readString();
        expireDate = in.readString();
        memberType = in.readInt();
        isMemberPaid = in.readByte() != 0;     //myBoolValue==true if byte!=0
    }

    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel in) {
            return new MemberInfo(in);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };

    /**
     * expireDate is kept as a raw string and never parsed here, so its format is whatever the
     * caller supplied.
     */
    public String getExpireDate() {
        return expireDate;
    }

    public String getFridayId() {
        return fridayId;
    }

    public int getMemberType() {
        return memberType;
    }

    public boolean isMemberPaid() {
        return isMemberPaid;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setFridayId(String fridayId) {
        this.fridayId = fridayId;
    }

    public void setMemberPaid(boolean memberPaid) {
        isMemberPaid = memberPaid;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }
}
