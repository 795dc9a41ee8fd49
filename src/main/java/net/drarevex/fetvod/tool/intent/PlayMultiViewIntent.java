/*
 * Resolves playback details for a multi-view stream by calling the "streaming/get" endpoint as
 * soon as the object is built, choosing a live or an on-demand request from the content type. The
 * success handlers copy the JSON reply into the given MultiViewInfo, rebuild its scene and
 * portrait media lists in place, pick a view mode and a main stream, and report through the
 * abstract callbacks. The two resume flags change only the on-demand path: they decide whether the
 * server start time is kept, dropped, or handed to a dialog instead of finishing. Subclasses
 * supply the three callbacks that receive each outcome.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses get their result only through the abstract methods, since the constructors start the
 * request and return nothing.
 */
public abstract class PlayMultiViewIntent extends BaseVideoPlayIntent
{
    public static final String TAG = "PlayMultiViewIntent";
    /**
     * When a resume point is kept and no dialog is requested, true keeps the server start time and
     * false restarts at zero.
     */
    private boolean mIsContinuePlay = true;
    /**
     * When true and a resume point is kept, the on-demand reply stops at the continue dialog
     * instead of filling in playback details.
     */
    private boolean mIsCheckContinuePlay = false;

    /**
     * Called after the media lists and, outside final play, the view mode and main streaming id
     * have been set on the same object that was passed in.
     */
    public abstract void onUpdateMediaTokenSuccess(MultiViewInfo multiViewInfo);
    /**
     * Receives either the server's error response, with a translated message when one exists, or a
     * locally built response with code and status -1.
     */
    public abstract void onUpdateMediaTokenError(APIResponse response);
    /**
     * Called in place of either token callback on the on-demand path, after only the video URL has
     * been stored.
     */
    public abstract void remindContinueDialog();

    /**
     * Uses the field defaults, so a kept resume point is applied without asking; a null context or
     * info sends no request and fires no callback.
     */
    public PlayMultiViewIntent(Context context, MultiViewInfo multiViewInfo)
    {
        if (context == null)
            return;
        if (multiViewInfo == null)
            return;
        // content type 11: live
        if (multiViewInfo.getContentType() == 11)
        {
            // A live request ignores the resume flags and never reads a start time.
            requestLiveStreamingGetApi(context, multiViewInfo);
        }
        else
        {
            requestVideoStreamingGetApi(context, multiViewInfo);
        }
    }

    /**
     * The flags are assigned before the null checks and the request, so the handlers see the
     * caller's values.
     */
    public PlayMultiViewIntent(boolean isContinuePlay, boolean isCheckContinuePlay, Context context, MultiViewInfo multiViewInfo)
    {
        mIsContinuePlay = isContinuePlay;
        mIsCheckContinuePlay = isCheckContinuePlay;
        if (context == null)
            return;
        if (multiViewInfo == null)
            return;
        // content type 11: live
        if (multiViewInfo.getContentType() == 11)
        {
            requestLiveStreamingGetApi(context, multiViewInfo);
        }
        else
        {
            requestVideoStreamingGetApi(context, multiViewInfo);
        }
    }

