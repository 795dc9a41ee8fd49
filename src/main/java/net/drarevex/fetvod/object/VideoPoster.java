/*
 * Holds one video poster entry as a Parcelable value object, filled either from a JSON object
 * through jsonToObject or from a Parcel. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order, because a Parcel carries no field names. The isEmptyObject flag
 * tells a placeholder with no loaded data apart from a real entry. It is set by the no-argument
 * constructor, by a null JSON argument, and it is also carried through the Parcel.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoPoster extends BasePoster implements Parcelable {
    private int contentId;
    private int contentType;
    private String chineseName;
    private String englishName;
    private int totalEpisode;
    private int scoreCount;
    private String duration;
    private String year;
    private String area;
    private String effectiveDate;
    private String promotionTitle;
    private String introduction;
    private String description;
    /**
     * Copied from the JSON "isEmpty" key. It is independent of isEmptyObject, which only tracks
     * whether any data was loaded.
     */
    private boolean isEmpty;
    private double fridayScore;
    private String newestEpisode;
    private ArrayList<String> paymentTagList;
    private ArrayList<String> propertyTagList;
    private String imageUrl;
    private String name;
    private int streamingId;
    private int streamingType;
    private String startDateTime;
    private String expireDate;
    private String themeImageUrl;
    private int rating;
    private boolean mirrorEnable;
    private String rowTitle;

    /**
     * True for the no-argument constructor and for null JSON. jsonToObject sets it to false as
     * soon as the JSON is non-null.
     */
    private boolean isEmptyObject = false;

    /**
     * Leaves every field at its Java default: ints 0, fridayScore 0.0, booleans false, and strings
     * and lists null.
     */
    public VideoPoster(){
        isEmptyObject = true;
    }

    /**
     * A null json yields an empty object with isEmptyObject set to true.
     */
    public VideoPoster(JSONObject json){
        jsonToObject(json);
    }

    /**
     * Reads must mirror writeToParcel one for one. Swapping or skipping a single read shifts every
     * later field, for example handing a string slot to an int read.
     */
    public VideoPoster(Parcel in){
        contentId = in.readInt();
        contentType = in.readInt();
        chineseName = in.readString();
        englishName = in.readString();
        totalEpisode = in.readInt();
        scoreCount = in.readInt();
        duration = in.readString();
        imageUrl = in.readString();
        area = in.readString();
        year = in.readString();
        effectiveDate = in.readString();
        promotionTitle = in.readString();
        introduction = in.readString();
        description = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        isEmpty = in.readByte() != 0;
        fridayScore = in.readDouble();
        newestEpisode = in.readString();
        paymentTagList = in.createStringArrayList();
        propertyTagList = in.createStringArrayList();
        name = in.readString();
        streamingId = in.readInt();
        streamingType = in.readInt();
        startDateTime = in.readString();
        isEmptyObject = in.readByte() != 0;
        rowTitle = in.readString();
        expireDate = in.readString();
        themeImageUrl  = in.readString();
        rating = in.readInt();
        mirrorEnable = in.readByte() != 0;
    }

    /**
     * Returns early on null, leaving every other field at its default. Otherwise it overwrites
     * every field from the JSON.
     */
    private void jsonToObject(JSONObject json){
        if(json == null){
            isEmptyObject = true;
            return;
        }else{
            isEmptyObject = false;
        }

        // optInt gives 0 and optString gives "" when a key is missing. So after this path the
        // string fields read from JSON are never null.
        contentId = json.optInt("contentId");
        contentType = json.optInt("contentType");
        chineseName = json.optString("chineseName");
        englishName = json.optString("englishName");
        totalEpisode = json.optInt("totalEpisode");
        scoreCount = json.optInt("scoreCount");
        duration = json.optString("duration");
        year = json.optString("year");
        area = json.optString("area");
        effectiveDate = json.optString("effectiveDate");
        promotionTitle = json.optString("promotionTitle");
        introduction = json.optString("introduction");
        description = json.optString("description");
        isEmpty = json.optBoolean("isEmpty");
        // Unlike the int fields, a missing "fridayScore" gives NaN rather than 0, so callers
        // comparing or formatting it must allow for NaN.
        fridayScore = json.optDouble("fridayScore");
        newestEpisode = json.optString("newestEpisode");

        // Each list is created fresh before the inherited helper fills it from json, so both lists
        // are non-null after this path even when the JSON has no tags.
        paymentTagList = new ArrayList<>();
        processPaymentTag(paymentTagList, json);

        propertyTagList = new ArrayList<>();
        processPropertyTag(propertyTagList, json);

        imageUrl = json.optString("imageUrl");
        name = json.optString("name");
        streamingId = json.optInt("streamingId");
        streamingType = json.optInt("streamingType");
        startDateTime = json.optString("startDateTime");
        expireDate = json.optString("expireDate");
        // The explicit fallback keeps mirrorEnable false when the key is absent.
        mirrorEnable = json.optBoolean("mirrorEnable", false);
        isEmptyObject = false;
        // rowTitle is not read from JSON. It is always reset to "" here and only changes through
        // setRowTitle.
        rowTitle = "";
        themeImageUrl = json.optString("themeImageUrl");
        rating = json.optInt("rating");
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getTotalEpisode(){
        return  totalEpisode;
    }

    public int getScoreCount(){
        return scoreCount;
    }

    public String getDuration(){
        return duration;
    }

    public String getYear(){
        return year;
    }

    public String getArea(){
        return area;
    }

    public String getEffectiveDate(){
        return effectiveDate;
    }

    public String getPromotionTitle(){ return promotionTitle; }

    public String getIntroduction(){
        return introduction;
    }

    public String getDescription(){
        return description;
    }

    /**
     * Reports the JSON "isEmpty" flag, not isEmptyObject.
     */
    public boolean isEmpty(){
        return isEmpty;
    }

    public double getFridayScore(){
        return fridayScore;
    }

    public String getNewestEpisode() {
        return newestEpisode;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this poster.
     */
    public ArrayList<String> getPropertyTagList() {
        return propertyTagList;
    }

    public ArrayList<String> getPaymentTagList() {
        return paymentTagList;
    }

    public String getName(){
        return name;
    }

    public String getImageUrl(){
        return imageUrl;
    }

    public int getStreamingId(){
        return streamingId;
    }

    public int getStreamingType() {
        return streamingType;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public boolean isEmptyObject() {
        return isEmptyObject;
    }

    public String getThemeImageUrl() {
        return themeImageUrl;
    }

    public String getRowTitle() {
        return rowTitle;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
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

    public void setScoreCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFridayScore(double fridayScore) {
        this.fridayScore = fridayScore;
    }

    public void setNewestEpisode(String newestEpisode) {
        this.newestEpisode = newestEpisode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreamingId(int streamingId) {
        this.streamingId = streamingId;
    }

    public void setStreamingType(int streamingType) {
        this.streamingType = streamingType;
    }

    public void setThemeImageUrl(String themeImageUrl) {
        this.themeImageUrl = themeImageUrl;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPropertyTagList(ArrayList<String> propertyTagList) {
        this.propertyTagList = propertyTagList;
    }

    public void setPaymentTagList(ArrayList<String> paymentTagList) {
        this.paymentTagList = paymentTagList;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setEmptyObject(boolean emptyObject) {
        isEmptyObject = emptyObject;
    }

    public void setRowTitle(String rowTitle) {
        this.rowTitle = rowTitle;
    }

    /**
     * Joins both names with the English one in parentheses. For example, chineseName "A" and
     * englishName "B" give "A(B)", and a missing englishName from JSON gives "A()".
     */
    public String getFullName(){
        return chineseName + "(" + englishName + ")";
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<VideoPoster> CREATOR = new Creator<VideoPoster>() {
        @Override
        public VideoPoster createFromParcel(Parcel source) {
            return new VideoPoster(source);
        }

        @Override
        public VideoPoster[] newArray(int size) {
            return new VideoPoster[size];
        }
    };

    /**
     * Zero means no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setMirrorEnable(boolean mirrorEnable) {
        this.mirrorEnable = mirrorEnable;
    }

    public boolean getMirrorEnable() {
        return mirrorEnable;
    }

    /**
     * The order here defines the Parcel layout that the Parcel constructor reads back. Any added
     * field must be appended in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentId);
        dest.writeInt(contentType);
        dest.writeString(chineseName);
        dest.writeString(englishName);
        dest.writeInt(totalEpisode);
        dest.writeInt(scoreCount);
        dest.writeString(duration);
        // imageUrl sits between duration and area here, unlike in jsonToObject, and the Parcel
        // constructor reads it at this same position.
        dest.writeString(imageUrl);
        dest.writeString(area);
        dest.writeString(year);
        dest.writeString(effectiveDate);
        dest.writeString(promotionTitle);
        dest.writeString(introduction);
        dest.writeString(description);
        // Each boolean is written as byte 1 or 0 to match the non-zero test on read.
        dest.writeByte((byte) (isEmpty ? 1 : 0));
        dest.writeDouble(fridayScore);
        dest.writeString(newestEpisode);
        dest.writeStringList(paymentTagList);
        dest.writeStringList(propertyTagList);
        dest.writeString(name);
        dest.writeInt(streamingId);
        dest.writeInt(streamingType);
        dest.writeString(startDateTime);
        dest.writeByte((byte) (isEmptyObject ? 1 : 0));
        dest.writeString(rowTitle);
        dest.writeString(expireDate);
        dest.writeString(themeImageUrl);
        dest.writeInt(rating);
        dest.writeByte((byte) (mirrorEnable ? 1 : 0));
    }
}
