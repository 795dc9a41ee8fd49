/*
 * Holds the details of one title and its multi-view streams, and carries them between Android
 * components as a Parcelable. The three update methods each take the first FinalPlay of a list, a
 * History or a PlayListItem and pass it to one private routine. That routine copies duration,
 * episode name, streaming id and type and the stop position, sets mainStreamingId and mode, and
 * raises haveFinalPlay. isNeedReminding recomputes its answer from duration and videoPositionSec
 * on every call. toMediaInfo hands a subset of the fields to the player, and writeToParcel and the
 * Parcel constructor must keep one identical field order.
 */
package net.drarevex.fetvod.fridayinterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.oldObject.History;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.object.Subtitle;

/**
 * Plain mutable holder. Apart from the two multi-view lists the no-argument constructor creates,
 * every list field starts as null and stays null until a setter or the parcel fills it.
 */
@SuppressWarnings("unused")
public class MultiViewInfo implements Parcelable {

	public final static String TAG = "MultiViewInfo";

	public final static int MEDIA_TYPE_LIVE_STREAMING = 1;
	public final static int MEDIA_TYPE_VOD_STREAMING = 2;

	/**
	 * Content category codes: the video categories use 1 to 4, and live uses 11.
	 */
	public final static int MEDIA_CONTENT_TYPE_MOVIE = 1;
	public final static int MEDIA_CONTENT_TYPE_VIDEO_DRAMA = 2;
	public final static int MEDIA_CONTENT_TYPE_VIDEO_CARTOON = 3;
	public final static int MEDIA_CONTENT_TYPE_VIDEO_VARIETY = 4;
	public final static int MEDIA_CONTENT_TYPE_LIVE = 11;

	// 綜合影片資訊
	private String chineseName;
	private String englishName;
	private String imageUrl;
	private String stillImageUrl; // 頻道 EPG 圖片網址
	private String iconImageUrl;   // 頻道標誌網址

	private int contentGroupId;
	private int contentGroupType;
	/**
	 * Passed to MediaInfo by toMediaInfo and parcelled as a plain string list.
	 */
	private ArrayList<String> paymentTagList;
	private ArrayList<String> propertyTagList;   // 待確認 Property 欄位

	// Event data source
	private String srcRecommendId;
	private String recommendId;
	private String eventPageId;

	// 影片資訊
	private String duration;    // 影片時間長度，秒為單位
	private int totalEpisode;     // 影片總集數
	/**
	 * updateFinalPlay clamps this to 0 or more, but setVideoPositionSec stores any value as given.
	 */
	private int videoPositionSec;  // 影片已播放時間，秒為單位

	private boolean isShowAd;
	private boolean isPreview;
	private boolean isScenes;
	private boolean isLocalVideo = false;   // 預設為線上影片
	private int adRule;
	private boolean enableChromecast;
	/**
	 * Cached result of checkNeedReminding. It is parcelled as stored, but the public getter
	 * recomputes it before returning.
	 */
	private boolean isNeedReminding;

	private int contentId;
	private int contentType;
	private int streamingId;
	private int streamingType;

	// FinalPlay 資訊
	private String videoUrl;
	private ArrayList<Subtitle> subtitleArrayList;
	private ArrayList<SectionItem> sectionItemArrayList;
	private ArrayList<AudioProperty> audioPropertyArrayList;

	private ArrayList<VideoPoster> recommendArrayList;
	private boolean haveSubtitle;
	private String episodeName;

	private boolean haveNextEpisode;
	private int nextCId;
	private int nextSId;
	private String nextEpisodeName;

	private boolean havePreEpisode;
	private int preCId;
	private int preSId;
	private String preEpisodeName;

	/**
	 * Stream lists for the views and portrait multi-view layouts, chosen by mode.
	 */
	private ArrayList<MultiViewMedia> multiViewMediaArrayList;
	private ArrayList<MultiViewMedia> multiPortraitMediaArrayList;

	/**
	 * 1 means views mode and 2 means portrait mode, as set by updateFinalPlay. -1 means neither,
	 * and 0 means no FinalPlay has been applied and no setter has been called.
	 */
	private int mode;
	/**
	 * Snapshot of streamingId taken when a FinalPlay is applied. It does not follow later
	 * setStreamingId calls.
	 */
	private int mainStreamingId;
	private boolean haveFinalPlay;

