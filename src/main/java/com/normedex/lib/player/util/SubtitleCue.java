/*
 * Holds one subtitle's text and its start and end times in milliseconds; the times default to 0
 * and the text to null until set.
 */
package com.normedex.lib.player.util;

public class SubtitleCue {

    private String text = null;
    private int startTime = 0;
    private int endTime = 0;

    public String getText() {
        return text;
    }
    public int getEndTime() {
        return endTime;
    }

    public void setText(String text){
            this.text = text;
    }

    public void setStartTime(int startMillis){
        this.startTime = startMillis;
    }

    public void setEndTime(int endMillis){
        this.endTime = endMillis;
    }

    public int getStartTime(){
        return this.startTime;
    }

}
