/*
 * Holds the metadata and playback state of one video item: names, image addresses, content and
 * streaming ids, resume position, subtitles, audio tracks, neighbouring episodes, and ad, DRM and
 * playback flags. Instances come from two places. The nested Builder's build() passes every value
 * to the private all-field constructor. A Parcel goes through CREATOR, which reads fields in the
 * exact order writeToParcel writes them. After creation, updateFinalPlayList, updateEpisodeInfo,
 * updateHistoryItem and updatePlayListtem overwrite the same shared fields from different sources,
 * and selectTarget chains the first two so the later call wins. The reminder flag is derived from
 * duration and position by checkNeedReminding and is recomputed whenever isNeedReminding() is
 * read.
 */
package net.drarevex.fetvod.voplayer.object;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.Thumbnail;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.oldObject.History;

/**
 * Parcelable lets an instance travel through a Parcel. adcpid is the only field that writeToParcel
 * leaves out, so it is null on the receiving side.
 */
public class MediaInfo implements Parcelable {
    public static final String TAG = "MediaInfo";

    public static final int MEDIA_CONTENT_TYPE_MOVIE = 1;
    public static final int MEDIA_CONTENT_TYPE_VIDEO_DRMA = 2;
    public static final int MEDIA_CONTENT_TYPE_VIDEO_CARTOON = 3;
    public static final int MEDIA_CONTENT_TYPE_VIDEO_VARIETY = 4;

    public static final int MEDIA_TYPE_UNKNOWN = -1;
    public static final int MEDIA_TYPE_LIVE_STREAMING = 1;
    public static final int MEDIA_TYPE_VOD_STREAMING = 2;

    private String chineseName;
    private String englishName;
    /**
     * Total length as a decimal string. checkNeedReminding parses it as whole seconds, and the
     * update methods store either a converted minute count or the source's raw text.
     */
    private String duration;
    private int totalEpisode;
    private String imageUrl;
    private String stillImageUrl;
    private String iconImageUrl;
    private int contentGroupId;
    /**
     * A value of 1 makes updateFinalPlayList, updateHistoryItem and updatePlayListtem keep the
     * current streamingId instead of taking the source's. updateEpisodeInfo replaces streamingId
     * regardless of this value.
     */
    private int contentGroupType;
    private int contentId;
    private int contentType;
    private int isShowAd;
    private String videoURL;
    /**
     * Resume point in seconds. A value of 0 is treated by checkNeedReminding as no saved position,
     * so the reminder flag is false for it.
     */
    private int videoPositionSec;
    private int streamingId;
    private int streamingType;
    private boolean haveSubtitle;
    private ArrayList<Subtitle> subtitleArrayList;
    private ArrayList<VideoPoster> recommendArrayList;
    private ArrayList<SectionItem> sectionItemArrayList;
    private boolean haveNextEpisode;
    private int nextCid;
    private int nextSid;
    private String nextEpisodeName;
    private boolean havePreEpisode;
    private int preCid;
    private int preSid;
    private String preEpisodeName;
    private boolean enableChromecast;
    private boolean isPreview;
    private int adRule;
    private String adcpid;
    private ArrayList<String> paymentTagList;
    private ArrayList<String> propertyTagList;
    private String episodeName;
    private int trailerPosition;
    private String srcRecommendId;
    private String recommendId;
    private String eventPageId;
    /**
     * Cached result of checkNeedReminding. toString and writeToParcel use the stored value, which
     * only updateFinalPlayList or the isNeedReminding() getter refresh.
     */
    private boolean isNeedReminding = false;
    private ArrayList<Thumbnail> thumbnailArrayList;
    private ArrayList<AudioProperty> audioPropertyArrayList;
    private boolean isLocalVideo;
    private boolean isScenes;

    /**
     * Both constructors assign every field, so these -1 initializers do not survive construction:
     * a Builder that never calls setCodec or setSort yields 0 for each. A sort of -1 is what
     * updateFinalPlayList treats as no usable final play.
     */
    private int codec = -1;
    private int sort = -1;

    private int newestEpisode;
    private boolean isShortStreaming;
    private int isSuspend;
    /**
     * Like codec and sort, these initial values are overwritten by both constructors. A Builder
     * without setPlayLimit gives false for playLimit, and without setDrmType gives 0 for drmType,
     * not -1.
     */
    private boolean isEst = false;
    private boolean enableAd = false;
    private boolean mirrorEnable = false;
    private boolean playLimit = true;
    private int drmType = -1;

    /**
     * Sets isNeedReminding from duration (seconds) and videoPositionSec. Example: duration "3600"
     * and position 3500 give a limit of 3540, so the flag is true. A position of 3560, or of 0,
     * gives false.
     */
    private void checkNeedReminding() {
        int totalSec = 0;
        int msTemp = 0;

        // Remind only when the position is set and at least 60 seconds before the end
        try {
            // Integer.valueOf throws on null or non-numeric text. The exception is logged and
            // totalSec stays 0, which makes the limit -60, so only a position of -60 or below
            // could then set the flag.
            totalSec = Integer.valueOf(duration);
        } catch (Exception e) {
            Log.e(TAG,"Parser mediaInfo error. Exception = " + e.toString());
        }

        msTemp = totalSec - 60;

        // Both conditions must hold: a nonzero position and at least 60 seconds left. A position
        // exactly at the limit counts: duration "600" and position 540 give a limit of 540, and
        // 540 <= 540 sets the flag.
        if (videoPositionSec != 0 && videoPositionSec <= msTemp) {
            isNeedReminding = true;
        } else {
            isNeedReminding = false;
        }
    }

    /**
     * Converts a decimal minute count to seconds, so "45" gives 2700. Null or non-numeric input is
     * logged and yields 0, so callers cannot tell a bad value from "0". The multiplication is done
     * in int, so counts above 35791394 wrap around.
     */
    public static int translateMinToSec(String min) {
        int second = 0;

        // Decimal text such as "1.5", or text with surrounding spaces, fails parseInt and falls to
        // the catch.
        try {
            second = Integer.parseInt(min)*60;
        } catch (Exception e) {
            Log.e(TAG,"Parser min(string) to min(int) error. Exception = " + e.toString());
            second = 0;
        }
        return second;
    }

