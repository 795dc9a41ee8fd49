/*
 * Holds one video title's detail record and converts it into the player's MediaInfo or
 * MultiViewInfo objects. The record is built either from a server JSON object or from a Parcel.
 * The JSON constructor reads plain fields with opt lookups, hands a new list to each process
 * helper, and then derives the R-rated and adult flags from the finished values. writeToParcel and
 * the Parcel constructor move the same fields in one fixed order. Both converters read the first
 * FinalPlay entry, if there is one, to pick the sub-content, stream and resume point, and
 * updateFinalPlay rewrites that entry in place, which changes what later conversions return.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONObject;

/**
 * Parcelable so the record can be passed between Android components; CREATOR below rebuilds it
 * through the Parcel constructor.
 */
public class VideoContent extends BasePoster implements Parcelable{
	
	public static final String TAG = "VideoContent";
	
	/**
	 * Values compared with contentType. Only CONTENT_TYPE_MOIVE is tested in this class, where it
	 * stops the episode strings from being parsed. The numbering has no 7.
	 */
	public static final int CONTENT_TYPE_MOIVE = 1;
	public static final int CONTENT_TYPE_DRMA = 2;
	public static final int CONTENT_TYPE_ANIME = 3;
	public static final int CONTENT_TYPE_VARIETY_SHOW = 4;
	public static final int CONTENT_TYPE_THEME = 5;
	public static final int CONTENT_TYPE_ACTIVITY = 6;
    public static final int CONTENT_TYPE_LIVE_CHANNEL = 8;
	public static final int CONTENT_TYPE_LITV = 9;

	/**
	 * The JSON constructor sets isRatedR when rating equals this value.
	 */
	public static final int RATING_TYPE_R = 4;
	
	/**
	 * The LEVEL values are not ordered by strictness: LEVEL_PG12 is 5 while LEVEL_PG15 is 3, so
	 * compare them for equality, not by size.
	 */
	public static final int LEVEL_G = 1;
	public static final int LEVEL_PG = 2;
	public static final int LEVEL_PG15 = 3;
	public static final int LEVEL_R = 4;
	public static final int LEVEL_PG12 = 5;
	
	/**
	 * Content group id. toMediaInfo always reports it as the group id, and as the content id only
	 * when no final play supplies one.
	 */
	private int contentId;
	private int contentType;

	/**
	 * Compared with RATING_TYPE_R once, at JSON construction, to set isRatedR.
	 */
	private int rating;  // 分級代碼
	private String chineseName, englishName,
				introduction, year, duration;
	/**
	 * optDouble returns NaN when the key is absent, so this can hold NaN rather than 0.
	 */
	private double fridayScore;
	// 評分次數
	private int ScoreCount;
	private String imageUrl, stillImageUrl;
	private ArrayList<String> propertyTagList;
	private String broadcastTime;
	private int want;
	private String area;
	/**
	 * Default main stream. toMultiViewInfo replaces it with the final play's streaming id when a
	 * final play exists.
	 */
	private int streamingId;
	/**
	 * Also passed to the scene and portrait list helpers in the JSON constructor.
	 */
	private int streamingType;
	private ArrayList<String> paymentTagList;	// 付費型態
	private boolean isEmpty;
	private String effectiveDateTime;
	private boolean enableChromecast;
	private boolean canBook;
	private boolean isBook;
	private String twOnlineTime;
	private String twBoxOffice;
	private String globalBoxOffice;
	
	private ArrayList<Category> categoryList;
	private ArrayList<ContentTag> contentTagList;
	private ArrayList<Artist> artistList;
	/**
	 * Read from the JSON key "shortIntroduction".
	 */
	private String shotIndrotuction;
	private ArrayList<VideoPoster> relatedList;
	private ArrayList<Award> awardsList;
	private String srcRecommendId, recommendId, srcEventPageId;
	private ArrayList<Episode> episodeList;
	/**
	 * Kept as strings; only the converters parse them to int, and only for non-movie content.
	 */
	private String totalEpisode, newestEpisode;
	private int   episodeListCount;
	/**
	 * origRations is read from the JSON key "origRatings".
	 */
	private String twRatings, origRations;
	/**
	 * Derived flags. The JSON constructor sets them and the Parcel carries them across. setRating
	 * and setCategoryList do not recompute them.
	 */
	private boolean isRatedR;
	private boolean isAdultCategory;
	/**
	 * Only entry 0 is read or changed in this class; it carries the content id, streaming id, mode
	 * and stop time used for resuming.
	 */
	private ArrayList<FinalPlay> finalPlaysList;
	private boolean haveSubtitle;
	private boolean isMultiView;
	private String expireDate;
	private boolean enableAutoPlay;
    private ArrayList<MultiViewMedia> streamingListScene;
    private ArrayList<MultiViewMedia> streamingListPerson;
	private boolean enableAd;
    private boolean mirrorEnable;
	// 合約限制
	private int playLimitation = 0;

