package net.drarevex.fetvod.detail.fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import java.util.HashMap;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.OnFragmentOrientationListener;
import net.drarevex.fetvod.object.TrailStreamingGetObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page fragment for a single movie. It fires the content, trial streaming, rating and
 * comment requests and sends their results back as numbered messages to its own handler or to the
 * UI manage layer callback. Every response handler reaches the fragment through static accessors
 * on this class rather than touching fields directly.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener{
    /** Tag of DetailMovieMainFragment */
    public final static String TAG = DetailMovieMainFragment.class.getSimpleName();

    /** Transfer to every pages*/
    private VideoContent mVideoContent = null;

    /** Transfer to every pages*/
    private OnFragmentOrientationListener mOnFragmentNotification = null;

    private DetailPagePlayer mDetailPagePlayer = null;

    private CoordinatorLayout coordinatorLayout;

    private ConstraintLayout mStarRatingLayout;

    private TextView mCommentCountView;
    
    /**
     * Bit set of member comment request outcomes, combined with OR. 1 means the profile request
     * succeeded, 2 means the comment request succeeded, 8 means the comment request failed and 16
     * means the profile request failed. For example, a good comment request followed by a failed
     * profile request gives 2 | 16 = 18. requestUserCommentApi resets it to 0 before starting a
     * new round, so stale bits do not carry over.
     */
    private int memberCommentApiStatus = 0;

    /**
     * Request variety of content detail APi.
     *
     * @param contentId content id.
     * @param contentType content type.
     * @param bindId bind id, may be empty.
     * @param bindType bind type, may be empty.
     */
    private void requestContentGetApi(int contentId, int contentType, String bindId, String bindType) {
        APIParams params = new APIParams();
        // bindType decides first. A non-empty bindType always uses the four-argument form, even
        // when bindId is empty. bindId alone is sent only when bindType is empty.
        if(TextUtils.isEmpty(bindType)) {
            if(TextUtils.isEmpty(bindId)) {
                params.setContentGetParam(contentId, contentType);
            }else {
                params.setContentGetParam(contentId, contentType, bindId);
            }
        }else {
            params.setContentGetParam(contentId, contentType, bindId, bindType);
        }
        
        new APIManager(getContext(), 1, "content/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if(response == null) {
                        throw new JSONException("Response is null.");
                    }
                    
                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if(!jsonObject.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }

                    JSONObject contentObject = jsonObject.optJSONObject("content");

                    /* get video content data from content api */
                    DetailMovieMainFragment.setVideoContent(DetailMovieMainFragment.this, new VideoContent(contentObject));

                    // Both the success and the failure paths send message 1 to the callback. This
                    // releases UI control in either case. The callback is checked for null because
                    // the fragment may not have one.
                    if(DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this) != null) {
                        /* Request UI free control to UI manage layer. */
                        DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this).sendMessage(DetailMovieMainFragment.callCreateMessage(DetailMovieMainFragment.this, 1, null));

                        /* Request show video detail to UI manage layer. */
                        Bundle data = new Bundle();
                        data.putParcelable("KEY_O_VIDEO_CONTENT", DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this));
                        data.putInt("KEY_I_SRC_ID", 0);
                        // Message 3 is sent only after message 1 and only when the callback
                        // exists. The bundle carries the parsed content and a source id of 0.
                        DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this).sendMessage(DetailMovieMainFragment.callCreateMessage(DetailMovieMainFragment.this, 3, data));
                    }

                    // The parsed content is pushed to the app-wide queue even when there is no
                    // callback.
                    AppController.getInstance().getQueue().push(DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this));

                    DetailMovieMainFragment.this.sendMessage(10, null);
                    
                    // The cache flag is set only after a fully parsed response. Exception paths
                    // leave it untouched.
                    DetailMovieMainFragment.setCache(DetailMovieMainFragment.this, true);
                }catch (JSONException exception) {
                    if(DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this) != null) {
                        /* Request UI free control to UI manage layer. */
                        DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this).sendMessage(DetailMovieMainFragment.callCreateMessage(DetailMovieMainFragment.this, 1, null));
                    }

                    DetailMovieMainFragment.this.sendMessage(20, null);

                    Log.e(DetailMovieMainFragment.TAG, "process API(content/get) response occur a exception. Exception  = " + exception.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // An error with a null response is dropped silently: no log and no message 21.
                if(response == null) {
                    return;
                }

                Log.e(DetailMovieMainFragment.TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());

                Bundle data = new Bundle();
                data.putInt("KEY_I_CODE", response.getCode());
                data.putInt("KEY_I_STATUS", response.getStatus());
                data.putString("KEY_S_ERR_MESSAGE", response.getMessage());
                // Message 21 forwards the server code, status and message to the handler for
                // display.
                DetailMovieMainFragment.this.sendMessage(21, data);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private void requestContentGetApiBySort(int contentId, int contentType, String paramsKey, String paramsValues, int currentIndex) {
        APIParams params = new APIParams();

        // The overload depends on which strings are set. An empty value with an empty key sends
        // neither. A key without a value sends only the key. A non-empty value always sends both,
        // even if the key is empty.
        if(TextUtils.isEmpty(paramsValues)) {
            if(TextUtils.isEmpty(paramsKey)) {
                // currentIndex is treated as 1-based and the request takes an offset of
                // currentIndex - 1 with a length of 1, so exactly one item is fetched. For
                // example, currentIndex 3 asks for offset 2, length 1. A currentIndex of 0 would
                // send an offset of -1.
                params.setContentGetParam(contentId, contentType, currentIndex - 1, 1);
            }else {
                params.setContentGetParam(contentId, contentType, paramsKey, currentIndex - 1, 1);
            }
        }else {
            params.setContentGetParam(contentId, contentType, paramsKey, paramsValues, currentIndex - 1, 1);
        }

        new APIManager(getContext(), 1, "content/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if(response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if(!jsonObject.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }

                    JSONObject contentObject = jsonObject.optJSONObject("content");

                    /* get video content data from content api */
                    DetailMovieMainFragment.setVideoContent(DetailMovieMainFragment.this, new VideoContent(contentObject));

                    /* set data to media */
                    DetailMovieMainFragment.setTargetMediaInfo(DetailMovieMainFragment.this, DetailMovieMainFragment.getVideoContent(DetailMovieMainFragment.this).toMediaInfo());

                    if(DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this) != null) {
                        /* Request UI free control to UI manage layer. */
                        DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this).sendMessage(DetailMovieMainFragment.callCreateMessage(DetailMovieMainFragment.this, 1, null));
                    }

                    // After the sorted item loads, playback starts as if the poster play icon had
                    // been tapped, passing null as the view.
                    DetailMovieMainFragment.getPlayerListener(DetailMovieMainFragment.this).onPosterPlayIconClick(null);
                }catch (JSONException exception) {
                    if(DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this) != null) {
                        /* Request UI free control to UI manage layer. */
                        DetailMovieMainFragment.getFragmentCallback(DetailMovieMainFragment.this).sendMessage(DetailMovieMainFragment.callCreateMessage(DetailMovieMainFragment.this, 1, null));
                    }

                    DetailMovieMainFragment.this.sendMessage(20, null);

                    Log.e(DetailMovieMainFragment.TAG, "process API(content/get) response occur a exception. Exception  = " + exception.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                if(response == null) {
                    return;
                }

                Log.e(DetailMovieMainFragment.TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());

                Bundle data = new Bundle();
                data.putInt("KEY_I_CODE", response.getCode());
                data.putInt("KEY_I_STATUS", response.getStatus());
                data.putString("KEY_S_ERR_MESSAGE", response.getMessage());
                DetailMovieMainFragment.this.sendMessage(21, data);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
    
    /**
     * Request Content Info
     */
    private void requestContentInfo(int contentId, int contentType) {
        // In CDN mode, the rating layout and comment count are hidden and no request is made. This
        // check runs before the content check.
        if(AppConfiguration.isCdn()) {
            mStarRatingLayout.setVisibility(ConstraintLayout.GONE);
            mCommentCountView.setVisibility(TextView.GONE);
            return;
        }

        // The views are hidden only when content exists but is empty. A null mVideoContent still
        // goes on to send message 6.
        if(mVideoContent != null && mVideoContent.isEmpty()) {
            mStarRatingLayout.setVisibility(ConstraintLayout.GONE);
            mCommentCountView.setVisibility(TextView.GONE);
            return;
        }

        Bundle paser = new Bundle();
        paser.putInt("KEY_I_CONTENT_ID", contentId);
        paser.putInt("KEY_I_CONTENT_TYPE", contentType);
        // Content id and type travel in a bundle under message 6 with a third argument of 0.
        sendMessage(6, paser, 0);
    }
    
    /**
     * Log a played recommendation.
     *
     * @param recommendId current recommend id.
     * @param recommendPage current recommend page.
     * @param contentId current content id.
     * @param contentType current content type.
     * @param contentPosition current content position.
     */
    private void requestLogRecommendPlayedApi(int recommendId, int recommendPage, String contentId, String contentType, String contentPosition){
        APIParams logRecommendPlayedParams = new APIParams().setLogRecommendPlayedParams(
                recommendId, recommendPage, contentId, contentType, contentPosition);

        new APIManager(getContext(), 1, "recommend/logplayed", logRecommendPlayedParams) {

            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onError(APIResponse response) {
                if(response == null) {
                    return;
                }

                Log.e(DetailMovieMainFragment.TAG, "process API(recommend/logplayed) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
    
    /**
     * Request member comment API
     * 
     * @param contentId content id.
     * @param contentType content type.
     * @param api 1 posts the comment id to the handler, 2 posts message 24 to the handler.
     */
    private void requestMemberCommentGet(int contentId, int contentType, int api){
        HashMap<String, String> headers = new HashMap<>();
        // The community endpoints send form-encoded bodies and the stored token as the
        // Authorization header. The same three lines repeat for each community call.
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());
        
        APIParams memberCommentGetParams = new APIParams().setCDSMemberCommentParam(contentId, contentType);
        new APIManager(getActivity(), 5, "https://community-api.example/memberComment/get", memberCommentGetParams, 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(memberComment/get) response success.");
                try {
                    if(response == null) {
                        throw new Exception("Response is null.");
                    }
                    
                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new Exception("Json Object is null.");
                    }
                    
                    // Stays -1 when the response has no commentId. In mode 1, message 23 then
                    // carries -1 as KEY_L_COMMENT_ID.
                    long commentId = -1;
                    if(jsonObject.has("commentId")) {
                        commentId = jsonObject.optLong("commentId");
                        if(DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this) != null) {
                            DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this).setCommendId(commentId);
                        }
                    }
                    
                    if(jsonObject.has("textContent")) {
                        String commentText = jsonObject.optString("textContent");
                        if(DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this) != null) {
                            DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this).setUserCommentText(commentText);
                        }
                    }
                    
                    if(jsonObject.has("isSpoiler")) {
                        boolean isSpoiler = jsonObject.optBoolean("isSpoiler");
                        if(DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this) != null) {
                            DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this).setSpoiler(isSpoiler);
                        }
                    }
                    
                    // The success bit is set before the mode-specific message is posted. This lets
                    // the message handler see bit 2 when it runs.
                    DetailMovieMainFragment.orMemberCommentApiStatus(DetailMovieMainFragment.this, 2);
                    
                    if(api == 1) {
                        if(DetailMovieMainFragment.this.messageHandler != null) {
                            Message message = new Message();
                            message.what = 23;
                            Bundle param = new Bundle();
                            param.putLong("KEY_L_COMMENT_ID", commentId);
                            message.setData(param);
                            DetailMovieMainFragment.this.messageHandler.sendMessage(message);
                        }
                    }else if(api ==2) {
                        if(DetailMovieMainFragment.this.messageHandler != null) {
                            DetailMovieMainFragment.this.messageHandler.sendEmptyMessage(24);
                        }
                    }
                }catch (Exception exception) {
                    // On a failed or malformed response, the rating button is processed with -1,
                    // the same value as a missing comment. This matches the onError path.
                    DetailMovieMainFragment.callProcessRatingButton(DetailMovieMainFragment.this, -1L);
                    
                    // The comment failure bit is set before message 24, so its handler sees it.
                    DetailMovieMainFragment.orMemberCommentApiStatus(DetailMovieMainFragment.this, 8);

                    if(api == 2) {
                        if(DetailMovieMainFragment.this.messageHandler != null) {
                            DetailMovieMainFragment.this.messageHandler.sendEmptyMessage(24);
                        }
                    }
                    
                    Log.e(DetailMovieMainFragment.TAG, "API(memberComment/get) Response failure : " + exception.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "API(memberComment/get) Response failure : " + response.toString());
                
                DetailMovieMainFragment.callProcessRatingButton(DetailMovieMainFragment.this, -1L);
                
                DetailMovieMainFragment.orMemberCommentApiStatus(DetailMovieMainFragment.this, 8);
                
                if(api == 2) {
                    if(DetailMovieMainFragment.this.messageHandler != null) {
                        DetailMovieMainFragment.this.messageHandler.sendEmptyMessage(24);
                    }
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                
            }
        };
    }
    
    /**
     * Request member mark api
     *
     * @param contentId movie content id.
     * @param contentType movie content type.
     * @param markType mark type.
     * @param score mark score.
     */
    private void requestMemberMarkApi(int contentId, int contentType, int markType, double score) {
        new APIManager(getActivity(), 1, "member/mark", new APIParams().setMemberMarkParam(contentId, contentType, markType, score)) {

            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(member/mark) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
        
        // Message 17 is sent as soon as the mark request is created, not when it completes, so it
        // fires even if the request later fails.
        sendMessage(17, null);
        
    }
    
    /**
     * Request member profile api
     *
     * @param videoComment profile request parameter.
     */
    private void requestMemberProfileGet(String videoComment){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());

        APIParams memberCommentGetParams = new APIParams().setMemberProfileGetParam(videoComment);
        new APIManager(getActivity(), 5, "https://community-api.example/memberProfile/get", memberCommentGetParams, 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if(response == null) {
                        throw new Exception("Response is null.");
                    }
                    
                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new Exception("Json Object is null.");
                    }
                    
                    if(jsonObject.has("avatarUrl")) {
                        String avatarUrl = jsonObject.optString("avatarUrl");
                        if(DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this) != null) {
                            DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this).setUserImageUrl(avatarUrl);
                        }
                    }

                    if(jsonObject.has("displayName")) {
                        String displayName = jsonObject.optString("displayName");
                        if(DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this) != null) {
                            DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this).setUserName(displayName);
                        }
                    }
                    
                    if(jsonObject.has("displayName")) {
                        String displayName = jsonObject.optString("displayName");
                        if(DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this) != null) {
                            DetailMovieMainFragment.getUserCommentObject(DetailMovieMainFragment.this).setUserName(displayName);
                        }
                    }
                    
                    // Bit 1 is set only after every present field is copied. A missing field is
                    // not treated as a failure.
                    DetailMovieMainFragment.orMemberCommentApiStatus(DetailMovieMainFragment.this, 1);
                }catch (Exception exception) {
                    Log.e(DetailMovieMainFragment.TAG, "API(memberProfile/get) Response failure : " + exception.toString());
                    
                    // Any parse failure, including a null response or null JSON, sets bit 16.
                    DetailMovieMainFragment.orMemberCommentApiStatus(DetailMovieMainFragment.this, 16);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "API(memberProfile/get) Response failure : " + response.toString());
                
                DetailMovieMainFragment.orMemberCommentApiStatus(DetailMovieMainFragment.this, 16);
                
            }

            @Override
            public void onFinish(APIResponse response) {
                // onFinish sends message 24 whatever the outcome. The comment request in mode 2
                // also sends 24 on success, parse failure and error, so one requestUserCommentApi
                // round posts 24 twice. Handlers for 24 need to read memberCommentApiStatus rather
                // than assume both requests are done.
                if(DetailMovieMainFragment.this.messageHandler != null) {
                    DetailMovieMainFragment.this.messageHandler.sendEmptyMessage(24);
                }
            }
        };
    }

    /**
     * Request change screen orientation.
     */
    private void requestScreenChange(int screenOrientation) {
        /* For media player */
        if(!Utils.isDeviceSW600(getActivity())) {
            // Only devices below the sw600 width react. Landscape means player full screen. On
            // wider devices this method does nothing, including no callback.
            boolean isPlayerFullScreen = false;
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                isPlayerFullScreen = true;
            }

            if(mDetailPagePlayer != null) {
                // Requires the fragment to be attached, because getActivity() supplies the decor
                // view that the player reparents into.
                ViewGroup view = (ViewGroup)getActivity().getWindow().getDecorView();
                mDetailPagePlayer.notifyScreenChanged(view, screenOrientation);
            }

            // Content is hidden while the player is full screen and shown again otherwise.
            if(isPlayerFullScreen == true) {
                /* hide all ui */
                coordinatorLayout.setVisibility(View.GONE);
            }else {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }

            /* Notice fragment change screen is over */
            mOnFragmentNotification.onPlayerScreenChanged(isPlayerFullScreen);
        }
    }

    /**
     * Request Trial Streaming get api.
     *
     * @param contentId current playing content id.
     * @param contentType current playing content type.
     */
    private void requestTrialStreamingGetApi(int contentId, int contentType) {
        APIParams params = new APIParams().setTrialStreamingGetParams(contentId, 2, contentType);
        
        new APIManager(getContext(), 1, "trialStreaming/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                /* Return data to null. */
                if(response == null) {
                    // With a null response or null JSON, the request ends quietly. No playback or
                    // login prompt is shown.
                    return;
                }
                

                /* Parse TrailStreamingGetObject data. */
                JSONObject object = response.getJsonData();
                if(object == null) {
                    return;
                }
                
                DetailMovieMainFragment.setTargetTrailStreaming(DetailMovieMainFragment.this, new TrailStreamingGetObject(object));
                // The trial data updates the current target media info in place. The position
                // check and playback below use that updated object.
                DetailMovieMainFragment.getTargetTrailStreaming(DetailMovieMainFragment.this).updateMediaInfo(DetailMovieMainFragment.this.getContext(), DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this));

                /* Video position should be 0 */
                if(DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this).getVideoPositionSec() >= 180) {
                    DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this).setVideoPositionSec(0);
                }

                // Check chromecast connect status.
                if(AppController.getInstance().getCastManager().isConnected()) {
                    if(DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this).isEnableChromecast()) {
                        long videoPosition = -1;
                        if(DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                            // When a player exists, its -1 position is sent to the cast device as
                            // 0. When there is no player, videoPosition stays -1.
                            videoPosition = DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).getPosition() == -1 ? 0 : DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).getPosition();
                        }
                        AppController.getInstance().getCastManager().loadRemoteMedia(DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this), videoPosition, true);

                        if (null != DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this)) {
                            DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).setChromecastName(AppController.getInstance().getCastManager().getSelectedRouterName());
                            DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).showChromecastConnectionLayout();
                        }
                    }
                }else {
                    // With no cast session, the updated media info goes to local autoplay.
                    DetailMovieMainFragment.forwardExecuteAutoPlayVideo(DetailMovieMainFragment.this, DetailMovieMainFragment.getTargetMediaInfo(DetailMovieMainFragment.this));
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(trialStreaming/get) response occur a error. " + "message  = " + response.getMessage());
                Log.e(DetailMovieMainFragment.TAG, "process API(trialStreaming/get) response occur a error. " + "code  = " + response.getCode());

                // On error, the player is closed and the ad finish event is handled, but only when
                // a player exists. Members are then offered payment; everyone else sees the login
                // view.
                if (DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                    DetailMovieMainFragment.handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);

                    if (DetailMovieMainFragment.isMemberScopeOf(DetailMovieMainFragment.this)) {
                        DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).showPayToContinuePlayLayout();
                    } else {
                        DetailMovieMainFragment.getDetailPagePlayer(DetailMovieMainFragment.this).showLoginViewLayout();
                    }
                }

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
    
    /**
     * Request CDS update member comment API
     *
     * @param apiParams API need params.
     */
    private void requestUpdateCDSMemberCommentApi(APIParams apiParams) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());

        new APIManager(getActivity(), 5, "https://community-api.example/memberComment/update", apiParams, 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
                
                Log.e(DetailMovieMainFragment.TAG, "response = " + response.getJsonData());
                
                // Only an HTTP 200 status continues. Other statuses return without a log.
                if (response.getStatus() != 200) {
                    return;
                }

                /* Check data is null. */
                try {
                    if (response.getJsonData() == null) {
                        throw new Exception("Json Object is null.");
                    }

                } catch (Exception e) {
                    Log.e(DetailMovieMainFragment.TAG, "API(memberComment/update) Response failure : " + response.getMessage());
                }
            }
            
            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(memberComment/update) response occur a error. Error  = " + response.toString());
            }
            
            @Override
            public void onFinish(APIResponse response) {
                
            }
        };
    }
    
    /**
     * Request member comment APIs.
     */
    private void requestUserCommentApi() {
        // init member comment status
        memberCommentApiStatus = 0;
        
        // mVideoContent must be non-null here, because its id and type are read directly.
        requestContentInfo(mVideoContent.getContentId(), mVideoContent.getContentType());
        
        // Mode 2 makes the comment request report through message 24 rather than message 23.
        requestMemberCommentGet(mVideoContent.getContentId(), mVideoContent.getContentType(), 2);
        
        // The profile request is sent with an empty parameter.
        requestMemberProfileGet("");
    }
    
    /**
     * Request comment list apis.
     *
     * @param contentId content id.
     * @param contentType content type.
     * @param startIndex page.
     * @param length page size.
     */
    private void requestVideoCommentListApi(int contentId, int contentType, int startIndex, int length) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());
        
        new APIManager(getActivity(), 5, "https://community-api.example/videoComment/list", new APIParams().setVideoCommentListParam(contentId, contentType, startIndex, length), 3, true, 60000, headers) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if(response == null) {
                        throw new Exception("response is null.");
                    }
                    
                    JSONObject jsonObject = response.getJsonData();
                    if(jsonObject == null) {
                        throw new Exception("JSON Object is null.");
                    }
                    
                    // The tab count is updated only when the response carries count. An absent
                    // count leaves the tab unchanged.
                    if(jsonObject.has("count")) {
                        int commentCount = jsonObject.optInt("count");
                        DetailMovieMainFragment.callSetTabCommentCount(DetailMovieMainFragment.this, commentCount);
                    }
                }catch (Exception exception) {
                    Log.e(DetailMovieMainFragment.TAG, "Parser Exception (videoComment/list)= " + exception.toString());
                }
            }
            
            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "Request error (videoComment/list) = " + response.getMessage());
            }
            
            @Override
            public void onFinish(APIResponse response) {
                
            }
        };
    }
}
