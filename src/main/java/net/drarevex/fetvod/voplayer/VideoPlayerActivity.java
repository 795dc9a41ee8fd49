/*
 * Plays a list of MediaInfo items in a full-screen activity and, when playback ends or fails,
 * returns a result intent that carries a close reason. onCreate checks the intent extras and then
 * builds an anonymous UIPlayer subclass; its hooks send work to private request*Api methods
 * through static call* helpers. Each API call is an anonymous APIManager whose callbacks feed
 * results back into mUIPlayer through notify* and set* methods. The state these share is
 * mUIPlayer, mVideoContent, isStopDownload and the error-dialog flag. Closing runs through
 * onResult, which sets the result, finishes, logs ad progress and releases the player controller.
 */
package net.drarevex.fetvod.voplayer;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.gms.cast.MediaStatus;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;
import net.drarevex.fetvod.fridayinterface.FridayResult;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FPlayerErrorObject;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.Thumbnail;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.AliyunLogServiceError;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.object.Subtitle;
import net.drarevex.fetvod.voplayer.player.UIPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static call*, get*, set* and is* helpers take the activity as an explicit argument and
 * forward to private members. Code inside the many anonymous classes reaches these members as
 * VideoPlayerActivity.callX(VideoPlayerActivity.this, ...), and callers outside this class can use
 * them too.
 */
public class VideoPlayerActivity extends BaseActivity
{
    /**
     * Used as the log tag for every Log.e call in this class, including the success and
     * informational messages.
     */
    public static final String TAG = "VideoPlayerActivity";
    /**
     * Passed as the eventPageId or clientPageId to content/get, recommend/logplayed and
     * recommend/logrecommendlist. Because it is not empty, requestContentGetApi always takes its
     * branch that sends both page ids when it is called from requestContentGet.
     */
    private static final String EVENT_PAGE_ID = "05";

    /**
     * Input extra that holds an ArrayList of parcelable MediaInfo read in onCreate. The same key
     * is used for the single MediaInfo parcelable that onResult puts into the result bundle, and
     * for the lists built when a new player activity is started.
     */
    public static final String KEY_O_MEDIA_INFO = "KEY_O_MEDIA_INFO";
    /**
     * Index into the KEY_O_MEDIA_INFO list for the first item to play. It defaults to 0, and
     * onCreate rejects any index at or beyond the list size.
     */
    public static final String KEY_I_START_INDEX = "KEY_I_START_INDEX";
    public static final String KEY_O_MULTI_VIEW_INFO = "KEY_O_MULTI_VIEW_INFO";
    public static final String KEY_O_MULTI_VIEW_CONFIG = "KEY_O_MULTI_VIEW_CONFIG";
    /**
     * When true, onCreate pauses the download manager's queue. The value is also echoed in every
     * result bundle and passed to each PlayVideoIntent or PlayVideoCallback built here.
     */
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    /**
     * Read only when the starting item's content type is CONTENT_TYPE_MOVIE; for any other type
     * is4KPlaying is forced to false whatever the extra says.
     */
    public static final String KEY_B_IS_4K_PLAYING = "KEY_B_IS_4K_PLAYING";
    /**
     * Read in onCreate and forwarded to UIPlayer.setMissionVideo before the player opens.
     */
    public static final String KEY_B_IS_PLAY_VIDEO_FROM_MISSION = "KEY_B_IS_PLAY_VIDEO_FROM_MISSION";

    private static final String KEY_I_ERROR_CODE = "KEY_I_ERROR_CODE";
    private static final String KEY_S_MESSAGE = "KEY_S_MESSAGE";
    /**
     * Key for the suspend value written into every result bundle, -1 unless
     * finishWithResultAndSuspend supplies one. It is also sent as an extra to
     * PurchaseDetailActivity.
     */
    public static final String KEY_I_IS_SUSPEND = "KEY_I_IS_SUSPEND";

    /**
     * Number of preview items requested per trailer or scenes call. On CDN configurations the
     * request methods replace it with 24 and a start of 0, then skip entries on the client side.
     */
    public static final int API_REQUEST_TRAILER_LIST_COUNT = 2;

