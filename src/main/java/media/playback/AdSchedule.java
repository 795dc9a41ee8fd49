/*
 * Models one program's ad timeline: a wall-clock window from startTime to endTime in milliseconds,
 * mid-roll pairs given as two comma-separated strings in seconds, and a post-roll boundary.
 * computePlayoutSeekTime and the deprecated buildSchedule both rebuild the shared schedule list as
 * alternating content and mid-roll segments, followed by a content segment and a post-roll segment
 * that ends at endTime. getSeekTime uses channelType to choose how the content position for
 * currentTime is found. For playout channels it subtracts the mid-roll time already passed. Set
 * the window, post-roll value, mid-roll strings, currentTime and channelType first, since no
 * setter rebuilds the schedule.
 */
package media.playback;

import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AdSchedule implements Serializable
{
    /**
     * Of these plain values, only adTitle is read inside the class, and only for logging; the rest
     * pass through getters and setters unchanged.
     */
    private int position;
    private String sourceType;
    private String adTitle;
    /**
     * Window bounds in wall-clock milliseconds; AdScheduledTime.toString formats segment times
     * taken from them as clock times, and shiftSchedule moves both together.
     */
    private long startTime;
    private long endTime;
    private int loopCount;

    private String contentId;
    private String adUrl;
    private String adUnit;

    private int adCount;

    private String contentType;

    /**
     * Added as milliseconds, with no scaling by 1000: the post-roll segment starts this far past
     * startTime plus all mid-roll time, or past startTime alone when no mid-rolls are set.
     */
    private long postRollDuration;
    /**
     * Comma-separated seconds, read pairwise with midRollOffsets. Each midRollDurations entry is
     * the content position where a break begins and becomes the segment's time code. The matching
     * midRollOffsets entry is that break's length and becomes the segment's duration. Schedule
     * building reads these raw strings, not the parsed lists.
     */
    private String midRollDurations;
    private String midRollOffsets;
    /**
     * Last computed content position in milliseconds; a call whose currentTime falls in no segment
     * returns this previous result unchanged.
     */
    private long seekTime;
    private long currentTime;
    private int state = 0;

    /**
     * Returned empty by getAdsAt when no mid-rolls are scheduled; nothing in the class adds to it.
     */
    private final ArrayList<AdScheduledTime> ads = new ArrayList<>();
    /**
     * Parsed by the mid-roll setters; entries StringUtils.isNumeric rejects are skipped, so these
     * lists can be shorter than the strings.
     */
    private final ArrayList<Integer> durations = new ArrayList<>();
    private final ArrayList<Integer> offsets = new ArrayList<>();
    /**
     * One list instance reused by every rebuild; getSchedule and getAdsAt hand out this same
     * object, so a holder sees it cleared and refilled by later calls.
     */
    private final ArrayList<AdScheduledTime> schedule = new ArrayList<>();
    private String channelType;

    /**
     * Program metadata carried alongside the schedule; no schedule or seek computation reads these
     * fields.
     */
    private int programId;
    private String assetId;
    private String callsign;
    private int rating;
    private String subtitle;
    private int descriptionId;

    /**
     * Keeps the window length while moving its start, and resets currentTime to the new start;
     * start 1000 and end 5000 shifted to 9000 gives end 13000. The schedule list is not rebuilt
     * here.
     */
    public void shiftSchedule(long newStartTime)
    {
        long scheduleDuration = endTime - startTime;
        startTime = newStartTime;
        endTime = newStartTime + scheduleDuration;
        currentTime = newStartTime;
        Log.d("schedule", "schedule new start time = " + startTime + " new end time = " + endTime + " scheduleDuration = " + scheduleDuration);
    }

    /**
     * Builds the schedule and returns it when mid-rolls were scheduled; otherwise an empty list.
     */
    @Deprecated
    public ArrayList<AdScheduledTime> getAdsAt(long currentTime)
    {
        // Zero means keep the stored currentTime; buildSchedule itself never reads it.
        if(currentTime != 0)
            this.currentTime = currentTime;
        if (buildSchedule())
        {
            return schedule;
        }
        // The two-segment fallback that buildSchedule just placed in schedule stays there but is
        // not returned.
        ads.clear();
        return ads;
    }

    public String getSourceType()
    {
        return this.sourceType;
    }

    public String getChannelType()
    {
        return this.channelType;
    }

    public String getAdUnit()
    {
        return this.adUnit;
    }

    public String getAdUrl()
    {
        return this.adUrl;
    }

    public int getAdCount()
    {
        return this.adCount;
    }

    public long getEndTime()
    {
        return this.endTime;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Rebuilds schedule and returns the content position for currentTime in milliseconds, with
     * elapsed break time removed. In a content segment the result is currentTime minus startTime
     * minus breaks already passed. Inside a break it is the break's time code, so playback resumes
     * where the break began. In the post-roll segment it is 0.
     */
    private long computePlayoutSeekTime(long currentTime)
    {
        Log.d("schedule", "schedule getPlayoutChannelSeekTime systemCurrentTimeMillis= " + currentTime);
        schedule.clear();
        // Without both strings there are no breaks: content runs from startTime to startTime plus
        // postRollDuration, and the post-roll fills the rest up to endTime.
        if (StringUtils.isEmpty(midRollOffsets) || StringUtils.isEmpty(midRollDurations))
        {
            long postRollTime = startTime + postRollDuration;
            AdScheduledTime preRollAd = new AdScheduledTime();
            preRollAd.setType(AdScheduledTime.TYPE_UNKNOWN);
            preRollAd.setStartTime(startTime);
            preRollAd.setEndTime(postRollTime);
            schedule.add(preRollAd);
            Log.d("schedule", "schedule = " + preRollAd);

            AdScheduledTime postRollAd = new AdScheduledTime();
            postRollAd.setType(AdScheduledTime.TYPE_POST_ROLL);
            postRollAd.setStartTime(postRollTime);
            postRollAd.setEndTime(endTime);
            schedule.add(postRollAd);
            Log.d("schedule", "schedule = " + postRollAd);

            // Before startTime or after endTime neither case matches, and the previous seekTime is
            // returned.
            long prevScheduleEndTime = startTime;
            if (prevScheduleEndTime <= currentTime && currentTime < postRollTime)
            {
                seekTime = currentTime - startTime;
            }
            else if (postRollTime <= currentTime && currentTime <= endTime)
            {
                seekTime = 0;
            }
            return seekTime;
        }
        else
        {
            // Entries go to Long.parseLong unchecked, so a blank or spaced entry such as "60, 120"
            // throws NumberFormatException here, while the setters just skip it.
            String[] durationValues = midRollDurations.split(",");
            String[] offsetValues = midRollOffsets.split(",");
            // Unequal counts leave an empty schedule and return the previous seekTime.
            if (durationValues.length != offsetValues.length)
            {
                schedule.clear();
                return seekTime;
            }
            Log.d("schedule", "schedule ad title = " + adTitle);
            Log.d("schedule", "schedule startTime = " + startTime);
            // Each pair yields two segments, content then break, so even indices build content and
            // odd ones build the break after it. With startTime S, durations "60,120" and offsets
            // "30,30", the segments are: content S to S+60000, break to S+90000, content to
            // S+150000, break to S+180000. midRolls ends at 60000.
            int scheduleCount = durationValues.length * 2;
            long midRolls = 0;
            long prevScheduleEndTime = 0;
            for (int val = 0; val < scheduleCount; val ++)
            {
                if (val % 2 == 0)
                {
                    /*
                     * computing the duration if it is index=0, 2, 4, 6
                     */
                    long duration = Long.parseLong(durationValues[val / 2]);
                    long durationMillis = duration * 1000;
                    // Content ends at its time code shifted by all earlier breaks; midRolls grows
                    // only in the odd branch, so here it holds only breaks before this one.
                    long durationTime = startTime + durationMillis + midRolls;

                    // Zero marks the first pass, so the first content segment starts at startTime;
                    // later passes start at the previous break's end.
                    if (prevScheduleEndTime == 0)
                    {
                        prevScheduleEndTime = startTime;
                    }

                    AdScheduledTime adTime = new AdScheduledTime();
                    adTime.setType(AdScheduledTime.TYPE_UNKNOWN);
                    adTime.setStartTime(prevScheduleEndTime);
                    adTime.setEndTime(durationTime);
                    schedule.add(adTime);
                    Log.d("schedule", "schedule = " + adTime);

                    if (prevScheduleEndTime  <= currentTime && currentTime< durationTime)
                    {
                        // Earlier break time is removed: in the example, currentTime S+100000 in
                        // the second content segment gives 100000 minus 30000 = 70000.
                        seekTime = currentTime - startTime - midRolls;
                    }
                    prevScheduleEndTime = durationTime;
                }
                else
                {
                    /*
                     * computing the offset if it is index=1, 3, 5, 7
                     */
                    int i = val / 2;
                    long duration = Long.parseLong(durationValues[i]);
                    long offset = Long.parseLong(offsetValues[i]);
                    long offsetMillis = offset * 1000;

                    long durationMillis = duration * 1000;
                    // The break ends its own length after the content before it; this local
                    // endTime shadows the field only inside this block, and the post-roll segment
                    // after the loop reads the field again.
                    long endTime = startTime + durationMillis + offsetMillis + midRolls; //system time

                    AdScheduledTime adTime = new AdScheduledTime();
                    adTime.setType(AdScheduledTime.TYPE_MID_ROLL);
                    adTime.setStartTime(prevScheduleEndTime); //system time
                    adTime.setTimeCode(durationMillis/1000);
                    adTime.setDuration(offsetMillis/1000);
                    adTime.setEndTime(endTime); //system time
                    schedule.add(adTime);
                    Log.d("schedule", "schedule = " + adTime);

                    // time already elapsed inside this mid-roll
                    long relativeSchduleTime = currentTime - prevScheduleEndTime;
                    if (prevScheduleEndTime <= currentTime && currentTime < endTime)
                    {
                        // Subtracting the elapsed part pins the result to the break's time code:
                        // in the example, any currentTime inside the second break gives 120000.
                        seekTime = currentTime - startTime - relativeSchduleTime - midRolls;

                    }
                    // Added only after the break is built, so a break's own length is not
                    // subtracted from its own position.
                    midRolls = midRolls + offsetMillis;
                    prevScheduleEndTime = endTime;
                }
            }
            Log.d("schedule", "schedule midRollCount = " + midRolls);

            // The last content segment runs from the final break's end to this boundary; in the
            // example with postRollDuration 600000 it is S+660000.
            long postRollTime = startTime + midRolls + postRollDuration;
            AdScheduledTime preRollAd = new AdScheduledTime();
            preRollAd.setType(AdScheduledTime.TYPE_UNKNOWN);
            preRollAd.setStartTime(prevScheduleEndTime);
            preRollAd.setEndTime(postRollTime);
            schedule.add(preRollAd);
            Log.d("schedule", "schedule = " + preRollAd);

            AdScheduledTime postRollAd = new AdScheduledTime();
            postRollAd.setType(AdScheduledTime.TYPE_POST_ROLL);
            postRollAd.setStartTime(postRollTime);
            postRollAd.setEndTime(endTime);
            schedule.add(postRollAd);
            Log.d("schedule", "schedule = " + postRollAd);

            // Same rule as for content segments; from the post-roll boundary up to and including
            // endTime the result is 0.
            if (prevScheduleEndTime <= currentTime && currentTime < (postRollTime))
            {
                seekTime = currentTime - startTime - (midRolls);
            }
            else if ((postRollTime) <= currentTime && currentTime <= (endTime))
            {
                seekTime = 0;
            }
            return seekTime;
        }
    }

    /**
     * Returns the live list as last built; it stays empty until getSeekTime on a playout channel
     * or getAdsAt fills it.
     */
    public ArrayList<AdScheduledTime> getSchedule()
    {
        return schedule;
    }


    public String getContentType()
    {
        return contentType;
    }

    public void setAdUnit(String adUnit)
    {
        this.adUnit = adUnit;
    }

    public void setAdUrl(String adUrl)
    {
        this.adUrl = adUrl;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setCurrentTime(long currentTime)
    {
        this.currentTime = currentTime;
    }

    /**
     * Stores the raw string and reparses durations; a null or empty value leaves the list empty.
     */
    public void setMidRollDurations(String midRollDurations)
    {
        this.midRollDurations = midRollDurations;
        this.durations.clear();
        if (!StringUtils.isEmpty(midRollDurations))
        {
            String[] vals = midRollDurations.split(",");
            for (String val : vals)
            {
                if (StringUtils.isNumeric(val))
                {
                    this.durations.add(Integer.parseInt(val));
                }
            }
        }
    }

    public void setAdTitle(String adTitle)
    {
        this.adTitle = adTitle;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public void setSourceType(String sourceType)
    {
        this.sourceType = sourceType;
    }

    public void setChannelType(String streamType)
    {
        this.channelType = streamType;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setPostRollDuration(long postRollDuration)
    {
        this.postRollDuration = postRollDuration;
    }

    /**
     * Values StringUtils.isNullLike flags are stored as an empty string, so getContentId returns
     * "" for them.
     */
    public void setContentId(String contentId)
    {
        this.contentId = StringUtils.isNullLike(contentId) ? "" : contentId;
    }

    /**
     * Same parsing as setMidRollDurations, filling offsets; the two lists are parsed independently
     * and can differ in length.
     */
    public void setMidRollOffsets(String midRollOffsets)
    {
        this.midRollOffsets = midRollOffsets;
        this.offsets.clear();
        if (!StringUtils.isEmpty(midRollOffsets))
        {
            String[] vals = midRollOffsets.split(",");
            for (String val : vals)
            {
                if (StringUtils.isNumeric(val))
                {
                    this.offsets.add(Integer.parseInt(val));
                }
            }
        }
    }

    public void setAdCount(int adCount)
    {
        this.adCount = adCount;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setLoopCount(int loopCount)
    {
        this.loopCount = loopCount;
    }

    /**
     * Returns true only when mid-rolls were scheduled. The fallback two-segment schedule is still
     * built but reports false. In the fallback branch the list is also cleared first, so repeated
     * calls replace it.
     */
    @Deprecated
    private boolean buildSchedule()
    {
        // The empty branch lets control fall through to the fallback after the else block.
        if (StringUtils.isEmpty(midRollOffsets) || StringUtils.isEmpty(midRollDurations))
        {
        }
        else
        {
            String[] durationValues = midRollDurations.split(",");
            String[] offsetValues = midRollOffsets.split(",");
            // Unequal counts return false before the clear below, so a schedule from an earlier
            // call stays in place.
            if (durationValues.length != offsetValues.length)
            {
                return false;
            }
            int scheduleCount = durationValues.length * 2;
            Log.d("schedule", "schedule ad title = " + adTitle);
            Log.d("schedule", "schedule startTime = " + startTime);
            schedule.clear();
            long midRolls = 0;
            long prevScheduleEndTime = 0;
            for (int val = 0; val < scheduleCount; val ++)
            {
                if (val % 2 == 0)
                {
                    // Same content-segment rule as computePlayoutSeekTime, but no seek position is
                    // computed here.
                    long duration = Long.parseLong(durationValues[val / 2]);
                    long durationMillis = duration * 1000;
                    long durationTime = startTime + durationMillis + midRolls;

                    if (prevScheduleEndTime == 0)
                    {
                        prevScheduleEndTime = startTime;
                    }

                    AdScheduledTime adTime = new AdScheduledTime();
                    adTime.setType(AdScheduledTime.TYPE_UNKNOWN);
                    adTime.setStartTime(prevScheduleEndTime);
                    adTime.setEndTime(durationTime);
                    schedule.add(adTime);
                    prevScheduleEndTime = durationTime;
                    Log.d("schedule", "schedule = " + adTime);
                }
                else
                {
                    int i = val / 2;
                    long duration = Long.parseLong(durationValues[i]);
                    long offset = Long.parseLong(offsetValues[i]);
                    long durationMillis = duration * 1000;
                    long offsetMillis = offset * 1000;
                    // Like computePlayoutSeekTime, earlier mid-rolls are added along with this
                    // pair's offset, so later segments are shifted back by prior breaks.
                    long durationTime = startTime + durationMillis + offsetMillis + midRolls;
                    midRolls = midRolls + offsetMillis;
                    
                    AdScheduledTime adTime = new AdScheduledTime();
                    adTime.setType(AdScheduledTime.TYPE_MID_ROLL);
                    adTime.setStartTime(prevScheduleEndTime);
                    adTime.setEndTime(durationTime);
                    schedule.add(adTime);
                    prevScheduleEndTime = durationTime;
                    Log.d("schedule", "schedule = " + adTime);
                }
            }
            // Sum of offsets in seconds, scaled below; it equals the loop's final midRolls, so the
            // post-roll boundary matches the one computePlayoutSeekTime finds.
            long midRollCount = 0;
            for (int val = 0; val < offsetValues.length; val ++)
            {
                midRollCount = midRollCount + Long.parseLong(offsetValues[val]);
            }
            Log.d("schedule", "schedule midRollCount = " + (midRollCount));

            long postRollTime = startTime + midRollCount *  1000 + postRollDuration;
            AdScheduledTime preRollAd = new AdScheduledTime();
            preRollAd.setType(AdScheduledTime.TYPE_UNKNOWN);
            preRollAd.setStartTime(prevScheduleEndTime);
            preRollAd.setEndTime(postRollTime);
            schedule.add(preRollAd);
            Log.d("schedule", "schedule = " + preRollAd);

            AdScheduledTime postRollAd = new AdScheduledTime();
            postRollAd.setType(AdScheduledTime.TYPE_POST_ROLL);
            postRollAd.setStartTime(postRollTime);
            postRollAd.setEndTime(endTime);
            schedule.add(postRollAd);
            Log.d("schedule", "schedule = " + postRollAd);
            return true;
        }
        schedule.clear();
        long postRollTime = startTime + postRollDuration;
        AdScheduledTime preRollAd = new AdScheduledTime();
        preRollAd.setType(AdScheduledTime.TYPE_UNKNOWN);
        preRollAd.setStartTime(startTime);
        preRollAd.setEndTime(postRollTime);
        schedule.add(preRollAd);
        Log.d("schedule", "schedule = " + preRollAd);

        AdScheduledTime postRollAd = new AdScheduledTime();
        postRollAd.setType(AdScheduledTime.TYPE_POST_ROLL);
        postRollAd.setStartTime(postRollTime);
        postRollAd.setEndTime(endTime);
        schedule.add(postRollAd);
        Log.d("schedule", "schedule = " + postRollAd);
        return false;
    }

    public int getPosition()
    {
        return position;
    }

    public long getPostRollDuration()
    {
        return postRollDuration;
    }

    public int getLoopCount()
    {
        return loopCount;
    }

    /**
     * "vod-channel" takes plain elapsed time since startTime, with no break removal, and stores
     * it; start 1000 and current 46000 give 45000. "playout-channel" rebuilds the schedule from
     * currentTime. Any other value, null included, returns the last stored result.
     */
    public long getSeekTime()
    {
        if("vod-channel".equals(channelType))
        {
            seekTime = currentTime - startTime;
        }
        else if("playout-channel".equals(channelType))
        {
            return computePlayoutSeekTime(currentTime);
        }
        return seekTime;
    }


    public long getStartTime()
    {
        return startTime;
    }

    public String getContentId()
    {
        return contentId;
    }

    public long getCurrentTime()
    {
        return currentTime;
    }

    /**
     * A fresh list of 1000 entries, each 60, that does not depend on the stored mid-roll strings.
     */
    public ArrayList<Integer> getDefaultDurations()
    {
        ArrayList<Integer> durations = new ArrayList<>();
        for (int val = 0; val < 1000; val ++)
        {
            durations.add(60);
        }
        return durations;
    }

    /**
     * A fresh list of 1000 entries counting up by 10 from 0, so the last entry is 9990.
     */
    public ArrayList<Integer> getDefaultOffsets()
    {
        ArrayList<Integer> offsets = new ArrayList<>();
        for (int val = 0; val < 1000; val ++)
        {
            offsets.add(val * 10);
        }
        return offsets;
    }

    public String getMidRollOffsets()
    {
        return midRollOffsets;
    }

    /**
     * Live parsed list; the next setMidRollOffsets call clears and refills this same object.
     */
    public ArrayList<Integer> getOffsets()
    {
        return offsets;
    }

    public String getMidRollDurations()
    {
        return midRollDurations;
    }

    /**
     * Live parsed list; the next setMidRollDurations call clears and refills this same object.
     */
    public ArrayList<Integer> getDurations()
    {
        return durations;
    }

    public String getAdTitle()
    {
        return adTitle;
    }

    public int getProgramId()
    {
        return programId;
    }

    public void setProgramId(int programId)
    {
        this.programId = programId;
    }

    public void setAssetId(String assetId)
    {
        this.assetId = assetId;
    }

    public void setCallsign(String callsign)
    {
        this.callsign = callsign;
    }

    public int getRating()
    {
        return rating;
    }

    public void setRating(int rating)
    {
        this.rating = rating;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    /**
     * Key of the program's row in the description table.
     */
    public int getDescriptionId()
    {
        return descriptionId;
    }

    public void setDescriptionId(int descriptionId)
    {
        this.descriptionId = descriptionId;
    }

}