    /**
     * Builds a new instance through the Builder. The list fields are passed as the same
     * references, so the copy and this object share those lists. The reminder flag has no setter
     * call below and gets the Builder's default, and adcpid is copied after building.
     */
    public MediaInfo copy() {
        // Each setter receives this object's current value. codec, sort, playLimit and drmType are
        // passed explicitly, so their values carry over instead of falling back to the Builder's
        // zero and false defaults.
        MediaInfo info = new Builder()
                .setChineseName(this.chineseName)
                .setEnglishName(this.englishName)
                .setDuration(this.duration)
                .setTotalEpisode(this.totalEpisode)
                .setImageUrl(this.imageUrl)
                .setStillImageUrl(this.stillImageUrl)
                .setIconImageUrl(this.iconImageUrl)
                .setContentGroupId(this.contentGroupId)
                .setContentId(this.contentId)
                .setContentGroupType(this.contentGroupType)
                .setContentType(this.contentType)
                .setIsShowAd(this.isShowAd)
                .setVideoURL(this.videoURL)
                .setVideoPositionSec(this.videoPositionSec)
                .setStreamingId(this.streamingId)
                .setStreamingType(this.streamingType)
                .setHaveSubtitle(this.haveSubtitle)
                .setSubtitleArrayList(this.subtitleArrayList)
                .setRecommendArrayList(this.recommendArrayList)
                .setSectionItemArrayList(this.sectionItemArrayList)
                .setHaveNextEpisode(this.haveNextEpisode)
                .setNextCid(this.nextCid)
                .setNextSid(this.nextSid)
                .setNextEpisodeName(this.nextEpisodeName)
                .setHavePreEpisode(this.havePreEpisode)
                .setPreCid(this.preCid)
                .setPreSid(this.preSid)
                .setPreEpisodeName(this.preEpisodeName)
                .setEnableChromecast(this.enableChromecast)
                .setIsPreview(this.isPreview)
                .setAdRule(this.adRule)
                .setPaymentTagList(this.paymentTagList)
                .setPropertyTagList(this.propertyTagList)
                .setEpisodeName(this.episodeName)
                .setTrailerPosition(this.trailerPosition)
                .setSrcRecommendId(this.srcRecommendId)
                .setRecommendId(this.recommendId)
                .setEventPageId(this.eventPageId)
                .setThumbnialArrayList(this.thumbnailArrayList)
                .setAudioPropertyList(this.audioPropertyArrayList)
                .setLocalVideo(this.isLocalVideo)
                .setIsScenes(this.isScenes)
                .setCodec(this.codec)
                .setSort(this.sort)
                .setNewestEpisode(this.newestEpisode)
                .setShortStreaming(this.isShortStreaming)
                .setSuspend(this.isSuspend)
                .setEst(this.isEst)
                .setEnableAd(this.enableAd)
                .setMirrorEnable(this.mirrorEnable)
                .setPlayLimit(this.playLimit)
                .setDrmType(this.drmType)
                .build();
        // The Builder has no setter for adcpid, so it is assigned directly on the new instance.
        info.adcpid = this.adcpid;
        return info;
    }

    /**
     * Returns the first non-null entry flagged as the main track, otherwise the entry at index 0,
     * which may be null. A null or empty list gives null.
     */
    public AudioProperty getMainTrackAudioProperty() {
        if (audioPropertyArrayList == null) {
            return null;
        }

        // Scans in list order, so when several entries are flagged as the main track, the earliest
        // one wins.
        for (int i = 0; i < audioPropertyArrayList.size(); i++) {
            if (audioPropertyArrayList.get(i) != null) {
                if ((audioPropertyArrayList.get(i).isMainTrack())) {
                    return audioPropertyArrayList.get(i);
                }
            }
        }

        return audioPropertyArrayList.isEmpty() ? null : audioPropertyArrayList.get(0);
    }

    /**
     * Recomputes the flag before returning it. The result reflects the current duration and
     * position even after setDuration or setVideoPositionSec, which do not refresh it, and the
     * stored field is overwritten as a side effect.
     */
    public boolean isNeedReminding() {
        checkNeedReminding();
        return isNeedReminding;
    }

