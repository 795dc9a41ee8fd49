/*
 * Records when a scheduled ad break runs: start and end times in milliseconds, a time code with
 * its duration, and a break type. The times start at -1 and the type at unknown until setters fill
 * them. getTypeName and toString turn the type and times into readable text for logs.
 */
package com.normedex.sdk.liad3.obj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdScheduledTime {
    /**
     * TYPE_DEFAULT and TYPE_UNKNOWN share -1, so a type left at its default reports as "unknown".
     */
    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_MID_ROLL = 0;
    public static final int TYPE_POST_ROLL = 1;

    private long startTime = -1;
    private long endTime = -1;
    private int type = -1;
    private long timeCode = 0;
    private long timeCodeDuration = 0;

    /**
     * Formats the milliseconds as a wall-clock time in the device's default time zone, not as an
     * elapsed span. For example, 90000 prints 00:01:30 in a UTC zone but 08:01:30 at UTC+8. A new
     * formatter is built on each call.
     */
    private String formatTime(long ms) {
        Date adjustedTime = new Date(ms);
        // Get the SimpleDateFormat
        String pattern = "HH:mm:ss";// Get Date format
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(adjustedTime);
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimeCodeDuration() {
        return timeCodeDuration;
    }

    public long getTimeCode() {
        return timeCode;
    }

    public int getType() {
        return type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeCodeDuration(long timeCodeDuration) {
        this.timeCodeDuration = timeCodeDuration;
    }

    public void setTimeCode(long timeCode) {
        this.timeCode = timeCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        String adType = "unknown";
        // Any type other than -1, 0 or 1 matches no case and keeps the initial "unknown".
        switch (type) {
            case TYPE_UNKNOWN:
                adType = "unknown";
                break;
            case TYPE_MID_ROLL:
                adType = "mid-roll";
                break;
            case TYPE_POST_ROLL:
                adType = "post-roll";
                break;
        }
        return adType;
    }

    @Override
    public String toString() {
        //get Ad StartTime
        String adStartTime = formatTime(startTime);
        String adEndTime = formatTime(endTime);
        String adType = getTypeName();
        return "LiAdsAdScheduledTime{" +
                "adStartTime=" + adStartTime +
                ", adEndTime=" + adEndTime +
                ", adTimeCode=" + timeCode +
                ", adTimeCodeDuration=" + timeCodeDuration +
                ", adType=" + adType +
                '}';
    }
}
