/*
 * Splits a millisecond count into whole hours, minutes and seconds and drops the leftover
 * milliseconds; hours do not wrap at 24, so 3,723,500 ms gives 1 h 2 min 3 s.
 */
package net.drarevex.fetvod.player;

public class FDTime {
    private long millisecond;
    private int hour;
    private int minute;
    private int second;

    public FDTime(long time) {
        millisecond = time;
        long temp;
        temp = millisecond / 3600000;
        hour = (int) temp;
        temp = millisecond % 3600000;
        minute = (int) (temp / 60000);
        temp = temp % 60000;
        second = (int) (temp / 1000);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
