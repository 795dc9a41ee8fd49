/*
 * Describes one timed segment of an ad schedule: wall-clock start and end in milliseconds, a type
 * code, and, for mid-roll breaks, a time code and length in seconds.
 */
package media.playback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdScheduledTime
{
    /**
     * TYPE_UNSET and TYPE_UNKNOWN share the value -1, so they can't be told apart, and type holds
     * that value until setType is called.
     */
    public final static int TYPE_UNSET = -1;
    public final static int TYPE_UNKNOWN = -1;
    public final static int TYPE_MID_ROLL = 0;
    public final static int TYPE_POST_ROLL = 1;
    private long startTime = -1;
    private long endTime = -1;
    private int type = -1;
    /**
     * Stay 0 unless set; in AdSchedule only mid-roll segments set them.
     */
    private long timeCode = 0;
    private long duration = 0;

    public long getEndTime()
    {
        return endTime;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getDuration()
    {
        return duration;
    }

    public long getTimeCode()
    {
        return timeCode;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Builds a new formatter on each call and keeps only hours, minutes and seconds in the default
     * time zone, so the date does not appear in the log text.
     */
    private String formatTime(long time)
    {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setTimeCode(long timeCode)
    {
        this.timeCode = timeCode;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Any code other than mid-roll or post-roll, including -1, is named "unknown".
     */
    public String getTypeName()
    {
        String type = "unknown";
        switch (this.type)
        {
            case TYPE_MID_ROLL:
                type = "mid-roll";
                break;
            case TYPE_POST_ROLL:
                type = "post-roll";
                break;
        }
        return type;
    }

    @Override
    public String toString()
    {
        return "LiAdsAdScheduledTime{" +
                "adStartTime=" + formatTime(startTime) +
                ", adEndTime=" + formatTime(endTime) +
                ", adTimeCode=" + timeCode +
                ", adTimeCodeDuration=" + duration +
                ", adType=" + getTypeName() +
                '}';
    }

}
