/*
 * Decides whether a weekly condition is due, keeping the next due time as milliseconds in shared
 * preferences. start() seeds that time on first run, or sets the match flag once the current time
 * has reached it. end() moves the stored time to the next Wednesday after today.
 * isMatchCondition() reports the outcome of the last start() and is false before any call.
 */
package net.drarevex.fetvod.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;

public class NpsMessage {
    public String TAG = "NpsMessage";
    /**
     * Set only by start(); init() resets it to false on construction.
     */
    private boolean mIsMatchCondition;

    public NpsMessage() {
        init();
    }
    private void init() {
        mIsMatchCondition = false;
    }
    public boolean isMatchCondition() {
        return mIsMatchCondition;
    }

    public void start() {
        Date today = getToday();
        Date date = getLocalDay();
        // No stored time yet. A Wednesday matches at once and stores now; any other day stores the
        // coming Wednesday without matching.
        if (date == null) {
            if (isWednesday(today)) {
                mIsMatchCondition = true;
                // Stores the current moment, so later start() calls on the same day still compare
                // as reached.
                SharedPreferencesSetter.setNpsDateMillis(today.getTime());
            } else {
                Date nextWednesday = getNextWednesday(today);
                date = nextWednesday;
                SharedPreferencesSetter.setNpsDateMillis(date.getTime());
            }
        } else {
            // Due when now is at or after the stored time. The stored value keeps a time of day,
            // so with a stored 15:00 a check at 09:00 that Wednesday is still not due.
            int compareResult = today.compareTo(date);
            new StringBuilder().append("compareResult = ").append(compareResult);
            if (compareResult < 0) {
                mIsMatchCondition = false;
            } else {
                mIsMatchCondition = true;
            }
        }
        new StringBuilder().append("init  today = ").append(today.toString());
        new StringBuilder().append("init  local date = ").append(date == null ? "null" : date.toString());
    }

    /**
     * Always pushes the due time into the future: from a Wednesday it moves a full week ahead.
     */
    public void end() {
        Date today = getToday();
        Date nextWednesday = getNextWednesday(today);
        SharedPreferencesSetter.setNpsDateMillis(nextWednesday.getTime());
        new StringBuilder().append("end  nextWednesday = ").append(nextWednesday.toString());
    }

    /**
     * Calendar counts Sunday as 1 and Wednesday as 4. Before Wednesday it returns 4 - day, so
     * Monday (2) gives 2. From Wednesday on it returns 7 - day + 4, so Wednesday gives 7 and
     * Saturday (7) gives 4. The result is always 1 to 7.
     */
    private int countDaysUntilNextWednesday(Date date) {
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);

        int dayOfWeek = myCal.get(Calendar.DAY_OF_WEEK);
        int moreDays = 0;

        if (dayOfWeek < Calendar.WEDNESDAY) {
            moreDays = Calendar.WEDNESDAY - dayOfWeek;
        }

        if (dayOfWeek >= Calendar.WEDNESDAY) {
            moreDays = (7 - dayOfWeek) + Calendar.WEDNESDAY;
        }
        new StringBuilder().append("moreDays = ").append(moreDays);
        return moreDays;
    }

    private Date getNextWednesday(Date today) {
        int moreDays = countDaysUntilNextWednesday(today);

        Calendar myCal = Calendar.getInstance();
        myCal.setTime(today);
        // Adding days keeps the hour and minute of the input, so the stored time carries over
        // today's time of day.
        myCal.add(Calendar.DATE, moreDays);
        return myCal.getTime();
    }

    private Date getToday() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        return date;
    }

    public Date getTestToday() {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            date = simpleDateFormat.parse("2022-4-26");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public Date getTestLocalDate() {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            date = simpleDateFormat.parse("2022-03-15");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A stored -1 means no due time has been saved yet, and the method returns null.
     */
    public Date getLocalDay() {
        long millis = SharedPreferencesGetter.getNpsDateMillis();
        if (millis == -1L) {
            return null;
        }
        Date date = new Date(millis);
        return date;
    }

    /**
     * Uses the default Calendar, so the weekday follows the device's time zone.
     */
    private boolean isWednesday(Date date) {
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        int dayOfWeek = myCal.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.WEDNESDAY ? true : false;
    }
}