	/**
	 * Only the multi-view lists are created here, so their getters return empty lists on a fresh
	 * instance while the other list getters return null.
	 */
	public MultiViewInfo() {

		haveFinalPlay = false;
		multiViewMediaArrayList = new ArrayList<>();
		multiPortraitMediaArrayList = new ArrayList<>();
	}

	/**
	 * The reminder is shown only when some of the video has been watched and at least 60 seconds
	 * remain. Example: duration "3600" and position 1200 give 1200 <= 3540, so the flag is true;
	 * position 3560 gives false, and position 0 always gives false.
	 */
	private void checkNeedReminding() {

		int duration = 0;

		// Integer.valueOf throws on null or non-numeric text. The catch leaves duration at 0,
		// which makes the threshold -60, so no positive position raises the flag.
		try {
			duration = Integer.valueOf(this.duration);
		} catch (Exception e) {
			Log.e(TAG, "Parser mediaInfo error. Exception = " + e.toString());
		}

		// 使用者已經觀看此影片，且 videoPositionSec 小於 影片結束前60秒，才顯示提示
		if (videoPositionSec != 0 && videoPositionSec <= (duration - 60))
			isNeedReminding = true;
		else
			isNeedReminding = false;
	}

	// 取出 History && PlayList 其中一項
	private void updateFinalPlay(FinalPlay finalPlay) {

		// A null FinalPlay changes nothing, haveFinalPlay included.
		if (finalPlay == null)
			return;

		this.duration = finalPlay.getDuration();
		this.episodeName = finalPlay.getEpisodeName();
		this.streamingId = finalPlay.getStreamingId();
		this.streamingType = finalPlay.getStreamingType();
		// Records the stream that was applied as the main one, so it stays known even if
		// streamingId is later switched by a setter.
		this.mainStreamingId = this.streamingId;
		this.haveFinalPlay = true;

		// Views mode is tested first, so a FinalPlay that reports both modes gets mode 1.
		if (finalPlay.isMultiViewViewsMode()) {
			this.mode = 1;
		} else if (finalPlay.isMultiViewPortraitMode()) {
			this.mode = 2;
		} else {
			this.mode = -1;
		}

		// The local variable shadows the field until the clamped value is stored. A stop time that
		// cannot be parsed falls back to 0.
		int videoPositionSec = 0;
		try {
			videoPositionSec = Integer.valueOf(finalPlay.getStopTime());
		} catch (Exception e) {
			Log.e(TAG, "Parser mediaInfo error. Exception = " + e.toString());
		}

		// Negative stop times are stored as 0; for example "-5" becomes 0.
		this.videoPositionSec = (videoPositionSec >= 0) ? videoPositionSec : 0;
	}

	/**
	 * 取預設字幕索引
	 */
	public int getDefaultSubtitleIndex() {

		// Returns the index of the first subtitle flagged as default, so flags [false, true, true]
		// give 1. A null list, an empty list or a list with no flagged entry gives -1.
		if (subtitleArrayList == null)
			return -1;
		if (subtitleArrayList.size() == 0)
			return -1;

		for (int i = 0; i < subtitleArrayList.size(); i++) {
			if (subtitleArrayList.get(i).isDefault)
				return i;
		}

		return -1;
	}

	/**
	 * 取得主要音軌資訊
	 */
	public AudioProperty getMainTrackAudioProperty() {

		// Returns the first non-null entry that reports itself as the main track. Otherwise it
		// falls back to element 0, which can itself be null because the loop skips null entries. A
		// null or empty list returns null.
		if (this.audioPropertyArrayList == null)
			return null;
		if (this.audioPropertyArrayList.size() == 0)
			return null;

		// 判斷是否為預設
		for (int i = 0; i < audioPropertyArrayList.size(); i++) {
			if (this.audioPropertyArrayList.get(i) != null
					&& this.audioPropertyArrayList.get(i).isMainTrack())
				return this.audioPropertyArrayList.get(i);
		}

		// 取預設第一個
		return this.audioPropertyArrayList.get(0);
	}

	/**
	 * 是否需要提示記憶播放設定。
	 */
	public boolean isNeedReminding() {

		// Recomputing here keeps the answer in step with the current duration and position after
		// setters or unparcelling, and it overwrites any value given to setNeedReminding.
		this.checkNeedReminding();
		return this.isNeedReminding;
	}