	/**
	 * With a null JSON object, the constructor sets nothing else. Every list stays null and every
	 * other field keeps its Java default, so getters and converters must cope with null lists in
	 * that case.
	 */
	public VideoContent(JSONObject jsonObject){
		if(jsonObject == null)
			return;
		
		// opt lookups never throw on a missing key: ints fall back to 0 and booleans to false.
		contentId = jsonObject.optInt("contentId");
		contentType = jsonObject.optInt("contentType");
		rating = jsonObject.optInt("rating");

		chineseName = jsonObject.optString("chineseName");
		englishName = jsonObject.optString("englishName");
		introduction = jsonObject.optString("introduction");
		year = jsonObject.optString("year");
		duration = jsonObject.optString("duration");
		fridayScore = jsonObject.optDouble("fridayScore");
		ScoreCount = jsonObject.optInt("scoreCount");
		imageUrl = jsonObject.optString("imageUrl");
		stillImageUrl = jsonObject.optString("stillImageUrl");
		broadcastTime = jsonObject.optString("broadcastTime");
		want = jsonObject.optInt("want");
		area = jsonObject.optString("area");
		streamingId = jsonObject.optInt("streamingId");
		streamingType = jsonObject.optInt("streamingType");
		isEmpty = jsonObject.optBoolean("isEmpty");
		effectiveDateTime = jsonObject.optString("effectiveDateTime");
		enableChromecast = jsonObject.optBoolean("enableChromecast");
        canBook = jsonObject.optBoolean("canBook");
        isBook = jsonObject.optBoolean("isBook");
		twOnlineTime = jsonObject.optString("twOnlineTime");
		twBoxOffice = jsonObject.optString("twBoxOffice");
		globalBoxOffice = jsonObject.optString("globalBoxOffice");
		shotIndrotuction = jsonObject.optString("shortIntroduction");
		srcRecommendId = jsonObject.optString("srcRecommendId");
		recommendId = jsonObject.optString("recommendId");
		srcEventPageId = jsonObject.optString("srcEventPageId");
		totalEpisode = jsonObject.optString("totalEpisode");
		newestEpisode = jsonObject.optString("newestEpisode");
		episodeListCount = jsonObject.optInt("episodeListCount");
		twRatings = jsonObject.optString("twRatings");
		origRations = jsonObject.optString("origRatings");
		haveSubtitle = jsonObject.optBoolean("haveSubtitle");
        expireDate = jsonObject.optString("expireDate");
        enableAutoPlay = jsonObject.optBoolean("enableAutoPlay");
		
		// Each list is created here and passed, with the JSON object, to its process helper.
		propertyTagList = new ArrayList<String>();
		processPropertyTag(propertyTagList, jsonObject);
		paymentTagList = new ArrayList<String>();
		processPaymentTag(paymentTagList, jsonObject);
		categoryList = new ArrayList<Category>();
		processCategory(categoryList, jsonObject);
		contentTagList = new ArrayList<ContentTag>();
		processContentTag(contentTagList, jsonObject);
		artistList = new ArrayList<Artist>();
		processArtist(artistList, jsonObject);
		
		relatedList = new ArrayList<VideoPoster>();
		processRelated(relatedList, jsonObject);
		awardsList = new ArrayList<Award>();
		processAward(awardsList, jsonObject);
		episodeList = new ArrayList<Episode>();
		processEpisode(episodeList, jsonObject);
		finalPlaysList = new ArrayList<FinalPlay>();
		processFinalPlayList(finalPlaysList, jsonObject);

		isMultiView = jsonObject.optBoolean("isMultiView");
		streamingListScene = new ArrayList<MultiViewMedia>();
		// streamingType was read above in this constructor, so the helpers get the JSON value, not
		// 0.
		processStreamingListScene(streamingListScene, jsonObject, streamingType);
        streamingListPerson = new ArrayList<MultiViewMedia>();
        processStreamingListPortrait(streamingListPerson, jsonObject, streamingType);

		// These must stay after the list helpers: containsCategoryId36 reads the categoryList that
		// processCategory filled above. For example, a rating of 4 gives isRatedR true.
		isRatedR = (rating == RATING_TYPE_R);
		isAdultCategory = containsCategoryId36(categoryList);
		enableAd = jsonObject.optBoolean("enableAd");
		mirrorEnable = jsonObject.optBoolean("mirrorEnable");
		// With the explicit default of 0, a missing key leaves isPlayLimit false whatever the
		// device reports.
		playLimitation = jsonObject.optInt("playLimitation", 0);  // Sony 合約限制
	}