    /**
     * Container for the UIPlayer view; preparePlayerSetting adds the player to it and onDestroy
     * removes all its children.
     */
    private RelativeLayout mPlayerLayout;
    /**
     * Null until preparePlayerSetting runs. It stays null when onCreate rejects the extras, which
     * is why the lifecycle methods, back handling and API callbacks check it first.
     */
    private UIPlayer mUIPlayer;
    /**
     * Set only by a successful content/get response. checkContinuePlay reads it without a null
     * check, so that method must run only after requestContentGetApi has stored a content.
     */
    private VideoContent mVideoContent;
    private boolean isNoPaid = false;
    private boolean isStopDownload = false;
    private boolean is4KPlaying = false;
    private boolean isMissionVideo = false;
    /**
     * Starts at -1; read and written only through getSuspend and setSuspend.
     */
    private int isSuspend = -1;
    /**
     * Set true right after the player-error dialog is shown and reset to false just before the
     * activity finishes from that dialog. onPlayerError checks it, so a second error while a
     * dialog is up shows nothing.
     */
    private boolean mIsErrorDialogShow = false;
    /**
     * Created in onCreate only after the extras pass validation;
     * processGoogleScriptPlayerErrorEvent sends reports through it.
     */
    private UserFeedbackEvent mUerFeedbackEvent;
    /**
     * Reached only through getPlayConfigOf and setPlayConfig.
     */
    private MultiViewPlayConfiguration mPlayConfig;
    /**
     * Registered with the cast manager in onResume when the current media is not a local video. On
     * connect it loads the current item remotely and closes this activity, so playback moves to
     * the cast device.
     */
    private CastManager.ChromeCastListener chromeCastListener =
            new CastManager.ChromeCastListener()
            {
                @Override
                public void onRouteHide()
                {
                    // When the cast route button hides, any intro overlay is removed and the
                    // player controls are hidden without animation flags.
                    AppController.getInstance().getCastManager().removeOverlay();
                    mUIPlayer.setControllerVisibility(false, false);
                }

                @Override
                public void onRouteShow()
                {
                    // When getCastIntroEnable returns true, the overlay is not shown and the
                    // controls are left as they are; otherwise the overlay is shown and the
                    // controls are made visible so they appear under it.
                    if (SharedPreferencesGetter.getCastIntroEnable())
                    {
                        return;
                    }
                    AppController
                            .getInstance()
                            .getCastManager()
                            .showOverlay(VideoPlayerActivity.this);
                    mUIPlayer
                            .setControllerVisibility(true, false);
                }

                @Override
                public void onCastDisconnect()
                {

                }

                @Override
                public void onCastConnect()
                {
                    // Media that does not allow Chromecast shows a one-button notice and returns,
                    // so the local player keeps playing and no token refresh starts.
                    if (!mUIPlayer
                            .getCurrentMediaInfo()
                            .isEnableChromecast())
                    {
                        FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                        dialog.setMessageText(getString(R.string.chrome_cast_no_authorized))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener()
                                {
                                    @Override
                                    public void onDismiss()
                                    {

                                    }

                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog)
                                    {
                                        // The only action in this notice is to dismiss it; the
                                        // dismiss and other-button callbacks do nothing.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog)
                                    {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog)
                                    {

                                    }
                                })
                                .show(getSupportFragmentManager(), "FDialog");
                        return;
                    }
                    if (mUIPlayer == null)
                    {
                        return;
                    }
                    // Building the PlayVideoIntent starts a media-token refresh for the current
                    // item using the application context. Exactly one of its callbacks then
                    // decides the result; only the MediaInfo and list variants start casting, and
                    // the Intent and local-video variants are left empty.
                    new PlayVideoIntent(
                            AppController.getInstance(),
                            mUIPlayer.getCurrentMediaInfo(),
                            isStopDownload)
                    {
                        @Override
                        public void onUpdateMediaTokenSuccess(Intent intent)
                        {

                        }

                        @Override
                        public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo)
                        {
                            // Defaults of -1 and an empty language are sent to the cast load when
                            // there is no player controller or media session to read from.
                            int subtitlePosition = -1;
                            String subtitleLang = "";
                            if (mUIPlayer.getPlayerController() != null
                                    && mUIPlayer.getPlayerController().getMediaSession() != null)
                            {
                                subtitlePosition = mUIPlayer.getPlayerController().getMediaSession().getVideoSubtitlePosition();
                            }
                            if (mUIPlayer.getPlayerController() != null
                                    && mUIPlayer.getPlayerController().getMediaSession() != null
                                    && mUIPlayer.getPlayerController().getMediaSession().getAudioProperty() != null)
                            {
                                // The language passed to loadRemoteMedia as subtitleLang is read
                                // from the session's audio property, not from a subtitle object.
                                subtitleLang = mUIPlayer.getPlayerController().getMediaSession().getAudioProperty().getLanguage();
                            }
                            // The remote load starts at the local session's current position, or
                            // at 0 when there is no session. After it, the activity closes with
                            // CLOSE_REASON_USER_ON_CAST_CONNECT, so playback continues only on the
                            // cast device.
                            AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mUIPlayer.getPlayerController() != null && mUIPlayer.getPlayerController().getMediaSession() != null ? mUIPlayer.getPlayerController().getMediaSession().getVideoPosition() : 0, true, subtitlePosition, subtitleLang);
                            VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_USER_ON_CAST_CONNECT, mUIPlayer.getCurrentMediaInfo());
                        }

                        @Override
                        public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfos, int index)
                        {
                            // The item to cast is taken from the refreshed list at the returned
                            // index; the rest of this callback matches the single-MediaInfo
                            // variant.
                            MediaInfo mediaInfo = mediaInfos.get(index);
                            int subtitlePosition = -1;
                            String subtitleLang = "";

                            if (mUIPlayer.getPlayerController() != null
                                    && mUIPlayer.getPlayerController().getMediaSession() != null)
                            {
                                subtitlePosition = mUIPlayer.getPlayerController().getMediaSession().getVideoSubtitlePosition();
                            }
                            if (mUIPlayer.getPlayerController() != null
                                    && mUIPlayer.getPlayerController().getMediaSession() != null
                                    && mUIPlayer.getPlayerController().getMediaSession().getAudioProperty() != null)
                            {
                                subtitleLang = mUIPlayer.getPlayerController().getMediaSession().getAudioProperty().getLanguage();
                            }

                            // As in the single-item callback, the remote load starts at the
                            // session's current video position, or at 0 when there is no session,
                            // and the activity then closes with CLOSE_REASON_USER_ON_CAST_CONNECT.
                            AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mUIPlayer.getPlayerController() != null && mUIPlayer.getPlayerController().getMediaSession() != null ? mUIPlayer.getPlayerController().getMediaSession().getVideoPosition() : 0, true, subtitlePosition, subtitleLang);
                            VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_USER_ON_CAST_CONNECT, mUIPlayer.getCurrentMediaInfo());
                        }

                        @Override
                        public void onUpdateMediaTokenError(APIResponse response)
                        {
                            // If the token refresh fails, the activity closes with
                            // CLOSE_REASON_UPDATE_MEDIA_TOKEN_ERR and casting does not start.
                            VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_UPDATE_MEDIA_TOKEN_ERR, mUIPlayer.getCurrentMediaInfo());
                        }

                        @Override
                        public void onLocalVideoPlay(Intent intent)
                        {

                        }

                        @Override
                        public void remindContinueDialog()
                        {

                        }
                    };
                }

                @Override
                public void onCastStateChange(int state)
                {

                }

                @Override
                public void onDeviceStatusChange(int state)
                {

                }

                @Override
                public void onIntroductoryOverlayRemove()
                {
                    // Once the cast introductory overlay is gone, the controls it revealed are
                    // hidden again.
                    mUIPlayer.setControllerVisibility(false, false);
                }

                @Override
                public void onUpdatePosition()
                {

                }

                @Override
                public void onMediaEnd()
                {

                }

                @Override
                public void onStatusUpdated(MediaStatus mediaStatus)
                {

                }
            };

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false means the activity itself never consumes touches; UIPlayer and its child
        // views receive them through normal view dispatch.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView and before any early return, so the activity lifecycle is
        // valid even when the extras are rejected.
        super.onCreate(savedInstanceState);

        //set view.
        setContentView(R.layout.activity_player);
        mPlayerLayout = (RelativeLayout) findViewById(R.id.surfaceViewLayout);

        // Both flags are read before validation, so even an early CLOSE_REASON_MEDIA_INFO_ERROR
        // result carries the correct isStopDownload value.
        isStopDownload = getIntent().getBooleanExtra(KEY_B_IS_STOP_DOWNLOAD, false);
        isMissionVideo = getIntent().getBooleanExtra(KEY_B_IS_PLAY_VIDEO_FROM_MISSION, false);
        if(isStopDownload)
        {
            // Downloads are paused before playback starts; nothing in this class resumes the
            // queue.
            AppController.getInstance().getDownloadManager().pauseQueue();
        }

        //process extra data.
        ArrayList<MediaInfo> mediaInfos = getIntent().getParcelableArrayListExtra(KEY_O_MEDIA_INFO);
        int startIndex = getIntent().getIntExtra(KEY_I_START_INDEX, 0);
        // A missing list, an empty list, or a start index past the end closes at once with
        // CLOSE_REASON_MEDIA_INFO_ERROR. This happens before any player is built. For example,
        // size 2 with startIndex 2 is rejected.
        if (mediaInfos == null)
        {
            onResult(FridayResult.CLOSE_REASON_MEDIA_INFO_ERROR, null);
            return;
        }
        if (mediaInfos.size() == 0 || mediaInfos.size() <= startIndex)
        {
            onResult(FridayResult.CLOSE_REASON_MEDIA_INFO_ERROR, null);
            return;
        }
        // Once the checks above pass, startIndex is a valid index, so this get cannot go out of
        // range.
        MediaInfo startMediaInfo = mediaInfos.get(startIndex);
        int contentType = startMediaInfo.getContentType();
        if (contentType == AppConstant.CONTENT_TYPE_MOVIE)
        {
            is4KPlaying = getIntent().getBooleanExtra(KEY_B_IS_4K_PLAYING, false);
        }
        else
        {
            is4KPlaying = false;
        }

        // Created after validation because only the player-error paths, which need a running
        // player, use it.
        mUerFeedbackEvent = new UserFeedbackEvent(this);
        //Set up Player
        preparePlayerSetting(mediaInfos, startIndex);
    }

    @Override
    public void onStart()
    {
        // The orientation is requested before super.onStart. Devices that report a vertical
        // display are locked to sensor landscape, and all others follow the sensor freely.
        if (Utils.isVerticalDisplay())
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The cast listener is attached only for streamed media, so connecting to a cast device
        // during local-video playback triggers none of the handoff logic.
        if (mUIPlayer != null)
        {
            MediaInfo mediaInfo = mUIPlayer.getCurrentMediaInfo();
            if (mediaInfo != null)
            {
                if (!mediaInfo.isLocalVideo())
                {
                    AppController.getInstance().getCastManager().setChromeCastListener(chromeCastListener);
                }
            }
        }

        // The ad manager is fetched from AppController each time and may be null; resume and pause
        // here keep ad playback in step with the activity.
        if (getFAdManager() != null)
        {
            getFAdManager().resume();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // A play/stop report goes out only for streamed, non-preview media. The player is then
        // cleared before its views are detached and super.onDestroy runs.
        if (mUIPlayer != null)
        {
            MediaInfo mediaInfo = mUIPlayer.getCurrentMediaInfo();
            if (mediaInfo != null && !mediaInfo.isLocalVideo() && !mediaInfo.isPreview())
            {
                requestPlayStopApi();
            }
            mUIPlayer.clear();
        }

        if (mPlayerLayout != null)
        {
            mPlayerLayout.removeAllViews();
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses ad playback after super.onPause; it mirrors the resume in onResume.
        if (getFAdManager() != null)
        {
            getFAdManager().pause();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUIPlayer != null)
        {
            // Volume keys go to the player, which decides whether it handles them. Back and every
            // other key fall through to the default Activity handling, which leads to
            // onBackPressed for back.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            {
                return mUIPlayer.onKeyDown(keyCode, event);
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        if (mUIPlayer != null)
        {
            // UIPlayer gets first refusal on back; a true return means it handled the press itself
            // and the activity stays open.
            if (mUIPlayer.onBackPressed())
            {
                return;
            }
            // XOR with 1 flips the flag: a user who played gives 1 ^ 1 = 0, and one who did not
            // gives 0 ^ 1 = 1. The flipped value is what callbackPlayerFinished receives, and the
            // player's finish callback then closes the activity through onPlayFinished.
            int isUserFinished = mUIPlayer.isUserPlayed() ? 1 : 0;
            MediaInfo mediaInfo = mUIPlayer.getCurrentMediaInfo();

            mUIPlayer.callbackPlayerFinished(isUserFinished ^ 1);
        }
        else
        {
            // With no player (setup never ran), the activity closes with CLOSE_REASON_UNKNOWN_ERROR
            // and no media.
            onResult(FridayResult.CLOSE_REASON_UNKNOWN_ERROR, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The incoming configuration is rewritten to landscape before super sees it, so this
        // activity and its fragments always handle a configuration change as landscape.
        newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (mUIPlayer != null)
        {
            // Forwarded before super so the player can react to focus changes, such as when a
            // dialog opens over it.
            mUIPlayer.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void preparePlayerSetting(ArrayList<MediaInfo> mediaInfos, int startIndex)
    {
        // The anonymous UIPlayer overrides are hooks that the player calls. Each network hook
        // checks whether the media is a local video or a preview, then forwards to a static call*
        // helper that runs the matching request*Api on this activity.
        mUIPlayer = new UIPlayer(VideoPlayerActivity.this)
        {
            @Override
            public void loadPlayConfig()
            {
                // Adjusts the player's own configuration object in place; nothing here replaces
                // it, so values set earlier and not touched below are kept.
                PlayerConfiguration config = getPlayerConfig();


                // Chooses the launch version from Constant.APP_VERSION: 0 or 4 gives launch
                // version 0, and any other value gives 1, so APP_VERSION 2 gives 1.
                if (Constant.APP_VERSION != 0 && Constant.APP_VERSION != 4)
                {
                    config.setPlayerLaunchVersion(1);
                }
                else
                {
                    config.setPlayerLaunchVersion(0);

                }

                config.setAppPlatform("AndroidPhone");
                MediaInfo mediaInfo = this.getCurrentMediaInfo();

                config.setDRMConfiguration(Utils.getDrmByFridayRule());

                // Signed-in members, whose stored scope is exactly "member", send their stored UID
                // as CUID; every other scope, including null, sends "-".
                if("member".equals(SharedPreferencesGetter.getScope()))
                {
                    config.setCUID(SharedPreferencesGetter.getUID());
                }
                else
                {
                    config.setCUID("-");
                }

                // Ad playback inside the media player is switched off; ads for this activity are
                // requested through FAdManager in updateMediaToken instead.
                config.setEnableMediaAds(false);

                // pick the default subtitle when none is selected yet
                int defaultImplicitCCIndex = -1;
                // The default is looked up only when the config still holds -1 and the media
                // reports isHaveSubtitle() as false. The first entry flagged isDefault wins, so
                // flags [false, true, true] give index 1.
                if (config.getVideoSubtitle() == defaultImplicitCCIndex
                        && mediaInfo != null
                        && !mediaInfo.isHaveSubtitle())
                {
                    ArrayList<Subtitle> subtitles = mediaInfo.getSubtitleArrayList();
                    if (subtitles != null)
                    {
                        Subtitle subtitle = null;
                        for (int index = 0; index < subtitles.size(); index++)
                        {
                            subtitle = subtitles.get(index);
                            if (subtitle != null && subtitle.isDefault)
                            {
                                defaultImplicitCCIndex = index;
                                break;
                            }
                        }
                        // The loop leaves subtitle on the last entry it examined, so when no
                        // default was found it is cleared. The config then holds index -1 and a
                        // null subtitle object.
                        if (defaultImplicitCCIndex == -1)
                        {
                            subtitle = null;
                        }
                        config.setVideoSubtitle(defaultImplicitCCIndex);
                        config.setDefaultVideoSubtitle(defaultImplicitCCIndex);
                        config.setSubtitleObject(subtitle);
                    }
                }

                config.setSectionPointVisible(true);

                /**
                 *
                 * Setting audio property
                 *
                 */

                if (mediaInfo != null)
                {
                    // A null or empty audio list is replaced by a single synthetic "def" track at
                    // index 0 with a localized name, and that track becomes the config's audio
                    // property. When the list was null, the new list is local and only its one
                    // entry reaches the config.
                    ArrayList<AudioProperty> audioProperties = mediaInfo.getAudioPropertyArrayList();
                    AudioProperty configAudioProperty = this.getPlayerConfig().getAudioProperty();
                    if (audioProperties == null || audioProperties.size() == 0)
                    {
                        if (audioProperties == null)
                        {
                            audioProperties = new ArrayList<>();
                        }
                        if (audioProperties.size() == 0)
                        {
                            AudioProperty newProperty = new AudioProperty();
                            newProperty.setLanguage("def");
                            newProperty.setName(this.getContext().getString(R.string.player_cc_default));
                            newProperty.setIndex(0);
                            audioProperties.add(newProperty);
                        }
                        config.setAudioProperty(audioProperties.get(0));
                    }
                    else
                    {
                        // With real audio tracks, an audio property already in the config is kept,
                        // for example one chosen earlier, and only a null config value falls back
                        // to the media's main track.
                        if (configAudioProperty == null)
                        {
                            config.setAudioProperty(mediaInfo.getMainTrackAudioProperty());
                        }
                        else
                        {
                            config.setAudioProperty(configAudioProperty);
                        }
                    }
                }

                /**
                 *
                 * Setting closed caption background.
                 *
                 */

                if (mediaInfo != null)
                {
                    // The background flag is true only for content group type 4 whose group id
                    // appears in AppConstant.SUBTITLE_BG_LIST; see isSubtitleBackground.
                    boolean isSubtitleBackground = VideoPlayerActivity.isSubtitleBackground2(
                            VideoPlayerActivity.this,
                            mediaInfo.getContentGroupType(),
                            mediaInfo.getContentGroupId());
                    config.setSubtitleBackground(isSubtitleBackground);
                }
                // Applied on every config load, so any other value set on the config earlier is
                // overwritten by this fixed one.
                config.setBitrateThreshold_uppper(5000000);
            }

            @Override
            public void requestScreenChanged(boolean isFullScreen)
            {
            }

            @Override
            public void setLiveChannelScreenMode()
            {
            }

            @Override
            public void requestSurveyBlockCheck()
            {
                // The request time is saved before the call goes out, so it is recorded even when
                // the request later fails.
                SharedPreferencesSetter.setRequestTNPSApiDateTime(System.currentTimeMillis());
                new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "surveyBlock/check", new APIParams())
                {
                    @Override
                    public void onSuccess(APIResponse response)
                    {
                        if (response == null)
                        {
                            SharedPreferencesSetter.setRemindTNPSBlock(1);
                            return;
                        }

                        JSONObject jsonObject = response.getJsonData();

                        if (jsonObject == null)
                        {
                            SharedPreferencesSetter.setRemindTNPSBlock(1);
                            return;
                        }

                        // The block flag defaults to 1 for a null response, missing JSON, a
                        // missing "isBlock" key or an error callback. Otherwise it is the optInt
                        // value, which becomes 0 if "isBlock" cannot be read as an int.
                        SharedPreferencesSetter.setRemindTNPSBlock(jsonObject.has("isBlock") ? jsonObject.optInt("isBlock") : 1);

                    }

                    @Override
                    public void onError(APIResponse response)
                    {
                        SharedPreferencesSetter.setRemindTNPSBlock(1);
                    }

                    @Override
                    public void onFinish(APIResponse response)
                    {

                    }
                };
            }


            /**
             *
             * request preview
             *
             */

            @Override
            public void requestMediaInfo(MediaInfo mediaInfo)
            {
                // Only preview items load more entries; regular and local media return without a
                // request. The next batch starts just after the current item, so trailer position
                // 3 asks for entries from index 4, API_REQUEST_TRAILER_LIST_COUNT at a time.
                if (mediaInfo == null)
                {
                    return;
                }
                if (mediaInfo.isLocalVideo())
                {
                    //do nothing
                    return;
                }
                if (mediaInfo.isPreview())
                {
                    int contentGroupId = mediaInfo.getContentGroupId();
                    int contentGroupType = mediaInfo.getContentGroupType();
                    int startIndex = mediaInfo.getTrailerPosition() + 1;
                    // Scenes previews and trailer previews use separate endpoints but build the
                    // same kind of MediaInfo list for the player.
                    if (mediaInfo.isScenes())
                    {
                        VideoPlayerActivity.callScenesListApi(
                                VideoPlayerActivity.this,
                                contentGroupId,
                                contentGroupType,
                                startIndex,
                                VideoPlayerActivity.API_REQUEST_TRAILER_LIST_COUNT
                        );
                    }
                    else
                    {
                        VideoPlayerActivity.callTrailerListApi(
                                VideoPlayerActivity.this,
                                contentGroupId,
                                contentGroupType,
                                startIndex,
                                VideoPlayerActivity.API_REQUEST_TRAILER_LIST_COUNT
                        );
                    }
                }
            }

            @Override
            public void requestPlayUpdate(MediaInfo mediaInfo, long position, int status)
            {
                // Progress reports are skipped for null, preview and local media, so only full
                // streamed content reaches play/update.
                if (mediaInfo == null)
                {
                    return;
                }
                if (mediaInfo.isPreview())
                {
                    return;
                }
                if (mediaInfo.isLocalVideo())
                {
                    //do nothing
                    return;
                }
                int contentId = mediaInfo.getContentId();
                int contentType = mediaInfo.getContentType();
                int streamingId = mediaInfo.getStreamingId();
                VideoPlayerActivity.callPlayUpdateApi(
                        VideoPlayerActivity.this,
                        contentId,
                        contentType,
                        streamingId,
                        position,
                        status);
            }

            @Override
            public void requestPlayStop(MediaInfo mediaInfo)
            {
                // Unlike the other hooks there is no null check here; a non-local item triggers
                // play/stop without any media details.
                if (mediaInfo.isLocalVideo())
                {
                    //do nothing
                    return;
                }
                VideoPlayerActivity.callPlayStopApi(VideoPlayerActivity.this);
            }

            @Override
            public void requestMediaSection(MediaInfo mediaInfo)
            {
                // Section markers and thumbnails are fetched only for streamed media; local videos
                // keep whatever sections they already carry.
                if (mediaInfo == null)
                {
                    return;
                }
                if (mediaInfo.isLocalVideo())
                {
                    //do nothing
                    return;
                }
                VideoPlayerActivity.callMediaSectionApi(VideoPlayerActivity.this, mediaInfo);

            }

            @Override
            public void updateMediaToken(MediaInfo mediaInfo, int finishReason)
            {
                if (mediaInfo == null)
                {
                    return;
                }

                // Without an ad manager the method returns without refreshing the token. Otherwise
                // it logs the quartile event for any ad now playing and signals a user break, then
                // refreshes the token, either after an ad request or at once.
                final FAdManager fAdManager = AppController.getInstance().getFAdManager();
                if (fAdManager == null)
                {
                    return;
                }
                VideoPlayerActivity.callFirebaseAdEventOnFinish(VideoPlayerActivity.this);

                fAdManager.sendOnUserBreak();

                if (VideoPlayerActivity.canShowAd(
                        VideoPlayerActivity.this,
                        mediaInfo))
                {
                    // The ad callbacks here act only on the ad request result: success and failure
                    // both go on to refresh the media token, so a failed ad never blocks playback.
                    fAdManager.setAdManagerEventListener(
                            new FAdManager.AdManagerEventListener()
                            {
                                @Override
                                public void onTriggerAd(AdObject adObject)
                                {

                                }

                                @Override
                                public void onAdError(AdErrorEvent adErrorEvent, AdObject.AdTag adTag)
                                {

                                }

                                @Override
                                public void onAdsEvent(AdEvent adEvent, AdObject.AdTag adTag)
                                {

                                }

                                @Override
                                public void onAdsCompleted(AdResultObject adResultObject)
                                {

                                }

                                @Override
                                public void requestFridayAdOnSuccess()
                                {
                                    VideoPlayerActivity.this.executeUpdateMediaToken(mediaInfo, finishReason);
                                }

                                @Override
                                public void requestFridayAdOnFailure()
                                {
                                    VideoPlayerActivity.this.executeUpdateMediaToken(mediaInfo, finishReason);
                                }

                                @Override
                                public void onContentPlayerPause()
                                {

                                }

                                @Override
                                public void onContentPlayerResume()
                                {

                                }
                            });

                    // Content type 1 requests ads by content id, and any other type by content
                    // group id. A type-1 item with content id 55 and group id 9 requests ad 55.
                    int requestId = 1 == mediaInfo.getContentType() ? mediaInfo.getContentId() : mediaInfo.getContentGroupId();
                    int contentType = mediaInfo.getContentType();

                    fAdManager.requestAd(requestId, contentType);

                }
                else
                {
                    VideoPlayerActivity.this.executeUpdateMediaToken(mediaInfo, finishReason);
                }
            }

            @Override
            public void requestEpisodeList(int contentGroupId, int contentType, int startIndex, int count)
            {
                VideoPlayerActivity.callEpisodeListApi(
                        VideoPlayerActivity.this,
                        contentGroupId,
                        contentType,
                        startIndex,
                        count);
            }

            @Override
            public void requestContentGet(VideoPoster videoPoster, String pageId)
            {
                // Always asks for the first 100 entries of the poster's content. pageId comes from
                // the caller, and EVENT_PAGE_ID is added as the event page.
                int contentId = videoPoster.getContentId();
                int contentType = videoPoster.getContentType();
                int count = 100;
                int startIndex = 0;
                VideoPlayerActivity.callContentGetApi(
                        VideoPlayerActivity.this,
                        contentId,
                        contentType,
                        pageId,
                        EVENT_PAGE_ID,
                        startIndex,
                        count);
            }

            @Override
            public void requestLogRecommendList(int contentGroupId, int contentGroupType, String recommendId, String logId, String eventPageId)
            {
                VideoPlayerActivity.callLogRecommendListApi(
                        VideoPlayerActivity.this,
                        contentGroupId,
                        contentGroupType,
                        recommendId,
                        logId,
                        eventPageId,
                        EVENT_PAGE_ID);
            }
        };
        // The order matters: the shared player controller must be attached before init and
        // initViews, the media list before the listener, and the view must be added to the layout
        // only after open has produced and attached the surface view.
        mUIPlayer.setPlayerController(AppController.getInstance().getPlayer());
        mUIPlayer.init();
        mUIPlayer.initViews();
        mUIPlayer.setPlayerType(UIPlayer.PLAYER_TYPE_VOD_LANDSCAPE_ONLY);
        mUIPlayer.setMediaInfos(mediaInfos, startIndex);
        Log.e(TAG, mediaInfos.get(startIndex).toString());
        setUIPlayerListener();
        mUIPlayer.set4KPlaying(is4KPlaying);
        mUIPlayer.setMissionVideo(isMissionVideo);
        mUIPlayer.setDefaultOrientation(2);
        // The watching counter is reset before open, so counting starts from this launch.
        mUIPlayer.resetWatchingCounter();

        voSurfaceView voSurfaceView = mUIPlayer.open();
        mUIPlayer.addSurfaceView(voSurfaceView);

        mPlayerLayout.addView(mUIPlayer);
    }

    private void setUIPlayerListener()
    {
        if (mUIPlayer == null)
        {
            return;
        }
        // The listener connects player events to activity actions: errors show a report dialog,
        // finishes close the activity, and purchase clicks open the purchase or browser screens.
        mUIPlayer.setUIPlayerEventListener(new UIPlayerCallback()
        {
            @Override
            public void onPlayerError(final MediaInfo mediaInfo, String message, final int finishReason)
            {

                Log.e(TAG, "Player error ,message  = " + message);
                // While an error dialog is already up, later errors are only logged, so at most
                // one error dialog shows at a time.
                if (VideoPlayerActivity.isErrorDialogShow(VideoPlayerActivity.this)) return;
                // The dialog cannot be cancelled and its report checkbox starts checked, so the
                // positive button is the only way out.
                CheckBoxDialog.newInstance()
                        .setMessage(message)
                        .setPageViewContentDesc(getString(R.string.player_alert_view))
                        .setPositiveBtnText(getString(R.string.alert_confirm))
                        .setPositiveContentDesc(getString(R.string.confirmBtn))
                        .setCheckBoxText(getString(R.string.player_error_report_firebase_event))
                        .setDialogCancelable(false)
                        .setCheckBoxChecked(true)
                        .setDialogEventListener(new CheckBoxDialog.DialogEventListener()
                        {
                            @Override
                            public void onPositiveButtonClick(CheckBoxDialog dialog, boolean isCheck)
                            {
                                // The Firebase error event is logged on every confirm. If the box
                                // is checked, a feedback dialog opens and its dismissal sends the
                                // reports and closes. If it is unchecked, the reports are sent and
                                // the activity closes at once with the error's finish reason.
                                VideoPlayerActivity.callFirebasePlayerErrorEvent(VideoPlayerActivity.this, isCheck);
                                if (isCheck)
                                {
                                    dialog.dismiss();
                                    VideoPlayerActivity.callUserFeedbackEvent(VideoPlayerActivity.this, finishReason, mediaInfo);
                                }
                                else
                                {
                                    dialog.dismiss();
                                    VideoPlayerActivity.callGoogleScriptPlayerErrorEvent(VideoPlayerActivity.this);
                                    VideoPlayerActivity.callAliyunErrorEvent(VideoPlayerActivity.this);
                                    VideoPlayerActivity.setErrorDialogShow(VideoPlayerActivity.this, false);
                                    VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, finishReason, mediaInfo);
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(CheckBoxDialog dialog, boolean isCheck)
                            {

                            }
                        })
                        .show(getSupportFragmentManager(), "CheckBoxDialog");
                // The flag is set after show is called; show on a DialogFragment only schedules
                // the dialog, and the flag is already true when this handler returns.
                VideoPlayerActivity.setErrorDialogShow(VideoPlayerActivity.this, true);
            }

            @Override
            public void onUserFeedbackEvent(final UserFeedbackObject userFeedbackObject)
            {
                // Playback is paused while the feedback dialog is open, and onDismiss resumes it
                // only if it is not already playing.
                if (mUIPlayer == null || userFeedbackObject == null)
                {
                    return;
                }
                if (mUIPlayer.isPlaying())
                {
                    mUIPlayer.pause();
                }
                UserFeedbackDialog userFeedbackDialog = UserFeedbackDialog.newInstance();
                userFeedbackDialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener()
                {
                    @Override
                    public void onClickConfirm(Dialog dialog, int feedbackType, String feedbackMsg)
                    {
                        // Confirm writes the type and message into the object from the event. The
                        // two report sends that follow each read mUIPlayer.getUserFeedbackObject()
                        // to get their data.
                        userFeedbackObject.setFeedbackType(String.valueOf(feedbackType));
                        userFeedbackObject.setFeedbackMsg(feedbackMsg);
                        VideoPlayerActivity.callGoogleScriptPlayerErrorEvent(VideoPlayerActivity.this);
                        VideoPlayerActivity.callAliyunErrorEvent(VideoPlayerActivity.this);
                    }

                    @Override
                    public void onClickClose(Dialog dialog)
                    {

                    }

                    @Override
                    public void onDismiss()
                    {
                        if (!mUIPlayer.isPlaying())
                        {
                            mUIPlayer.play();
                        }
                    }
                });
                userFeedbackDialog.show(getSupportFragmentManager(), "UserFeedbackDialog");
            }

            @Override
            public void onManuallyVolumeChanged()
            {

            }

            @Override
            public void onPlayFinished(MediaInfo mediaInfo, int finishReason)
            {
                // Every normal end of playback closes the activity with the player's own finish
                // reason and the media that was playing.
                VideoPlayerActivity.finishWithResult(
                        VideoPlayerActivity.this,
                        finishReason,
                        mediaInfo);
            }

            @Override
            public void onStartPlaying()
            {

            }

            @Override
            public void onLockClick(View view)
            {
            }

            @Override
            public void onUnlockClick(View view)
            {
            }

            @Override
            public void onPreviewClick(View view)
            {
                if (mUIPlayer != null)
                {
                    MediaInfo mediaInfo = mUIPlayer.getCurrentMediaInfo();
                    // Tapping preview closes the activity with finish reason 20 and the current
                    // media, passed back to the caller in the result.
                    onPlayFinished(mediaInfo, 20);
                }
            }

            @Override
            public void onAdPurchaseClick(View view)
            {
                if (mUIPlayer == null)
                {
                    return;
                }
                final MediaInfo mediaInfo = mUIPlayer.getCurrentMediaInfo();
                // Suspend is read before the URL check, but it is only used if a purchase screen
                // opens.
                int suspend = mediaInfo.getSuspend();
                String url = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());
                // An empty detail URL stops the purchase flow in both branches, even the in-app
                // billing branch, which does not use the URL.
                if (TextUtils.isEmpty(url))
                {
                    return;
                }
                // With in-app billing enabled, content whose payment tags are only EST shows an
                // informational dialog and stops; other content opens PurchaseDetailActivity with
                // request code 602. Without billing, the detail page opens in InnerBrowser with
                // request code 601.
                if (AppConfiguration.isGoogleIABFlag())
                {
                    if (TagFactory.onlyESTContent(mediaInfo.getPaymentTagList()))
                    {
                        FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                        dialog.setTitleText(getString(R.string.purchase_est_title))
                                .setMessageText(getString(R.string.purchase_est_msg))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener()
                                {
                                    @Override
                                    public void onDismiss()
                                    {

                                    }

                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog)
                                    {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog)
                                    {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog)
                                    {

                                    }
                                })
                                .show(getSupportFragmentManager(), "FDialog");
                        return;
                    }
                    Intent intent = new Intent(VideoPlayerActivity.this, PurchaseDetailActivity.class);
                    intent.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                    intent.putExtra(KEY_I_IS_SUSPEND, suspend);
                    intent.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                    startActivityForResult(intent, 602);
                }
                else
                {
                    Intent intent = new Intent(VideoPlayerActivity.this, InnerBrowser.class);
                    intent.putExtra("INNER_BROWSER_URL", url);
                    intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                    startActivityForResult(intent, 601);
                }
            }
        });
    }

    /**
     * Called from updateMediaToken with its finishReason, which arrives here as index. The ad cp
     * id is empty when there is no ad manager. Building the PlayVideoCallback starts its work, and
     * the current media is passed in two positions.
     */
    public void executeUpdateMediaToken(MediaInfo mediaInfo, int index)
    {
        String cpId = "";
        if (AppController.getInstance().getFAdManager() != null)
        {
            cpId = AppController.getInstance().getFAdManager().getAdCpId();
        }
        new PlayVideoCallback(this, this, mediaInfo, isStopDownload, cpId, index, mediaInfo);
    }

    /**
     * isStartView is inverted for the first PlayVideoIntent argument. Each success callback starts
     * a new VideoPlayerActivity on top of this one without finishing it; only a token error closes
     * this activity, with no media.
     */
    public void playVideoFromUserProgress(MultiViewInfo multiViewInfo, boolean isStartView)
    {
        new PlayVideoIntent(
                !isStartView,
                true,
                VideoPlayerActivity.this,
                multiViewInfo.toMediaInfo(),
                isStopDownload)
        {
            @Override
            public void onUpdateMediaTokenSuccess(Intent playerIntent)
            {
                startActivity(playerIntent);
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo)
            {
                Intent playerIntent = new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class);
                ArrayList<MediaInfo> mediaInfoArrayList = new ArrayList<>();
                mediaInfoArrayList.add(mediaInfo);
                playerIntent.putExtra(VideoPlayerActivity.KEY_I_START_INDEX, 0);
                playerIntent.putExtra(VideoPlayerActivity.KEY_O_MEDIA_INFO, mediaInfoArrayList);
                startActivity(playerIntent);
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoArrayList, int index)
            {
                Intent playerIntent = new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class);
                playerIntent.putExtra(VideoPlayerActivity.KEY_I_START_INDEX, index);
                playerIntent.putExtra(VideoPlayerActivity.KEY_O_MEDIA_INFO, mediaInfoArrayList);
                startActivity(playerIntent);
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response)
            {
                VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_UPDATE_MEDIA_TOKEN_ERR, null);
            }

            @Override
            public void onLocalVideoPlay(Intent intent)
            {

            }

            @Override
            public void remindContinueDialog()
            {
                // remindContinueDialog asks whether to continue. Confirm restarts the request from
                // the saved progress with isStartView false, and cancel starts from the beginning
                // with true; each choice builds a new PlayVideoIntent, which can raise this dialog
                // again.
                FDialog dialog = FDialog
                        .newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setTitleText(getString(R.string.friday_dialog_note))
                        .setMessageText(getString(R.string.friday_dialog_continue_message))
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                        .setDialogEventListener(new FDialog.DialogEventListener()
                        {
                            @Override
                            public void onDismiss()
                            {

                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog)
                            {
                                playVideoFromUserProgress(multiViewInfo, false);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog)
                            {
                                playVideoFromUserProgress(multiViewInfo, true);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog)
                            {
                                // The extra action button only dismisses the dialog and starts no
                                // playback.
                                dialog.dismiss();
                            }
                        });
                dialog.show(getSupportFragmentManager(), "FDialog");
            }
        };
    }

    /**
     * Content group type 1 plays the given media as it is. Any other type is first pointed at the
     * first final-play record of mVideoContent (its streaming id, type, duration and episode
     * name); if there is none, it uses the first episode in the list.
     */
    private void checkContinuePlay(final MediaInfo mediaInfo)
    {
        // Check Video Continue
        if (mediaInfo.getContentGroupType() != 1)
        {
            ArrayList<FinalPlay> finalPlays = mVideoContent.getFinalPlaysList();
            if (finalPlays != null && finalPlays.size() != 0)
            {
                FinalPlay finalPlay = finalPlays.get(0);
                String duration = finalPlay.getDuration();
                String episodeName = finalPlay.getEpisodeName();
                int streamingId = finalPlay.getStreamingId();
                int streamingType = finalPlay.getStreamingType();
                mediaInfo.setStreamingId(streamingId);
                mediaInfo.setStreamingType(streamingType);
                mediaInfo.setDuration(duration);
                mediaInfo.setEpisodeName(episodeName);
            }
            else
            {
                ArrayList<Episode> episodeList = mVideoContent.getEpisodeList();
                if (episodeList != null && episodeList.size() != 0)
                {
                    Episode episode = episodeList.get(0);
                    mediaInfo.updateEpisodeInfo(episode);
                }
            }
        }
        // Each success callback launches a fresh player activity. The Intent variant is retargeted
        // to this class with setClass, and the others build the list extras the same way onCreate
        // reads them.
        new PlayVideoIntent(true, VideoPlayerActivity.this, mediaInfo, isStopDownload)
        {
            @Override
            public void onUpdateMediaTokenSuccess(Intent intent)
            {
                intent.setClass(VideoPlayerActivity.this, VideoPlayerActivity.class);
                startActivity(intent);
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo info)
            {
                ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
                mediaInfos.add(info);
                Intent playerIntent = new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class);
                playerIntent.putExtra(VideoPlayerActivity.KEY_I_START_INDEX, 0);
                playerIntent.putExtra(VideoPlayerActivity.KEY_O_MEDIA_INFO, mediaInfos);
                startActivity(playerIntent);
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfos, int index)
            {
                Intent playerIntent = new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class);
                playerIntent.putExtra(VideoPlayerActivity.KEY_I_START_INDEX, index);
                playerIntent.putExtra(VideoPlayerActivity.KEY_O_MEDIA_INFO, mediaInfos);
                startActivity(playerIntent);
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response)
            {
                // A token error closes this activity with CLOSE_REASON_UPDATE_MEDIA_TOKEN_ERR and
                // the media that was being prepared.
                finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_UPDATE_MEDIA_TOKEN_ERR, mediaInfo);
            }

            @Override
            public void onLocalVideoPlay(Intent intent)
            {

            }

            @Override
            public void remindContinueDialog()
            {

            }
        };
    }

    /**
     * Logs how far an ad got when the user leaves it. Nothing is logged unless an ad manager
     * exists and reports an ad that is both playing and displayed, and analytics, media and ad tag
     * are all present.
     */
    private void processFirebaseAdEventOnFinish()
    {
        // Without an ad manager there is no ad progress to log.
        if (mUIPlayer == null || getFAdManager() == null || !getFAdManager().isAdPlaying() || !getFAdManager().isAdDisplayed())
        {
            return;
        }

        FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
        MediaInfo mediaInfo = mUIPlayer.getCurrentMediaInfo();
        AdObject.AdTag adTag = getFAdManager().getCurrentAdTag();

        if (firebaseAnalytics == null || mediaInfo == null || adTag == null)
        {
            return;
        }

        // Movies leave the episode part blank, so a movie named X gives "X " with a trailing
        // space, and an episode gives "X Ep1".
        String contentName = String.format("%s %s",
                mediaInfo.getChineseName(),
                mediaInfo.getContentType() == AppConstant.CONTENT_TYPE_MOVIE ? "" : mediaInfo.getEpisodeName());

        String cpId = getFAdManager().getAdCpId();
        // The ad group comes from a parameter parsed out of the current ad tag's URL by
        // Utils.findIUParameter.
        String cpGroup = Utils.findIUParameter(adTag.getUrl());

        // Progress values 0, 1, 2 and 4 map to under-Q1, Q1, Q2 and Q3 events; 3 and any other
        // value log nothing, but userBreak below still runs.
        switch (adTag.getProgress())
        {
            case 0:
                firebaseAnalytics.onAdPlayingUnderQ1Event(contentName, cpId, cpGroup);
                break;

            case 1:
                firebaseAnalytics.onAdPlayingQ1Event(contentName, cpId, cpGroup);
                break;

            case 2:
                firebaseAnalytics.onAdPlayingQ2Event(contentName, cpId, cpGroup);
                break;

            case 3:
                //skip
                break;

            case 4:
                firebaseAnalytics.onAdPlayingQ3Event(contentName, cpId, cpGroup);
                break;
        }

        if(AppController.getInstance().getFAdManager() != null)
        {
            AppController.getInstance().getFAdManager().userBreak();
        }
    }


    /**
     * result.
     */
    private void onResult(int finishReason, MediaInfo mediaInfo)
    {
        // Plain closes report a suspend value of -1.
        onResult(finishReason, mediaInfo, -1);
    }

    /**
     * The two branches differ only in that a non-null media is added as a parcelable under
     * KEY_O_MEDIA_INFO; both carry the close reason, isStopDownload and suspend.
     */
    private void onResult(int finishReason, MediaInfo mediaInfo, int suspend)
    {
        Intent data = new Intent();
        Bundle bundle;

        if (mediaInfo == null)
        {

            data.putExtra("KEY_I_CLOSE_REASON", finishReason);
            bundle = new Bundle();
            bundle.putBoolean(KEY_B_IS_STOP_DOWNLOAD, isStopDownload);
            bundle.putInt(KEY_I_IS_SUSPEND, suspend);
            data.putExtras(bundle);

        }
        else
        {
            data.putExtra("KEY_I_CLOSE_REASON", finishReason);
            bundle = new Bundle();
            bundle.putParcelable(KEY_O_MEDIA_INFO, mediaInfo);
            bundle.putBoolean(KEY_B_IS_STOP_DOWNLOAD, isStopDownload);
            bundle.putInt(KEY_I_IS_SUSPEND, suspend);
            data.putExtras(bundle);
        }

        // The result is set before finish so the caller receives it. Ad logging and the user break
        // run after finish has been requested while the activity is still alive.
        setResult(RESULT_OK, data);
        finish();
        processFirebaseAdEventOnFinish();
        if (getFAdManager() != null)
        {
            getFAdManager().sendOnUserBreak();
        }

        if (mUIPlayer != null)
        {
            // The shared player controller is told this activity is going away; this assumes the
            // controller was set in preparePlayerSetting whenever mUIPlayer exists.
            mUIPlayer.getPlayerController().onActivityDestroyed(this);
        }
        // The exit uses a slide-from-left animation pair in place of the default transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * API.
     */
    private void requestPlayUpdateApi(final int contentId, final int contentType, final int streamingId, final long duration, final int status)
    {
        // Play reports are skipped entirely when AppConfiguration.isDbCrash() is true; play/stop
        // has the same check.
        if (AppConfiguration.isDbCrash())
        {
            return;
        }
        // The position the player reports is sent as the duration parameter; failures are only
        // logged with the ids involved.
        APIParams params = new APIParams().setPlayUpdateParam(contentId, contentType, streamingId, duration, status);
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/update", params)
        {
            @Override
            public void onSuccess(APIResponse response)
            {

            }

            @Override
            public void onError(APIResponse response)
            {
                Log.e(TAG, "process API(play/update) response occur a error. contentId = " + contentId
                        + ", contentType = " + contentType
                        + ", streamingId = " + streamingId
                        + ", duration = " + duration);
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };

    }

    private void requestPlayStopApi()
    {

        if (AppConfiguration.isDbCrash())
        {
            return;
        }

        // The stop call carries only what setPlayStopParam supplies; every response is ignored.
        APIParams params = new APIParams().setPlayStopParam();
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "play/stop", params)
        {
            @Override
            public void onSuccess(APIResponse response)
            {

            }

            @Override
            public void onError(APIResponse response)
            {

            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    private void requestLogRecommendPlayedApi(int contentGroupId, int contentGroupType, String recommendId, String logId, String eventPageId)
    {
        APIParams params = new APIParams().setLogRecommendPlayedParams(
                contentGroupId,
                contentGroupType,
                recommendId,
                logId,
                eventPageId);
        // Reports that a recommended item was played; the result is only logged, and a null error
        // response is ignored.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "recommend/logplayed", params)
        {
            @Override
            public void onSuccess(APIResponse response)
            {
                Log.e(TAG, "process API(recommend/logplayed) response success.");
            }

            @Override
            public void onError(APIResponse response)
            {
                if (response == null) return;
                Log.e(TAG, "process API(recommend/logplayed) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    private void requestLogRecommendListApi(int contentGroupId, int contentGroupType, String recommendId, String logId, String eventPageId, String clientPageId)
    {
        APIParams params = new APIParams().setLogRecommendListParams(
                contentGroupId,
                contentGroupType,
                recommendId,
                logId,
                eventPageId,
                clientPageId);
        // Reports the recommendation list shown for the content; as with logplayed, the outcome is
        // only logged.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "recommend/logrecommendlist", params)
        {
            @Override
            public void onSuccess(APIResponse response)
            {
                Log.e(TAG, "process API(recommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response)
            {
                if (response == null) return;
                Log.e(TAG, "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    /**
     * The player is notified on both success and error with the same startIndex and count. Error
     * passes null JSON, so the player learns that the request ended either way.
     */
    private void requestEpisodeListApi(int contentGroupId, int contentGroupType, final int startIndex, final int count)
    {
        APIParams params = new APIParams().setEpisodeList(
                contentGroupId,
                contentGroupType,
                startIndex,
                count,
                1);
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "episode/list", params)
        {

            @Override
            public void onSuccess(APIResponse response)
            {
                if (mUIPlayer == null)
                {
                    return;
                }
                mUIPlayer.notifyRequestEpisodeListCompleted(startIndex, count, response.getJsonData());
            }

            @Override
            public void onError(APIResponse response)
            {
                if (mUIPlayer == null)
                {
                    return;
                }
                mUIPlayer.notifyRequestEpisodeListCompleted(startIndex, count, null);
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    /**
     * Ads show only when all four hold: the content allows ads, it is not short streaming, the
     * user is a member, and the member type is neither 2 nor 3. A member of type 1 with ad-enabled
     * content passes, while a member of type 2 fails.
     */
    private boolean checkContentAndUserForAd(MediaInfo mediaInfo)
    {
        boolean contentAdPermission = mediaInfo.getEnableAd();
        boolean streamoffOption = mediaInfo.isShortStreaming();
        int memberType = AppConfiguration.getMemberType();
        boolean isMember = AppConfiguration.isMember();
        return (
                contentAdPermission &&
                        !streamoffOption &&
                        isMember &&
                        !(memberType == 2 || memberType == 3)
        );
    }

    private void requestScenesListApi(int contentGroupId, int contentGroupType, int startIndex, int count)
    {
        // DEFAULT_INDEX keeps the requested start. On CDN the request becomes start 0 with count
        // 24, and the loop below skips the first DEFAULT_INDEX entries; for a start of 4 the
        // server returns up to 24 items and items 4 onward are used.
        final int DEFAULT_INDEX = startIndex;
        if (AppConfiguration.isCdn())
        {
            startIndex = 0;//set 0 for list scenes
            count = 24;// 24 count
        }

        APIParams params = new APIParams().setScenesListParam(contentGroupId, contentGroupType, startIndex, count);
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "scenes/list", params)
        {
            @Override
            public void onSuccess(APIResponse response)
            {
                try
                {
                    if (response == null)
                    {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null)
                    {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("scenesList"))
                    {
                        throw new JSONException("Can't found Json Object key(scenesList).");
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("scenesList");

                    ArrayList<MediaInfo> preViewMediaInfos = new ArrayList<>();
                    // Trailer positions continue from DEFAULT_INDEX in both modes, so with a start
                    // of 4 the built items get positions 4, 5 and so on, and requestMediaInfo's
                    // position + 1 asks for the next batch.
                    int currentIndex = DEFAULT_INDEX;
                    int length = jsonArray.length();
                    int indexOfForLoop = 0;
                    if (AppConfiguration.isCdn())
                    {
                        indexOfForLoop = DEFAULT_INDEX;
                    }
                    for (; indexOfForLoop < length; indexOfForLoop++)
                    {

                        JSONObject jsonObjectItem = null;
                        // A single entry that is not a JSON object throws, and the catch below
                        // drops the whole batch; the player is not notified.
                        if (jsonArray.get(indexOfForLoop) != null && jsonArray.get(indexOfForLoop) instanceof JSONObject)
                        {
                            jsonObjectItem = (JSONObject) jsonArray.get(indexOfForLoop);
                        }
                        else
                        {
                            throw new JSONException("Scenes list is not a JSONObject , so it cannot be cast to JSONObject.");
                        }

                        int previewContentId = jsonObjectItem.optInt("contentId");
                        int previewContentType = jsonObjectItem.optInt("contentType");
                        int previewStreamingId = jsonObjectItem.optInt("streamingId");
                        int previewStreamingType = jsonObjectItem.optInt("streamingType");
                        String previewImageUrl = jsonObjectItem.optString("imageUrl");
                        String previewName = jsonObjectItem.optString("name");
                        String previewDuration = jsonObjectItem.optString("duration");

                        MediaInfo previewMediaInfo = new MediaInfo.Builder()
                                .setContentGroupId(contentGroupId)
                                .setContentGroupType(contentGroupType)
                                .setContentId(previewContentId)
                                .setContentType(previewContentType)
                                .setStreamingId(previewStreamingId)
                                .setStreamingType(previewStreamingType)
                                .setImageUrl(previewImageUrl)
                                .setChineseName(previewName)
                                .setDuration(previewDuration)
                                .setIsPreview(true)
                                .setTrailerPosition(currentIndex)
                                .setEnableChromecast(true)
                                .setIsScenes(true)
                                .build();
                        preViewMediaInfos.add(previewMediaInfo);
                        currentIndex++;

                    }

                    // An empty batch, which on CDN includes a start at or past the list length, is
                    // not sent to the player.
                    if (mUIPlayer == null || preViewMediaInfos.size() == 0)
                    {
                        return;
                    }
                    mUIPlayer.notifyRequestMediaInfoCompleted(preViewMediaInfos);

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "process API(scenes/list) response occur a exception. Exception  = " + e.toString());

                }

            }

            @Override
            public void onError(APIResponse response)
            {
                // The error is only logged.
                Log.e(TAG, "process API(scenes/list) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };

    }

    private void requestTrailerListApi(int contentGroupId, int contentGroupType, int startIndex, int count)
    {

        // Same paging as requestScenesListApi, against trailer/list and the "trailerList" key; the
        // built items are marked as not scenes.
        final int DEFAULT_INDEX = startIndex;
        if (AppConfiguration.isCdn())
        {
            startIndex = 0; //set 0 for list trailer
            count = 24; // 24 count
        }

        APIParams params = new APIParams().setTrailerListParams(contentGroupId, contentGroupType, startIndex, count);
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "trailer/list", params)
        {
            @Override
            public void onSuccess(APIResponse response)
            {
                try
                {
                    if (response == null)
                    {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null)
                    {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("trailerList"))
                    {
                        throw new JSONException("Can't found Json Object key(trailerList).");
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("trailerList");

                    ArrayList<MediaInfo> preViewMediaInfos = new ArrayList<>();
                    int currentIndex = DEFAULT_INDEX;
                    int length = jsonArray.length();
                    int indexOfForLoop = 0;
                    if (AppConfiguration.isCdn())
                    {
                        indexOfForLoop = DEFAULT_INDEX;
                    }
                    for (; indexOfForLoop < length; indexOfForLoop++)
                    {

                        JSONObject jsonObjectItem = null;
                        if (jsonArray.get(indexOfForLoop) != null && jsonArray.get(indexOfForLoop) instanceof JSONObject)
                        {
                            jsonObjectItem = (JSONObject) jsonArray.get(indexOfForLoop);
                        }
                        else
                        {
                            throw new JSONException("Episode list is not a JSONObject , so it cannot be cast to JSONObject.");
                        }

                        int previewContentId = jsonObjectItem.optInt("contentId");
                        int previewContentType = jsonObjectItem.optInt("contentType");
                        int previewStreamingId = jsonObjectItem.optInt("streamingId");
                        int previewStreamingType = jsonObjectItem.optInt("streamingType");
                        String previewImageUrl = jsonObjectItem.optString("imageUrl");
                        String previewName = jsonObjectItem.optString("name");
                        String previewDuration = jsonObjectItem.optString("duration");

                        MediaInfo previewMediaInfo = new MediaInfo.Builder()
                                .setContentGroupId(contentGroupId)
                                .setContentGroupType(contentGroupType)
                                .setContentId(previewContentId)
                                .setContentType(previewContentType)
                                .setStreamingId(previewStreamingId)
                                .setStreamingType(previewStreamingType)
                                .setImageUrl(previewImageUrl)
                                .setChineseName(previewName)
                                .setDuration(previewDuration)
                                .setIsPreview(true)
                                .setTrailerPosition(currentIndex)
                                .setEnableChromecast(true)
                                .setIsScenes(false)
                                .build();
                        preViewMediaInfos.add(previewMediaInfo);
                        currentIndex++;

                    }

                    if (mUIPlayer == null || preViewMediaInfos.size() == 0)
                    {
                        return;
                    }
                    mUIPlayer.notifyRequestMediaInfoCompleted(preViewMediaInfos);

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "process API(trailer/list) response occur a exception. Exception  = " + e.toString());

                }

            }

            @Override
            public void onError(APIResponse response)
            {
                Log.e(TAG, "process API(trailer/list) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    private void requestMediaSectionApi(final MediaInfo mediaInfo)
    {
        // Sections are looked up by the item's streaming id through position/get.
        int streamingId = mediaInfo.getStreamingId();

        APIParams params = new APIParams().setPositionGetParams(streamingId);
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "position/get", params)
        {
            @Override
            public void onSuccess(APIResponse response)
            {
                response.toString();
                JSONObject jsonObject = response.getJsonData();
                if (jsonObject == null)
                {
                    return;
                }

                try
                {
                    // getJSONArray throws when "positionList" is missing, so nothing below runs
                    // and the media's sections and thumbnails stay as they were.
                    JSONArray sectionListArray = jsonObject.getJSONArray("positionList");
                    int size = sectionListArray.length();
                    if (size == 0)
                    {
                        Log.e(TAG, "Section item size is 0.");
                    }
                    ArrayList<SectionItem> sectionItems = new ArrayList<>();
                    for (int index = 0; index < size; index++)
                    {
                        // Unlike the preview lists, non-object entries here are skipped one by one
                        // instead of aborting the whole parse.
                        if (sectionListArray.get(index) != null && sectionListArray.get(index) instanceof JSONObject)
                        {
                            JSONObject jsonObjectSection = (JSONObject) sectionListArray.get(index);
                            sectionItems.add(new SectionItem(jsonObjectSection));
                        }
                    }
                    mediaInfo.setSectionItemArrayList(sectionItems);

                    // A missing "thumbnail" gives an empty thumbnail, so the section button is
                    // still updated below.
                    JSONObject jsonObjectThumbnial = jsonObject.optJSONObject("thumbnail");
                    Thumbnail thumbnail = jsonObjectThumbnial != null ? new Thumbnail(jsonObjectThumbnial) : new Thumbnail();
                    ArrayList<Thumbnail> thumbnails = new ArrayList<>();
                    if (!TextUtils.isEmpty(thumbnail.getUrl()))
                    {
                        if (mUIPlayer != null)
                        {
                            if (mUIPlayer.getPlayerController() != null)
                            {
                                // one thumbnail sheet per 1200 seconds of video
                                int requestCount = (int) Math.ceil(mUIPlayer.getPlayerController().getDuration() / 1000d / 1200);
                                for (int requestTime = 0; requestTime < requestCount; requestTime++)
                                {
                                    int number = requestTime + 1;
                                    // String.replace changes every dot in the URL, so a base name
                                    // such as sheet.jpg becomes sheet_2.jpg for sheet 2.
                                    String previewImgUrl = thumbnail.getUrl()
                                            .replace(".", "_" + number + ".");
                                    previewImgUrl = ImageLoader.getImgUrl(previewImgUrl, ImageLoader.THUMBNAIL);
                                    Thumbnail previewThumbnail = new Thumbnail();
                                    previewThumbnail.setType(thumbnail.getType());
                                    previewThumbnail.setUrl(previewImgUrl);
                                    thumbnails.add(previewThumbnail);
                                }
                            }
                        }
                    }
                    // The list is always set, possibly empty, replacing whatever thumbnails the
                    // media held before.
                    mediaInfo.setThumbnialArrayList(thumbnails);

                    if (mUIPlayer != null)
                    {
                        // The section button is hidden when no sections were parsed and shown
                        // otherwise; thumbnails are handed to the player even when the list is
                        // empty.
                        if (mediaInfo.getSectionItemArrayList() == null
                                || mediaInfo.getSectionItemArrayList().size() == 0)
                        {
                            mUIPlayer
                                    .setSectionButtonVisible(View.GONE);
                        }
                        else
                        {
                            mUIPlayer
                                    .setSectionButtonVisible(View.VISIBLE);
                            mUIPlayer
                                    .setSectionItemVisible();
                        }

                        if (mediaInfo.getThumbnialArrayList() != null)
                        {
                            mUIPlayer
                                    .setThumbnailVisible(mediaInfo.getThumbnialArrayList());
                        }
                    }

                }
                catch (JSONException e)
                {
                    Log.e(TAG, "Section parser exception : " + e.toString());
                }

                // Logged after parsing whether or not parsing succeeded.
                Log.e(TAG, "section jsonObject = " + jsonObject);
            }

            @Override
            public void onError(APIResponse response)
            {
                Log.e(TAG, "section request error : " + response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    private void requestContentGetApi(int contentId, final int contentType, String pageId, String eventPageId, final int startIndex, final int count)
    {
        APIParams params = new APIParams();
        // Picks the parameter set: with no event page, an empty pageId gives the id-only form and
        // a non-empty one adds pageId; with an event page, both page ids are sent even if pageId
        // is empty.
        if (TextUtils.isEmpty(eventPageId))
        {
            if (TextUtils.isEmpty(pageId))
            {
                params.setContentGetParam(contentId, contentType, startIndex, count);
            }
            else
            {
                params.setContentGetParam(contentId, contentType, pageId, startIndex, count);
            }
        }
        else
        {
            params.setContentGetParam(contentId, contentType, pageId, eventPageId, startIndex, count);
        }

        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/get", params)
        {
            @Override
            public void onSuccess(APIResponse response)
            {
                try
                {
                    if (response == null)
                    {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null)
                    {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("content"))
                    {
                        throw new JSONException("Can't found Json Object key(content).");
                    }
                    JSONObject contentJsonObject = jsonObject.optJSONObject("content");
                    // The parsed content is kept in mVideoContent for checkContinuePlay and also
                    // pushed onto the app-wide queue.
                    mVideoContent = new VideoContent(contentJsonObject);
                    AppController.getInstance().getQueue().push(mVideoContent);
                    MediaInfo selectedMediaInfo = mVideoContent.toMediaInfo();
                    MultiViewInfo multiviewMediaInfo = mVideoContent.toMultiViewInfo();

                    int contentGroupId;
                    int contentGroupType;
                    String recommendId;
                    String logId;
                    boolean isPreview;
                    // Multi-view content takes its group, recommendation ids and preview flag from
                    // the multi-view info; other content takes them from the plain media info.
                    // Either way, logplayed is sent before the permission check.
                    if (mVideoContent.isMultiView())
                    {
                        contentGroupId = multiviewMediaInfo.getContentGroupId();
                        contentGroupType = multiviewMediaInfo.getContentGroupType();
                        recommendId = multiviewMediaInfo.getRecommendId();
                        logId = multiviewMediaInfo.getSrcRecommendId();
                        isPreview = multiviewMediaInfo.isPreview();
                    }
                    else
                    {
                        contentGroupId = selectedMediaInfo.getContentGroupId();
                        contentGroupType = selectedMediaInfo.getContentGroupType();
                        recommendId = selectedMediaInfo.getRecommendId();
                        logId = selectedMediaInfo.getSrcRecommendId();
                        isPreview = selectedMediaInfo.isPreview();
                    }
                    VideoPlayerActivity.callLogRecommendPlayedApi(
                            VideoPlayerActivity.this,
                            contentGroupId,
                            contentGroupType,
                            recommendId,
                            logId,
                            EVENT_PAGE_ID);

                    // Playback continues only after the adult and rated-R checks pass. A refusal
                    // closes with CLOSE_REASON_PERMISSION_REMINDING.
                    new AdultLockPermission(
                            mVideoContent.isAdultCategory(),
                            mVideoContent.isRatedR(),
                            isPreview
                    )
                    {
                        @Override
                        public void onPermissionSuccess()
                        {
                            // Multi-view content starts from the beginning (isStartView true);
                            // other content goes through checkContinuePlay to pick the final-play
                            // or first-episode item.
                            if (mVideoContent.isMultiView())
                            {
                                playVideoFromUserProgress(multiviewMediaInfo, true);
                            }
                            else
                            {
                                VideoPlayerActivity.callCheckContinuePlay(VideoPlayerActivity.this, selectedMediaInfo);
                            }
                        }

                        @Override
                        public void onAdultLock(String message)
                        {
                            VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_PERMISSION_REMINDING, selectedMediaInfo);
                        }

                        @Override
                        public void onRatedR(String message)
                        {
                            VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_PERMISSION_REMINDING, selectedMediaInfo);
                        }
                    };
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "process API(content/get) response occur a exception. Exception  = " + e.toString());
                    VideoPlayerActivity.this.getString(R.string.api_response_parser_error);
                    // Parse failures close with CLOSE_REASON_CONTENT_GET_ERROR and no media.
                    finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_CONTENT_GET_ERROR, null);
                }


            }

            @Override
            public void onError(APIResponse response)
            {
                // A null error response leaves the activity open. Any other error closes with
                // CLOSE_REASON_CONTENT_GET_ERROR.
                if (response == null) return;
                Log.e(TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());
                VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, FridayResult.CLOSE_REASON_CONTENT_GET_ERROR, null);
            }

            @Override
            public void onFinish(APIResponse response)
            {

            }
        };
    }

    /**
     * Other function.
     */
    public static void finishWithResult(VideoPlayerActivity activity, int finishReason, MediaInfo mediaInfo)
    {
        // Shortcut for onResult with a suspend value of -1; almost every close path in this class
        // goes through it.
        activity.onResult(finishReason, mediaInfo);
    }

    /**
     * Same as finishWithResult but lets the caller supply the suspend value for the result bundle.
     */
    public static void finishWithResultAndSuspend(VideoPlayerActivity activity, int finishReason, MediaInfo mediaInfo, int suspend)
    {
        activity.onResult(finishReason, mediaInfo, suspend);
    }

    public static void callPlayUpdateApi(VideoPlayerActivity activity, int contentId, int contentType, int streamingId, long position, int status)
    {
        activity.requestPlayUpdateApi(contentId, contentType, streamingId, position, status);
    }

    public static void callPlayStopApi(VideoPlayerActivity activity)
    {
        activity.requestPlayStopApi();
    }

    public static void callLogRecommendPlayedApi(VideoPlayerActivity activity, int contentGroupId, int contentGroupType, String recommendId, String logId, String eventPageId)
    {
        activity.requestLogRecommendPlayedApi(contentGroupId, contentGroupType, recommendId, logId, eventPageId);
    }

    /**
     * The fourth argument, named endIndex here, is forwarded as the count of episodes to request.
     */
    public static void callEpisodeListApi(VideoPlayerActivity activity, int requestId, int requestType, int startIndex, int endIndex)
    {
        activity.requestEpisodeListApi(requestId, requestType, startIndex, endIndex);
    }

    /**
     * Exposes the ad eligibility rule in checkContentAndUserForAd to the player hooks.
     */
    public static boolean canShowAd(VideoPlayerActivity activity, MediaInfo mediaInfo)
    {
        return activity.checkContentAndUserForAd(mediaInfo);
    }

    public static void callMediaSectionApi(VideoPlayerActivity activity, MediaInfo mediaInfo)
    {
        activity.requestMediaSectionApi(mediaInfo);
    }

    public static void callScenesListApi(VideoPlayerActivity activity, int contentGroupId, int contentGroupType, int startIndex, int count)
    {
        activity.requestScenesListApi(contentGroupId, contentGroupType, startIndex, count);
    }

    public static void callTrailerListApi(VideoPlayerActivity activity, int contentGroupId, int contentGroupType, int startIndex, int count)
    {
        activity.requestTrailerListApi(contentGroupId, contentGroupType, startIndex, count);
    }

    public static void callContentGetApi(VideoPlayerActivity activity, int contentId, int contentType, String pageId, String eventPageId, int startIndex, int count)
    {
        activity.requestContentGetApi(contentId, contentType, pageId, eventPageId, startIndex, count);
    }

    public static void callCheckContinuePlay(VideoPlayerActivity activity, MediaInfo mediaInfo)
    {
        activity.checkContinuePlay(mediaInfo);
    }

    /**
     * Returns the activity's player, which is null when onCreate rejected the extras.
     */
    public static UIPlayer getUIPlayer(VideoPlayerActivity activity)
    {
        return activity.mUIPlayer;
    }

    public static boolean isStopDownload(VideoPlayerActivity activity)
    {
        return activity.isStopDownload;
    }

    public static VideoContent getVideoContent(VideoPlayerActivity activity)
    {
        return activity.mVideoContent;
    }

    /**
     * These static setters assign the private field and return the assigned value, so a call can
     * be used directly in an expression.
     */
    public static VideoContent setVideoContent(VideoPlayerActivity activity, VideoContent videoContent)
    {
        return activity.mVideoContent = videoContent;
    }

    public static int getSuspend(VideoPlayerActivity activity)
    {
        return activity.isSuspend;
    }

    public static int setSuspend(VideoPlayerActivity activity, int isSuspend)
    {
        return activity.isSuspend = isSuspend;
    }

    public static boolean isNoPaid(VideoPlayerActivity activity)
    {
        return activity.isNoPaid;
    }

    public static boolean setNoPaid(VideoPlayerActivity activity, boolean isNoPaid)
    {
        return activity.isNoPaid = isNoPaid;
    }

    public static MultiViewPlayConfiguration getPlayConfigOf(VideoPlayerActivity activity)
    {
        return activity.mPlayConfig;
    }

    public static MultiViewPlayConfiguration setPlayConfig(VideoPlayerActivity activity, MultiViewPlayConfiguration playConfig)
    {
        return activity.mPlayConfig = playConfig;
    }

    private void processAliyunErrorEvent()
    {
        // The field is copied into a local before the checks so the rest of the method uses one
        // reference.
        final UIPlayer uiPlayer = mUIPlayer;
        if (uiPlayer == null)
        {
            return;
        }
        UserFeedbackObject userFeedbackObject = uiPlayer.getUserFeedbackObject();
        if (userFeedbackObject == null)
        {
            return;
        }
        String scope = SharedPreferencesGetter.getScope();
        // Any scope other than exactly "member", including null or empty, sets the report's member
        // id to "-1". This changes the player's shared feedback object, so later reports see it
        // too.
        if (TextUtils.isEmpty(scope) || !"member".equals(scope))
        {
            userFeedbackObject.setMemberId("-1");
        }
        AliyunLogServiceError aliyunLogServiceError = new AliyunLogServiceError(this);
        // The report is sent through a new AliyunLogServiceError built on this activity.
        aliyunLogServiceError.sendLog(userFeedbackObject);

    }

    public static void callAliyunErrorEvent(VideoPlayerActivity activity)
    {
        activity.processAliyunErrorEvent();
    }

    private void processGoogleScriptPlayerErrorEvent()
    {
        final UIPlayer uiPlayer = mUIPlayer;
        if (uiPlayer == null)
        {
            return;
        }
        UserFeedbackObject userFeedbackObject = uiPlayer.getUserFeedbackObject();
        if (userFeedbackObject == null)
        {
            return;
        }
        String scope = SharedPreferencesGetter.getScope();
        // Applies the same member-id rule as the Aliyun path, then sends the report through the
        // UserFeedbackEvent created in onCreate.
        if (TextUtils.isEmpty(scope) || !"member".equals(scope))
        {
            userFeedbackObject.setMemberId("-1");
        }
        mUerFeedbackEvent.setUserFeedbackObject(userFeedbackObject)
                .send();
    }

    public static void callGoogleScriptPlayerErrorEvent(VideoPlayerActivity activity)
    {
        activity.processGoogleScriptPlayerErrorEvent();
    }

    /**
     * Opened from the error dialog when reporting is checked. Confirm stores the type and message
     * on the player's feedback object; any dismissal then sends both reports, clears the
     * error-dialog flag and closes with the original finish reason.
     */
    private void processUserFeedbackEvent(final int finishReason, final MediaInfo mediaInfo)
    {

        UserFeedbackDialog userFeedbackDialog = UserFeedbackDialog.newInstance();
        userFeedbackDialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener()
        {
            @Override
            public void onClickConfirm(Dialog dialog, int feedbackType, String feedbackMsg)
            {
                UserFeedbackObject userFeedbackObject = mUIPlayer.getUserFeedbackObject();
                userFeedbackObject.setFeedbackType(String.valueOf(feedbackType));
                userFeedbackObject.setFeedbackMsg(feedbackMsg);
            }

            @Override
            public void onClickClose(Dialog dialog)
            {
            }

            @Override
            public void onDismiss()
            {
                // These steps run on every dismissal, so closing without confirming still sends
                // the reports and ends the activity.
                VideoPlayerActivity.callGoogleScriptPlayerErrorEvent(VideoPlayerActivity.this);
                VideoPlayerActivity.callAliyunErrorEvent(VideoPlayerActivity.this);
                VideoPlayerActivity.setErrorDialogShow(VideoPlayerActivity.this, false);
                VideoPlayerActivity.finishWithResult(VideoPlayerActivity.this, finishReason, mediaInfo);
            }
        });
        userFeedbackDialog.show(getSupportFragmentManager(), "UserFeedbackDialog");
    }

    public static void callUserFeedbackEvent(VideoPlayerActivity activity, int finishReason, MediaInfo mediaInfo)
    {
        activity.processUserFeedbackEvent(finishReason, mediaInfo);
    }

    /**
     * Returns false when there is no player or no feedback object; otherwise it logs the model,
     * OS, mode, streaming id, app version, both error codes, member id and DRM details, and
     * returns true.
     */
    private boolean processFirebasePlayerErrorEvent(boolean isNormalMode)
    {
        final UIPlayer uiPlayer = mUIPlayer;
        if (uiPlayer == null)
        {
            return false;
        }
        FPlayerErrorObject object = uiPlayer.getUserFeedbackObject();
        if (object == null)
        {
            return false;
        }
        FirebasePlayerEvent.onPlayerErrorEvent(
                object.getModelName(),
                object.getOsVersion(),
                object.getMode(),
                object.getStreamingId(),
                object.getAppVersion(),
                object.getErrorCode1(),
                object.getErrorCode2(),
                object.getMemberId(),
                object.getDrmType(),
                object.getDrmLevel());
        return true;
    }

    /**
     * Written by the error dialog flow: true while its dialog is up, false just before the
     * activity finishes from it.
     */
    public static boolean setErrorDialogShow(VideoPlayerActivity activity, boolean isShow)
    {
        return activity.mIsErrorDialogShow = isShow;
    }

    public static boolean isErrorDialogShow(VideoPlayerActivity activity)
    {
        return activity.mIsErrorDialogShow;
    }

    public static boolean callFirebasePlayerErrorEvent(VideoPlayerActivity activity, boolean isNormalMode)
    {
        return activity.processFirebasePlayerErrorEvent(isNormalMode);
    }

    public static void callFirebaseAdEventOnFinish(VideoPlayerActivity activity)
    {
        activity.processFirebaseAdEventOnFinish();
    }

    /**
     * Reads the ad manager from AppController on every call; it may be null, so each caller checks
     * the result before use.
     */
    private FAdManager getFAdManager()
    {
        return AppController.getInstance().getFAdManager();
    }

    public static void callLogRecommendListApi(
            VideoPlayerActivity activity,
            int contentGroupId,
            int contentGroupType,
            String recommendId,
            String logId,
            String eventPageId,
            String clientPageId)
    {
        activity.requestLogRecommendListApi(contentGroupId,
                contentGroupType,
                recommendId,
                logId,
                eventPageId,
                clientPageId);
    }

    /**
     * Only content type 4 qualifies, and the id is then found by a linear scan of
     * AppConstant.SUBTITLE_BG_LIST. Type 4 with an id in the list gives true; any other type gives
     * false without a scan.
     */
    private boolean isSubtitleBackground(int contentType, int contentId)
    {
        if (contentType != 4)
        {
            return false;
        }

        for (int id : AppConstant.SUBTITLE_BG_LIST)
        {
            if (id == contentId)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Static entry point used by loadPlayConfig, which passes the media's content group type and
     * id.
     */
    public static boolean isSubtitleBackground2(VideoPlayerActivity activity, int contentType, int contentId)
    {
        return activity.isSubtitleBackground(contentType, contentId);
    }
}
