/*
 * Shows a special-event live channel: an event player at the top and, below it, one of three
 * panels chosen from the event info's expansion function. The panels are a program schedule with
 * booking alarms, a tappable banner, and a chat room. All UI work funnels through mUIHandler
 * messages. Background parsing, API callbacks and dialogs post codes that update the schedule, set
 * up the player from specialEventChannelInfo, check the download queue, or send the stream to a
 * cast device. Casting, event detection and a remind-login countdown for non-members are
 * registered with the app controller in onViewCreated and onResume. Detection and the countdown
 * are removed again in onPause. Closing goes through onResult, which finishes the host activity
 * with a close reason and whether the user chose to pause downloads.
 */
package net.drarevex.fetvod.liveChannel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.messaging.ChatMetadata;
import io.privobex.android.sdk.messaging.ChatMode;
import io.privobex.android.sdk.messaging.ChatroomManager;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.User;
import io.privobex.android.sdk.messaging.interfaces.EventListener;
import io.privobex.android.sdk.messaging.ui.ChatroomInputView;
import io.privobex.android.sdk.messaging.ui.ChatroomOutputView;
import io.privobex.android.sdk.messaging.ui.interfaces.CredentialAuthorizeListener;
import io.privobex.android.sdk.messaging.ui.interfaces.SignInListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.object.DetectInfo;
import net.drarevex.fetvod.object.Program;
import net.drarevex.fetvod.object.ProgramGroup;
import net.drarevex.fetvod.object.SpecialEventChannelInfo;
import net.drarevex.fetvod.service.ChannelProgramReceiver;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.service.eventDetect.DetectListener;
import net.drarevex.fetvod.service.eventDetect.EventDetector;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.EventPlayer;
import net.drarevex.fetvod.voplayer.player.UIPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelEventPlayerFragment extends Fragment {

    /**
     * Log tag used by every Log call in this class.
     */
    public static final String TAG = "LivePlayerFragment";
    /**
     * Intent extra key that onResult sets to isStopDownload, telling the caller whether the user
     * picked "pause download" in the checkDownloader dialog.
     */
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";

    /**
     * Message codes for mUIHandler. Each selects one branch of handleMessage, so work begun on a
     * worker thread or in an API or dialog callback finishes on the handler's looper.
     */
    private static final int MSG_UPDATE_PROGRAM_UI = 0;
    private static final int MSG_LOAD_EVENT_PLAYER = 1;
    private static final int MSG_CHECK_DOWNLOADER = 2;
    private static final int MSG_LOAD_CHROMECAST = 3;

    /**
     * Values of getExpansionFunc() that onViewCreated maps to a panel. Any other value, and the -1
     * used when no event info was passed, fall to the default branch, which shows the program list
     * without requesting it.
     */
    private static final int CHANNEL_INFO_TYPE_PROGRAM_LIST = 0;
    private static final int CHANNEL_INFO_TYPE_BANNER = 1;
    private static final int CHANNEL_INFO_TYPE_CHAT_ROOM = 2;

    /**
     * Passed as the day count to program/list, so the schedule covers today plus the following
     * days up to this total.
     */
    private static final int MAX_CHANNEL_PROGRAM_GROUP = 3;

    /**
     * Pattern for parsing a program's start date and start time joined with no separator
     * ("yyyy/MM/dd" followed by "HH:mm"), which is why the pattern has nothing between dd and HH.
     */
    public static final String BOOKING_DATE_FORMAT = "yyyy/MM/ddHH:mm";
    /**
     * 10 × 60 × 1000 = 600000 ms. setAlarmManager subtracts this from a program's start, so a
     * booked program's alarm fires ten minutes early.
     */
    public static final int BOOKING_BEFORE_MILLIS = 10 * 60 * 1000;

    //預約狀態
    public static final int BOOKING_TYPE_N = 0;
    /**
     * bookingType values sent to program/booking. The adapter picks N (cancel) when the booking
     * icon is already selected and Y (book) when it is not.
     */
    public static final int BOOKING_TYPE_Y = 1;

    //預約 dialog 訊息
    public static final String BOOKING_NOTIFICATION_MESSAGE = "即將播放";

    /**
     * Root view inflated in onCreateView. initChatRoom and the title setters look their views up
     * from it and do nothing while it is null.
     */
    private View view;

    private ChannelMenu channelMenu;
    /**
     * Event settings from the arguments, replaced on later resumes by a fresh specialEvent/channel
     * response. When null, MSG_LOAD_EVENT_PLAYER only shows the poster and onCastConnect reports a
     * server error.
     */
    private SpecialEventChannelInfo specialEventChannelInfo;
    /**
     * Schedule built on a worker thread by processProgramListApiResponse, then read on the handler
     * thread by the adapter, the scroll logic and the booking code. It stays null until a
     * program/list response parses.
     */
    private ProgramGroup programGroup;
    /**
     * Created by the first MSG_UPDATE_PROGRAM_UI that finds a schedule, then refreshed in place
     * through updateProgramGroup.
     */
    private ProgramRecyclerViewAdapter programAdapter;
    private EventPlayer mEventPlayer;

    private TextView programListTitle;
    private RecyclerView programRecyclerView;

    private ConstraintLayout chatRoomLayout;
    private ImageView adBannerView;
    private ChatroomOutputView chatroomOutputView;
    private ChatroomInputView chatroomInputView;

    /**
     * Stream URL that MSG_LOAD_CHROMECAST sends to the cast device. It is set from the event
     * info's DASH URL, the detect API or the detector's normal URL. It is cleared when a backup
     * stream plays or the event info is missing.
     */
    private String eventCastUrl;
    /**
     * Set by the checkDownloader dialog buttons and read only by onResult, which passes it back to
     * the caller.
     */
    private boolean isStopDownload = false;
    /**
     * Set after MSG_LOAD_EVENT_PLAYER sets up the player, so onResume refreshes the event info
     * only once the player has been set up at least once. It stays false when that message returns
     * early for an immediate login reminder.
     */
    private boolean isEventPlayerInit = false;

    /**
     * Runs when the remind-login time runs out, and directly when the login-minute setting asks
     * for an immediate reminder. Playback stops first. A full-screen player is forced back to
     * portrait and told about the change, so the reminder overlay appears in the normal layout.
     */
    private LiveStreamTimeOutListener timeOutListener = new LiveStreamTimeOutListener() {
        @Override
        public void onRemindLoginMinutesTimeOut() {
            if (mEventPlayer == null) return;
            mEventPlayer.stopPlayer();
            if(mEventPlayer.isFullScreen()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The window's decor view is the container handed to notifyScreenChange, the
                    // same one onConfigurationChanged passes.
                    ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
                    mEventPlayer.notifyScreenChange(decor, Configuration.ORIENTATION_PORTRAIT);
                }
            }
            mEventPlayer.showRemindLoginLayout();
        }
    };

    /**
     * Only the connect and route-overlay callbacks do any work. The other callbacks are empty, so
     * status, position and disconnect events leave this fragment unchanged.
     */
    private CastManager.ChromeCastListener chromeCastListener = new CastManager.ChromeCastListener() {
        @Override
        public void onMediaEnd() {

        }

        @Override
        public void onIntroductoryOverlayRemove() {

        }

        @Override
        public void onUpdatePosition() {

        }

        @Override
        public void onStatusUpdated(MediaStatus status) {
        }

        @Override
        public void onDeviceStatusChange(int status) {
        }

        @Override
        public void onCastStateChange(int cast) {

        }

        // Picks the URL to cast once a device connects. With detection on, the specialEvent/detect
        // request decides asynchronously. Otherwise the event info's DASH URL is used, and a
        // missing event info shows an error instead. Both successful paths end in
        // MSG_LOAD_CHROMECAST.
        @Override
        public void onCastConnect() {
            if (mEventPlayer != null) {
                // Check if special event detect is enable
                if (AppConfiguration.isDetect()) {
                    requestSpecialEventDetectApi();
                } else {
                    if (specialEventChannelInfo == null) {
                        // eventCastUrl is cleared so no url from an earlier channel is reused,
                        // and no cast load is started after the error dialog.
                        eventCastUrl = null;
                        showErrorDialog(getString(R.string.api_error_server_fail));
                    } else {
                        eventCastUrl = specialEventChannelInfo.getStreamingDashUrl();
                        if (mUIHandler != null)
                            mUIHandler.sendEmptyMessage(MSG_LOAD_CHROMECAST);
                    }
                }
            } else {
                // With no player view the fragment just closes, reporting close reason 1 and no
                // media info.
                onResult(1, null);
            }
        }

        @Override
        public void onCastDisconnect() {
        }

        // Shows the cast introductory overlay over this fragment's context; onRouteHide removes
        // it.
        @Override
        public void onRouteShow() {
            AppController.getInstance().getCastManager().showOverlay(getContext());
        }

        @Override
        public void onRouteHide() {
            AppController.getInstance().getCastManager().removeOverlay();
        }
    };

    /**
     * Until the chat SDK authorizes, the input view has no manager and cannot send. On success the
     * input is wired to the manager and to the send and sign-in listeners. Failure is ignored, so
     * the input stays unwired.
     */
    private CredentialAuthorizeListener mCredentialAuthorizeListener = new CredentialAuthorizeListener() {
        @Override
        public void onSuccess(ChatroomManager chatroomManager) {
            chatroomInputView.setChatroomManager(chatroomManager);
            chatroomInputView.setSendMessageListener(mSendMessageListener);
            chatroomInputView.setSignInListener(mSignInListener);
        }

        @Override
        public void onFailure(Exception e) {
        }
    };

    /**
     * Registered with the output view in initChatRoom. Every callback is empty, so connection,
     * user and message events from the chat room change nothing in this fragment.
     */
    private EventListener mEventListener = new EventListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnectFailed(Exception e) {
        }

        @Override
        public void onUserJoined(User[] users) {
        }

        @Override
        public void onUserLeft(Integer[] integers) {
        }

        @Override
        public void onUserUpdated(User[] users) {
        }

        @Override
        public void userCount(int i) {
        }

        @Override
        public void onMessageAdded(Message message) {
        }

        @Override
        public void onMessageRemoved(String s) {
        }

        @Override
        public void onMessageFlushed() {
        }

        @Override
        public void onMetadataUpdated(SimpleArrayMap<String, ChatMetadata> simpleArrayMap) {
        }

        @Override
        public void onInputIntervalChanged(int i) {
        }

        @Override
        public void onAggregatedDataAdded(SimpleArrayMap<String, Integer> simpleArrayMap) {
        }

        @Override
        public void onChatWriteModeChanged(ChatMode chatMode) {
        }

        @Override
        public void onRawDataAdded(Message message) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onPinnedMessageUpdated(@Nullable Message message) {
        }

    };

    /**
     * Handed to the chat input as its send-completion listener; completion results are ignored.
     */
    private OnCompleteListener<Void> mSendMessageListener = new OnCompleteListener<Void>() {
        @Override
        public void onComplete(@NonNull Task<Void> task) {
        }
    };

    /**
     * Handed to the chat input as its sign-in listener; the sign-in request does nothing here.
     */
    private SignInListener mSignInListener = new SignInListener() {
        @Override
        public void signIn() {
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment. That is why the program-list worker thread and API callbacks post here instead of
     * touching views themselves. onDestroy clears the queue and nulls the field, so every post is
     * guarded by a null check.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRAM_UI :
                    // Runs only when both the list view and a parsed schedule exist. A failed
                    // parse still posts this message, and with no schedule nothing changes.
                    if (programRecyclerView != null && programGroup != null) {
                        if (programAdapter == null) {
                            programAdapter = new ProgramRecyclerViewAdapter(getContext(), programGroup);
                            programRecyclerView.setAdapter(programAdapter);
                        } else {
                            programAdapter.updateProgramGroup(programGroup);
                        }
                        // Scroll target for the live program's index: 0 stays at 0, 1 and 2 go to
                        // row 1, and anything larger goes one row earlier (5 → 4), leaving the
                        // previous program visible above the live one.
                        int position = 0;
                        int currentIndex = programGroup.getCurrentLiveIndex();
                        switch (currentIndex) {
                            case 0 :
                                position = 0;
                                break;
                            case 1 :
                            case 2 :
                                position = 1;
                                break;
                            default :
                                position = currentIndex - 1;
                        }
                        programRecyclerView.scrollToPosition(position);
                        // Only index 2 gets an extra 44 dp downward scroll, converted to pixels by
                        // Utils.dpToPx, after the jump to row 1.
                        if (currentIndex == 2) {
                            programRecyclerView.scrollBy(0, Utils.dpToPx(getContext(), 44));
                        }
                    }
                    break;
                case MSG_LOAD_EVENT_PLAYER :
                    // Sets up the player from the current event info. Without info, only the
                    // poster shows. With info, the background, marketing buttons and view-count
                    // setting are applied. The poster button also starts login under
                    // REQUEST_LOGIN, which onActivityResult handles.
                    if (mEventPlayer != null) {
                        if (specialEventChannelInfo == null) {
                            mEventPlayer.setPosterView(true);
                        } else {
                            mEventPlayer.setBackground(specialEventChannelInfo.getBackgroundImageUrl());
                            mEventPlayer.setMarketingButton(specialEventChannelInfo.getMarketingButtonList());
                            mEventPlayer.setShowViewCount(specialEventChannelInfo.isShowViewCount());
                            mEventPlayer.setPosterButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new LoginIntent(getActivity(), LoginIntent.TARGET_MENU);
                                    startActivityForResult(intent, AppConstant.REQUEST_LOGIN);
                                }
                            });
                            // The remind-login overlay is hidden before the checks below, so a
                            // reload after login starts without it. The immediate-reminder path
                            // shows it again through timeOutListener.
                            mEventPlayer.hideRemindLoginLayout();

                            // For a non-member whose login-minute setting means "remind now", no
                            // stream is set up: only the poster image loads and the timeout runs
                            // at once. The return also skips setting isEventPlayerInit.
                            if (isDirectlyRemindLogin() && (timeOutListener != null)) {
                                mEventPlayer.loadPosterImage(specialEventChannelInfo.getImageUrl());
                                timeOutListener.onRemindLoginMinutesTimeOut();
                                return;
                            }

                            // Passes the source, the streaming and DASH URLs and the poster image
                            // to the player, which then plays.
                            mEventPlayer.setPlayerInfo(specialEventChannelInfo.getSourceFrom(),
                                    specialEventChannelInfo.getStreamingUrl(),
                                    specialEventChannelInfo.getStreamingDashUrl(),
                                    specialEventChannelInfo.getImageUrl());

                            // Starts the non-member countdown only after the stream is set, so the
                            // countdown and playback begin together.
                            postRemindLoginTimeOut();
                        }
                        isEventPlayerInit = true;
                    }
                    break;
                case MSG_CHECK_DOWNLOADER:
                    checkDownloader();
                    break;
                case MSG_LOAD_CHROMECAST:
                    // Builds cast media from the channel menu and eventCastUrl. Event channels
                    // send their channel id negated as the content id, so channel 12 goes out as
                    // -12 and a normal channel 12 as 12.
                    MediaInfo info = new MediaInfo.Builder()
                            .setStreamingType(1)
                            .setImageUrl(channelMenu.imageUrl)
                            .setVideoURL(eventCastUrl)
                            .setContentType(1)
                            .setChineseName(channelMenu.channelName)
                            .setContentId(channelMenu.eventChannel ? -channelMenu.channelId : channelMenu.channelId)
                            .setStreamingId(channelMenu.streamingId)
                            .build();
                    AppController.getInstance().getCastManager().loadRemoteMedia(info, 0, true);
                    // After the remote load the fragment closes with close reason 0 and the media
                    // info just sent.
                    onResult(0, info);
                    break;
            }
        }
    };

    /**
     * Created once by getDetectListener and reused, so each resume registers the same instance
     * with the event detector.
     */
    private DetectListener detectListener;
    private DetectListener getDetectListener() {
        if (detectListener != null) return detectListener;
        return detectListener = new DetectListener() {
            @Override
            public void onUpdateIndexPlayer(boolean isDetect, String channelId, String id, String forbidden) {
            }

            // Chooses the stream from detector results. A non-empty backup URL wins: it plays as
            // type 2 with an empty id and clears eventCastUrl. Otherwise a non-empty normal URL
            // plays as type 1 with its id and is also kept for casting. With neither URL, only the
            // poster is shown.
            @Override
            public void onUpdateChannelPLayer(boolean isDetect, String normal, String normalId, String backup) {
                if (mEventPlayer == null) {
                    return;
                } else if (TextUtils.isEmpty(backup)) {
                    if (TextUtils.isEmpty(normal)) {
                        mEventPlayer.setPosterView(true);
                    } else {
                        eventCastUrl = normal;
                        mEventPlayer.updatePlayerUrl(1, normal, normalId);
                    }
                } else {
                    eventCastUrl = null;
                    mEventPlayer.updatePlayerUrl(2, backup, "");
                }
            }

            // Errors flagged as detection errors are ignored and playback continues. Other API
            // errors fall back to the poster if the player exists.
            @Override
            public void onAPIError(boolean isDetect, int code, String message) {
                if (isDetect) {
                    return;
                } else if (mEventPlayer != null){
                    mEventPlayer.setPosterView(true);
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops anything still queued on the handler before this instance starts posting its own
        // messages.
        if (mUIHandler != null) mUIHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the view field so initChatRoom and the title setters can find their views later.
        view = inflater.inflate(R.layout.live_channel_event_player_fragment, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain the event player. initUI runs before any other player call
        // because later setters rely on its views.
        mEventPlayer = view.findViewById(R.id.playerLayout);
        mEventPlayer.initUI();
        programListTitle = view.findViewById(R.id.programListTitle);
        programListTitle.setText(getString(R.string.program_list_title));

        programRecyclerView = view.findViewById(R.id.programRecyclerView);
        programRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        chatRoomLayout = view.findViewById(R.id.chat_room_layout);
        adBannerView = view.findViewById(R.id.adBannerView);
        // The chat input is found by the framework id android.R.id.inputArea, not by an app layout
        // id.
        chatroomInputView = view.findViewById(android.R.id.inputArea);

        // Requires creation through newInstance. Without arguments, getArguments() returns null
        // and the next line throws.
        Bundle budle = getArguments();
        channelMenu = budle.getParcelable("KEY_O_CHANNEL_MENU");
        specialEventChannelInfo = budle.getParcelable("KEY_O_SPECIAL_EVENT_CHANNEL_INFO");
        // For event types 4 and 5, player setup starts through MSG_CHECK_DOWNLOADER. Both branches
        // post it; with detection on, the detect listener is registered first. Other event types
        // post nothing here, so no player setup starts from this method.
        if (AppConfiguration.getEventType() == 4 ||
                AppConfiguration.getEventType() == 5) {
            if (AppConfiguration.isDetect()) {
                setDetectListener();

                if (mUIHandler != null) mUIHandler.sendEmptyMessage(MSG_CHECK_DOWNLOADER);
            } else {
                mUIHandler.sendEmptyMessage(MSG_CHECK_DOWNLOADER);
            }
        }
        // Stays -1 when no event info was passed, which lands in the default branch of the switch
        // below.
        int expansionFunc = -1;
        if (specialEventChannelInfo != null)
            expansionFunc = specialEventChannelInfo.getExpansionFunc();
        switch (expansionFunc) {
            case CHANNEL_INFO_TYPE_PROGRAM_LIST :
                // Only this branch requests the schedule, for the channel's id, today's date and
                // MAX_CHANNEL_PROGRAM_GROUP days. The default branch shows an empty list.
                requestProgramListApi(channelMenu.channelId, getToday(), MAX_CHANNEL_PROGRAM_GROUP);
                hideChatRoom();
                hideBanner();
                showProgramList();
                break;
            case CHANNEL_INFO_TYPE_BANNER :
                hideChatRoom();
                hideProgramList();
                showBanner();
                break;
            case CHANNEL_INFO_TYPE_CHAT_ROOM :
                hideBanner();
                hideProgramList();
                initChatRoom();
                showChatRoom();
                break;
            default :
                hideChatRoom();
                hideBanner();
                showProgramList();
        }

        // Registers the countdown listener for the first start. onPause clears it and onResume
        // sets it again.
        AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "LiveChannelEventPlayerFragment onResume");
        // Set on every resume so cast callbacks reach this fragment's listener.
        AppController.getInstance().getCastManager().setChromeCastListener(chromeCastListener);
        AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);
        if (AppConfiguration.isDetect()) setDetectListener();
        // On resumes after the first setup, the event info is fetched again and its response posts
        // MSG_LOAD_EVENT_PLAYER to rebuild the player. The countdown is also restarted.
        if (isEventPlayerInit && ((AppConfiguration.getEventType() == 4) || AppConfiguration.getEventType() == 5)) {
            requestSpecialEventChannelApi();
            postRemindLoginTimeOut();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfiguration.isDetect()) removeDetectListener();
        if ((AppConfiguration.getEventType() == 4) || AppConfiguration.getEventType() == 5) {
            // A local copy avoids reading the field twice while stopping playback and the view
            // counter.
            EventPlayer eventPlayer = mEventPlayer;
            if (eventPlayer != null) {
                eventPlayer.stopPlayer();
                eventPlayer.stopViewCounter();
            }
        }
        // removeRemindLoginTimeOut also clears the controller's timeout listener, and onResume
        // sets it again.
        removeRemindLoginTimeOut();
    }

    /**
     * 如果是 media player 播放器，只有當 poster 沒有顯示時，才將 key 事件交給播放器處理
     * 否則 return false
     *
     * @param keyCode 對應的按鍵碼
     * @param event   代表按鍵事件的物件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a type-1 player with its poster hidden consumes keys. Every other case returns
        // false so the caller handles the key itself.
        if (AppConfiguration.getEventType() == 4 || AppConfiguration.getEventType() == 5) {
            if (mEventPlayer != null && mEventPlayer.getPlayerType() == 1 && !mEventPlayer.isPosterShown())
                return mEventPlayer.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Closes the host activity with RESULT_OK, a close reason and isStopDownload. Reasons used in
     * this class: 0 after a cast load or when the user played, 1 when nothing was played or a cast
     * connected without a player, and -1 on back with no player. Does nothing once detached.
     */
    public void onResult(int reason, MediaInfo info) {
        Intent intent = new Intent();
        intent.putExtra("KEY_I_CLOSE_REASON", reason);
        intent.putExtra(LiveChannelEventPlayerFragment.KEY_B_IS_STOP_DOWNLOAD, isStopDownload);
        if (getActivity() == null) return;
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public boolean isPosterVisible() {
        return mEventPlayer != null && mEventPlayer.isPosterShown();
    }

    /**
     * Back in landscape with an attached activity only rotates to portrait and keeps the fragment
     * open. Otherwise the fragment closes with reason 0 if the UI player says the user played, or
     * 1 if not, carrying its current media info. With no player, it closes with -1.
     */
    public void notifyOnBackPressed() {
        if (mEventPlayer != null) {
            boolean userPlayed = false;
            MediaInfo info = null;
            UIPlayer uiPlayer = mEventPlayer.getUiPlayer();

            if (uiPlayer != null) {
                userPlayed = uiPlayer.isUserPlayed();
                info = uiPlayer.getCurrentMediaInfo();
            }

            if (getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    onResult(userPlayed ? 0 : 1, info);
                }
            } else {
                onResult(userPlayed ? 0 : 1, info);
            }
        } else {
            onResult(-1, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the login and device screens. Every handled result code stops the
        // remind-login countdown and clears its listener before any further dialog or screen
        // appears.
        if(requestCode == AppConstant.REQUEST_LOGIN){
            switch (resultCode){
                case AppConstant.RESULT_LOGIN_SUCCESS :
                    removeRemindLoginTimeOut();
                    break;
                case AppConstant.RESULT_LOGIN_API_FAIL :
                    removeRemindLoginTimeOut();
                    // Login API failure: a one-button dialog, and its dismissal, however it
                    // happens, opens the logout web view.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.login_fail))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {
                                }

                                @Override
                                public void onDismiss() {
                                    Intent intent = new Intent(getActivity(), LogoutWebViewActivity.class);
                                    startActivity(intent);
                                }
                            }).show(getFragmentManager(), "FDialog");
                    break;
                case AppConstant.RESULT_LOGIN_DEVICE_FAIL :
                    removeRemindLoginTimeOut();
                    // The device screen reports back under REQUEST_DEVICE, handled in the else
                    // branch below.
                    Intent deviceIntent = new Intent(getActivity(), DeviceOverActivity.class);
                    startActivityForResult(deviceIntent, AppConstant.REQUEST_DEVICE);
                    break;
                case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE :
                    removeRemindLoginTimeOut();
                    // Removes any dialog already tagged "FDialog" and commits synchronously, so
                    // the removal finishes before the agreement dialog is shown under the same
                    // tag.
                    if ((getFragmentManager().findFragmentByTag("FDialog") != null)) {
                        Fragment f = getFragmentManager().findFragmentByTag("FDialog");
                        getFragmentManager().beginTransaction().remove(f)
                                .commitNow();
                    }
                    // Not cancelable, so the user must either agree or open the terms page.
                    FDialog
                            .newInstance(393216)
                            .setMessageText(getString(R.string.user_agree_message))
                            .setPositiveButtonText(getString(R.string.user_agree_start))
                            .setNegativeButtonText(getString(R.string.user_agree_check))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // As with every APIManager use in this class, constructing the
                                    // anonymous subclass is the only call made. When it finishes,
                                    // the dialog is dismissed and the countdown cleared again.
                                    APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "service/agree", null) {
                                        @Override
                                        public void onSuccess(APIResponse response) {
                                        }

                                        @Override
                                        public void onError(APIResponse response) {
                                        }

                                        @Override
                                        public void onFinish(APIResponse response) {
                                            dialog.dismiss();
                                            LiveChannelEventPlayerFragment.this.removeRemindLoginTimeOut();
                                        }
                                    };
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    // The negative button opens the provision URL in an external
                                    // viewer and leaves the dialog open.
                                    Uri uri = Uri.parse(AppConfiguration.GET_PROVISION_URL());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            }).show(getFragmentManager(), "FDialog");
                    break;
                case AppConstant.RESULT_LOGIN_CLOSE_WEB_VIEW :
                    removeRemindLoginTimeOut();
                    break;
            }
        } else if (requestCode == AppConstant.REQUEST_DEVICE) {
            switch (resultCode){
                case AppConstant.RESULT_DEVICE_SUCCESS :
                    removeRemindLoginTimeOut();
                    break;
                case AppConstant.RESULT_DEVICE_CANCEL:
                    removeRemindLoginTimeOut();
                    // Cancelling the device screen sends the user to the logout web view.
                    Intent intent = new Intent(getActivity(), LogoutWebViewActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // A type-1 player stops only when it has no media info or its media URL equals the stream
        // it is currently playing. Any other player type always stops.
        if (mEventPlayer != null) {
            if (mEventPlayer.getPlayerType() == 1) {
                // 沒有媒體資訊，或媒體 url 與目前播放的串流 url 相同時才停止播放
                MediaInfo mediaInfo = mEventPlayer.getMediaInfo();
                if (mediaInfo == null || mediaInfo.getVideoURL().equals(mEventPlayer.getCurrentStreamingUrl())) {
                    mEventPlayer.stopPlayer();
                }
            } else {
                mEventPlayer.stopPlayer();
            }
        }

        // Clears queued messages and nulls the handler. Later posts from API callbacks, dialogs or
        // the worker thread are skipped by their null checks.
        if (mUIHandler != null) mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
        // The chat output view exists only when initChatRoom ran, so disconnecting is skipped for
        // the other panels.
        if (chatroomOutputView != null) chatroomOutputView.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes reach the player only while the poster is hidden; the poster view
        // keeps its own layout.
        if (mEventPlayer != null && !mEventPlayer.isPosterShown()) {
            ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
            mEventPlayer.notifyScreenChange(decor, newConfig.orientation);
        }
    }

    private void hideProgramList() {
        // Both views must exist, otherwise neither is changed; the same holds for showProgramList.
        if (programRecyclerView != null && programListTitle != null) {
            programRecyclerView.setVisibility(View.GONE);
            programListTitle.setVisibility(View.GONE);
        }
    }

    private void showProgramList() {
        if (programRecyclerView != null && programListTitle != null) {
            programRecyclerView.setVisibility(View.VISIBLE);
            programListTitle.setVisibility(View.VISIBLE);
        }
    }

    private void hideChatRoom() {
        // Both chat views must exist, otherwise neither is changed; the same holds for
        // showChatRoom.
        if (chatRoomLayout == null) return;
        if (chatroomInputView == null) return;

        chatRoomLayout.setVisibility(View.GONE);
        chatroomInputView.setVisibility(View.GONE);
    }

    private void showChatRoom() {
        if (chatRoomLayout == null) return;
        if (chatroomInputView == null) return;

        chatRoomLayout.setVisibility(View.VISIBLE);
        chatroomInputView.setVisibility(View.VISIBLE);
    }

    private void hideBanner() {
        // Without the banner view this is a no-op, as is showBanner.
        if (adBannerView == null) return;
        adBannerView.setVisibility(View.GONE);
    }

    private void showBanner() {
        if (adBannerView == null) return;

        // The Glide signature built from the current time gives each load its own cache key, so
        // the banner image is fetched fresh on every show instead of reused from the cache.
        ImageLoader.load(getContext(),
                adBannerView,
                specialEventChannelInfo.getBannerImageUrl(),
                R.drawable.default_vertical_drawable,
                R.drawable.default_vertical_drawable,
                new ObjectKey(System.currentTimeMillis()));

        adBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the banner link from the current event info, which may have been
                // replaced since the banner was shown. An analytics event is logged before
                // navigation.
                if (specialEventChannelInfo == null) return;

                int bannerLinkType = specialEventChannelInfo.getBannerLinkType();
                String bannerLinkUrl = specialEventChannelInfo.getBannerLinkUrl();
                String bannerSerialNumber = specialEventChannelInfo.getBannerSerialNumber();
                if (AppController.getInstance().getFirebaseAnalytics() != null)
                    AppController.getInstance().getFirebaseAnalytics().liveEvent();

                //如果 bannerLinkType = 15 且未登入，要先登入才能兌換序號
                if (bannerLinkType == 15 &&
                        bannerLinkUrl.contains(String.valueOf(15)) &&
                        !SharedPreferencesGetter.getScope().equals("member")) {
                    // A non-member clicking a type-15 banner whose URL contains "15" must log in
                    // first; the serial number goes with the login request.
                    loginToRedeem(bannerSerialNumber);
                } else {
                    String urlPath;
                    // A non-empty serial number is appended with an underscore, so link "abc" and
                    // serial "X1" become "abc_X1". An empty serial leaves the link unchanged.
                    if (!TextUtils.isEmpty(bannerSerialNumber)) {
                        urlPath = bannerLinkUrl + "_" + bannerSerialNumber;
                    } else {
                        urlPath = bannerLinkUrl;
                    }
                    // JumpPageParser opens the page for this link type and path under the event's
                    // tab name.
                    JumpPageParser parser = new JumpPageParser(getContext(), specialEventChannelInfo.getTabName(), bannerLinkType, urlPath);
                    parser.go();
                }
            }
        });
    }

    private void initChatRoom() {
        // Connects to the room named in the event info as a guest, or to an empty name when there
        // is no info. It sets the custom message row layout and the title.
        if (view == null) return;
        chatroomOutputView = view.findViewById(R.id.chat_room);
        chatroomOutputView.setCredentialAuthorizeListener(mCredentialAuthorizeListener);
        chatroomOutputView.setEventListener(mEventListener);
        // Without the inflated root the chat room is never connected, and chatroomOutputView stays
        // null for onDestroy.
        chatroomOutputView.connect(specialEventChannelInfo == null ? "" : specialEventChannelInfo.getChatroomName(), Identity.GUEST);
        chatroomOutputView.setMessageItemCustomView(R.layout.chat_room_msg);
        chatroomOutputView.setVerticalScrollBarEnabled(false);
        setChatroomTitle(getString(R.string.chat_room_title));
    }

    private void setChatroomTitle(String title) {
        // The title view is looked up on every call rather than cached.
        if (view == null) return;
        TextView titleView = view.findViewById(R.id.titleView);
        titleView.setText(title);
    }

    private void setChatRoomSecondTitle(String text) {
        // The second-title view is looked up on every call, like setChatroomTitle.
        if (view == null) return;
        TextView titleView = view.findViewById(R.id.secondTitleView);
        titleView.setText(text);
    }

    /**
     * network api related function
     */
    private void requestProgramListApi(int channelId, String date, int day) {
        /**
         * request params
         * channelId 直播台 ID
         * date 查詢起始日期. 格式為 yyyy/mm/dd
         * day 查詢日數
         */
        APIParams params = new APIParams().setProgramListParam(channelId, date, day);
        // A successful response must hold a "dayList" key before parsing starts. Every failure,
        // including onError, is only logged, so the list keeps whatever it showed before.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "program/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    } else if (!jsonObject.has("dayList")) {
                        throw new JSONException("Can't found Json Object key(dayList).");
                    }
                    processProgramListApiResponse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(program/list) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(program/list)Response failure : " + response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    private void processProgramListApiResponse(JSONObject jsonObject) {
        //處理 api 回來的資料，切換到執行緒去做
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray dayList = jsonObject.getJSONArray("dayList");
                    // An empty day list counts as a failure, so programGroup keeps its previous
                    // value.
                    if (dayList.length() == 0) throw new JSONException("Response data length is zero.");
                    // optInt yields 0 when liveProgramId is missing.
                    int liveProgramID = jsonObject.optInt("liveProgramId");
                    if (channelMenu == null) throw new JSONException("Channel content is null.");
                    programGroup = new ProgramGroup(dayList, liveProgramID);
                    programGroup.setChannelId(channelMenu.channelId);
                    programGroup.setChannelName(channelMenu.channelName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(program/list) response occur a exception. Exception  = " + e.toString());
                }
                if (mUIHandler != null)
                    mUIHandler.sendEmptyMessage(MSG_UPDATE_PROGRAM_UI);
            }
        }).start();
    }

    /**
     * On success the program at index gets its booking flag and alarm set, or cleared, and a
     * confirmation dialog shows. An empty schedule returns early with no dialog. The cancel
     * message is formatted with an empty name.
     */
    private void requestProgramBookingApi(final int index, int programId, final String name, final int bookingType) {
        /**
         * request params
         * programId 節目表裡面的 id
         * bookingType 0：取消預約；1：預約
         */
        APIParams params = new APIParams().setProgramBookingParam(programId, bookingType);
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "program/booking", params) {
            @Override
            public void onSuccess(APIResponse response) {
                String message;
                if (bookingType == 1) {
                    message = String.format(getString(R.string.book_message), name);

                    // The index is the adapter position captured at click time and is used against
                    // the schedule as it is now.
                    ArrayList<Program> programList = (programGroup != null) ? programGroup.getProgramList() : null;
                    if (programList == null || programList.size() == 0) return;
                    programList.get(index).setBooking(true);
                    setAlarmManager(getContext(), programGroup, index);
                } else {
                    message = String.format(getString(R.string.unbook_message), "");

                    ArrayList<Program> programList = (programGroup != null) ? programGroup.getProgramList() : null;
                    if (programList == null || programList.size() == 0) return;
                    programList.get(index).setBooking(false);
                    cancelAlarmManager(getContext(), programGroup, index);
                }
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(message)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }).show(getFragmentManager(), "FDialog");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(program/booking) Response failure : " + response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Schedules an exact broadcast alarm for a program's start minus BOOKING_BEFORE_MILLIS. A
     * 20:30 start fires at 20:20. Every failure is logged instead of thrown, so booking still
     * reports success to the user.
     */
    public void setAlarmManager(Context content, ProgramGroup programGroup, int clickPosition) {
        try {
            if (content == null || programGroup == null) throw new Exception("Content or program group is null.");
            if (programGroup.getProgramList() == null || programGroup.getProgramList().size() == 0)
                throw new Exception("Program list error.");
            Program program = programGroup.getProgramList().get(clickPosition);
            if (program == null) throw new Exception("Program error.");

            // The parse uses the device's default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat(BOOKING_DATE_FORMAT);
            String date = program.getStartDate();
            String time = program.getStartTime();
            int programId = program.getProgramId();
            String programName = program.getProgramName();
            int channelId = programGroup.getChannelId();
            String channelName = programGroup.getChannelName();
            Date bookingDate = format.parse(date + time);
            Log.e(TAG, "channel API startDate = " + date);
            Log.e(TAG, "channel API startTime = " + time);
            Log.e(TAG, "channel bookingDate  = " + bookingDate.toString());
            long bookingTimeInMillis = bookingDate.getTime() - BOOKING_BEFORE_MILLIS;

            Intent intent = new Intent(content, ChannelProgramReceiver.class);

            Bundle bundle = new Bundle();
            bundle.putString("K_S_PROGRAM_NAME", programName);
            bundle.putInt("K_i_PROGRAM_ID", programId);
            bundle.putInt("K_i_CHANNEL_ID", channelId);
            bundle.putString("K_S_CHANNEL_NAME", channelName);
            intent.putExtras(bundle);
            intent.setAction("ACTION_BOOKING_PROGRAM");
            // The program id is the request code. Booking the same program again replaces the
            // earlier PendingIntent because of FLAG_UPDATE_CURRENT, and cancelAlarmManager finds
            // it by the same id.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(content, programId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) content.getSystemService(Context.ALARM_SERVICE);
            // From Android 12 (S), exact alarms need user permission. Without it, the user is sent
            // to the system settings page and no alarm is set on this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, bookingTimeInMillis, pendingIntent);
                } else {
                    //沒有精確鬧鐘權限時，跳去系統的權限設定頁
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                            Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(settingsIntent);
                }
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, bookingTimeInMillis, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Alarm program error." + "Exception = " + e.toString());
        }
    }

    /**
     * Looks up the booking alarm by the same component, action and request code as
     * setAlarmManager. Extras are not part of intent matching, so they are not rebuilt.
     * FLAG_NO_CREATE only finds an existing PendingIntent and never creates one.
     */
    public void cancelAlarmManager(Context content, ProgramGroup programGroup, int cancelPosition) {
        try {
            if (content == null || programGroup == null) throw new Exception("Content or program group is null.");
            if (programGroup.getProgramList() == null || programGroup.getProgramList().size() == 0)
                throw new Exception("Program list error.");
            Program program = programGroup.getProgramList().get(cancelPosition);
            if (program == null) throw new Exception("Program error.");
            Intent intent = new Intent(content, ChannelProgramReceiver.class);
            // 需與預約時的 action 相同，才能找到同一個 PendingIntent
            intent.setAction("ACTION_BOOKING_PROGRAM");
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(content, program.getProgramId(), intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) content.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Alarm program error." + "Exception = " + e.toString());
        }
    }

    private String getToday() {
        // Today's date in the default time zone, formatted as yyyy/MM/dd.
        return getFormatDate(Calendar.getInstance().getTime());
    }

    private String getFormatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    private void requestSpecialEventChannelApi() {
        // Fetches the latest event info. A non-null JSON body goes to
        // processSpecialEventChannelApiResponse. A request error shows the server-error dialog.
        APIParams apiParams = new APIParams()
                .setSpecialEventChannelParams();
        // API 呼叫
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "specialEvent/channel", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    Log.e(TAG, "specialEvent/channel = " + jsonObject.toString());
                    processSpecialEventChannelApiResponse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(program/list) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.e(TAG, "API(specialEvent/channel)Response failure : " + apiResponse.getMessage());
                showErrorDialog(getString(R.string.api_error_server_fail));
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
            }
        };
    }

    private void requestSpecialEventDetectApi() {
        APIParams apiParams = new APIParams()
                .setSpecialEventDetectParams();
        // API 呼叫
        new APIManager(AppController.getInstance(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "specialEvent/detect", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                if (AppController.getInstance().isBackground()) return;
                if (response == null) return;
                DetectInfo channel = new DetectInfo(response.getJsonData());

                String channelDash = channel.getOriginChannelDash();
                // Only a response with no backup channel and a non-empty origin DASH URL is cast.
                // Every other case shows the "not supported on cast" dialog.
                if (TextUtils.isEmpty(channel.getBackupPlayerChannel())) {
                    if (TextUtils.isEmpty(channelDash)) {
                        showErrorDialog(getString(R.string.streaming_not_support_chromecast));
                    } else {
                        eventCastUrl = channelDash;
                        if (mUIHandler != null) mUIHandler.sendEmptyMessage(MSG_LOAD_CHROMECAST);
                    }
                } else {
                    showErrorDialog(getString(R.string.streaming_not_support_chromecast));
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {

            }

            @Override
            public void onFinish(APIResponse apiResponse) {
            }
        };
    }

    private void processSpecialEventChannelApiResponse(final JSONObject jsonObject) {
        // This Handler binds to the looper of the thread running the API callback. The event info
        // is replaced there before MSG_LOAD_EVENT_PLAYER rebuilds the player from it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                specialEventChannelInfo = new SpecialEventChannelInfo(jsonObject);
                if (mUIHandler != null) mUIHandler.sendEmptyMessage(MSG_LOAD_EVENT_PLAYER);
            }
        });
    }

    private boolean isDirectlyRemindLogin() {
        // Members are never reminded. Other users get an immediate reminder when the channel's
        // login-minute setting converts to -2.
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            return false;
        } else {
            return Utils.getRemindLoginTimeMilliSec(channelMenu.loginMin) == -2;
        }
    }

    /**
     * Members are skipped. For others the channel's login minutes are converted: -1 returns
     * without posting anything. -2 fires the timeout at once and still posts the runnable. Any
     * other value is stored as the delay before posting.
     */
    private void postRemindLoginTimeOut() {
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            return;
        } else {
            int milliSec = Utils.getRemindLoginTimeMilliSec(channelMenu.loginMin);
            if (milliSec == -1) {
                return;
            } else if (milliSec == -2) {
                if (timeOutListener != null) {
                    timeOutListener.onRemindLoginMinutesTimeOut();
                }
            } else {
                AppController.getInstance().setRemindLoginTimeOut(milliSec);
            }
            AppController.getInstance().postTimeOutRunnable();
        }
    }

    private void removeRemindLoginTimeOut() {
        // After this, timeouts no longer reach this fragment until setLiveStreamTimeOutListener is
        // called again in onResume or onViewCreated.
        AppController.getInstance().setLiveStreamTimeOutListener(null);
        AppController.getInstance().removeTimeOutRunnable();
    }

    private void removeDetectListener() {
        EventDetector eventDetector = AppController.getInstance().getEventDetector();
        // Removes the detector's listener only when detection is enabled and a detector exists.
        if (AppConfiguration.isDetect() && eventDetector != null) eventDetector.removeListener();
    }

    private void setDetectListener() {
        // Registers the cached listener from getDetectListener with the app's event detector under
        // the fragment's current context.
        if (AppConfiguration.isDetect() && AppController.getInstance().getEventDetector() != null)
            AppController.getInstance().getEventDetector().setListener(getContext(), getDetectListener());
    }

    private void loginToRedeem(String serialNumber) {
        //利用 getContext() 確認 fragment 是否還在正確的 activity 裡面，如果不是直接 return
        if (getContext() == null) {
            return;
        }
        //這行 code 會找到目前 activity 的 fragment manager，如果找不到直接 return
        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getContext().getString(R.string.click_reminding_login))
                .setPositiveButtonText(getContext().getString(R.string.member_login))
                .setNegativeButtonText(getContext().getString(R.string.alert_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        if (getContext() == null) {
                            return;
                        }
                        AppCompatActivity appCompatActivity = (AppCompatActivity) getContext();
                        // Login starts from the activity, not the fragment, so its result goes to
                        // the activity's onActivityResult rather than this fragment's. The serial
                        // number rides on the login intent.
                        LoginIntent intent = new LoginIntent(appCompatActivity, LoginIntent.TARGET_MENU);
                        appCompatActivity.startActivityForResult(intent.setSerialNumber(serialNumber), AppConstant.REQUEST_LOGIN);
                        fDialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show(fragmentManager, "FDialog");

    }

    private void bookingProgram(int position, int bookingType) {
        //如果沒登入不送出去
        String scope = SharedPreferencesGetter.getScope();
        // Non-members are ignored silently; the adapter's click handler already showed them a
        // login prompt.
        if (!"member".equals(scope)) {
            return;
        }
        ArrayList<Program> programList = (programGroup != null) ? programGroup.getProgramList() : null;
        if (programList == null || programList.size() == 0) return;
        Program program = programList.get(position);
        // Sends the id and name of the program at position; the result updates the same position
        // in requestProgramBookingApi.
        requestProgramBookingApi(position, program.getProgramId(), program.getProgramName(), bookingType);
    }

    /**
     * Every path that gets past the activity check ends in MSG_LOAD_EVENT_PLAYER. With a running
     * download queue the user picks keep or pause. Keep posts the message at once. Pause posts it
     * only after a second info dialog is dismissed. An idle queue posts at once with
     * isStopDownload false.
     */
    public void checkDownloader() {
        // 判斷是否有在進行下載
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            // When the activity is gone, no dialog shows and the player is never set up from this
            // call.
            if (getActivity() == null) return;

            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            isStopDownload = false;
                            fDialog.dismiss();
                            if (mUIHandler != null) {
                                mUIHandler.sendEmptyMessage(MSG_LOAD_EVENT_PLAYER);
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {
                            // Only the flag is set here; onResult reports it to the caller, and
                            // the download queue itself is not touched.
                            isStopDownload = true;
                            fDialog.dismiss();

                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setMessageText(getString(R.string.download_play_streaming_reminding_text))
                                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog fDialog) {
                                            fDialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog fDialog) {
                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog fDialog) {
                                        }

                                        @Override
                                        public void onDismiss() {
                                            if (mUIHandler != null) {
                                                mUIHandler.sendEmptyMessage(MSG_LOAD_EVENT_PLAYER);
                                            }
                                        }
                                    }).show(getFragmentManager(), "FDialog");
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    }).show(getFragmentManager(), "FDialog");
        } else {
            isStopDownload = false;
            if (mUIHandler != null)
                mUIHandler.sendEmptyMessage(MSG_LOAD_EVENT_PLAYER);
        }
    }

    private void showErrorDialog(String message) {
        // One-button dialog tagged "FDialog"; confirming only dismisses it.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(message)
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show(getFragmentManager(), "FDialog");
    }

    /**
     * Stores the channel menu and event info under the keys onViewCreated reads back.
     */
    public static LiveChannelEventPlayerFragment newInstance(ChannelMenu menu, SpecialEventChannelInfo info) {
        Bundle budle = new Bundle();
        LiveChannelEventPlayerFragment fragment = new LiveChannelEventPlayerFragment();
        budle.putParcelable("KEY_O_CHANNEL_MENU", menu);
        budle.putParcelable("KEY_O_SPECIAL_EVENT_CHANNEL_INFO", info);
        fragment.setArguments(budle);
        return fragment;
    }

    /**
     * program recycler view adapter
     */
    public class ProgramRecyclerViewAdapter extends RecyclerView.Adapter<ProgramRecyclerViewAdapter.ViewHolder> {
        private Context context;
        private ArrayList<Program> dataList;
        /**
         * Kept for its live index, which decides highlighting and bookability; replaced with
         * dataList in updateProgramGroup.
         */
        private ProgramGroup programGroup;

        public ProgramRecyclerViewAdapter(Context context, ProgramGroup programGroup) {
            this.context = context;
            this.programGroup = programGroup;
            this.dataList = programGroup.getProgramList();
        }

        /**
         * Returns today's label for today's date, otherwise a month, day and weekday label. A date
         * that fails to parse yields an empty string.
         */
        private String getTitleText(String date) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                Date programDate = sdf.parse(date);

                Date todayDate = sdf.parse(getToday());
                if (programDate.compareTo(todayDate) == 0) {
                    return getString(R.string.live_channel_program_tab_today);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(programDate);

                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    // Calendar numbers Sunday 1 through Saturday 7; this shifts the week to Monday
                    // 1 through Sunday 7. For example, Monday 2 becomes 1, and Sunday becomes 7.
                    dayOfWeek = (dayOfWeek == 1) ? 7 : dayOfWeek - 1;   //Calendar 的星期日為 1，轉成 7
                    String dayText = Utils.translateNumToDay(context, dayOfWeek);

                    return String.format(context.getString(R.string.live_channel_program_tab_date), month, day, dayText);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Swaps in the new schedule and redraws all rows.
         */
        public void updateProgramGroup(ProgramGroup programGroup) {
            this.programGroup = programGroup;
            this.dataList = programGroup.getProgramList();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ProgramRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.live_channel_program_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // An empty list binds nothing. getItemCount already returns 0 in that case.
            if (dataList == null || dataList.size() == 0) return;
            final Program program = dataList.get(position);
            // A row shows "start~end". The start and end strings get ":00" seconds appended for
            // Utils.isNewProgram.
            String timeArea = program.getStartTime() + "~" + program.getEndTime();
            String nowStartDate = program.getStartDate() + " " + program.getStartTime() + ":00";
            String nowEndDate = program.getEndDate() + " " + program.getEndTime() + ":00";
            boolean isPrevious = true;
            // A row is "previous" unless it sits at or after the live index and Utils.isNewProgram
            // accepts its start and end.
            if (position >= programGroup.getCurrentLiveIndex() && Utils.isNewProgram(nowStartDate, nowEndDate)) {
                isPrevious = false;
            }
            holder.bindProgram(position, program.getProgramId(), program.getProgramName(), timeArea, program.isBooking(), isPrevious);

            // Only the first program of a day shows the date title.
            if (program.isFirstProgram()) {
                String title = getTitleText(program.getStartDate());
                holder.bindTitle(View.VISIBLE, title);
            } else {
                holder.bindTitle(View.GONE, "");
            }
            if (isPrevious || position == programGroup.getCurrentLiveIndex()) {    //已播出或播放中的節目不能預約
                // A null listener removes any click handler left from a recycled row.
                holder.setItemClickListener(null);
                return;
            }
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-member only sees a login reminder, and the icon state is not changed.
                    String scope = SharedPreferencesGetter.getScope();
                    if (!"member".equals(scope)) {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(getString(R.string.click_reminding_login))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogCancelable(true)
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog fDialog) {
                                        fDialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog fDialog) {
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog fDialog) {
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                }).show(getFragmentManager(), "FDialog");
                        return;
                    }

                    // The icon's selected state flips at once, before the API answers. The
                    // program's booking flag changes only on a successful response.
                    if (v.isSelected()) {
                        bookingProgram(position, BOOKING_TYPE_N);
                        v.setSelected(false);
                    } else {
                        bookingProgram(position, BOOKING_TYPE_Y);
                        v.setSelected(true);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            return (dataList == null) ? 0 : dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView timeView;
            public TextView nameView;
            public ImageView bookingIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.programTitle);
                timeView = itemView.findViewById(R.id.programItemTime);
                nameView = itemView.findViewById(R.id.programItemName);
                bookingIcon = itemView.findViewById(R.id.bookingIcon);
            }

            /**
             * An empty name with program id 0 shows the "preparing" text and hides the time and
             * booking icon. The live row gets the icon activated and selected plus the highlight
             * color. Past rows are activated but unselected. Future rows hide the icon on CDN and
             * otherwise mirror their booking status.
             */
            public void bindProgram(int position, int programId, String name, String time, boolean bookingStatus, boolean simpleVerMode) {
                if (TextUtils.isEmpty(name) && programId == 0) {
                    name = getResources().getString(R.string.program_is_preparing);
                    timeView.setVisibility(View.GONE);
                    bookingIcon.setVisibility(View.GONE);
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    bookingIcon.setVisibility(View.VISIBLE);
                }

                nameView.setText(name);
                timeView.setText(time);
                if (position == programGroup.getCurrentLiveIndex()) {
                    bookingIcon.setActivated(true);
                    bookingIcon.setSelected(true);
                    timeView.setTextColor(getResources().getColor(R.color.live_channel_program_item_select));
                    nameView.setTextColor(getResources().getColor(R.color.live_channel_program_item_select));
                } else {
                    if (simpleVerMode) {
                        bookingIcon.setActivated(true);
                        bookingIcon.setSelected(false);
                    } else {
                        // INVISIBLE keeps the icon's space in the row, so rows line up with the
                        // bookable ones.
                        if (AppConfiguration.isCdn()) {
                            //CDN 不需要預約功能所以把 icon 隱藏掉(hide)
                            bookingIcon.setVisibility(View.INVISIBLE);
                        } else {
                            bookingIcon.setActivated(false);
                            bookingIcon.setSelected(bookingStatus);
                        }
                    }

                    timeView.setTextColor(getResources().getColor(R.color.live_channel_program_item_not_select));
                    nameView.setTextColor(getResources().getColor(R.color.live_channel_program_item_not_select));
                }
            }

            public void bindTitle(int visibility, String text) {
                titleView.setVisibility(visibility);
                titleView.setText(text);
            }

            /**
             * The listener goes on the booking icon, not the whole row, so only taps on the icon
             * book or cancel.
             */
            public void setItemClickListener(View.OnClickListener listener) {
                bookingIcon.setOnClickListener(listener);
            }
        }
    }
}
