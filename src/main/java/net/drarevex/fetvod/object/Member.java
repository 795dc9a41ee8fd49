/*
 * Holds the member's account, level, type, counters, consent flag, paid type, mobile-network
 * playback settings, login and paid flags, and an end-time string. Member() keeps the field
 * initialisers. The JSON constructor applies its own fallbacks, so the two paths give different
 * values for several fields. As a Parcelable, its writer and reader share one fixed field order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Member implements Parcelable {
    /**
     * These initial values hold only for Member(); for example memberLevel starts at -1 and
     * isApnLive at 1.
     */
    public String account = "";
    public int memberLevel = -1;
    public String memberLevelName = "";
    public int memberType = -1;
    public String memberTypeName = "";
    public int messageCount = -1;
    public int bookingCount = -1;
    public int bonusPoint = -1;
    public int isAgree = 0;

    // 會員付費類型
    public int paidType = -1;

    // 一般直播行動網路播放
    public int isApnLive = 1;

    // 影片點播行動網路播放
    public int isApnMovie = 1;

    // 是否App表單登入
    public boolean isAppLogin = false;

    // 此會員是否付費會員
    public boolean isMemberPaid = false;

    // XP結束日
    public String xpEndTime = "";

    public Member() {

    }

    /**
     * The object must be non-null. Some fallbacks differ from the initialisers: a missing
     * messageCount, bookingCount or bonusPoint becomes 0 rather than -1, and a missing paidType
     * becomes 1 rather than -1. Missing strings become "", and a missing isMemberPaid becomes
     * false.
     */
    public Member(JSONObject jsonObject) {
        this.account = jsonObject.optString("account");
        this.memberLevel = jsonObject.optInt("memberLevel", -1);
        this.memberLevelName = jsonObject.optString("memberLevelName");
        this.memberType = jsonObject.optInt("memberType", -1);
        this.memberTypeName = jsonObject.optString("memberTypeName");
        this.messageCount = jsonObject.optInt("messageCount", 0);
        this.bookingCount = jsonObject.optInt("bookingCount", 0);
        this.isAgree = jsonObject.optInt("isAgree", 0);
        this.paidType = jsonObject.optInt("paidType", 1);
        this.isApnLive = jsonObject.optInt("isApnLive", 1);
        this.isApnMovie = jsonObject.optInt("isApnMovie", 1);
        this.bonusPoint = jsonObject.optInt("bonusPoint", 0);
        this.isAppLogin = jsonObject.optBoolean("isAppLogin", false);
        this.isMemberPaid = jsonObject.optBoolean("isMemberPaid");
        this.xpEndTime = jsonObject.optString("xpEndTime");
    }

    /**
     * Lets Android rebuild Member instances from a Parcel and create typed arrays of them.
     */
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    /**
     * bonusPoint is written after bookingCount and before isAgree, not in declaration order.
     * Member(Parcel) must mirror this exact sequence, or later values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeInt(this.memberLevel);
        dest.writeString(this.memberLevelName);
        dest.writeInt(this.memberType);
        dest.writeString(this.memberTypeName);
        dest.writeInt(this.messageCount);
        dest.writeInt(this.bookingCount);
        dest.writeInt(this.bonusPoint);
        dest.writeInt(this.isAgree);
        dest.writeInt(this.paidType);
        dest.writeInt(this.isApnLive);
        dest.writeInt(this.isApnMovie);
        dest.writeByte((byte) (this.isAppLogin ? 1 : 0));
        dest.writeByte((byte) (this.isMemberPaid ? 1 : 0));
        dest.writeString(this.xpEndTime);
    }

    public Member(Parcel in) {
        this.account = in.readString();
        this.memberLevel = in.readInt();
        this.memberLevelName = in.readString();
        this.memberType = in.readInt();
        this.memberTypeName = in.readString();
        this.messageCount = in.readInt();
        this.bookingCount = in.readInt();
        this.bonusPoint = in.readInt();
        this.isAgree = in.readInt();
        this.paidType = in.readInt();
        this.isApnLive = in.readInt();
        this.isApnMovie = in.readInt();
        // The flags were written as bytes 1 or 0, so any non-zero byte reads as true.
        this.isAppLogin = in.readByte() != 0;
        this.isMemberPaid = in.readByte() != 0;
        this.xpEndTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
