/*
 * Holds the fields of one JSON stream response (a URL, start position, flags, previous and next
 * episode ids and names, and raw subtitle and audio-track arrays) and copies them into a
 * MediaInfo. The JSON constructor reads each key with opt calls, so an absent key leaves 0, false,
 * an empty string or a null array. updateMediaInfo copies the plain values first and then turns
 * the stored arrays into Subtitle and AudioProperty lists. The subtitle step reads the
 * haveSubtitle flag just written to mediaInfo, and it may set this object's own haveSubtitle
 * field.
 */
package net.drarevex.fetvod.object;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.Subtitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrailStreamingGetObject {
    public final static String TAG = "TrailStreamingGetObject";

    private String  streaming;
    /**
     * Passed to setVideoPositionSec, so it is read as seconds.
     */
    private int     startTime;
    private int     rule;
    private boolean haveSubtitle;
    private boolean enableAirPlay;
    private boolean enableChromecast;
    private boolean haveLastEpisode;
    private int     lastCid;
    private int     lastSid;
    private String  lastEpisodeName;
    private boolean haveNextEpisode;
    private int     nextCid;
    private int     nextSid;
    private String  nextEpisodeName;
    /**
     * These arrays are kept as parsed and only become lists when updateMediaInfo runs, so
     * setTrackList and setSubtitleList take effect only if they are called before it.
     */
    private JSONArray trackList;
    private JSONArray subTitleList;
    private int     vodType;

    /**
     * Leaves strings and arrays null and numbers and flags at 0 or false, so a later
     * updateMediaInfo with a non-null context sets empty subtitle and track lists.
     */
    public TrailStreamingGetObject() {

    }

    /**
     * A null context or mediaInfo changes nothing, and a null or empty array sets an empty list
     * and returns before the haveSubtitle step at the end. Entries are built only when
     * mediaInfo.isHaveSubtitle() is false; otherwise the list stays empty. Example: two object
     * entries, the second named 中文, with the off option kept, give three Subtitles: the off entry,
     * the first entry, then 中文 marked as default.
     */
    private void processSubtitleList(Context context, MediaInfo mediaInfo) {
        if(context==null || mediaInfo==null) return;

        ArrayList<Subtitle> subtitleArrayList = new ArrayList<>();
        if (subTitleList == null){
            mediaInfo.setSubtitleArrayList( subtitleArrayList );
            return;
        }

        if(subTitleList.length()==0){
            mediaInfo.setSubtitleArrayList( subtitleArrayList );
            return;
        }

        if(!mediaInfo.isHaveSubtitle()) {
            Log.e("TAG","subtitle = "+ subTitleList.toString());
            int subtitleSize = subTitleList.length();
            //加個設定隱藏字幕的選項
            if(subtitleSize>0 && !Utils.isRemoveCloseOptionFromSubtitleList(mediaInfo.getContentGroupId())) {
                // Added before the loop, so this no-subtitle choice, with its empty url, sits at
                // index 0 and the JSON entries follow from index 1.
                Subtitle subtitle = new Subtitle();
                subtitle.name = context.getString(R.string.subtitle_none);
                subtitle.url = "";
                subtitleArrayList.add(subtitle);
            }

            for (int i = 0; i < subtitleSize; ++i) {
                try {
                    // Entries that are not JSON objects are skipped. A JSONException thrown while
                    // reading entry i is printed and the loop goes on with i+1, so one bad entry
                    // does not drop the others.
                    if (null != subTitleList.get(i) && subTitleList.get(i) instanceof JSONObject) {
                        Subtitle subtitle = new Subtitle(subTitleList.optJSONObject(i));
                        // Only an exact name match sets the default flag, and every matching entry
                        // is flagged if several share the name.
                        if ("中文".equals(subtitle.name))
                            subtitle.isDefault = true;
                        subtitleArrayList.add(subtitle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Sets this object's field, not mediaInfo. The field becomes true when no entry was kept,
        // for example because mediaInfo already reported subtitles, or when mediaInfo is a
        // preview.
        if(subtitleArrayList.size()==0 || mediaInfo.isPreview()) haveSubtitle = true;
        mediaInfo.setSubtitleArrayList(subtitleArrayList);
    }

    /**
     * A null or empty array gives an empty list. Each object entry becomes one AudioProperty, and
     * a missing name reads as an empty string and a missing mainTrack as false. Non-object entries
     * are skipped, so [{"englishName":"English","mainTrack":true}, 5] yields one
     * AudioProperty("English", "", true).
     */
    private void processTrackList(MediaInfo mediaInfo){
        if(mediaInfo==null) return;

        ArrayList<AudioProperty> audioPropertyArrayList = new ArrayList<>();
        if(trackList==null){
            mediaInfo.setAudioPropertyArrayList( audioPropertyArrayList );
            return;
        }

        if(trackList.length()==0){
            mediaInfo.setAudioPropertyArrayList( audioPropertyArrayList );
            return;
        }

        if (trackList.length() > 0) {
            for (int i = 0; i < trackList.length(); ++i) {
                if (null != trackList.optJSONObject(i)) {
                    boolean mainTrack = trackList.optJSONObject(i).optBoolean("mainTrack");
                    String englishName = trackList.optJSONObject(i).optString("englishName");
                    String chineseName = trackList.optJSONObject(i).optString("chineseName");

                    audioPropertyArrayList.add(new AudioProperty(englishName, chineseName, mainTrack));
                }
            }
        }

        mediaInfo.setAudioPropertyArrayList(audioPropertyArrayList);
    }

    /**
     * A null mediaInfo is left untouched. Otherwise the call always marks it as short streaming,
     * overwrites the listed fields and sets both lists anew, so repeated calls replace the lists
     * rather than append to them.
     */
    public void updateMediaInfo(Context context, MediaInfo mediaInfo){
        if(mediaInfo==null) return;

        mediaInfo.setShortStreaming(true);
        mediaInfo.setVideoURL(streaming);
        mediaInfo.setVideoPositionSec(startTime);
        mediaInfo.setHaveSubtitle(haveSubtitle);
        mediaInfo.setEnableChromecast(enableChromecast);

        mediaInfo.setHavePreEpisode(haveLastEpisode);
        mediaInfo.setPreCid(lastCid);
        mediaInfo.setPreSid(lastSid);
        mediaInfo.setPreEpisodeName(lastEpisodeName);

        mediaInfo.setHaveNextEpisode(haveNextEpisode);
        mediaInfo.setNextCid(nextCid);
        mediaInfo.setNextSid(nextSid);
        mediaInfo.setNextEpisodeName(nextEpisodeName);

        // Must come after setHaveSubtitle, because processSubtitleList reads
        // mediaInfo.isHaveSubtitle() to decide whether to parse entries. A null context skips
        // subtitles, while tracks are still processed.
        processSubtitleList(context, mediaInfo);
        processTrackList(mediaInfo);
    }

    /**
     * A null object leaves every field at its default, as the no-argument constructor does. The
     * subtitle array comes from the key subtitleList. optJSONArray gives null when a key is
     * missing or is not an array, and the process methods then set empty lists.
     */
    public TrailStreamingGetObject(JSONObject jsonObject) {
        if(jsonObject==null) return;

        rule                = jsonObject.optInt("rule");
        streaming           = jsonObject.optString("streaming");
        startTime           = jsonObject.optInt("startTime");
        haveSubtitle        = jsonObject.optBoolean("haveSubtitle");
        subTitleList        = jsonObject.optJSONArray("subtitleList");
        enableAirPlay       = jsonObject.optBoolean("enableAirPlay");
        enableChromecast    = jsonObject.optBoolean("enableChromecast");
        haveLastEpisode     = jsonObject.optBoolean("haveLastEpisode");
        lastCid             = jsonObject.optInt("lastCid");
        lastSid             = jsonObject.optInt("lastSid");
        lastEpisodeName     = jsonObject.optString("lastEpisodeName");
        haveNextEpisode     = jsonObject.optBoolean("haveNextEpisode");
        nextCid             = jsonObject.optInt("nextCid");
        nextSid             = jsonObject.optInt("nextSid");
        nextEpisodeName     = jsonObject.optString("nextEpisodeName");
        trackList           = jsonObject.optJSONArray("trackList");
        vodType = jsonObject.optInt("vodType");
    }

    public int getLastCid() {
        return lastCid;
    }

    public String getLastEpisodeName() {
        return lastEpisodeName;
    }

    public int getLastSid() {
        return lastSid;
    }

    public int getNextCid() {
        return nextCid;
    }

    public String getNextEpisodeName() {
        return nextEpisodeName;
    }

    public int getNextSid() {
        return nextSid;
    }

    public int getRule() {
        return rule;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getStreaming() {
        return streaming;
    }

    /**
     * Returns the stored array itself, so changes made through it show up in the next
     * updateMediaInfo.
     */
    public JSONArray getSubtitleList() {
        return subTitleList;
    }

    public JSONArray getTrackList() {
        return trackList;
    }

    public int getVodType() {
        return vodType;
    }

    public boolean isEnableAirPlay() {
        return enableAirPlay;
    }

    public boolean isEnableChromecast() {
        return enableChromecast;
    }

    public boolean isHaveLastEpisode() {
        return haveLastEpisode;
    }

    public boolean isHaveNextEpisode() {
        return haveNextEpisode;
    }

    public boolean isHaveSubtitle() {
        return haveSubtitle;
    }

    public void setEnableAirPlay(boolean enableAirPlay) {
        this.enableAirPlay = enableAirPlay;
    }

    public void setEnableChromecast(boolean enableChromecast) {
        this.enableChromecast = enableChromecast;
    }

    public void setHaveLastEpisode(boolean haveLastEpisode) {
        this.haveLastEpisode = haveLastEpisode;
    }

    public void setHaveNextEpisode(boolean haveNextEpisode) {
        this.haveNextEpisode = haveNextEpisode;
    }

    public void setHaveSubtitle(boolean haveSubtitle) {
        this.haveSubtitle = haveSubtitle;
    }

    public void setLastCid(int lastCid) {
        this.lastCid = lastCid;
    }

    public void setLastEpisodeName(String lastEpisodeName) {
        this.lastEpisodeName = lastEpisodeName;
    }

    public void setLastSid(int lastSid) {
        this.lastSid = lastSid;
    }

    public void setNextCid(int nextCid) {
        this.nextCid = nextCid;
    }

    public void setNextEpisodeName(String nextEpisodeName) {
        this.nextEpisodeName = nextEpisodeName;
    }

    public void setNextSid(int nextSid) {
        this.nextSid = nextSid;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStreaming(String streaming) {
        this.streaming = streaming;
    }

    public void setSubtitleList(JSONArray subTitleList) {
        this.subTitleList = subTitleList;
    }

    public void setTrackList(JSONArray trackList) {
        this.trackList = trackList;
    }

    public void setVodType(int type) { this.vodType = type; }
}