	/**
	 * 轉換 MediaInfo，方便之後使用；若有更新 MediaInfo 欄位時，同步更新 MultiViewInfo 欄位
	 * 從 MultiViewInfo 轉換，確保傳遞的 UI 資料正確
	 *
	 * @return 轉換完成的 MediaInfo
	 */
	public MediaInfo toMediaInfo() {

		// Only part of the state reaches MediaInfo. Icon URL, property tags, recommendation ids,
		// section items, previous and next episode data, multi-view lists and mode are left out,
		// and isShowAd is converted to 1 or 0.
		return new MediaInfo.Builder()
				.setChineseName(this.chineseName)
				.setEnglishName(this.englishName)
				.setAdRule(this.adRule)
				.setAudioPropertyList(this.audioPropertyArrayList)
				.setContentGroupId(this.contentGroupId)
				.setContentId(this.contentId)
				.setContentType(this.contentType)
				.setStreamingId(this.streamingId)
				.setStreamingType(this.streamingType)
				.setVideoPositionSec(this.videoPositionSec)
				.setDuration(this.duration)
				.setImageUrl(this.imageUrl)
				.setEpisodeName(this.episodeName)
				.setIsPreview(this.isPreview)
				.setIsScenes(this.isScenes)
				.setIsShowAd((this.isShowAd) ? 1 : 0)
				.setPaymentTagList(this.paymentTagList)
				.setSubtitleArrayList(this.subtitleArrayList)
				.setTotalEpisode(this.totalEpisode)
				.setVideoURL(this.videoUrl)
				.setStillImageUrl(this.stillImageUrl)
				.setAudioPropertyList(this.audioPropertyArrayList)
				.build();
	}

	/**
	 * 更新資訊
	 */
	public boolean updateFinalPlayList(ArrayList<FinalPlay> finalPlaysList) {

		// Returns false and leaves the state untouched for a null or empty list. Otherwise only
		// element 0 is applied, and the reminder flag is refreshed right away.
		if (finalPlaysList == null || finalPlaysList.size() == 0)
			return false;

		this.updateFinalPlay(finalPlaysList.get(0));
		this.checkNeedReminding();
		return true;
	}

	public void updateHistoryItem(History history) {

		if (history == null)
			return;
		// Reads the public list field of History directly. A null history or an empty list returns
		// silently, and the reminder flag is not refreshed here.
		if (history.finalPlaysList == null || history.finalPlaysList.size() == 0)
			return;

		this.updateFinalPlay(history.finalPlaysList.get(0));
	}

	/**
	 * Same as updateHistoryItem but for a playlist entry. There is no return value, so the caller
	 * cannot tell whether anything was applied.
	 */
	public void updatePlayListtem(PlayListItem item) {

		if (item == null)
			return;
		if (item.getFinalPlaysList() == null || item.getFinalPlaysList().size() == 0)
			return;

		this.updateFinalPlay(item.getFinalPlaysList().get(0));
	}