	/**
	 *	Sony 合約限制：判斷此影片是否在合約內，不可觀賞 <br>
	 *	(playLimitation 為 1 且裝置為 Widevine L3)
	 */
	public boolean isPlayLimit(){
		// The device is asked on every call, so nothing is cached at construction. For example,
		// playLimitation 1 on a device where isWidevineLevel3() is false gives false, and
		// playLimitation 0 always gives false.
		boolean isDeviceWidevineLevel3 = AppController.getInstance().isWidevineLevel3();
		new StringBuilder().append("Sony 合約限制").append(" playLimitation:").append(playLimitation)
				.append(", isWidevineLevel3:").append(isDeviceWidevineLevel3)
				.append(", isPlayLimit=").append(playLimitation == 1 && isDeviceWidevineLevel3);
		return (playLimitation == 1 && isDeviceWidevineLevel3);
	}

	/**
	 * Builds a MediaInfo for single-stream playback. isPlayLimit is evaluated once here and the
	 * result is stored in the MediaInfo.
	 */
	public MediaInfo toMediaInfo(){
		// Episode numbers stay 0 for movies and for empty or null strings. "12" becomes 12, while
		// a non-numeric string is caught, logged and leaves 0.
		int totalEpisode = 0;
		try {
			if(contentType != CONTENT_TYPE_MOIVE
					&& !TextUtils.isEmpty(this.totalEpisode))
				totalEpisode = Integer.parseInt(this.totalEpisode);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Total episode parser error. Exception = " + e.toString());
		}
        // The duration string is converted by MediaInfo.translateMinToSec, and the int result goes
        // back to the builder as a decimal string.
        int contentDuration = MediaInfo.translateMinToSec(duration);

		int newestEpisode = 0;
		try {
			if(contentType != CONTENT_TYPE_MOIVE
					&& !TextUtils.isEmpty(this.newestEpisode))
				newestEpisode = Integer.parseInt(this.newestEpisode);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Newest episode parser error. Exception = " + e.toString());
		}

        // -1 means "no final play". With contentId 100 and a first final play of content 105, the
        // content id becomes 105 and the group id stays 100. With no final play, both are 100. A
        // final play whose own content id is -1 also falls back to 100.
        int contentEpisodeId = -1;
        ArrayList<FinalPlay> finalPlayList = getFinalPlaysList();
        if(finalPlayList != null && finalPlayList.size() > 0)
            contentEpisodeId = finalPlayList.get(0).getContentId();

		// contentType fills both the content type and the group type, and the play-limit result is
		// fixed at this moment.
		return new MediaInfo.Builder()
				.setChineseName(this.chineseName)
				.setEnglishName(this.englishName)
				.setContentGroupId(this.contentId)
				.setContentId(contentEpisodeId == -1 ? this.contentId : contentEpisodeId)
				.setContentType(this.contentType)
				.setContentGroupType(this.contentType)
				.setTotalEpisode(totalEpisode)
				.setImageUrl(this.imageUrl)
				.setStillImageUrl(this.stillImageUrl)
				.setDuration(String.valueOf(contentDuration))
				.setPaymentTagList(this.paymentTagList)
				.setPropertyTagList(this.propertyTagList)
				.setRecommendArrayList(this.relatedList)
				.setStreamingId(this.streamingId)
				.setStreamingType(this.streamingType)
                .setIsPreview(false)    // default not preview
				.setSrcRecommendId(this.srcRecommendId)
				.setRecommendId(this.recommendId)
				.setEventPageId(this.srcEventPageId)
				.setHaveSubtitle(this.haveSubtitle)
				.setNewestEpisode(newestEpisode)
				.setEnableAd(this.enableAd)
                .setMirrorEnable(this.mirrorEnable)
				.setPlayLimit(this.isPlayLimit())
				.build();
	}

