/*
 * Requests a playback URL for a MediaInfo from the "streaming/get" API, stores the response in
 * that MediaInfo, and hands a ready VideoPlayerActivity intent to the subclass through the
 * abstract callbacks. Each constructor that takes playback flags first stores them in fields. It
 * then starts the on-demand request when the streaming type is 2 and the live request otherwise,
 * so the request begins during construction. The response handlers read the stored flags later
 * through the private getters. On-demand results may add neighbouring episodes and can stop early
 * to ask about resuming, while live results always give a one-item list. Errors can have their
 * message replaced before they reach onUpdateMediaTokenError.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.VideoPlayerActivity;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.Subtitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlayVideoIntent extends BaseVideoPlayIntent {

    public static final int PLAY_VIDEO_METHOD = 0;
    public static final int PLAY_VIDEO_METHOD_START = 1;
    public static final int PLAY_VIDEO_METHOD_CONTINUE = 2;
    public static final int PLAY_VIDEO_MULTI_VIEW_START = 3;
    public static final int PLAY_VIDEO_MULTI_VIEW_CONTINUE = 4;

    public static final String TAG = "PlayVideoIntent";

    /**
     * Receives the playlist and the position of the requested item in it. For the same response it
     * is called before the intent callback. Movies and live results pass a one-item list at index
     * 0, and preview results never call it.
     */
    public abstract void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoArrayList, int index);
    /**
     * Receives the finished VideoPlayerActivity intent as the last step of a successful response;
     * this class never starts the activity itself.
     */
    public abstract void onUpdateMediaTokenSuccess(Intent intent);
    /**
     * Only preview results call this, with the updated MediaInfo, before the intent for the same
     * preview.
     */
    public abstract void onUpdateMediaTokenSuccess(MediaInfo mediaInfo);
    /**
     * Called for every failed request, after the message may have been replaced by the text from
     * translateMessage.
     */
    public abstract void onUpdateMediaTokenError(APIResponse apiResponse);
    /**
     * Only the constructor taking just a Context and a MediaInfo calls this, and only for a local
     * video.
     */
    public abstract void onLocalVideoPlay(Intent intent);
    /**
     * Called instead of every success callback when the start time would be kept and continue
     * checking is on. The response's subtitles, episodes and audio tracks are then not written
     * into the MediaInfo; only its URL has been set.
     */
    public abstract void remindContinueDialog();

    /**
     * When true, a start time that would be kept triggers remindContinueDialog instead of a
     * launch.
     */
    private boolean mIsCheckContinuePlay = false;
    /**
     * When false, playback starts at 0 even if the start time would be kept. Constructors without
     * this argument set it to true.
     */
    private boolean mIsContinuePlay = true;
    /**
     * Copied into every launch intent as "KEY_B_IS_STOP_DOWNLOAD".
     */
    private boolean mIsStopDownload = false;
    /**
     * Sent as "adcpid" only on the on-demand request, and only when it is non-empty.
     */
    private String mAdCpId;
    /**
     * Chooses the EST form of the on-demand request parameters; only one constructor sets it.
     */
    private boolean mIsEST = false;

    /**
     * A null MediaInfo returns at once, leaving every field at its default and sending no request;
     * the same holds for every constructor below except the last.
     */
    public PlayVideoIntent(boolean isCheckContinuePlay, Context context, MediaInfo mediaInfo, boolean isStopDownload) {

        if (mediaInfo == null) {
            return;
        }

        mIsCheckContinuePlay = isCheckContinuePlay;
        mIsContinuePlay = true;
        mIsStopDownload = isStopDownload;

        if (mediaInfo.getStreamingType() == 2) {
            this.updateVideoStreamingToken(context, mediaInfo);
        } else {
            this.updateLiveStreamingToken(context, mediaInfo);
        }
    }

    /**
     * Same flow as the constructor above, plus the ad id that the on-demand request sends.
     */
    public PlayVideoIntent(boolean isCheckContinuePlay, Context context, MediaInfo mediaInfo, boolean isStopDownload, String adCpId) {

        if (mediaInfo == null) {
            return;
        }

        mIsCheckContinuePlay = isCheckContinuePlay;
        mIsContinuePlay = true;
        mIsStopDownload = isStopDownload;
        mAdCpId = adCpId;

        if (mediaInfo.getStreamingType() == 2) {
            this.updateVideoStreamingToken(context, mediaInfo);
        } else {
            this.updateLiveStreamingToken(context, mediaInfo);
        }
    }

    /**
     * Lets the caller turn off resuming: with isContinuePlay false, a kept start time is reset to
     * 0 unless continue checking asks first.
     */
    public PlayVideoIntent(boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MediaInfo mediaInfo, boolean isStopDownload) {

        if (mediaInfo == null) {
            return;
        }

        mIsCheckContinuePlay = isCheckContinuePlay;
        mIsContinuePlay = isContinuePlay;
        mIsStopDownload = isStopDownload;

        if (mediaInfo.getStreamingType() == 2) {
            this.updateVideoStreamingToken(context, mediaInfo);
        } else {
            this.updateLiveStreamingToken(context, mediaInfo);
        }
    }

    /**
     * The only constructor that sets the EST flag, which changes which request parameters the
     * on-demand path builds.
     */
    public PlayVideoIntent(boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MediaInfo mediaInfo,
                           boolean isStopDownload, boolean isEST) {

        if (mediaInfo == null) {
            return;
        }

        mIsCheckContinuePlay = isCheckContinuePlay;
        mIsContinuePlay = isContinuePlay;
        mIsStopDownload = isStopDownload;
        mIsEST = isEST;

        if (mediaInfo.getStreamingType() == 2) {
            this.updateVideoStreamingToken(context, mediaInfo);
        } else {
            this.updateLiveStreamingToken(context, mediaInfo);
        }
    }
    /**
     * Combines a caller-chosen resume flag with an ad id.
     */
    public PlayVideoIntent(boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MediaInfo mediaInfo,
                           boolean isStopDownload, String adCpId) {

        if (mediaInfo == null) {
            return;
        }

        mIsCheckContinuePlay = isCheckContinuePlay;
        mIsContinuePlay = isContinuePlay;
        mIsStopDownload = isStopDownload;
        mAdCpId = adCpId;

        if (mediaInfo.getStreamingType() == 2) {
            this.updateVideoStreamingToken(context, mediaInfo);
        } else {
            this.updateLiveStreamingToken(context, mediaInfo);
        }
    }

    /**
     * Continue checking is off and resuming is on, so a kept start time is used directly without
     * asking.
     */
    public PlayVideoIntent(Context context, MediaInfo mediaInfo, boolean isStopDownload) {
        if (mediaInfo == null) {
            return;
        }

        mIsCheckContinuePlay = false;
        mIsContinuePlay = true;
        mIsStopDownload = isStopDownload;

        if (mediaInfo.getStreamingType() == 2) {
            this.updateVideoStreamingToken(context, mediaInfo);
        } else {
            this.updateLiveStreamingToken(context, mediaInfo);
        }
    }

    /**
     * Same defaults as the constructor above, plus the ad id.
     */
    public PlayVideoIntent(Context context, MediaInfo mediaInfo, boolean isStopDownload, String adCpId) {
        if (mediaInfo == null) {
            return;
        }

        mIsCheckContinuePlay = false;
        mIsContinuePlay = true;
        mIsStopDownload = isStopDownload;
        mAdCpId = adCpId;

        if (mediaInfo.getStreamingType() == 2) {
            this.updateVideoStreamingToken(context, mediaInfo);
        } else {
            this.updateLiveStreamingToken(context, mediaInfo);
        }
    }

    /**
     * Sends no request. A local video gets an intent with a one-item list at index 0 and
     * downloading not stopped, which is passed to onLocalVideoPlay; any other MediaInfo leads to
     * nothing. mediaInfo is read without a null check, so it must not be null.
     */
    public PlayVideoIntent(Context context, MediaInfo mediaInfo) {
        if (mediaInfo.isLocalVideo()) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("KEY_I_START_INDEX", 0);
            ArrayList<MediaInfo> mediaInfoArrayList = new ArrayList<>();
            mediaInfoArrayList.add(mediaInfo);
            intent.putParcelableArrayListExtra("KEY_O_MEDIA_INFO", mediaInfoArrayList);
            intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            onLocalVideoPlay(intent);
        }
    }

    /**
     * Update video streaming token.
     * 取得影片的 token 以及其有前後集是否存在的相關資訊。
     *
     * @param context   Context
     * @param mediaInfo Media info.
     */
    private void updateVideoStreamingToken(Context context, final MediaInfo mediaInfo) {

        int streamingId = mediaInfo.getStreamingId();
        // The on-demand request sends package status 2, while the live request sends 1.
        int fetvodPackageStatus = 2;
        int contentType = mediaInfo.getContentType();

        ArrayList<String> stringArrayList = mediaInfo.getPropertyTagList();
        boolean isThis4K = TagFactory.is4KContent(stringArrayList);
        boolean is4KWhite = SharedPreferencesGetter.getIs4KWhite();
        int drmType = SharedPreferencesGetter.getDrmType();
        String drmUniqueIdentifier = SharedPreferencesGetter.getDRMUniqueIdentifier();

        // Codec 265 gives true and 264 gives false. Any other codec falls back to needing both the
        // 4K tag and the 4K whitelist flag; for example codec 0 on a 4K-tagged title with the
        // whitelist on gives true.
        int codec = mediaInfo.getCodec();
        boolean is265to264 = false;
        if (codec == 265 || codec == 264) {
            if (codec == 265) {
                is265to264 = true;
            }
        } else {
            is265to264 = (isThis4K && is4KWhite);
        }

        APIParams apiParams;
        // When isDbCrash is on for a non-preview item, the form carrying the subtitle flag is used
        // ahead of every other choice, EST included. Otherwise EST and non-EST both pass 2 when
        // is265to264 is true. When it is false, EST passes 1 and non-EST uses the short form.
        if (AppConfiguration.isDbCrash() && !mediaInfo.isPreview()) {
            apiParams = new APIParams().setStreamingGetParams(streamingId, fetvodPackageStatus, contentType, drmUniqueIdentifier, mediaInfo.isHaveSubtitle());
        } else if (mIsEST == true) {
            if (is265to264) {
                apiParams = new APIParams().setStreamingGetParams(streamingId, fetvodPackageStatus, contentType, mIsEST, drmUniqueIdentifier, 2);
            } else {
                apiParams = new APIParams().setStreamingGetParams(streamingId, fetvodPackageStatus, contentType, mIsEST, drmUniqueIdentifier, 1);
            }
        } else {
            if (is265to264) {
                apiParams = new APIParams().setStreamingGetParams(streamingId, fetvodPackageStatus, contentType, false, drmUniqueIdentifier, 2);
            } else {
                apiParams = new APIParams().setStreamingGetParams(streamingId, fetvodPackageStatus, contentType, drmUniqueIdentifier);
            }
        }
        if (!TextUtils.isEmpty(mAdCpId)) {
            apiParams.addParams("adcpid", mAdCpId);
        }
        // "isSDRM" is added only for DRM type 16, and here only when the codec decision gave
        // false; the live request adds it for type 16 in every case.
        if (drmType == 16) {
            if (!is265to264) {
                apiParams.addParams("isSDRM", String.valueOf(1));
            }
        }

        // The anonymous APIManager sends the request, and its handlers use mediaInfo, which is why
        // that parameter is final. They also read the flag fields stored by the constructor.
        new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "streaming/get", apiParams) {

            @Override
            public void onSuccess(APIResponse apiResponse) {

                JSONObject jsonObject = apiResponse.getJsonData();
                new StringBuilder().append("API onSuccess response = ").append(jsonObject.toString());

                // optString, optInt and optBoolean return "", 0 or false for missing keys. A
                // response without neighbour data therefore reports no next or previous episode.
                String token = jsonObject.optString("streaming");
                int startTime = jsonObject.optInt("startTime");
                //token提供的字幕
                boolean isHaveSubtitleFromToken = jsonObject.optBoolean("haveSubtitle");
                boolean enableChromecast = jsonObject.optBoolean("enableChromecast");

                boolean haveNextEpisode = jsonObject.optBoolean("haveNextEpisode");
                int nextChannelId = jsonObject.optInt("nextCid");
                int nextStreamingId = jsonObject.optInt("nextSid");
                String nextEpisodeName = jsonObject.optString("nextEpisodeName");
                boolean nextEnableAd = jsonObject.optBoolean("nextEnableAd");

                boolean haveLastEpisode = jsonObject.optBoolean("haveLastEpisode");
                int lastChannelId = jsonObject.optInt("lastCid");
                int lastStreamingId = jsonObject.optInt("lastSid");
                String lastEpisodeName = jsonObject.optString("lastEpisodeName");
                boolean lastEnableAd = jsonObject.optBoolean("lastEnableAd");

                boolean isHaveSubtitle = false;

                ArrayList<Subtitle> subtitleArrayList = new ArrayList<Subtitle>();
                // The subtitle list is parsed only when the token says haveSubtitle is false. In
                // that case a missing "subtitleList" array counts as an empty list.
                if (!isHaveSubtitleFromToken) {
                    JSONArray subtitleList = jsonObject.optJSONArray("subtitleList");
                    if (subtitleList == null) {
                        subtitleList = new JSONArray();
                    }
                    new StringBuilder().append("subtitle = ").append(subtitleList.toString());
                    // Count of raw entries. The "none" option is added before any parsed entry, so
                    // when present it is always first in the list.
                    int subtitleIndex = subtitleList.length();
                    // 有字幕時，除非此內容群組不顯示，否則加上關閉字幕的選項
                    if (subtitleIndex > 0) {
                        if (Utils.isRemoveCloseOptionFromSubtitleList(mediaInfo.getContentGroupId())) {
                            //do nothing
                        } else {
                            Subtitle closeOfSubtitle = new Subtitle();
                            closeOfSubtitle.name = context.getString(R.string.subtitle_none);
                            closeOfSubtitle.url = "";
                            subtitleArrayList.add(closeOfSubtitle);
                        }
                    }
                    // Entries that are not JSON objects are skipped. A JSONException for one entry
                    // is printed and drops only that entry.
                    for (int index = 0; index < subtitleIndex; index++) {
                        try {
                            if ((subtitleList.get(index) != null) && (subtitleList.get(index) instanceof JSONObject)) {
                                Subtitle subtitle = new Subtitle(subtitleList.optJSONObject(index));
                                // Every subtitle whose name equals "中文" is flagged as default, so
                                // more than one can be flagged if the name repeats.
                                if ("中文".equals(subtitle.name)) {
                                    subtitle.isDefault = true;
                                }
                                subtitleArrayList.add(subtitle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // On this branch the token's flag is false. A non-empty built list on a
                    // non-preview item gives false, and anything else gives true; for example two
                    // subtitle entries on a normal episode give false, and no entries give true.
                    isHaveSubtitle = (subtitleArrayList.size() != 0 && !mediaInfo.isPreview()) ? isHaveSubtitleFromToken : true;
                } else {
                    isHaveSubtitle = isHaveSubtitleFromToken;
                }
                ArrayList<AudioProperty> audioPropertyArrayList = new ArrayList<AudioProperty>();
                JSONArray audioTacks = jsonObject.optJSONArray("trackList");

                // A missing "trackList" array gives no audio tracks. Non-object entries are
                // skipped.
                if (audioTacks != null && audioTacks.length() > 0) {
                    for (int index = 0; index < audioTacks.length(); index++) {
                        if (audioTacks.optJSONObject(index) != null) {
                            boolean mainTrack = audioTacks.optJSONObject(index).optBoolean("mainTrack");
                            String englishName = audioTacks.optJSONObject(index).optString("englishName");
                            String chineseName = audioTacks.optJSONObject(index).optString("chineseName");
                            AudioProperty audioProperty = new AudioProperty(englishName, chineseName, mainTrack);
                            audioPropertyArrayList.add(audioProperty);
                        }
                    }
                }
                //更新資訊
                mediaInfo.setVideoURL(token);
                // Previews are reset to 0 before the keep test below runs.
                if (mediaInfo.isPreview()) {
                    startTime = 0;//預告片
                }

                // isKeepStartTime, from the base class, judges the start time against the
                // duration. A false result always starts at 0 without asking.
                if (isKeepStartTime(mediaInfo.getDuration(), startTime) == false) {
                    startTime = 0;
                } else {
                    // Continue checking takes priority over the resume flag. The handler returns
                    // before the position or any later response data is stored.
                    if (isCheckContinuePlay()) {
                        remindContinueDialog();
                        return;
                    } else {
                        if (!isContinuePlay()) {
                            startTime = 0;
                        }
                    }
                }
                // The position is stored only after the resume decision, so it is 0, or the
                // response's start time when that is kept and resuming is allowed.
                mediaInfo.setVideoPositionSec(startTime);

                mediaInfo.setSubtitleArrayList(subtitleArrayList);
                mediaInfo.setHaveSubtitle(isHaveSubtitle);
                mediaInfo.setEnableChromecast(enableChromecast);

                mediaInfo.setHaveNextEpisode(haveNextEpisode);
                mediaInfo.setNextCid(nextChannelId);
                mediaInfo.setNextSid(nextStreamingId);
                mediaInfo.setNextEpisodeName(nextEpisodeName);

                mediaInfo.setHavePreEpisode(haveLastEpisode);
                mediaInfo.setPreCid(lastChannelId);
                mediaInfo.setPreSid(lastStreamingId);
                mediaInfo.setPreEpisodeName(lastEpisodeName);

                mediaInfo.setAudioPropertyArrayList(audioPropertyArrayList);
                // Both the on-demand and the live path mark the item as not short streaming.
                mediaInfo.setShortStreaming(false);
                // Previews get a one-item list at index 0 and no "KEY_B_IS_4K_PLAYING" extra.
                if (mediaInfo.isPreview()) { //預告片

                    onUpdateMediaTokenSuccess(mediaInfo);

                    ArrayList<MediaInfo> mediaInfoArrayList = new ArrayList<>();
                    mediaInfoArrayList.add(mediaInfo);
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("KEY_I_START_INDEX", 0);
                    intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", isStopDownload());
                    intent.putParcelableArrayListExtra("KEY_O_MEDIA_INFO", mediaInfoArrayList);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    onUpdateMediaTokenSuccess(intent);
                } else {
                    ArrayList<MediaInfo> mediaInfoArrayList = new ArrayList<>();
                    int mModifiedVideoIndex;

                    boolean is4KPlaying = false;
                    // Content type 1 (a movie) is treated as standalone, so no neighbouring
                    // episodes are added even if the response reports them.
                    if (mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {

                        // Only include one MediaInfo in the playlist.
                        mediaInfoArrayList.add(mediaInfo);

                        onUpdateMediaTokenSuccess(mediaInfoArrayList, 0);

                        // There is only one mediaInfo in the list.
                        mModifiedVideoIndex = 0;

                    } else {
                        // Neighbours are built only for non-movie content, from the episode data
                        // that was just stored into mediaInfo.
                        MediaInfo mediaInfoOfPreviousVideo = null;
                        MediaInfo mediaInfoOfNextVideo = null;

                        // If there is next episode information, add it to the list.
                        if (mediaInfo.isHaveNextEpisode() == true) {
                            // The neighbour starts as mediaInfo.copy(), and only its ids, episode
                            // name and ad flag are replaced. The ad flag comes straight from the
                            // response.
                            mediaInfoOfNextVideo = mediaInfo.copy();
                            mediaInfoOfNextVideo.setStreamingId(mediaInfo.getNextSid());
                            mediaInfoOfNextVideo.setContentId(mediaInfo.getNextCid());
                            mediaInfoOfNextVideo.setEpisodeName(mediaInfo.getNextEpisodeName());
                            mediaInfoOfNextVideo.setEnableAd(nextEnableAd);
                        }

                        // If there is previous episode information, add it to the list.
                        if (mediaInfo.isHavePreEpisode()) {
                            mediaInfoOfPreviousVideo = mediaInfo.copy();
                            mediaInfoOfPreviousVideo.setStreamingId(mediaInfo.getPreSid());
                            mediaInfoOfPreviousVideo.setContentId(mediaInfo.getPreCid());
                            mediaInfoOfPreviousVideo.setEpisodeName(mediaInfo.getPreEpisodeName());
                            mediaInfoOfPreviousVideo.setEnableAd(lastEnableAd);
                        }

                        // The list order is previous, current, next. Both neighbours give three
                        // items with the current one at index 1, and only a next episode gives two
                        // items with the current one at index 0.
                        if (mediaInfoOfPreviousVideo != null) {
                            mediaInfoArrayList.add(mediaInfoOfPreviousVideo);
                        }
                        mediaInfoArrayList.add(mediaInfo);
                        if (mediaInfoOfNextVideo != null) {
                            mediaInfoArrayList.add(mediaInfoOfNextVideo);
                        }

                        // If there is previous video information, the index of current video is 1; otherwise it is 0.
                        if (mediaInfoOfPreviousVideo == null) {
                            mModifiedVideoIndex = 0;
                        } else {
                            mModifiedVideoIndex = 1;
                        }

                        onUpdateMediaTokenSuccess(mediaInfoArrayList, mModifiedVideoIndex);
                    }
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("KEY_I_START_INDEX", mModifiedVideoIndex);
                    intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", isStopDownload());
                    intent.putParcelableArrayListExtra("KEY_O_MEDIA_INFO", mediaInfoArrayList);
                    // This repeats the 4K-tag-and-whitelist test without looking at the codec. A
                    // whitelisted 4K title with codec 264 therefore gets false from the codec
                    // decision but is still flagged as 4K playing.
                    is4KPlaying = (isThis4K && is4KWhite) ? true : false;
                    intent.putExtra("KEY_B_IS_4K_PLAYING", is4KPlaying);
                    // Only CLEAR_TOP is set here, while the live intent also adds SINGLE_TOP.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    onUpdateMediaTokenSuccess(intent);
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                int status = apiResponse.getCode();
                // With isDbCrash on, translateMessage receives status 0 whatever code the server
                // returned.
                if (AppConfiguration.isDbCrash()) {
                    status = 0;
                }
                String message = translateMessage(context, mediaInfo, status);
                // A null or empty translation keeps the API's own message.
                if (message != null && !"".equals(message)) {
                    apiResponse.setMessage(message);
                }
                onUpdateMediaTokenError(apiResponse);
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
            }
        };
    }

    /**
     * Update live streaming token.
     * 取得直播影片的 token。
     *
     * @param context   Context
     * @param mediaInfo Media info.
     */
    private void updateLiveStreamingToken(Context context, final MediaInfo mediaInfo) {

        int streamingId = mediaInfo.getStreamingId();
        // Live requests always send package status 1 and content type 1, whatever the MediaInfo's
        // content type. The ad id, EST and codec logic do not apply here.
        int fetvodPackageStatus = 1;//直播
        int contentType = 1;

        int drmType = SharedPreferencesGetter.getDrmType();
        String drmUniqueIdentifier = SharedPreferencesGetter.getDRMUniqueIdentifier();
        APIParams apiParams = new APIParams().setStreamingGetParams(streamingId, fetvodPackageStatus, contentType, drmUniqueIdentifier);

        if (drmType == 16) {
            apiParams.addParams("isSDRM", String.valueOf(1));
        }

        new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "streaming/get", apiParams) {

            @Override
            public void onSuccess(APIResponse apiResponse) {
                JSONObject jsonObject = apiResponse.getJsonData();
                String token = jsonObject.optString("streaming");
                // A missing "rule" is stored as ad rule 0.
                int rule = jsonObject.optInt("rule");

                mediaInfo.setVideoURL(token);
                mediaInfo.setAdRule(rule);
                // The streaming type is forced to 1 and Chromecast is enabled whatever the
                // response says.
                mediaInfo.setStreamingType(1);
                mediaInfo.setEnableChromecast(true);
                mediaInfo.setShortStreaming(false);

                ArrayList<MediaInfo> mediaInfoArrayList1 = new ArrayList<>();
                mediaInfoArrayList1.add(mediaInfo);

                onUpdateMediaTokenSuccess(mediaInfoArrayList1, 0);

                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("KEY_I_START_INDEX", 0);
                intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", isStopDownload());
                intent.putParcelableArrayListExtra("KEY_O_MEDIA_INFO", mediaInfoArrayList1);

                // With SINGLE_TOP added to CLEAR_TOP, an existing VideoPlayerActivity already on
                // top receives the intent through onNewIntent instead of being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                onUpdateMediaTokenSuccess(intent);
            }

            @Override
            public void onError(APIResponse apiResponse) {

                int status = apiResponse.getCode();
                if (AppConfiguration.isDbCrash()) {
                    status = 0;
                }
                String message = translateMessage(context, mediaInfo, status);
                if (message != null && !"".equals(message)) {
                    apiResponse.setMessage(message);
                }
                onUpdateMediaTokenError(apiResponse);
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    /**
     * These getters are read inside the response handlers, after the constructor has stored the
     * flags.
     */
    private boolean isStopDownload() {
        return mIsStopDownload;
    }

    private boolean isCheckContinuePlay() {
        return mIsCheckContinuePlay;
    }

    private boolean isContinuePlay() {
        return mIsContinuePlay;
    }
}