    /**
     * Live requests always send fixed type values of 1 and 1 rather than the info's own streaming
     * and content types.
     */
    private void requestLiveStreamingGetApi(Context context, MultiViewInfo multiViewInfo)
    {
        if (context == null)
            return;
        if (multiViewInfo == null)
            return;
        // The DRM identifier from shared preferences goes out as the device id on both request
        // paths.
        String deviceId = SharedPreferencesGetter.getDRMUniqueIdentifier();
        new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "streaming/get", new APIParams().setStreamingGetParams(multiViewInfo.getStreamingId(), 1, 1, deviceId))
        {
            @Override
            public void onSuccess(APIResponse response)
            {
                JSONObject jsonObject = response.getJsonData();
                // Missing keys fall back to optString and optBoolean defaults, so an absent URL is
                // stored as an empty string.
                String videoUrl = jsonObject.optString("streaming");
                boolean enableChromecast = jsonObject.optBoolean("enableChromecast");
                int adRule = jsonObject.optInt("rule");

                multiViewInfo.setVideoUrl(videoUrl);
                multiViewInfo.setAdRule(adRule);
                multiViewInfo.setScenes(false);
                multiViewInfo.setPreview(false);
                // Set before the media lists are parsed, so every live media entry is built with
                // the type just assigned here.
                multiViewInfo.setStreamingType(1);
                multiViewInfo.setEnableChromecast(enableChromecast);

                // The info's own list objects are passed in so the parsers can clear and refill
                // them in place.
                ArrayList<MultiViewMedia> multiViewMediaArrayList = multiViewInfo.getMultiViewMediaArrayList();
                processMediaSceneList(jsonObject, multiViewMediaArrayList, multiViewInfo.getStreamingType());
                ArrayList<MultiViewMedia> multiPortraitMediaArrayList = multiViewInfo.getMultiPortraitMediaArrayList();
                processMediaPortraitList(jsonObject, multiPortraitMediaArrayList, multiViewInfo.getStreamingType());

                // One shared error object serves every validation failure below; its message uses
                // the parser-error string resource.
                APIResponse errorResponse = new APIResponse(null);
                errorResponse.setCode(-1);
                errorResponse.setStatus(-1);
                errorResponse.setMessage(context != null ? context.getString(R.string.api_response_parser_error) : "Illegal data.");
                // Rejects the reply when the scene list is null or empty, whether the server sent
                // no usable scenes or the earlier list was empty and left unchanged.
                if (!checkMediaCount(multiViewMediaArrayList))
                {
                    onUpdateMediaTokenError(errorResponse);
                    return;
                }

                // In final play the mode already stored on the info is kept and only checked
                // against the matching list.
                if (multiViewInfo.isHaveFinalPlay())
                {
                    if (checkMultiViewMedia(multiViewInfo))
                    {
                        onUpdateMediaTokenSuccess(multiViewInfo);
                    }
                    else
                    {
                        onUpdateMediaTokenError(errorResponse);
                    }
                }
                else
                {
                    // A single scene means portrait mode; for example one scene plus four
                    // portraits gives mode 2 with the first portrait's id as main, while one scene
                    // and no portraits is an error.
                    if (multiViewMediaArrayList.size() == 1)
                    {
                        if (multiPortraitMediaArrayList.size() > 0)
                        {
                            multiViewInfo.setMultiViewMode(2);
                            multiViewInfo.setMainStreamingId(multiPortraitMediaArrayList.get(0).getStreamingId());
                            onUpdateMediaTokenSuccess(multiViewInfo);
                        }
                        else
                        {
                            onUpdateMediaTokenError(errorResponse);
                        }
                    }
                    else
                    {
                        // Reached with two or more scenes, since the count check already ruled out
                        // zero; the first scene becomes the main stream.
                        multiViewInfo.setMultiViewMode(1);
                        multiViewInfo.setMainStreamingId(multiViewMediaArrayList.get(0).getStreamingId());
                        onUpdateMediaTokenSuccess(multiViewInfo);
                    }
                }
            }

            @Override
            public void onError(APIResponse response)
            {
                int errorCode;
                // When the configuration flag is set the server code is replaced by 0 before
                // translation.
                if (AppConfiguration.isDbCrash())
                {
                    errorCode = 0;
                }
                else
                {
                    errorCode = response.getCode();
                }

                // The server message is kept unless translation returns a non-empty string.
                String errorMessage = translateMessage(context, multiViewInfo, errorCode);
                if (errorMessage != null && !"".equals(errorMessage))
                {
                    response.setMessage(errorMessage);
                }
                onUpdateMediaTokenError(response);
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    /**
     * Unlike the live path, this sends the info's own streaming and content types and can carry
     * the subtitle flag.
     */
    private void requestVideoStreamingGetApi(Context context, MultiViewInfo multiViewInfo)
    {
        if (context == null)
            return;
        if (multiViewInfo == null)
            return;

        int streamingId = multiViewInfo.getStreamingId();
        int streamingType = multiViewInfo.getStreamingType();
        int contentType = multiViewInfo.getContentType();
        boolean isHaveSubtitle = multiViewInfo.isHaveSubtitle();
        String deviceId = SharedPreferencesGetter.getDRMUniqueIdentifier();

        APIParams apiParams;
        // The subtitle flag is added to the parameters only when the configuration flag is set and
        // the item is a preview.
        if (AppConfiguration.isDbCrash() && multiViewInfo.isPreview())
        {
            apiParams = new APIParams().setStreamingGetParams(streamingId, streamingType, contentType, deviceId, isHaveSubtitle);
        }
        else
        {
            apiParams = new APIParams().setStreamingGetParams(streamingId, streamingType, contentType, deviceId);
        }

        new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "streaming/get", apiParams)
        {
            @Override
            public void onSuccess(APIResponse response)
            {
                JSONObject jsonObject = response.getJsonData();
                // Writes the whole JSON reply to the error log on every success.
                Log.e(TAG, "API onSuccess response = " + jsonObject.toString());

                String videoUrl = jsonObject.optString("streaming");
                int startTime = jsonObject.optInt("startTime");
                boolean isHaveSubtitle = jsonObject.optBoolean("haveSubtitle");
                boolean enableChromecast = jsonObject.optBoolean("enableChromecast");
                boolean haveNextEpisode = jsonObject.optBoolean("haveNextEpisode");
                int nextCId = jsonObject.optInt("nextCid");
                int nextSId = jsonObject.optInt("nextSid");
                String nextEpisodeName = jsonObject.optString("nextEpisodeName");
                boolean havePreEpisode = jsonObject.optBoolean("haveLastEpisode");
                int preCId = jsonObject.optInt("lastCid");
                int preSId = jsonObject.optInt("lastSid");
                String preEpisodeName = jsonObject.optString("lastEpisodeName");
                ArrayList<Subtitle> subtitleArrayList = new ArrayList<>();

                // Subtitles are parsed only when the reply's haveSubtitle is false, so a true
                // value leaves the list empty.
                if (!isHaveSubtitle)
                {
                    JSONArray subtitleList = jsonObject.optJSONArray("subtitleList");
                    if (subtitleList == null)
                    {
                        subtitleList = new JSONArray();
                    }
                    Log.e(TAG, "subtitle = " + subtitleList.toString());
                    int length = subtitleList.length();
                    // A non-empty array first gets a "none" entry with an empty URL, so two
                    // subtitle objects yield three entries: none, the first (default), then the
                    // second.
                    if (length > 0)
                    {
                        Subtitle subtitle = new Subtitle();
                        subtitle.name = context.getString(R.string.subtitle_none);
                        subtitle.url = "";
                        subtitleArrayList.add(subtitle);
                    }

                    for (int i = 0; i < length; i++)
                    {
                        try
                        {
                            // Entries that are not JSON objects are skipped; the default mark
                            // below depends on the array index, so a skipped first element leaves
                            // no default.
                            if(subtitleList.get(i) == null || !(subtitleList.get(i) instanceof JSONObject))
                            {
                                continue;
                            }

                            JSONObject subtitleItem = subtitleList.optJSONObject(i);
                            Subtitle subtitle = new Subtitle(subtitleItem);
                            if (i == 0)
                            {
                                subtitle.isDefault = true;
                            }
                            subtitleArrayList.add(subtitle);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                // An empty subtitle list or a preview forces the flag to true; the preview flag
                // must be read here and below, before it is cleared later.
                if (subtitleArrayList.size() == 0 || multiViewInfo.isPreview())
                {
                    isHaveSubtitle = true;
                }

                ArrayList<AudioProperty> audioPropertyArrayList = new ArrayList<>();
                // Each object in the track list becomes one audio property; other elements are
                // skipped and a missing list leaves the list empty.
                JSONArray trackList = jsonObject.optJSONArray("trackList");
                if (trackList != null && trackList.length() > 0)
                {
                    for (int i=0; i<trackList.length(); i++)
                    {
                        if (trackList.optJSONObject(i) != null)
                        {
                            boolean isMainTrack = trackList.optJSONObject(i).optBoolean("mainTrack");
                            String englishName = trackList.optJSONObject(i).optString("englishName");
                            String chineseName = trackList.optJSONObject(i).optString("chineseName");
                            AudioProperty audioProperty = new AudioProperty(englishName, chineseName, isMainTrack);
                            audioPropertyArrayList.add(audioProperty);
                        }
                    }
                }

                // Stored before the resume check, so the dialog path still leaves the new URL on
                // the info.
                multiViewInfo.setVideoUrl(videoUrl);
                startTime = multiViewInfo.isPreview() ? 0 : startTime;  // Preview 不可以有 startTime
                // The base class decides from duration and start time whether a resume point is
                // worth keeping; if not, playback starts at zero.
                boolean isKeepTiming = isKeepStartTime(multiViewInfo.getDuration(), startTime);
                if (isKeepTiming)
                {
                    // Returning here leaves subtitles, episodes, audio and media lists untouched
                    // and fires neither token callback.
                    if (mIsCheckContinuePlay)
                    {
                        remindContinueDialog();
                        return;
                    }
                    else
                    {
                        // Without a dialog the constructor flag decides; for example a kept start
                        // time of 600 with the flag false is stored as 0.
                        startTime = mIsContinuePlay ? startTime : 0;
                    }
                }
                else
                {
                    startTime = 0;
                }

                // The resolved start time in seconds becomes the player position.
                multiViewInfo.setVideoPositionSec(startTime);
                multiViewInfo.setSubtitleArrayList(subtitleArrayList);
                multiViewInfo.setHaveSubtitle(isHaveSubtitle);
                multiViewInfo.setEnableChromecast(enableChromecast);
                multiViewInfo.setHaveNextEpisode(haveNextEpisode);
                multiViewInfo.setNextCId(nextCId);
                multiViewInfo.setNextSId(nextSId);
                multiViewInfo.setNextEpisodeName(nextEpisodeName);
                multiViewInfo.setHavePreEpisode(havePreEpisode);
                multiViewInfo.setPreCId(preCId);
                multiViewInfo.setPreSId(preSId);
                multiViewInfo.setPreEpisodeName(preEpisodeName);
                multiViewInfo.setScenes(false);
                // Cleared only after every preview check above, so a later request for this info
                // is not treated as a preview.
                multiViewInfo.setPreview(false);
                multiViewInfo.setAudioPropertyArrayList(audioPropertyArrayList);

                ArrayList<MultiViewMedia> multiViewMediaArrayList = multiViewInfo.getMultiViewMediaArrayList();
                // The streaming type read here is the info's existing one, since this path never
                // overwrites it.
                processMediaSceneList(jsonObject, multiViewMediaArrayList, multiViewInfo.getStreamingType());
                ArrayList<MultiViewMedia> multiPortraitMediaArrayList = multiViewInfo.getMultiPortraitMediaArrayList();
                processMediaPortraitList(jsonObject, multiPortraitMediaArrayList, multiViewInfo.getStreamingType());

                APIResponse errorResponse = new APIResponse(null);
                errorResponse.setCode(-1);
                errorResponse.setStatus(-1);
                errorResponse.setMessage(context != null ? context.getString(R.string.api_response_parser_error) : "Illegal data.");
                // Same rules as the live path: no scenes means error before any mode is chosen.
                if (!checkMediaCount(multiViewMediaArrayList))
                {
                    onUpdateMediaTokenError(errorResponse);
                    return;
                }

                // Same mode selection as the live path, applied after all the on-demand fields are
                // stored.
                if (multiViewInfo.isHaveFinalPlay())
                {
                    if (checkMultiViewMedia(multiViewInfo))
                    {
                        onUpdateMediaTokenSuccess(multiViewInfo);
                    }
                    else
                    {
                        onUpdateMediaTokenError(errorResponse);
                    }
                }
                else
                {
                    if (multiViewMediaArrayList.size() == 1)
                    {
                        if (multiPortraitMediaArrayList.size() > 0)
                        {
                            multiViewInfo.setMultiViewMode(2);
                            multiViewInfo.setMainStreamingId(multiPortraitMediaArrayList.get(0).getStreamingId());
                            onUpdateMediaTokenSuccess(multiViewInfo);
                        }
                        else
                        {
                            onUpdateMediaTokenError(errorResponse);
                        }
                    }
                    else
                    {
                        multiViewInfo.setMultiViewMode(1);
                        multiViewInfo.setMainStreamingId(multiViewMediaArrayList.get(0).getStreamingId());
                        onUpdateMediaTokenSuccess(multiViewInfo);
                    }
                }
            }

            @Override
            public void onError(APIResponse response)
            {
                // Error handling matches the live path, including the forced code 0.
                int errorCode;
                if (AppConfiguration.isDbCrash())
                {
                    errorCode = 0;
                }
                else
                {
                    errorCode = response.getCode();
                }

                String errorMessage = translateMessage(context, multiViewInfo, errorCode);
                if (errorMessage != null && !"".equals(errorMessage))
                {
                    response.setMessage(errorMessage);
                }
                onUpdateMediaTokenError(response);
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    /**
     * Fills the list with one entry per object in "streamingListScene", each with the given type
     * and an empty image URL.
     */
    private void processMediaSceneList(JSONObject jsonObject, ArrayList<MultiViewMedia> multiViewMediaArrayList, int streamingType)
    {
        // A missing key, a non-array value or an empty array returns early and leaves the caller's
        // list with its earlier contents.
        if (jsonObject.has("streamingListScene"))
        {
            JSONArray streamingListScene = jsonObject.optJSONArray("streamingListScene");
            if (streamingListScene == null)
            {
                return;
            }
            int streamingListSceneLength = streamingListScene.length();
            if (streamingListSceneLength == 0)
            {
                return;
            }
            // When the list is non-null it is cleared before refilling, so repeated replies
            // replace entries rather than appending to them.
            if (multiViewMediaArrayList == null)
            {
                multiViewMediaArrayList = new ArrayList<>();
            }
            else if (multiViewMediaArrayList.size() > 0)
            {
                multiViewMediaArrayList.clear();
            }
            for (int j = 0; j < streamingListSceneLength; j++)
            {
                try
                {
                    // Non-object elements are skipped; a JSONException from reading an element is
                    // printed and the loop goes on.
                    if (streamingListScene.get(j) instanceof JSONObject)
                    {
                        JSONObject sceneJson = (JSONObject) streamingListScene.get(j);
                        int streamingId = sceneJson.optInt("streamingId");
                        String streamingUrl = sceneJson.optString("streamingUrl");
                        multiViewMediaArrayList.add(new MultiViewMedia(streamingId, streamingType, streamingUrl, ""));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as the scene parser but reads "streamingListPerson" and keeps each entry's image URL.
     */
    private void processMediaPortraitList(JSONObject jsonObject, ArrayList<MultiViewMedia> multiViewMediaArrayList, int streamingType)
    {
        if (jsonObject.has("streamingListPerson"))
        {
            JSONArray streamingListPerson = jsonObject.optJSONArray("streamingListPerson");
            if (streamingListPerson == null)
            {
                return;
            }
            int streamingListPersonLength = streamingListPerson.length();
            if (streamingListPersonLength == 0)
            {
                return;
            }
            // The clear only runs after a non-empty array is found, so an empty person list keeps
            // the old portraits.
            if (multiViewMediaArrayList == null)
            {
                multiViewMediaArrayList = new ArrayList<>();
            }
            else if (multiViewMediaArrayList.size() > 0)
            {
                multiViewMediaArrayList.clear();
            }
            for (int j = 0; j < streamingListPersonLength; j++)
            {
                try
                {
                    if (streamingListPerson.get(j) instanceof JSONObject)
                    {
                        JSONObject personJson = (JSONObject) streamingListPerson.get(j);
                        int streamingId = personJson.optInt("streamingId");
                        String streamingUrl = personJson.optString("streamingUrl");
                        String imageUrl = personJson.optString("imageUrl");
                        multiViewMediaArrayList.add(new MultiViewMedia(streamingId, streamingType, streamingUrl, imageUrl));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true exactly when the list is non-null and holds at least one entry.
     */
    private boolean checkMediaCount(ArrayList<MultiViewMedia> multiViewMediaArrayList)
    {
        boolean isValidate = false;
        if (multiViewMediaArrayList == null)
        {
            return isValidate;
        }
        if (multiViewMediaArrayList.size() == 0)
        {
            return isValidate;
        }
        if (multiViewMediaArrayList.size() < 1)
        {
            isValidate = false;
        }
        else
        {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * Checks that the list matching the stored view mode is non-null and non-empty; any mode other
     * than 1 or 2 fails.
     */
    public boolean checkMultiViewMedia(MultiViewInfo multiViewInfo)
    {
        boolean isValidate = false;
        // mode 2: portrait, mode 1: landscape
        if (multiViewInfo.getMultiViewMode() == 2)
        {
            // Portrait mode depends only on the portrait list, so an empty scene list does not
            // fail this check.
            if (multiViewInfo.getMultiPortraitMediaArrayList() != null && multiViewInfo.getMultiPortraitMediaArrayList().size() != 0)
            {
                isValidate = true;
            }
        }
        else if (multiViewInfo.getMultiViewMode() == 1)
        {
            if (multiViewInfo.getMultiViewMediaArrayList() != null && multiViewInfo.getMultiViewMediaArrayList().size() != 0)
            {
                isValidate = true;
            }
        }

        // False also covers an unset or unknown mode, which makes the final-play path report the
        // parser error.
        return isValidate;
    }
}