	/**
	 * translate VideoContent to MultiViewInfo
	 * @return MultiViewInfo
	 */
	public MultiViewInfo toMultiViewInfo(){
		// Same episode parsing and duration conversion as toMediaInfo; newestEpisode is not parsed
		// or passed here.
		int totalEpisode = 0;
		try {
			if(contentType != CONTENT_TYPE_MOIVE
					&& !TextUtils.isEmpty(this.totalEpisode))
				totalEpisode = Integer.parseInt(this.totalEpisode);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Total episode parser error. Exception = " + e.toString());
		}
        int contentDuration = MediaInfo.translateMinToSec(duration);
			
		// First filled as if the main stream plays from the start. The final-play block below may
		// then override the main streaming id, the mode and the position.
		MultiViewInfo multiViewInfo = new MultiViewInfo();

		multiViewInfo.setChineseName(this.chineseName);
		multiViewInfo.setEnglishName(this.englishName);
		multiViewInfo.setContentGroupId(this.contentId);
        // default for main stream
		multiViewInfo.setContentId(this.contentId);
		multiViewInfo.setContentType(this.contentType);
		multiViewInfo.setContentGroupType(this.contentType);
		multiViewInfo.setTotalEpisode(totalEpisode);
		multiViewInfo.setImageUrl(this.imageUrl);
		multiViewInfo.setStillImageUrl(this.stillImageUrl);
		multiViewInfo.setDuration(String.valueOf(contentDuration));
		multiViewInfo.setPaymentTagList(this.paymentTagList);
		multiViewInfo.setPropertyTagList(this.propertyTagList);
		multiViewInfo.setRecommendArrayList(this.relatedList);
		multiViewInfo.setStreamingId(this.streamingId);
		multiViewInfo.setStreamingType(this.streamingType);
		multiViewInfo.setPreview(false);    // default not preview
		multiViewInfo.setSrcRecommendId(this.srcRecommendId);
		multiViewInfo.setRecommendId(this.recommendId);
		multiViewInfo.setEventPageId(this.srcEventPageId);
		multiViewInfo.setHaveSubtitle(this.haveSubtitle);
		
		// Scene streams and person streams as built by the JSON helpers or read from the Parcel.
		multiViewInfo.setMultiViewMediaArrayList(this.streamingListScene);
		multiViewInfo.setMultiPortraitMediaArrayList(this.streamingListPerson);
		
		// Defaults: the title's own streamingId and views mode 1. These are returned unchanged,
		// with haveFinalPlay false and no position set, when there is no final play.
		multiViewInfo.setMainStreamingId(this.streamingId);
		multiViewInfo.setMultiViewMode(1);
		
		if(finalPlaysList == null || finalPlaysList.size() == 0){
			multiViewInfo.setHaveFinalPlay(false);
			return multiViewInfo;
		}
		
		// The first final play decides the stream to resume. Its streaming id replaces the default
		// main stream set above.
		FinalPlay finalPlay = finalPlaysList.get(0);
		multiViewInfo.setMainStreamingId(finalPlay.getStreamingId());
		// 1: views mode, 2: portrait mode, -1: not multi-view
		if(finalPlay.isMultiViewViewsMode())
			multiViewInfo.setMultiViewMode(1);
		else if(finalPlay.isMultiViewPortraitMode())
			multiViewInfo.setMultiViewMode(2);
		else 
			multiViewInfo.setMultiViewMode(-1);
		
		// stopTime is parsed as whole seconds, and negative values clamp to 0. For example, "-1"
		// becomes 0 and "95" stays 95.
		int videoPosition = Integer.parseInt(finalPlay.getStopTime());
		if(videoPosition < 0)
			videoPosition = 0;
		multiViewInfo.setVideoPositionSec(videoPosition);
		// Set only on this path; the early return above leaves it false.
		multiViewInfo.setHaveFinalPlay(true);
		
		return multiViewInfo;
	}
	