	////////////////////////////////////////////////////
	//
	//	Parcel
	//
	////////////////////////////////////////////////////

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The order and type of every write must match the reads in the Parcel constructor one for
		// one. A mismatch shifts every later field on unparcelling. Booleans travel as single
		// bytes.
		parcel.writeString(this.chineseName);
		parcel.writeString(this.englishName);
		parcel.writeString(this.imageUrl);
		parcel.writeString(this.stillImageUrl);
		parcel.writeString(this.iconImageUrl);
		parcel.writeInt(this.contentGroupId);
		parcel.writeInt(this.contentGroupType);
		parcel.writeStringList(this.paymentTagList);
		parcel.writeStringList(this.propertyTagList);
		parcel.writeString(this.srcRecommendId);
		parcel.writeString(this.recommendId);
		parcel.writeString(this.eventPageId);
		parcel.writeString(this.duration);
		parcel.writeInt(this.totalEpisode);
		parcel.writeByte ((byte) (this.isShowAd ? 1 : 0));
		parcel.writeByte ((byte) (this.isPreview ? 1 : 0));
		parcel.writeByte ((byte) (this.isScenes ? 1 : 0));
		parcel.writeByte ((byte) (this.isLocalVideo ? 1 : 0));
		parcel.writeInt(this.adRule);
		parcel.writeByte ((byte) (this.enableChromecast ? 1 : 0));
		parcel.writeByte ((byte) (this.isNeedReminding ? 1 : 0));
		parcel.writeInt(this.contentId);
		parcel.writeInt(this.contentType);
		parcel.writeInt(this.streamingId);
		parcel.writeInt(this.streamingType);
		parcel.writeInt(this.videoPositionSec);
		parcel.writeString(this.videoUrl);
		// writeTypedList encodes a null list as length -1, and createTypedArrayList turns that
		// back into null, so null lists survive the round trip as null.
		parcel.writeTypedList(this.subtitleArrayList);
		parcel.writeTypedList(this.sectionItemArrayList);
		parcel.writeTypedList(this.audioPropertyArrayList);
		parcel.writeTypedList(this.recommendArrayList);
		parcel.writeByte ((byte) (this.haveSubtitle ? 1 : 0));
		parcel.writeString(this.episodeName);
		parcel.writeByte ((byte) (this.haveNextEpisode ? 1 : 0));
		parcel.writeInt(this.nextCId);
		parcel.writeInt(this.nextSId);
		parcel.writeString(this.nextEpisodeName);
		parcel.writeByte ((byte) (this.havePreEpisode ? 1 : 0));
		parcel.writeInt(this.preCId);
		parcel.writeInt(this.preSId);
		parcel.writeString(this.preEpisodeName);
		parcel.writeTypedList(this.multiViewMediaArrayList);
		parcel.writeTypedList(this.multiPortraitMediaArrayList);
		parcel.writeInt(this.mode);
		parcel.writeInt(this.mainStreamingId);
		// Unlike the other booleans, this one is written as an int, and the reader must use
		// readInt to stay aligned.
		parcel.writeInt (haveFinalPlay ? 1 : 0);
	}

	/**
	 * Rebuilds an instance from a parcel written by writeToParcel. A new field must be added to
	 * both methods at the same position with the same type.
	 */
	public MultiViewInfo(Parcel parcel) {

		this.chineseName = parcel.readString();
		this.englishName = parcel.readString();
		this.imageUrl = parcel.readString();
		this.stillImageUrl = parcel.readString();
		this.iconImageUrl = parcel.readString();
		this.contentGroupId = parcel.readInt();
		this.contentGroupType = parcel.readInt();
		this.paymentTagList = parcel.createStringArrayList();
		this.propertyTagList = parcel.createStringArrayList();
		this.srcRecommendId = parcel.readString();
		this.recommendId = parcel.readString();
		this.eventPageId = parcel.readString();
		this.duration = parcel.readString();
		this.totalEpisode = parcel.readInt();
		this.isShowAd = parcel.readByte () != 0;
		this.isPreview = parcel.readByte () != 0;
		this.isScenes = parcel.readByte() != 0;
		this.isLocalVideo = parcel.readByte() != 0;
		this.adRule = parcel.readInt();
		this.enableChromecast = parcel.readByte() != 0;
		this.isNeedReminding = parcel.readByte() != 0;
		this.contentId = parcel.readInt();
		this.contentType = parcel.readInt();
		this.streamingId = parcel.readInt();
		this.streamingType = parcel.readInt();
		this.videoPositionSec = parcel.readInt();
		this.videoUrl = parcel.readString();
		this.subtitleArrayList = parcel.createTypedArrayList(Subtitle.CREATOR);
		this.sectionItemArrayList = parcel.createTypedArrayList(SectionItem.CREATOR);
		this.audioPropertyArrayList = parcel.createTypedArrayList(AudioProperty.CREATOR);
		this.recommendArrayList = parcel.createTypedArrayList(VideoPoster.CREATOR);
		this.haveSubtitle = parcel.readByte() != 0;
		this.episodeName = parcel.readString();
		this.haveNextEpisode = parcel.readByte() != 0;
		this.nextCId = parcel.readInt();
		this.nextSId = parcel.readInt();
		this.nextEpisodeName = parcel.readString();
		this.havePreEpisode = parcel.readByte() != 0;
		this.preCId = parcel.readInt();
		this.preSId = parcel.readInt();
		this.preEpisodeName = parcel.readString();
		// Both multi-view lists are rebuilt through the CREATOR of MultiViewMedia.
		this.multiViewMediaArrayList = parcel.createTypedArrayList(MultiViewMedia.CREATOR);
		this.multiPortraitMediaArrayList = parcel.createTypedArrayList(MultiViewMedia.CREATOR);
		this.mode = parcel.readInt();
		this.mainStreamingId = parcel.readInt();
		this.haveFinalPlay = parcel.readInt() != 0;
	}

	/**
	 * The Android framework uses this CREATOR to unparcel instances, for example from Intent
	 * extras.
	 */
	public static final Parcelable.Creator<MultiViewInfo> CREATOR = new Parcelable.Creator<MultiViewInfo>() {
		@Override
		public MultiViewInfo createFromParcel(Parcel in) {
			return new MultiViewInfo(in);
		}

		@Override
		public MultiViewInfo[] newArray(int size) {
			return new MultiViewInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means no file descriptors are carried in the parcel.
		return 0;
	}

	////////////////////////////////////////////////////
	//
	//	Getter
	//
	////////////////////////////////////////////////////

	public int getAdRule() {
		return adRule;
	}

	public ArrayList<AudioProperty> getAudioPropertyArrayList() {
		// Returns the live list, not a copy, so changes made through it change this object and its
		// later output from toMediaInfo.
		return audioPropertyArrayList;
	}

	public String getChineseName() {
		return chineseName;
	}

	public int getContentGroupId() {
		return contentGroupId;
	}

	public int getContentGroupType() {
		return contentGroupType;
	}

	public int getContentId() {
		return contentId;
	}

	public int getContentType() {
		return contentType;
	}

	public String getDuration() {
		return duration;
	}

	public String getEnglishName() {
		return englishName;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public String getEventPageId() {
		return eventPageId;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The stream id saved when the last FinalPlay was applied, or whatever setMainStreamingId
	 * stored after it.
	 */
	public int getMainStreamingId() {
		return mainStreamingId;
	}

	public ArrayList<MultiViewMedia> getMultiPortraitMediaArrayList() {
		return multiPortraitMediaArrayList;
	}

	public ArrayList<MultiViewMedia> getMultiViewMediaArrayList() {
		return multiViewMediaArrayList;
	}

	/**
	 * Returns mode: 1 for views, 2 for portrait, -1 for neither, 0 if never set.
	 */
	public int getMultiViewMode() {
		return mode;
	}

	public int getNextCId() {
		return nextCId;
	}

	public String getNextEpisodeName() {
		return nextEpisodeName;
	}

	public int getNextSId() {
		return nextSId;
	}

	public ArrayList<String> getPaymentTagList() {
		return paymentTagList;
	}

	public int getPreCId() {
		return preCId;
	}

	public String getPreEpisodeName() {
		return preEpisodeName;
	}

	public int getPreSId() {
		return preSId;
	}

	public ArrayList<String> getPropertyTagList() {
		return propertyTagList;
	}

	public ArrayList<VideoPoster> getRecommendArrayList() {
		return recommendArrayList;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public ArrayList<SectionItem> getSectionItemArrayList() {
		return sectionItemArrayList;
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

	public int getStreamingType() {
		return streamingType;
	}

	public ArrayList<Subtitle> getSubtitleArrayList() {
		return subtitleArrayList;
	}

	public int getTotalEpisode() {
		return totalEpisode;
	}

	public int getVideoPositionSec() {
		return videoPositionSec;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isEnableChromecast() {
		return enableChromecast;
	}

	public boolean isHaveFinalPlay() {
		return haveFinalPlay;
	}

	public boolean isHaveNextEpisode() {
		return haveNextEpisode;
	}

	public boolean isHavePreEpisode() {
		return havePreEpisode;
	}

	public boolean isHaveSubtitle() {
		return haveSubtitle;
	}

	public boolean isLocalVideo() {
		return isLocalVideo;
	}

	public boolean isPreview() {
		return isPreview;
	}

	public boolean isScenes() {
		return isScenes;
	}

	public boolean isShowAd() {
		return isShowAd;
	}

	////////////////////////////////////////////////////
	//
	//	Setter
	//
	////////////////////////////////////////////////////

	public void setAdRule(int adRule) {
		this.adRule = adRule;
	}

	public void setAudioPropertyArrayList(ArrayList<AudioProperty> audioPropertyArrayList) {
		// Stores the caller's list reference. Later edits to that list show through
		// getAudioPropertyArrayList and getMainTrackAudioProperty.
		this.audioPropertyArrayList = audioPropertyArrayList;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public void setContentGroupId(int contentGroupId) {
		this.contentGroupId = contentGroupId;
	}

	public void setContentGroupType(int contentGroupType) {
		this.contentGroupType = contentGroupType;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	/**
	 * Takes effect on the next isNeedReminding call, which parses this text.
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEnableChromecast(boolean enableChromecast) {
		this.enableChromecast = enableChromecast;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public void setEventPageId(String eventPageId) {
		this.eventPageId = eventPageId;
	}

	/**
	 * Lets callers set or clear the flag without applying a FinalPlay. updateFinalPlay only ever
	 * sets it to true.
	 */
	public void setHaveFinalPlay(boolean haveFinalPlay) {
		this.haveFinalPlay = haveFinalPlay;
	}

	public void setHaveNextEpisode(boolean haveNextEpisode) {
		this.haveNextEpisode = haveNextEpisode;
	}

	public void setHavePreEpisode(boolean havePreEpisode) {
		this.havePreEpisode = havePreEpisode;
	}

	public void setHaveSubtitle(boolean haveSubtitle) {
		this.haveSubtitle = haveSubtitle;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLocalVideo(boolean localVideo) {
		isLocalVideo = localVideo;
	}

	/**
	 * Overrides the snapshot that updateFinalPlay takes from streamingId.
	 */
	public void setMainStreamingId(int mainStreamingId) {
		this.mainStreamingId = mainStreamingId;
	}

	public void setMultiPortraitMediaArrayList(ArrayList<MultiViewMedia> multiPortraitMediaArrayList) {
		this.multiPortraitMediaArrayList = multiPortraitMediaArrayList;
	}

	public void setMultiViewMediaArrayList(ArrayList<MultiViewMedia> multiViewMediaArrayList) {
		this.multiViewMediaArrayList = multiViewMediaArrayList;
	}

	/**
	 * Callers should use the same codes as updateFinalPlay: 1 for views, 2 for portrait, -1 for
	 * neither.
	 */
	public void setMultiViewMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Has a lasting effect only on the parcelled value, because isNeedReminding recomputes and
	 * overwrites it.
	 */
	public void setNeedReminding(boolean needReminding) {
		isNeedReminding = needReminding;
	}

	public void setNextCId(int nextCId) {
		this.nextCId = nextCId;
	}

	public void setNextEpisodeName(String nextEpisodeName) {
		this.nextEpisodeName = nextEpisodeName;
	}

	public void setNextSId(int nextSId) {
		this.nextSId = nextSId;
	}

	public void setPaymentTagList(ArrayList<String> paymentTagList) {
		this.paymentTagList = paymentTagList;
	}

	public void setPreCId(int preCId) {
		this.preCId = preCId;
	}

	public void setPreEpisodeName(String preEpisodeName) {
		this.preEpisodeName = preEpisodeName;
	}

	public void setPreSId(int preSId) {
		this.preSId = preSId;
	}

	public void setPreview(boolean preview) {
		isPreview = preview;
	}

	public void setPropertyTagList(ArrayList<String> propertyTagList) {
		this.propertyTagList = propertyTagList;
	}

	public void setRecommendArrayList(ArrayList<VideoPoster> recommendArrayList) {
		this.recommendArrayList = recommendArrayList;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}

	public void setScenes(boolean scenes) {
		isScenes = scenes;
	}

	public void setSectionItemArrayList(ArrayList<SectionItem> sectionItemArrayList) {
		this.sectionItemArrayList = sectionItemArrayList;
	}

	public void setShowAd(boolean showAd) {
		isShowAd = showAd;
	}

	public void setSrcRecommendId(String srcRecommendId) {
		this.srcRecommendId = srcRecommendId;
	}

	public void setStillImageUrl(String stillImageUrl) {
		this.stillImageUrl = stillImageUrl;
	}

	public void setStreamingId(int streamingId) {
		this.streamingId = streamingId;
	}

	public void setStreamingType(int streamingType) {
		this.streamingType = streamingType;
	}

	public void setSubtitleArrayList(ArrayList<Subtitle> subtitleArrayList) {
		this.subtitleArrayList = subtitleArrayList;
	}

	public void setTotalEpisode(int totalEpisode) {
		this.totalEpisode = totalEpisode;
	}

	/**
	 * Unlike updateFinalPlay, this does not clamp negative values.
	 */
	public void setVideoPositionSec(int videoPositionSec) {
		this.videoPositionSec = videoPositionSec;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
