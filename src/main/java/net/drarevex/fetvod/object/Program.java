/*
 * Carries one programme listing parsed from JSON, plus two UI flags, and can travel in Parcels and
 * be selected in lists through Selectable. The JSON constructor fills twelve server fields, while
 * isFirstProgram and isSelect are set only through their setters yet still pass through
 * writeToParcel and the Parcel constructor in the same order. Start date, image URL and booking
 * state can change after parsing; the other server fields are read-only apart from the public
 * channelId.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import net.drarevex.fetvod.member.Selectable;

import org.json.JSONObject;

/**
 * 節目 (programList 項目 of program/list, channel/list and bookingProgram/list). Dates are
 * "yyyy/MM/dd" and times "HH:mm". linkType/linkUrl is where a tap on the programme leads (-1:
 * nowhere).
 */
public class Program implements Parcelable, Selectable {
    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    private int programId;
    private String programName = "";
    private String startDate = "";
    private String startTime = "";
    private String endDate = "";
    private String endTime = "";
    private String imageUrl = "";
    /**
     * Unlike the other fields this one is public, so code can change it directly as well as read
     * it through getChannelId.
     */
    public int channelId;
    private String channelName = "";
    private boolean isBooking;
    private int linkType = -1;
    private String linkUrl = "";

    /** Set by ProgramGroup on the first programme of each day. */
    private boolean isFirstProgram;
    /**
     * Selection state behind Selectable's getIsSelect and setIsSelect; it never comes from the
     * JSON.
     */
    private boolean isSelect;

    /**
     * Empty programme: zeros, empty strings, linkType -1 and both flags false, to be filled
     * through the setters.
     */
    public Program() {
    }

    public Program(JSONObject json) {
        if (json == null) {
            return;
        }
        programId = json.optInt("programId");
        programName = json.optString("programName");
        startDate = json.optString("startDate");
        startTime = json.optString("startTime");
        endDate = json.optString("endDate");
        endTime = json.optString("endTime");
        imageUrl = json.optString("imageUrl");
        channelId = json.optInt("channelId");
        channelName = json.optString("channelName");
        // optBoolean gives false when the key is missing, so an unknown booking state reads as not
        // booked.
        isBooking = json.optBoolean("isBooking");
        // Passing -1 as the fallback keeps the no-link value when the key is absent; plain optInt
        // would give 0 instead.
        linkType = json.optInt("linkType", -1);
        linkUrl = json.optString("linkUrl");
    }

    protected Program(Parcel in) {
        programId = in.readInt();
        programName = in.readString();
        startDate = in.readString();
        startTime = in.readString();
        endDate = in.readString();
        endTime = in.readString();
        imageUrl = in.readString();
        channelId = in.readInt();
        channelName = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isBooking = in.readByte() != 0;
        linkType = in.readInt();
        linkUrl = in.readString();
        // The two UI flags are read last, matching writeToParcel, so a programme's first-of-day
        // mark and selection survive the trip.
        isFirstProgram = in.readByte() != 0;
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(programId);
        dest.writeString(programName);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeString(endDate);
        dest.writeString(endTime);
        dest.writeString(imageUrl);
        dest.writeInt(channelId);
        dest.writeString(channelName);
        dest.writeByte((byte) (isBooking ? 1 : 0));
        dest.writeInt(linkType);
        dest.writeString(linkUrl);
        dest.writeByte((byte) (isFirstProgram ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Returns the single channelName string.
     */
    public String getChannelNames() {
        return channelName;
    }

    public boolean isBooking() {
        return isBooking;
    }

    public void setBooking(boolean booking) {
        isBooking = booking;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isFirstProgram() {
        return isFirstProgram;
    }

    public void setFirstProgram(boolean firstProgram) {
        isFirstProgram = firstProgram;
    }

    @Override
    public boolean getIsSelect() {
        return isSelect;
    }

    @Override
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