	/**
	 * Updates the first final play entry.
	 * @param playContentId sub content id
	 * @param playStreamingType episode name is not updated when this is 1
	 * @param playStreamingId
	 * @param subContentName
	 */
	public void updateFinalPlay(int playContentId, int playStreamingType, int playStreamingId, 
			String subContentName){
		
		// Does nothing without an entry to update: no FinalPlay is created, so later conversions
		// still see no final play.
		if(finalPlaysList == null)
			return;
		if(finalPlaysList.size() == 0)
			return;

		// The entry is changed in place. The list from getFinalPlaysList, and later toMediaInfo or
		// toMultiViewInfo calls, see the new content and streaming ids.
		FinalPlay finalPlayVOD = finalPlaysList.get(0);
		
		finalPlayVOD.setContentId(playContentId);
		finalPlayVOD.setStreamingId(playStreamingId);
		// A streaming type of 1 keeps the old episode name. Any other value, including 0,
		// overwrites it, even with null.
		if(playStreamingType != 1)
			finalPlayVOD.setEpisodeName(subContentName);		
	}
	
	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same fields in
        // exactly this sequence, so a field that is added or moved must change at the same
        // position in both methods.
        dest.writeInt(this.contentId);
        dest.writeInt(this.contentType);
        dest.writeInt(this.rating);
        dest.writeString(this.chineseName);
        dest.writeString(this.englishName);
        dest.writeString(this.introduction);
        dest.writeString(this.year);
        dest.writeString(this.duration);
        dest.writeDouble(this.fridayScore);
        dest.writeInt(this.ScoreCount);
        dest.writeString(this.imageUrl);
        dest.writeString(this.stillImageUrl);
        dest.writeStringList(this.propertyTagList);
        dest.writeString(this.broadcastTime);
        dest.writeInt(this.want);
        dest.writeString(this.area);
        dest.writeInt(this.streamingId);
        dest.writeInt(this.streamingType);
        dest.writeStringList(this.paymentTagList);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isEmpty ? (byte) 1 : (byte) 0);
        dest.writeString(this.effectiveDateTime);
        dest.writeByte(this.enableChromecast ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canBook ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBook ? (byte) 1 : (byte) 0);
        dest.writeString(this.twOnlineTime);
        dest.writeString(this.twBoxOffice);
        dest.writeString(this.globalBoxOffice);
        // Typed lists depend on each element type's own writeToParcel and CREATOR. A null list is
        // written as a null marker and read back as null.
        dest.writeTypedList(this.categoryList);
        dest.writeTypedList(this.contentTagList);
        dest.writeTypedList(this.artistList);
        dest.writeString(this.shotIndrotuction);
        dest.writeTypedList(this.relatedList);
        dest.writeTypedList(this.awardsList);
        dest.writeString(this.srcRecommendId);
        dest.writeString(this.recommendId);
        dest.writeString(this.srcEventPageId);
        dest.writeTypedList(this.episodeList);
        dest.writeString(this.totalEpisode);
        dest.writeString(this.newestEpisode);
        dest.writeInt(this.episodeListCount);
        dest.writeString(this.twRatings);
        dest.writeString(this.origRations);
        // The derived flags are copied as they are; the receiving side does not recompute them
        // from rating and categories.
        dest.writeByte(this.isRatedR ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdultCategory ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.finalPlaysList);
        dest.writeByte(this.haveSubtitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMultiView ? (byte) 1 : (byte) 0);
        dest.writeString(this.expireDate);
        dest.writeByte(this.enableAutoPlay ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.streamingListScene);
        dest.writeTypedList(this.streamingListPerson);
        dest.writeByte(this.enableAd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mirrorEnable ? (byte) 1 : (byte) 0);
        // Written last, so the Parcel constructor must read it last.
        dest.writeInt(this.playLimitation);
	}

	/**
	 * Rebuilds the record by reading values in the order writeToParcel wrote them. A mismatch in
	 * order or type would shift every later field.
	 */
	public VideoContent(Parcel in) {
		this.playLimitation = 0;

		this.contentId = in.readInt();
        this.contentType = in.readInt();
        this.rating = in.readInt();
        this.chineseName = in.readString();
        this.englishName = in.readString();
        this.introduction = in.readString();
        this.year = in.readString();
        this.duration = in.readString();
        this.fridayScore = in.readDouble();
        this.ScoreCount = in.readInt();
        this.imageUrl = in.readString();
        this.stillImageUrl = in.readString();
        // createStringArrayList returns null when a null list was written, so null lists stay null
        // across the round trip.
        this.propertyTagList = in.createStringArrayList();
        this.broadcastTime = in.readString();
        this.want = in.readInt();
        this.area = in.readString();
        this.streamingId = in.readInt();
        this.streamingType = in.readInt();
        this.paymentTagList = in.createStringArrayList();
        this.isEmpty = in.readByte() != 0;
        this.effectiveDateTime = in.readString();
        this.enableChromecast = in.readByte() != 0;
        this.canBook = in.readByte() != 0;
        this.isBook = in.readByte() != 0;
        this.twOnlineTime = in.readString();
        this.twBoxOffice = in.readString();
        this.globalBoxOffice = in.readString();
        this.categoryList = in.createTypedArrayList(Category.CREATOR);
        this.contentTagList = in.createTypedArrayList(ContentTag.CREATOR);
        this.artistList = in.createTypedArrayList(Artist.CREATOR);
        this.shotIndrotuction = in.readString();
        this.relatedList = in.createTypedArrayList(VideoPoster.CREATOR);
        this.awardsList = in.createTypedArrayList(Award.CREATOR);
        this.srcRecommendId = in.readString();
        this.recommendId = in.readString();
        this.srcEventPageId = in.readString();
        this.episodeList = in.createTypedArrayList(Episode.CREATOR);
        this.totalEpisode = in.readString();
        this.newestEpisode = in.readString();
        this.episodeListCount = in.readInt();
        this.twRatings = in.readString();
        this.origRations = in.readString();
        this.isRatedR = in.readByte() != 0;
        this.isAdultCategory = in.readByte() != 0;
        // Restores the final play entry that the converters and updateFinalPlay use.
        this.finalPlaysList = in.createTypedArrayList(FinalPlay.CREATOR);
        this.haveSubtitle = in.readByte() != 0;
        this.isMultiView = in.readByte() != 0;
        this.expireDate = in.readString();
        this.enableAutoPlay = in.readByte() != 0;
        this.streamingListScene = in.createTypedArrayList(MultiViewMedia.CREATOR);
        this.streamingListPerson = in.createTypedArrayList(MultiViewMedia.CREATOR);
        this.enableAd = in.readByte() != 0;
        this.mirrorEnable = in.readByte() != 0;
        this.playLimitation = in.readInt();
	}

	/**
	 * Android calls this to rebuild instances, and arrays of them, from a Parcel.
	 */
	public static final Creator<VideoContent> CREATOR = new Creator<VideoContent>() {
		@Override
		public VideoContent createFromParcel(Parcel source) {
			return new VideoContent(source);
		}

		@Override
		public VideoContent[] newArray(int size) {
			// Only allocates the array; its slots stay null until filled.
			return new VideoContent[size];
		}
	};

	public String getArea() {
		return area;
	}

	/**
	 * Getters return the stored objects themselves, so changing a returned list changes this
	 * record.
	 */
	public ArrayList<Artist> getArtistList() {
		return artistList;
	}

	public ArrayList<Award> getAwardsList() {
		return awardsList;
	}

	public String getBroadcastTime() {
		return broadcastTime;
	}

	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	public String getChineseName() {
		return chineseName;
	}

	public int getContentId() {
		return contentId;
	}

	public ArrayList<ContentTag> getContentTagList() {
		return contentTagList;
	}

	public int getContentType() {
		return contentType;
	}

	public String getDuration() {
		return duration;
	}

	public String getEffectiveDateTime() {
		return effectiveDateTime;
	}

	/**
	 * The same flag toMediaInfo copies into MediaInfo.
	 */
	public boolean getEnableAd() {
		return enableAd;
	}

	public boolean getEnableAutoPlay() {
		return enableAutoPlay;
	}

	public String getEnglishName() {
		return englishName;
	}

	public ArrayList<Episode> getEpisodeList() {
		return episodeList;
	}

	public int getEpisodeListCount() {
		return episodeListCount;
	}

	public String getExpireDate() {
		return expireDate;
	}

	/**
	 * Also used by toMediaInfo. It can return null after the null-JSON constructor or
	 * setFinalPlaysList(null).
	 */
	public ArrayList<FinalPlay> getFinalPlaysList() {
		return finalPlaysList;
	}

	/**
	 * Can be NaN when the JSON lacked the score.
	 */
	public double getFridayScore() {
		return fridayScore;
	}

	public String getGlobalBoxOffice() {
		return globalBoxOffice;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIntroduction() {
		return introduction;
	}

    public boolean getMirrorEnable() {
        return mirrorEnable;
    }

    /**
     * Raw string; only the converters parse it into a number.
     */
    public String getNewestEpisode() {
		return newestEpisode;
	}

	public String getOrigRations() {
		return origRations;
	}

	public ArrayList<String> getPaymentTagList() {
		return paymentTagList;
	}

	/**
	 * The raw contract value. isPlayLimit combines it with the device check.
	 */
	public int getPlayLimitation() {
		return playLimitation;
	}

	public ArrayList<String> getPropertyTagList() {
		return propertyTagList;
	}

	public int getRating() {
		return rating;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public ArrayList<VideoPoster> getRelatedList() {
		return relatedList;
	}

	public int getScoreCount() {
		return ScoreCount;
	}

	public String getShotIndrotuction() {
		return shotIndrotuction;
	}

	public String getSrcEventPageId() {
		return srcEventPageId;
	}

	public String getSrcRecommendId() {
		return srcRecommendId;
	}

	public String getStillImageUrl() {
		return stillImageUrl;
	}

	public int getStreamingId() {
		return streamingId;
	}

	public ArrayList<MultiViewMedia> getStreamingListPerson() {
		return streamingListPerson;
	}

	public ArrayList<MultiViewMedia> getStreamingListScene() {
		return streamingListScene;
	}

	public int getStreamingType() {
		return streamingType;
	}

	/**
	 * Raw string, unlike the parsed int the converters pass on.
	 */
	public String getTotalEpisode() {
		return totalEpisode;
	}

	public String getTwBoxOffice() {
		return twBoxOffice;
	}

	public String getTwOnlineTime() {
		return twOnlineTime;
	}

	public String getTwRatings() {
		return twRatings;
	}

	public int getWant() {
		return want;
	}

	public String getYear() {
		return year;
	}

	/**
	 * Reflects the value computed at construction, or the last setAdultCategory call.
	 */
	public boolean isAdultCategory() {
		return isAdultCategory;
	}

	public boolean isBook() {
		return isBook;
	}

	public boolean isCanBook() {
		return canBook;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public boolean isEnableChromecast() {
		return enableChromecast;
	}

	public boolean isHaveSubtitle() {
		return haveSubtitle;
	}

	public boolean isMultiView() {
		return isMultiView;
	}

	/**
	 * Reflects the value computed at construction, or the last setRatedR call.
	 */
	public boolean isRatedR() {
		return isRatedR;
	}

	/**
	 * Overrides the derived flag without looking at categoryList.
	 */
	public void setAdultCategory(boolean isAdultCategory) {
		this.isAdultCategory = isAdultCategory;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setArtistList(ArrayList<Artist> artistList) {
		this.artistList = artistList;
	}

	public void setAwardsList(ArrayList<Award> awardsList) {
		this.awardsList = awardsList;
	}

	public void setBook(boolean isBook) {
		this.isBook = isBook;
	}

	public void setBroadcastTime(String broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public void setCanBook(boolean canBook) {
		this.canBook = canBook;
	}

	/**
	 * Does not update isAdultCategory, which still reflects the categories seen at construction.
	 */
	public void setCategoryList(ArrayList<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setContentTagList(ArrayList<ContentTag> contentTagList) {
		this.contentTagList = contentTagList;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEffectiveDateTime(String effectiveDateTime) {
		this.effectiveDateTime = effectiveDateTime;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public void setEnableAd(boolean enableAd) {
		this.enableAd = enableAd;
	}

	public void setEnableAutoPlay(boolean enableAutoPlay) {
		this.enableAutoPlay = enableAutoPlay;
	}

	public void setEnableChromecast(boolean enableChromecast) {
		this.enableChromecast = enableChromecast;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public void setEpisodeList(ArrayList<Episode> episodeList) {
		this.episodeList = episodeList;
	}

	public void setEpisodeListCount(int episodeListCount) {
		this.episodeListCount = episodeListCount;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * The converters and updateFinalPlay use whatever list is set here. A null or empty list makes
	 * them treat the title as having no final play.
	 */
	public void setFinalPlaysList(ArrayList<FinalPlay> finalPlaysList) {
		this.finalPlaysList = finalPlaysList;
	}

	public void setFridayScore(double fridayScore) {
		this.fridayScore = fridayScore;
	}

	public void setGlobalBoxOffice(String globalBoxOffice) {
		this.globalBoxOffice = globalBoxOffice;
	}

	public void setHaveSubtitle(boolean haveSubtitle) {
		this.haveSubtitle = haveSubtitle;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

    public void setMirrorEnable(boolean mirrorEnable) {
        this.mirrorEnable = mirrorEnable;
    }

    public void setMultiView(boolean isMultiView) {
		this.isMultiView = isMultiView;
	}

	public void setNewestEpisode(String newestEpisode) {
		this.newestEpisode = newestEpisode;
	}

	public void setOrigRations(String origRations) {
		this.origRations = origRations;
	}

	public void setPaymentTagList(ArrayList<String> paymentTagList) {
		this.paymentTagList = paymentTagList;
	}

	/**
	 * Only the value 1 can make isPlayLimit return true.
	 */
	public void setPlayLimitation(int playLimitation) {
		this.playLimitation = playLimitation;
	}

	public void setPropertyTagList(ArrayList<String> propertyTagList) {
		this.propertyTagList = propertyTagList;
	}

	/**
	 * Sets the flag directly; it is not tied to rating.
	 */
	public void setRatedR(boolean isRatedR) {
		this.isRatedR = isRatedR;
	}

	/**
	 * Does not update isRatedR; call setRatedR as well to keep them consistent.
	 */
	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}

	public void setRelatedList(ArrayList<VideoPoster> relatedList) {
		this.relatedList = relatedList;
	}

	public void setScoreCount(int scoreCount) {
		ScoreCount = scoreCount;
	}

	public void setShotIndrotuction(String shotIndrotuction) {
		this.shotIndrotuction = shotIndrotuction;
	}

	public void setSrcEventPageId(String srcEventPageId) {
		this.srcEventPageId = srcEventPageId;
	}

	public void setSrcRecommendId(String srcRecommendId) {
		this.srcRecommendId = srcRecommendId;
	}

	public void setStillImageUrl(String stillImageUrl) {
		this.stillImageUrl = stillImageUrl;
	}

	/**
	 * Also the default main stream for toMultiViewInfo when there is no final play.
	 */
	public void setStreamingId(int streamingId) {
		this.streamingId = streamingId;
	}

	public void setStreamingListPerson(ArrayList<MultiViewMedia> streamingListPerson) {
		this.streamingListPerson = streamingListPerson;
	}

	public void setStreamingListScene(ArrayList<MultiViewMedia> streamingListScene) {
		this.streamingListScene = streamingListScene;
	}

	/**
	 * The scene and portrait lists built at construction are not reprocessed for the new type.
	 */
	public void setStreamingType(int streamingType) {
		this.streamingType = streamingType;
	}

	/**
	 * The converters parse this only for non-movie content, and a non-numeric value becomes 0
	 * there.
	 */
	public void setTotalEpisode(String totalEpisode) {
		this.totalEpisode = totalEpisode;
	}

	public void setTwBoxOffice(String twBoxOffice) {
		this.twBoxOffice = twBoxOffice;
	}

	public void setTwOnlineTime(String twOnlineTime) {
		this.twOnlineTime = twOnlineTime;
	}

	/**
	 * Separate from rating, so isRatedR does not depend on it.
	 */
	public void setTwRatings(String twRatings) {
		this.twRatings = twRatings;
	}

	public void setWant(int want) {
		this.want = want;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