    /**
     * Applies the first final-play entry. It then also applies the first episode when the final
     * play gave no usable target (null or empty list, or sort -1) or when playFlowIndex is above
     * 1. Example: playFlowIndex 2 with a valid final play runs both steps. The episode then
     * overwrites streaming id and type, episode name, sort, ad flag, and duration when non-empty,
     * while the final play's resume position remains.
     */
    public void selectTarget(ArrayList<FinalPlay> finalPlaysList, ArrayList<Episode> episodeList, int playFlowIndex) {
        // Called first and unconditionally, so its fields are set even when the episode step
        // follows and partly replaces them.
        boolean isFinalPlay = updateFinalPlayList(finalPlaysList);
        if (!isFinalPlay || playFlowIndex > 1) {
            // Only index 0 of the episode list is used. A null or empty list leaves the final-play
            // values in place.
            if(episodeList != null && episodeList.size() != 0) {
                updateEpisodeInfo(episodeList.get(0));
            }
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        String temp = "";

        temp += String.format("<------------- %s ------------->\n", this.chineseName);
        temp += String.format("english name       = %s \n", this.englishName);
        temp += String.format("duration           = %s \n", this.duration);
        temp += String.format("imageUrl           = %s \n", this.imageUrl);
        temp += String.format("stillImageUrl      = %s \n", this.stillImageUrl);
        temp += String.format("iconImageUrl       = %s \n", this.iconImageUrl);
        temp += String.format("contentGroupId     = %d \n", this.contentGroupId);
        temp += String.format("contentGroupType   = %d \n", this.contentGroupType);
        temp += String.format("contentId          = %d \n", this.contentId);
        temp += String.format("contentType        = %d \n", this.contentType);
        temp += String.format("isShowAd           = %d \n", this.isShowAd);
        temp += String.format("videoURL           = %s \n", this.videoURL);
        temp += String.format("videoPositionSec   = %d \n", this.videoPositionSec);
        temp += String.format("streamingId        = %d \n", this.streamingId);
        temp += String.format("streamingType      = %d \n", this.streamingType);
        temp += String.format("haveSubtitle       = %s \n", this.haveSubtitle);
        temp += String.format("srcRecommendId     = %s \n", this.srcRecommendId);
        temp += String.format("recommendId        = %s \n", this.recommendId);
        temp += String.format("eventPageId        = %s \n", this.eventPageId);
        temp += String.format("enableAd           = %s \n", this.enableAd);
        temp += String.format("mirrorEnable           = %s \n", this.mirrorEnable);
        temp += String.format("playLimit           = %s \n", this.playLimit);
        temp += String.format("drmType           = %d \n", this.drmType);

        // Each list section prints either its entries or an explicit null line. An empty list
        // prints nothing for that section.
        if(subtitleArrayList != null) {
            for (int i = 0; i < subtitleArrayList.size(); i++) {
                // Reads the Subtitle's name, url, code and filePath fields directly rather than
                // through getters.
                temp += String.format("   subtitleArrayList(%d) name = %s \n",i, subtitleArrayList.get(i).name);
                temp += String.format("   subtitleArrayList(%d) url  = %s \n",i, subtitleArrayList.get(i).url);
                temp += String.format("   subtitleArrayList(%d) code  = %s \n",i, subtitleArrayList.get(i).code);
                temp += String.format("   subtitleArrayList(%d) filePath  = %s \n",i, subtitleArrayList.get(i).filePath);
            }
        } else {
            temp += String.format("subtitleArrayList  = null \n");
        }

        if(recommendArrayList != null) {
            for (int i = 0; i < recommendArrayList.size(); i++) {
                // Recommendations print only the Chinese name and content id of each VideoPoster.
                temp += String.format("   recommendArrayList(%d) name         = %s \n",i, recommendArrayList.get(i).getChineseName());
                temp += String.format("   recommendArrayList(%d) contentId    = %d \n",i, recommendArrayList.get(i).getContentId());
            }
        } else {
            temp += String.format("recommendArrayList  = null \n");
        }

        if(sectionItemArrayList != null) {
            for (int i = 0; i < sectionItemArrayList.size(); i++) {
                temp += String.format("   sectionItemArrayList(%d) name   = %s \n",i, sectionItemArrayList.get(i).getSectionName());
                temp += String.format("   sectionItemArrayList(%d) time   = %d \n",i, sectionItemArrayList.get(i).getSectionTime());
                temp += String.format("   sectionItemArrayList(%d) url    = %s \n",i, sectionItemArrayList.get(i).getSectionImageUrl());
            }
        } else {
            temp += String.format("sectionItemArrayList  = null \n");
        }

        if(paymentTagList != null) {
            for (int i = 0; i < paymentTagList.size(); i++) {
                temp += String.format("   paymentTagList(%d) = %s \n",i, paymentTagList.get(i));
            }
        } else {
            temp += String.format("paymentTagList  = null \n");
        }

        if(thumbnailArrayList != null) {
            for (int i = 0; i < thumbnailArrayList.size(); i++) {
                // Thumbnails are printed through their own toString(), or as "null" for a null
                // entry, via the %s conversion.
                temp += String.format("   thumbnailArrayList(%d) = %s \n",i, thumbnailArrayList.get(i));
            }
        } else {
            temp += String.format("thumbnailArrayList  = null \n");
        }


        temp += String.format("haveNextEpisode    = %s \n", this.haveNextEpisode);
        temp += String.format("nextCid            = %d \n", this.nextCid);
        temp += String.format("nextSid            = %d \n", this.nextSid);
        temp += String.format("nextEpisodeName    = %s \n", this.nextEpisodeName);
        temp += String.format("havePreEpisode     = %s \n", this.havePreEpisode);
        temp += String.format("preCid             = %d \n", this.preCid);
        temp += String.format("preSid             = %d \n", this.preSid);
        temp += String.format("preEpisodeName     = %s \n", this.preEpisodeName);
        temp += String.format("enableChromecast   = %s \n", this.enableChromecast);
        temp += String.format("isPreview          = %s \n", this.isPreview);
        temp += String.format("adRule             = %d \n", this.adRule);
        temp += String.format("episodeName        = %s \n", this.episodeName);
        temp += String.format("trailerPosition    = %d \n", this.trailerPosition);
        // Prints the stored flag, not a recomputed one, so it can lag behind the current duration
        // and position until isNeedReminding() is called.
        temp += String.format("isNeedReminding    = %s \n", this.isNeedReminding);
        temp += String.format("isLocalVideo       = %s \n", this.isLocalVideo);
        temp += String.format("isScenes           = %s \n", this.isScenes);
        temp += String.format("isShortStreaming   = %s \n", this.isShortStreaming);
        temp += String.format("isSuspend   = %d \n", this.isSuspend);
        temp += String.format("totalEpisode   = %d \n", this.totalEpisode);

        // Unlike the other lists, a null audio list prints no line at all.
        if (audioPropertyArrayList != null) {
            for (AudioProperty prop : audioPropertyArrayList) {
                temp += String.format("audioProperty Language        = %s \n", prop.getLanguage());
                temp += String.format("audioProperty Chinese Name    = %s \n", prop.getName());
            }
        }

        String end = "End";
        temp += String.format("<------------- %s ------------->", end);

        return temp;
    }

    /**
     * Copies identity and stream fields from an episode, and a null episode leaves everything
     * unchanged. streamingId is replaced whatever the contentGroupType, and videoPositionSec is
     * not touched, so the resume point set by earlier updates survives.
     */
    public void updateEpisodeInfo(Episode episode) {
        if(episode==null){
            return;
        }

        this.contentId = episode.getContentId();
        this.contentType = episode.getContentType();
        this.streamingId = episode.getStreamingId();
        this.streamingType = episode.getStreamingType();
        this.episodeName = episode.getEpisodeName();
        this.sort = episode.getSort();
        // The local variable shadows the duration field, which is only assigned further down.
        String duration = episode.getDuration();

        // With no episode duration, the current duration is kept, since it is already held in
        // seconds.
        if (TextUtils.isEmpty(duration)) {
            // The early return still takes the ad flag, so only the duration update is skipped.
            this.enableAd = episode.getEnableAd();
            return;
        }

        // Episode durations are taken as minutes, so "45" is stored as "2700".
        int totalSec = translateMinToSec(duration);

        // If the conversion gives 0, the episode's raw string is stored as it is, which may not
        // be numeric.
        if(totalSec == 0){
            this.duration = episode.getDuration();
        } else {
            this.duration = String.valueOf(totalSec);
        }

        this.enableAd = episode.getEnableAd();
    }

    /**
     * Applies the first entry of the list and reports whether it carries a usable sort. A null or
     * empty list returns false with no field changed.
     */
    public boolean updateFinalPlayList(ArrayList<FinalPlay> finalPlaysList) {
        int videoPositionSec = 0;

        if(finalPlaysList == null || finalPlaysList.size() == 0) {
            return false;
        }

        // Only index 0 is consulted, and later entries are ignored.
        FinalPlay finalPlay = finalPlaysList.get(0);

        // Stored as given, without the minute-to-second conversion that updateHistoryItem and
        // updatePlayListtem apply, so checkNeedReminding reads this value as seconds directly.
        this.duration = finalPlay.getDuration();
        this.episodeName = finalPlay.getEpisodeName();

        // For contentGroupType 1 the current streamingId is kept, and every other group type takes
        // the final play's id. streamingType below is replaced in both cases.
        if (this.contentGroupType != 1) {
            this.streamingId = finalPlay.getStreamingId();
        }
        this.streamingType = finalPlay.getStreamingType();

        try {
            // If converting the stop time throws, the position falls back to 0, which
            // checkNeedReminding treats as no saved position.
            videoPositionSec = Integer.valueOf(finalPlay.getStopTime());
        } catch (Exception e) {
            Log.e(TAG,"Parser mediaInfo error. Exception = " + e.toString());
        }

        this.videoPositionSec = videoPositionSec;
        this.sort = finalPlay.getSort();
        this.enableAd = finalPlay.getEnableAd();

        // Refreshes the reminder flag from the duration and position just written.
        checkNeedReminding();

        // A sort of -1 tells selectTarget to fall back to episode data. Example: sort 3 returns
        // true. Sort -1 returns false, yet the fields above have still been overwritten.
        return this.sort != -1;
    }

    /**
     * Restores playback state from a history record: stream, episode name, stop time and a
     * duration converted from minutes, then sort and ad flag from its first final play. Unlike
     * updateFinalPlayList, it does not refresh isNeedReminding, so the stored flag may be stale
     * until the getter is called.
     */
    public void updateHistoryItem(History history){
        if(this.contentGroupType != 1) {
            // For group type 1 the current streamingId is kept, matching updateFinalPlayList.
            this.streamingId = history.streamingId;
        }

        this.streamingType = history.streamingType;
        this.episodeName = history.episode;
        this.videoPositionSec = history.stopTime;
        // Minutes become seconds, so "90" gives "5400". Unparsable text gives "0", whereas
        // updateEpisodeInfo keeps the raw string in that case.
        this.duration = String.valueOf(translateMinToSec(history.duration));

        ArrayList<FinalPlay> finalPlaysList = history.finalPlaysList;

        // With a null or empty final-play list, sort and enableAd keep their previous values while
        // the fields above are already updated.
        if(finalPlaysList == null) {
            return;
        }

        if(finalPlaysList.size() == 0) {
            return;
        }

        FinalPlay finalPlay = finalPlaysList.get(0);

        this.sort = finalPlay.getSort();
        this.enableAd = finalPlay.getEnableAd();

    }

    /**
     * Follows the same steps as updateHistoryItem, taking values through PlayListItem getters. A
     * null item is ignored entirely.
     */
    public void updatePlayListtem(PlayListItem playListItem){
        if(playListItem == null) {
            return;
        }

        if(this.contentGroupType != 1) {
            this.streamingId = playListItem.getStreamingId();
        }

        this.streamingType = playListItem.getStreamingType();
        this.episodeName = playListItem.getEpisode();
        this.videoPositionSec = playListItem.getStopTime();
        // A non-numeric duration is stored as "0". checkNeedReminding then computes a limit of
        // -60, so the flag stays false for any non-negative position.
        this.duration = String.valueOf(translateMinToSec(playListItem.getDuration()));

        ArrayList<FinalPlay> finalPlaysList = playListItem.getFinalPlaysList();

        if(finalPlaysList == null) {
            return;
        }

        if(finalPlaysList.size() == 0) {
            return;
        }

        // Only the first final play supplies sort and the ad flag.
        FinalPlay finalPlay = finalPlaysList.get(0);

        this.sort = finalPlay.getSort();
        this.enableAd = finalPlay.getEnableAd();

    }

    /**
     * Assigns each argument to its field with no checks or copies. List arguments are kept as
     * given, so the caller and this object hold the same list objects. Parameter order must match
     * build(), since many adjacent parameters share a type and a swap would still compile.
     */
    private MediaInfo(String chineseName,
                      String englishName,
                      String duration,
                      int totalEpisode,
                      String imageUrl,
                      String stillImageUrl,
                      String iconImageUrl,
                      int contentGroupId,
                      int contentGroupType,
                      int contentId,
                      int contentType,
                      int isShowAd,
                      String videoURL,
                      int videoPositionSec,
                      int streamingId,
                      int streamingType,
                      boolean haveSubtitle,
                      ArrayList<Subtitle> subtitleArrayList,
                      ArrayList<VideoPoster> recommendArrayList,
                      ArrayList<SectionItem> sectionItemArrayList,
                      boolean haveNextEpisode,
                      int nextCid,
                      int nextSid,
                      String nextEpisodeName,
                      boolean havePreEpisode,
                      int preCid,
                      int preSid,
                      String preEpisodeName,
                      boolean enableChromecast,
                      boolean isPreview,
                      int adRule,
                      ArrayList<String> paymentTagList,
                      ArrayList<String> propertyTagList,
                      String episodeName,
                      int trailerPosition,
                      String srcRecommendId,
                      String recommendId,
                      String eventPageId,
                      boolean isNeedReminding,
                      ArrayList<Thumbnail> thumbnailArrayList,
                      ArrayList<AudioProperty> audioPropertyList,
                      boolean isLocalVideo,
                      boolean isScenes,
                      int codec,
                      int sort,
                      int newestEpisode,
                      boolean isShortStreaming,
                      int isSuspend,
                      boolean isEst,
                      boolean enableAd,
                      boolean mirrorEnable,
                      boolean playLimit,
                      int drmType) {
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.duration = duration;
        this.totalEpisode = totalEpisode;
        this.imageUrl = imageUrl;
        this.stillImageUrl = stillImageUrl;
        this.iconImageUrl = iconImageUrl;
        this.contentGroupId = contentGroupId;
        this.contentGroupType = contentGroupType;
        this.contentId = contentId;
        this.contentType = contentType;
        this.isShowAd = isShowAd;
        this.videoURL = videoURL;
        this.videoPositionSec = videoPositionSec;
        this.streamingId = streamingId;
        this.streamingType = streamingType;
        this.haveSubtitle = haveSubtitle;
        this.subtitleArrayList = subtitleArrayList;
        this.recommendArrayList = recommendArrayList;
        this.sectionItemArrayList = sectionItemArrayList;
        this.haveNextEpisode = haveNextEpisode;
        this.nextCid = nextCid;
        this.nextSid = nextSid;
        this.nextEpisodeName = nextEpisodeName;
        this.havePreEpisode = havePreEpisode;
        this.preCid = preCid;
        this.preSid = preSid;
        this.preEpisodeName = preEpisodeName;
        this.enableChromecast = enableChromecast;
        this.isPreview = isPreview;
        this.adRule = adRule;
        this.paymentTagList = paymentTagList;
        this.episodeName = episodeName;
        this.trailerPosition = trailerPosition;
        this.srcRecommendId = srcRecommendId;
        this.recommendId = recommendId;
        this.eventPageId = eventPageId;
        this.isNeedReminding = isNeedReminding;
        this.thumbnailArrayList = thumbnailArrayList;
        this.audioPropertyArrayList = audioPropertyList;
        this.isLocalVideo = isLocalVideo;
        this.isScenes = isScenes;
        this.propertyTagList = propertyTagList;
        this.codec = codec;
        this.sort = sort;
        this.newestEpisode = newestEpisode;
        this.isShortStreaming = isShortStreaming;
        this.isSuspend = isSuspend;
        this.isEst = isEst;
        this.enableAd = enableAd;
        this.mirrorEnable = mirrorEnable;
        this.playLimit = playLimit;
        this.drmType = drmType;
    }

    /**
     * Required by Parcelable. createFromParcel rebuilds an instance from data that writeToParcel
     * produced, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the written data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor reads the same sequence,
        // so any field added, removed or reordered must change both places together. Booleans go
        // out as one byte each (1 or 0), and lists use writeTypedList or writeStringList, which
        // also encode null.
        dest.writeString(this.chineseName);
        dest.writeString(this.englishName);
        dest.writeString(this.duration);
        dest.writeInt(this.totalEpisode);
        dest.writeString(this.imageUrl);
        dest.writeString(this.stillImageUrl);
        dest.writeString(this.iconImageUrl);
        dest.writeInt(this.contentGroupId);
        dest.writeInt(this.contentGroupType);
        // contentType is written before contentId, the reverse of the builder's order, and the
        // reading constructor matches this.
        dest.writeInt(this.contentType);
        dest.writeInt(this.contentId);
        dest.writeInt(this.isShowAd);
        dest.writeString(this.videoURL);
        dest.writeInt(this.videoPositionSec);
        dest.writeInt(this.streamingId);
        dest.writeInt(this.streamingType);
        dest.writeByte(this.haveSubtitle ? (byte) 1 : (byte) 0);
        // Subtitle, VideoPoster and SectionItem elements are written through their own Parcelable
        // implementations, and their CREATORs must read back what they write.
        dest.writeTypedList(this.subtitleArrayList);
        dest.writeTypedList(this.recommendArrayList);
        dest.writeTypedList(this.sectionItemArrayList);
        dest.writeStringList(this.paymentTagList);
        dest.writeStringList(this.propertyTagList);
        dest.writeString(this.episodeName);
        dest.writeByte(this.haveNextEpisode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.nextCid);
        dest.writeInt(this.nextSid);
        dest.writeString(this.nextEpisodeName);
        dest.writeByte(this.havePreEpisode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.preCid);
        dest.writeInt(this.preSid);
        dest.writeString(this.preEpisodeName);
        dest.writeByte(this.enableChromecast ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPreview ? (byte) 1 : (byte) 0);
        dest.writeInt(this.adRule);
        dest.writeInt(this.trailerPosition);
        dest.writeString(this.srcRecommendId);
        dest.writeString(this.recommendId);
        dest.writeString(this.eventPageId);
        // The cached reminder flag travels as stored, not recomputed.
        dest.writeByte(this.isNeedReminding ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.thumbnailArrayList);
        dest.writeTypedList(this.audioPropertyArrayList);
        dest.writeByte(this.isLocalVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isScenes ? (byte) 1 : (byte) 0);
        dest.writeInt(this.codec);
        dest.writeInt(this.sort);
        dest.writeInt(this.newestEpisode);
        dest.writeByte(this.isShortStreaming ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isSuspend);
        dest.writeByte(this.isEst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableAd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mirrorEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.playLimit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.drmType);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * mismatch in any one read shifts every later read.
     */
    public MediaInfo(Parcel parcel) {
        this.chineseName = parcel.readString();
        this.englishName = parcel.readString();
        this.duration = parcel.readString();
        this.totalEpisode = parcel.readInt();
        this.imageUrl = parcel.readString();
        this.stillImageUrl = parcel.readString();
        this.iconImageUrl = parcel.readString();
        this.contentGroupId = parcel.readInt();
        this.contentGroupType = parcel.readInt();
        this.contentType = parcel.readInt();
        this.contentId = parcel.readInt();
        this.isShowAd = parcel.readInt();
        this.videoURL = parcel.readString();
        this.videoPositionSec = parcel.readInt();
        this.streamingId = parcel.readInt();
        this.streamingType = parcel.readInt();
        // Any nonzero byte reads as true.
        this.haveSubtitle = parcel.readByte() != 0;
        // createTypedArrayList returns null when a null list was written, so null list fields
        // round-trip as null.
        this.subtitleArrayList = parcel.createTypedArrayList(Subtitle.CREATOR);
        this.recommendArrayList = parcel.createTypedArrayList(VideoPoster.CREATOR);
        this.sectionItemArrayList = parcel.createTypedArrayList(SectionItem.CREATOR);
        this.paymentTagList = parcel.createStringArrayList();
        this.propertyTagList = parcel.createStringArrayList();
        this.episodeName = parcel.readString();
        this.haveNextEpisode = parcel.readByte() != 0;
        this.nextCid = parcel.readInt();
        this.nextSid = parcel.readInt();
        this.nextEpisodeName = parcel.readString();
        this.havePreEpisode = parcel.readByte() != 0;
        this.preCid = parcel.readInt();
        this.preSid = parcel.readInt();
        this.preEpisodeName = parcel.readString();
        this.enableChromecast = parcel.readByte() != 0;
        this.isPreview = parcel.readByte() != 0;
        this.adRule = parcel.readInt();
        this.trailerPosition = parcel.readInt();
        this.srcRecommendId = parcel.readString();
        this.recommendId = parcel.readString();
        this.eventPageId = parcel.readString();
        this.isNeedReminding = parcel.readByte() != 0;
        this.thumbnailArrayList = parcel.createTypedArrayList(Thumbnail.CREATOR);
        this.audioPropertyArrayList = parcel.createTypedArrayList(AudioProperty.CREATOR);
        this.isLocalVideo = parcel.readByte() != 0;
        this.isScenes = parcel.readByte() != 0;
        this.codec = parcel.readInt();
        this.sort = parcel.readInt();
        this.newestEpisode = parcel.readInt();
        this.isShortStreaming = parcel.readByte() != 0;
        this.isSuspend = parcel.readInt();
        this.isEst = parcel.readByte() != 0;
        this.enableAd = parcel.readByte() != 0;
        this.mirrorEnable = parcel.readByte() != 0;
        this.playLimit = parcel.readByte() != 0;
        this.drmType = parcel.readInt();
    }

    /**
     * Collects values in fields with Java defaults (null, 0, false) and hands them all to the
     * private constructor in build(). Some fields are public and can be assigned directly instead
     * of through setters. Setters return the Builder for chaining, and one Builder can build
     * several instances that then share the same list references.
     */
    public static class Builder {
        private String _chineseName;
        private String _englishName;
        private String _duration;
        private int _totalEpisode;
        private String _imageUrl;
        private String _stillImageUrl;
        private String _iconImageUrl;
        private int _contentGroupId;
        private int _contentGroupType;
        private int _contentId;
        private int _contentType;
        private int _isShowAd;
        private String _videoURL;
        private int _videoPositionSec;
        private int _streamingId;
        private int _streamingType;
        private boolean _haveSubtitle;
        private ArrayList<Subtitle> _subtitleArrayList;
        private ArrayList<VideoPoster> _recommendArrayList;
        private ArrayList<SectionItem> _sectionItemArrayList;
        private boolean _haveNextEpisode;
        private int _nextCid;
        private int _nextSid;
        private String _nextEpisodeName;
        private boolean _havePreEpisode;
        private int _preCid;
        private int _preSid;
        private String _preEpisodeName;
        private boolean _enableChromecast;
        private boolean _isPreview;
        private ArrayList<String> _propertyTagList;
        public int _adRule;
        private ArrayList<String> _paymentTagList;
        private String _episodeName;
        public int _trailerPosition;
        public String _srcRecommendId;
        public String _recommendId;
        public String _eventPageId;
        public boolean _isNeedReminding;
        public ArrayList<Thumbnail> _thumbnaiArrayList;
        public ArrayList<AudioProperty> _audioPropertyArrayList;
        public boolean _isLocalVideo;
        public boolean _isScenes;
        private boolean _isShortStreaming;
        private int _isSuspend;
        private boolean _isEst;
        private boolean _enableAd;
        public int _codec;
        private int _sort;
        private int _newestEpisode;
        private boolean _mirrorEnable;
        private boolean _playLimit;
        private int _drmType;
        public Builder() {}

        /**
         * Unset values arrive as defaults and replace the outer field initializers: codec, sort
         * and drmType become 0, and playLimit becomes false, unless their setters ran.
         */
        public MediaInfo build() {
            return new MediaInfo(
                    _chineseName,
                    _englishName,
                    _duration,
                    _totalEpisode,
                    _imageUrl,
                    _stillImageUrl,
                    _iconImageUrl,
                    _contentGroupId,
                    _contentGroupType,
                    _contentId,
                    _contentType,
                    _isShowAd,
                    _videoURL,
                    _videoPositionSec,
                    _streamingId,
                    _streamingType,
                    _haveSubtitle,
                    _subtitleArrayList,
                    _recommendArrayList,
                    _sectionItemArrayList,
                    _haveNextEpisode,
                    _nextCid,
                    _nextSid,
                    _nextEpisodeName,
                    _havePreEpisode,
                    _preCid,
                    _preSid,
                    _preEpisodeName,
                    _enableChromecast,
                    _isPreview,
                    _adRule,
                    _paymentTagList,
                    _propertyTagList,
                    _episodeName,
                    _trailerPosition,
                    _srcRecommendId,
                    _recommendId,
                    _eventPageId,
                    _isNeedReminding,
                    _thumbnaiArrayList,
                    _audioPropertyArrayList,
                    _isLocalVideo,
                    _isScenes,
                    _codec,
                    _sort,
                    _newestEpisode,
                    _isShortStreaming,
                    _isSuspend,
                    _isEst,
                    _enableAd,
                    _mirrorEnable,
                    _playLimit,
                    _drmType
            );
        }

        public Builder setChineseName(String chineseName) {
            this._chineseName = chineseName;
            return this;
        }

        public Builder setEnglishName(String englishName) {
            this._englishName = englishName;
            return this;
        }

        public Builder setDuration(String duration) {
            this._duration = duration;
            return this;
        }

        public Builder setTotalEpisode(int totalEpisode) {
            this._totalEpisode = totalEpisode;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this._imageUrl = imageUrl;
            return this;
        }

        public Builder setStillImageUrl(String stillImageUrl) {
            this._stillImageUrl = stillImageUrl;
            return this;
        }

        public Builder setIconImageUrl(String iconImageUrl) {
            this._iconImageUrl = iconImageUrl;
            return this;
        }

        public Builder setContentGroupType(int contentGroupType) {
            this._contentGroupType = contentGroupType;
            return this;
        }

        public Builder setContentGroupId(int contentGroupId) {
            this._contentGroupId = contentGroupId;
            return this;
        }

        public Builder setContentId(int contentId) {
            this._contentId = contentId;
            return this;
        }

        public Builder setContentType(int contentType) {
            this._contentType = contentType;
            return this;
        }

        public Builder setIsShowAd(int isShowAd) {
            this._isShowAd = isShowAd;
            return this;
        }

        public Builder setVideoURL(String videoURL) {
            this._videoURL = videoURL;
            return this;
        }

        public Builder setVideoPositionSec(int videoPositionSec) {
            this._videoPositionSec = videoPositionSec;
            return this;
        }

        public Builder setStreamingId(int streamingId) {
            this._streamingId = streamingId;
            return this;
        }

        public Builder setStreamingType(int streamingType) {
            this._streamingType = streamingType;
            return this;
        }

        public Builder setHaveSubtitle(boolean haveSubtitle) {
            this._haveSubtitle = haveSubtitle;
            return this;
        }

        public Builder setSubtitleArrayList(ArrayList<Subtitle> subtitleArrayList) {
            this._subtitleArrayList = subtitleArrayList;
            return this;
        }

        public Builder setRecommendArrayList(ArrayList<VideoPoster> recommendArrayList) {
            this._recommendArrayList = recommendArrayList;
            return this;
        }

        public Builder setSectionItemArrayList(ArrayList<SectionItem> sectionItemArrayList) {
            this._sectionItemArrayList = sectionItemArrayList;
            return this;
        }

        public Builder setHaveNextEpisode(boolean haveNextEpisode) {
            this._haveNextEpisode = haveNextEpisode;
            return this;
        }

        public Builder setNextCid(int nextCid) {
            this._nextCid = nextCid;
            return this;
        }

        public Builder setNextSid(int nextSid) {
            this._nextSid = nextSid;
            return this;
        }

        public Builder setNextEpisodeName(String nextEpisodeName) {
            this._nextEpisodeName = nextEpisodeName;
            return this;
        }

        public Builder setHavePreEpisode(boolean havePreEpisode) {
            this._havePreEpisode = havePreEpisode;
            return this;
        }

        public Builder setPreCid(int preCid) {
            this._preCid = preCid;
            return this;
        }

        public Builder setPreSid(int preSid) {
            this._preSid = preSid;
            return this;
        }

        public Builder setPreEpisodeName(String preEpisodeName) {
            this._preEpisodeName = preEpisodeName;
            return this;
        }

        public Builder setEnableChromecast(boolean enableChromecast) {
            this._enableChromecast = enableChromecast;
            return this;
        }

        public Builder setIsPreview(boolean isPreview) {
            this._isPreview = isPreview;
            return this;
        }

        public Builder setAdRule(int adRule) {
            this._adRule = adRule;
            return this;
        }

        public Builder setPaymentTagList(ArrayList<String> paymentTagList) {
            this._paymentTagList = paymentTagList;
            return this;
        }

        public Builder setPropertyTagList(ArrayList<String> propertyTagList) {
            this._propertyTagList = propertyTagList;
            return this;
        }

        public Builder setEpisodeName(String episodeName) {
            this._episodeName = episodeName;
            return this;
        }

        public Builder setTrailerPosition(int trailerPosition) {
            this._trailerPosition = trailerPosition;
            return this;
        }

        public Builder setSrcRecommendId(String srcRecommendId) {
            this._srcRecommendId = srcRecommendId;
            return this;
        }

        public Builder setRecommendId(String recommendId) {
            this._recommendId = recommendId;
            return this;
        }

        public Builder setEventPageId(String eventPageId) {
            this._eventPageId = eventPageId;
            return this;
        }

        /**
         * Seeds the stored reminder flag directly. Nothing checks it against duration and position
         * until checkNeedReminding runs.
         */
        public Builder setNeedReminding(boolean needReminding) {
            this._isNeedReminding = needReminding;
            return this;
        }

        /**
         * Stores into _thumbnaiArrayList, which build() passes on as the thumbnail list.
         */
        public Builder setThumbnialArrayList(ArrayList<Thumbnail> thumbnailArrayList) {
            this._thumbnaiArrayList = thumbnailArrayList;
            return this;
        }

        public Builder setAudioPropertyList(ArrayList<AudioProperty> audioPropertyArrayList) {
            this._audioPropertyArrayList = audioPropertyArrayList;
            return this;
        }

        public Builder setLocalVideo(boolean isLocalVideo) {
            this._isLocalVideo = isLocalVideo;
            return this;
        }

        public Builder setIsScenes(boolean isScenes) {
            this._isScenes = isScenes;
            return this;
        }

        public Builder setCodec(int codec) {
            this._codec = codec;
            return this;
        }

        public Builder setSort(int sort) {
            this._sort = sort;
            return this;
        }

        public Builder setNewestEpisode(int newestEpisode) {
            this._newestEpisode = newestEpisode;
            return this;
        }

        public Builder setShortStreaming(boolean shortStreaming) {
            this._isShortStreaming = shortStreaming;
            return this;
        }

        public Builder setSuspend(int isSuspend) {
            this._isSuspend = isSuspend;
            return this;
        }

        public Builder setEst(boolean est) {
            this._isEst = est;
            return this;
        }

        public Builder setEnableAd(boolean enableAd) {
            this._enableAd = enableAd;
            return this;
        }

        public Builder setMirrorEnable(boolean enable) {
            this._mirrorEnable = enable;
            return this;
        }

        public Builder setPlayLimit(boolean enable) {
            this._playLimit = enable;
            return this;
        }

        public Builder setDrmType(int drmType) {
            this._drmType = drmType;
            return this;
        }
    }

    public int getTotalEpisode() {
        return totalEpisode;
    }

    /**
     * Returns the string as stored: seconds, the raw text of an episode or final-play duration,
     * "0", or null.
     */
    public String getDuration() {
        return duration;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStreamingId() {
        return streamingId;
    }

    public int getStreamingType() {
        return streamingType;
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
     * Stores the string unchanged. checkNeedReminding expects whole seconds, and the stored
     * reminder flag is not refreshed here.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Direct assignment with no contentGroupType check, unlike the update methods.
     */
    public void setStreamingId(int streamingId) {
        this.streamingId = streamingId;
    }

    public void setStreamingType(int streamingType) {
        this.streamingType = streamingType;
    }

    public void setRecommendArrayList(ArrayList<VideoPoster> recommendArrayList) {
        this.recommendArrayList = recommendArrayList;
    }

    public void setIsShowAd(int isShowAd) {
        this.isShowAd = isShowAd;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setSubtitleArrayList(ArrayList<Subtitle> subtitleArrayList) {
        this.subtitleArrayList = subtitleArrayList;
    }

    /**
     * Does not refresh the stored reminder flag, but isNeedReminding() recomputes it on read.
     */
    public void setVideoPositionSec(int videoPositionSec) {
        this.videoPositionSec = videoPositionSec;
    }

    public void setSectionItemArrayList(ArrayList<SectionItem> sectionItemArrayList) {
        this.sectionItemArrayList = sectionItemArrayList;
    }

    public void setHaveSubtitle(boolean haveSubtitle) {
        this.haveSubtitle = haveSubtitle;
    }

    /**
     * Returns the held list itself, so changes made through it are seen by this object and by any
     * copy() made from it.
     */
    public ArrayList<Subtitle> getSubtitleArrayList() {
        return subtitleArrayList;
    }

    public ArrayList<VideoPoster> getRecommendArrayList() {
        return recommendArrayList;
    }

    public int getIsShowAd() {
        return isShowAd;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public int getVideoPositionSec() {
        return videoPositionSec;
    }

    public ArrayList<SectionItem> getSectionItemArrayList() {
        return sectionItemArrayList;
    }

    public boolean isHaveSubtitle() {
        return haveSubtitle;
    }

    public boolean isHaveNextEpisode() {
        return haveNextEpisode;
    }

    public void setHaveNextEpisode(boolean haveNextEpisode) {
        this.haveNextEpisode = haveNextEpisode;
    }

    public int getNextCid() {
        return nextCid;
    }

    public void setNextCid(int nextCid) {
        this.nextCid = nextCid;
    }

    public int getNextSid() {
        return nextSid;
    }

    public void setNextSid(int nextSid) {
        this.nextSid = nextSid;
    }

    public String getNextEpisodeName() {
        return nextEpisodeName;
    }

    public void setNextEpisodeName(String nextEpisodeName) {
        this.nextEpisodeName = nextEpisodeName;
    }

    public boolean isHavePreEpisode() {
        return havePreEpisode;
    }

    public void setHavePreEpisode(boolean havePreEpisode) {
        this.havePreEpisode = havePreEpisode;
    }

    public int getPreCid() {
        return preCid;
    }

    public void setPreCid(int preCid) {
        this.preCid = preCid;
    }

    public int getPreSid() {
        return preSid;
    }

    public void setPreSid(int preSid) {
        this.preSid = preSid;
    }

    public String getPreEpisodeName() {
        return preEpisodeName;
    }

    public void setPreEpisodeName(String preEpisodeName) {
        this.preEpisodeName = preEpisodeName;
    }

    public boolean isEnableChromecast() {
        return enableChromecast;
    }

    public void setEnableChromecast(boolean enableChromecast) {
        this.enableChromecast = enableChromecast;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public int getAdRule() {
        return adRule;
    }

    public void setAdRule(int adRule) {
        this.adRule = adRule;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public ArrayList<String> getPaymentTagList() {
        return paymentTagList;
    }

    public void setPaymentTagList(ArrayList<String> paymentTagList) {
        this.paymentTagList = paymentTagList;
    }

    public ArrayList<String> getPropertyTagList() {
        return propertyTagList;
    }

    public void setPropertyTagList(ArrayList<String> propertyTagList) {
        this.propertyTagList = propertyTagList;
    }

    public int getContentGroupId() {
        return contentGroupId;
    }

    public int getContentGroupType() {
        return contentGroupType;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public int getTrailerPosition() {
        return trailerPosition;
    }

    public void setTrailerPosition(int trailerPosition) {
        this.trailerPosition = trailerPosition;
    }

    public void setTotalEpisode(int totalEpisode) {
        this.totalEpisode = totalEpisode;
    }

    public String getStillImageUrl() {
        return stillImageUrl;
    }

    public void setStillImageUrl(String stillImageUrl) {
        this.stillImageUrl = stillImageUrl;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getSrcRecommendId() {
        return srcRecommendId;
    }

    public void setSrcRecommendId(String srcRecommendId) {
        this.srcRecommendId = srcRecommendId;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public String getEventPageId() {
        return eventPageId;
    }

    public void setEventPageId(String eventPageId) {
        this.eventPageId = eventPageId;
    }

    public ArrayList<Thumbnail> getThumbnialArrayList() {
        return thumbnailArrayList;
    }

    public void setThumbnialArrayList(ArrayList<Thumbnail> thumbnailArrayList) {
        this.thumbnailArrayList = thumbnailArrayList;
    }

    /**
     * Returns the same list that getMainTrackAudioProperty scans, so edits to it change which
     * track that method picks.
     */
    public ArrayList<AudioProperty> getAudioPropertyArrayList() { return audioPropertyArrayList; }

    public void setAudioPropertyArrayList(ArrayList<AudioProperty> audioPropertyArrayList) {
        this.audioPropertyArrayList = audioPropertyArrayList;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public boolean isScenes() { return isScenes; }

    public int getCodec() {
        return codec;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    /**
     * The value set here is replaced by any later updateEpisodeInfo, updateFinalPlayList, or
     * history or playlist update that finds a final play.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    /**
     * adcpid is never set by the Builder or the Parcel constructor, so only this setter and copy()
     * give it a value.
     */
    public String getAdCpId() {
        return adcpid;
    }

    public void setAdCpId(String id) {
        this.adcpid = id;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getNewestEpisode() { return newestEpisode; }

    public void setNewestEpisode(int newestEpisode) { this.newestEpisode = newestEpisode; }

    public void setShortStreaming(boolean shortStreaming) { isShortStreaming = shortStreaming; }

    public boolean isShortStreaming() { return isShortStreaming; }

    public int getSuspend() { return isSuspend; }

    public void setSuspend(int suspend) { isSuspend = suspend; }

    public boolean isEst() { return isEst; }

    public void setEst(boolean est) { isEst = est; }

    public boolean getEnableAd() { return enableAd; }

    public void setEnableAd(boolean enableAd) { this.enableAd = enableAd; }

    public boolean getMirrorEnable() { return mirrorEnable; }

    public void setMirrorEnable(boolean enable) { this.mirrorEnable = enable; }

    public boolean getPlayLimit() { return playLimit; }

    public void setPlayLimit(boolean enable) { this.playLimit = enable; }

    public int getDrmType() { return drmType; }

    public void setDrmType(int drmType) { this.drmType = drmType; }
}
