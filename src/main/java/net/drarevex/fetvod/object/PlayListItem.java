/*
 * Play-history entry holding a content's playback position, names, episode data, casting flags and
 * three nested lists, built from JSON or rebuilt from a Parcel. The JSON constructor reads the
 * scalar fields first, then creates each list empty and hands it, with the JSONObject, to a
 * matching process method; the two streaming lists also receive streamingType, so that field has
 * to be read before them. writeToParcel and the Parcel constructor move the same fields in the
 * same order, with the lists carried as typed lists of FinalPlay and MultiViewMedia.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.drarevex.fetvod.fridayinterface.MultiViewMedia;

import org.json.JSONObject;

public class PlayListItem extends BasePoster implements Parcelable {
    private int playId;
    private String playDateTime;
    private String percent;
    private int stopTime;
    private int contentId;
    private int contentType;
    private int streamingId;
    private int streamingType;
    private String imageUrl;
    private String name;
    private String chineseName;
    private String englishName;
    private int totalEpisode;
    private String episode;
    private String duration;
    private String size;
    private int statusTag;
    private boolean enableAirPlay;
    private boolean enableChromecast;
    private ArrayList<FinalPlay> finalPlaysList;
    private ArrayList<MultiViewMedia> streamingListScene;
    private ArrayList<MultiViewMedia> streamingListPerson;
    private float rating;

    public PlayListItem(JSONObject playListObject) {
        // A null argument returns before any assignment, leaving ints 0, booleans false and every
        // string and list null, so code using such an item must handle null lists.
        if (playListObject == null) return;

        playId = playListObject.optInt("playId");
        playDateTime = playListObject.optString("playDateTime");
        // percent is kept as the raw JSON string, not parsed to a number.
        percent = playListObject.optString("percent");
        stopTime = playListObject.optInt("stopTime");
        contentId = playListObject.optInt("contentId");
        contentType = playListObject.optInt("contentType");
        streamingId = playListObject.optInt("streamingId");
        streamingType = playListObject.optInt("streamingType");
        imageUrl = playListObject.optString("imageUrl");
        name = playListObject.optString("name");
        chineseName = playListObject.optString("chineseName");
        englishName = playListObject.optString("englishName");
        totalEpisode = playListObject.optInt("totalEpisode");
        episode = playListObject.optString("episode");
        duration = playListObject.optString("duration");
        size = playListObject.optString("size");
        statusTag = playListObject.optInt("statusTag");
        // Missing enableAirPlay or enableChromecast keys read as false.
        enableAirPlay = playListObject.optBoolean("enableAirPlay");
        enableChromecast = playListObject.optBoolean("enableChromecast");

        // Each list is created before its process call, so after a non-null JSONObject all three
        // lists are non-null even when nothing is added to them.
        finalPlaysList = new ArrayList<>();
        processFinalPlayList(finalPlaysList, playListObject);

        streamingListScene = new ArrayList<>();
        processStreamingListScene(streamingListScene, playListObject, streamingType);

        streamingListPerson = new ArrayList<>();
        // The person list is passed to processStreamingListPortrait; the field and the method use
        // different words but refer to the same list.
        processStreamingListPortrait(streamingListPerson, playListObject, streamingType);

    }

    /**
     * Reads in the exact order writeToParcel writes; a new field has to be added at the same
     * position in both.
     */
    public PlayListItem(Parcel in) {
        playId = in.readInt();
        playDateTime = in.readString();
        percent = in.readString();
        stopTime = in.readInt();
        contentId = in.readInt();
        contentType = in.readInt();
        streamingId = in.readInt();
        streamingType = in.readInt();
        imageUrl = in.readString();
        name = in.readString();
        chineseName = in.readString();
        englishName = in.readString();
        totalEpisode = in.readInt();
        episode = in.readString();
        duration = in.readString();
        size = in.readString();
        statusTag = in.readInt();
        // Each casting flag was written as one byte and comes back true for any nonzero value.
        enableAirPlay = in.readByte() != 0;
        enableChromecast = in.readByte() != 0;
        // createTypedArrayList returns null when a null list was written, so an item built from a
        // null JSONObject still has null lists after a Parcel round trip.
        finalPlaysList = in.createTypedArrayList(FinalPlay.CREATOR);
        streamingListScene = in.createTypedArrayList(MultiViewMedia.CREATOR);
        streamingListPerson = in.createTypedArrayList(MultiViewMedia.CREATOR);
    }

    public static final Creator<PlayListItem> CREATOR = new Creator<PlayListItem>() {
        @Override
        public PlayListItem createFromParcel(Parcel in) {
            return new PlayListItem(in);
        }

        @Override
        public PlayListItem[] newArray(int size) {
            return new PlayListItem[size];
        }
    };

    public int getPlayId() {
        return playId;
    }

    public String getPlayDateTime() {
        return playDateTime;
    }

    public String getPercent() {
        return percent;
    }

    public int getStopTime() {
        return stopTime;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getStreamingId() {
        return streamingId;
    }

    public int getStreamingType() {
        return streamingType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getTotalEpisode() {
        return totalEpisode;
    }

    public String getEpisode() {
        return episode;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public int getStatusTag() {
        return statusTag;
    }

    public boolean isEnableAirPlay() {
        return enableAirPlay;
    }

    public boolean isEnableChromecast() {
        return enableChromecast;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by the caller alter this item
     * and what writeToParcel later sends.
     */
    public ArrayList<FinalPlay> getFinalPlaysList() {
        return finalPlaysList;
    }

    public ArrayList<MultiViewMedia> getStreamingListScene() {
        return streamingListScene;
    }

    public ArrayList<MultiViewMedia> getStreamingListPerson() {
        return streamingListPerson;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public void setPlayDateTime(String playDateTime) {
        this.playDateTime = playDateTime;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setStreamingId(int streamingId) {
        this.streamingId = streamingId;
    }

    /**
     * Changing streamingType after construction does not rebuild streamingListScene or
     * streamingListPerson; they keep what was built with the old value.
     */
    public void setStreamingType(int streamingType) {
        this.streamingType = streamingType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setTotalEpisode(int totalEpisode) {
        this.totalEpisode = totalEpisode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStatusTag(int statusTag) {
        this.statusTag = statusTag;
    }

    public void setEnableAirPlay(boolean enableAirPlay) {
        this.enableAirPlay = enableAirPlay;
    }

    public void setEnableChromecast(boolean enableChromecast) {
        this.enableChromecast = enableChromecast;
    }

    /**
     * Replaces the list reference; a null argument is stored as is and later goes to a Parcel as a
     * null list.
     */
    public void setFinalPlaysList(ArrayList<FinalPlay> finalPlaysList) {
        this.finalPlaysList = finalPlaysList;
    }

    public void setStreamingListScene(ArrayList<MultiViewMedia> streamingListScene) {
        this.streamingListScene = streamingListScene;
    }

    public void setStreamingListPerson(ArrayList<MultiViewMedia> streamingListPerson) {
        this.streamingListPerson = streamingListPerson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playId);
        dest.writeString(playDateTime);
        dest.writeString(percent);
        dest.writeInt(stopTime);
        dest.writeInt(contentId);
        dest.writeInt(contentType);
        dest.writeInt(streamingId);
        dest.writeInt(streamingType);
        dest.writeString(imageUrl);
        dest.writeString(name);
        dest.writeString(chineseName);
        dest.writeString(englishName);
        dest.writeInt(totalEpisode);
        dest.writeString(episode);
        dest.writeString(duration);
        dest.writeString(size);
        dest.writeInt(statusTag);
        dest.writeByte((byte) (enableAirPlay ? 1 : 0));
        dest.writeByte((byte) (enableChromecast ? 1 : 0));
        // Lists go last and in this order: finalPlaysList, then streamingListScene, then
        // streamingListPerson. Both MultiViewMedia lists are read with the same CREATOR, so
        // swapping them would not fail but would mix the two lists up.
        dest.writeTypedList(finalPlaysList);
        dest.writeTypedList(streamingListScene);
        dest.writeTypedList(streamingListPerson);
    }
}
