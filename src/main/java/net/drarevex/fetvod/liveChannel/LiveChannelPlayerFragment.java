/*
 * Hosts playback of one live channel and, depending on configuration, either that channel's
 * program list with booking or a chat room. onCreateView reads the ChannelMenu argument, chooses
 * chat or program-list mode, and starts the download check that leads to a media token request and
 * player setup. A main-thread Handler runs the timed work: redrawing the list, a once-a-minute
 * scan for the program now on air, a one-second watch-time tick that logs an analytics event after
 * ten minutes, and switching the chat room on or off. The now/get response sets
 * isCheckProgramList, which gates the on-air scan, list highlighting and analytics. Guests get a
 * login-reminder timer through AppController, and booking a program schedules an exact alarm ten
 * minutes before it starts.
 */
package net.drarevex.fetvod.liveChannel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.telvinex.OSMPUtils.voSurfaceView;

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
import net.drarevex.fetvod.object.Program;
import net.drarevex.fetvod.object.ProgramGroup;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.ChannelProgramReceiver;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.eventDetect.DetectChatroomListener;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AliyunLogServiceError;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.UserFeedbackEvent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.CheckBoxDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.voplayer.listener.UIPlayerCallback;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.UIPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelPlayerFragment extends Fragment {

    public static final String TAG = "LivePlayerFragment";

    /**
     * Extra key in the result Intent built by onResult; it carries isStopDownload so the caller
     * learns whether the download queue was paused for this session.
     */
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";

    /**
     * Handler message codes handled in mUIHandler.handleMessage; the values 0 to 4 only need to be
     * distinct from each other.
     */
    private static final int MSG_UPDATE_PROGRAM_UI = 0;

    private static final int MSG_CHECK_PROGRAM_DATE_TIME = 1;

    /**
     * Delay in milliseconds between on-air scans when sendMsgCheckProgramDateTime is not told to
     * run at once: 60000 ms is one minute.
     */
    private static final int CHECK_PROGRAM_LIST_TIME = 60000;

    /**
     * Passed as the count argument of the program/list request together with today's date.
     */
    private static final int MAX_CHANNEL_PROGRAM_GROUP = 3;

    /**
     * Booking type sent to program/booking: N takes the cancel branch in requestProgramBookingApi
     * and Y the book branch.
     */
    public static final int BOOKING_TYPE_N = 0;

    public static final int BOOKING_TYPE_Y = 1;

    /**
     * Subtracted from a program's start time in setAlarmManager, so the alarm fires 600000 ms, ten
     * minutes, before the program begins.
     */
    public static final int BOOKING_BEFORE_MILLIS = 600000;

    /**
     * Message that ticks once per 1000 ms while the current program is watched; each tick adds one
     * second to userWatchTime.
     */
    private static final int MSG_COUNT_WATCH_TIME = 2;

    /**
     * Watch-time threshold: 600000 ms is 600 one-second ticks, after which a single watch event is
     * sent and the counter resets.
     */
    private static final int FIRE_BASE_TRACKING_WATCH_TIME = 600000;

    /**
     * Event kinds understood by sendFireBaseEvent; each selects a different analytics call.
     */
    private static final int FIRE_BASE_EVENT_ACTION_WATCH = 0;

    private static final int FIRE_BASE_EVENT_ACTION_CLICK_PROGRAM = 1;

    private static final int FIRE_BASE_EVENT_ACTION_CLICK_BOOKING = 2;

    public static final String BOOKING_NOTIFICATION_MESSAGE = "即將播放";

    /**
     * Date and time are parsed with no separator because setAlarmManager joins getStartDate() and
     * getStartTime() directly, for example a "yyyy/MM/dd" string followed by "20:30".
     */
    public static final String BOOKING_DATE_FORMAT = "yyyy/MM/ddHH:mm";

    /**
     * Chat room messages: SHOW hides the banner and program list and connects the chat; HIDE shows
     * the list and hides the chat views.
     */
    private static final int MSG_SHOW_CHATROOM_LAYOUT = 3;

    private static final int MSG_HIDE_CHATROOM_LAYOUT = 4;

    /**
     * Set by the download dialogs; read by getMediaToken, by preparePlayerSetting, which pauses
     * the queue again before playback, and by onResult.
     */
    private boolean isStopDownload = false;

    /**
     * Root view from onCreateView; initChatRoom and setChatroomTitle look chat views up in it and
     * return early while it is null.
     */
    private View view;

    /**
     * Starts true and is overwritten by requestNowGetApi with the result of the server-time
     * comparison. While false no on-air scan is queued, sendMsgUpdateProgramUi forces the live
     * index to -1, the banner shows no current program, and watch-time and click analytics are
     * skipped.
     */
    private boolean isCheckProgramList = true;

    /**
     * Injected by setUIPlayer; preparePlayerSetting, setUIPlayerListener and the login-reminder
     * listener all return early while it is null.
     */
    private UIPlayer mUIPlayer;

    private RelativeLayout mPlayerLayout;

    private ConstraintLayout mLiveBannerLayout;

    private ConstraintLayout mLivePlayerConstraintLayout;

    private ChannelMenu channelMenu;

    private RecyclerView programRecyclerView;

    private ProgramGroup programGroup;

    private ProgramRecyclerViewAdapter programAdapter;

    /**
     * Milliseconds of continuous watching counted by MSG_COUNT_WATCH_TIME;
     * removeMsgCountUserWatchTime resets it, so every pause, stop or restart begins a fresh
     * ten-minute count.
     */
    private int userWatchTime = 0;

    /**
     * Overlay shown by setCoverLayout for login, payment and token errors; a successful token
     * request hides it, and while it is visible booking clicks in the list are ignored.
     */
    private ConstraintLayout coverLayout;

    /**
     * Guards against stacking player error dialogs: set true right after the dialog is shown and
     * cleared only when the user's choice has been reported.
     */
    private boolean mIsErrorDialogShow = false;

    /**
     * Created in onCreateView and used by processGoogleScriptPlayerErrorEvent to send the player's
     * feedback object.
     */
    private UserFeedbackEvent mUerFeedbackEvent;

    private ConstraintLayout chatRoomLayout;

    private ChatroomInputView chatroomInputView;

    private ChatroomOutputView chatroomOutputView;

    /**
     * Chat room name from AppConfiguration; an empty value makes onCreateView choose program-list
     * mode instead of the chat room.
     */
    private String targetChatroomName = "";

    /**
     * Registered with AppController in onCreateView and onResume; AppController calls it when the
     * guest login-reminder time runs out, and postRemindLoginTimeOut calls it directly for the
     * remind-at-once case.
     */
    private LiveStreamTimeOutListener timeOutListener = new LiveStreamTimeOutListener() {
        @Override
        public void onRemindLoginMinutesTimeOut() {
            // Without a player there is nothing to pause, and the cover is not shown either.
            if (mUIPlayer == null) {
                return;
            }
            mUIPlayer.pause();
            String coverText;
            if (channelMenu.eventChannel) {
                coverText = getString(R.string.live_stream_event_reminding_login);
            } else {
                coverText = getString(R.string.live_stream_reminding_login);
            }
            // Code 0 matches none of the special codes in setCoverLayout, so the cover button gets
            // the login label and opens the login screen.
            setCoverLayout(0, coverText);
        }
    };

    /**
     * Called by the chat output view once its credentials are authorized; handing the
     * ChatroomManager to the input view is what lets the user send messages, and the send and
     * sign-in listeners are attached at the same time. On failure the input view is left without a
     * manager.
     */
    private CredentialAuthorizeListener mCredentialAuthorizeListener = new CredentialAuthorizeListener() {
        @Override
        public void onSuccess(ChatroomManager chatroomManager) {
            if (chatroomManager == null) {
                return;
            }
            chatroomInputView.setChatroomManager(chatroomManager);
            chatroomInputView.setSendMessageListener(mSendMessageListener);
            chatroomInputView.setSignInListener(mSignInListener);
        }

        @Override
        public void onFailure(Exception e) {

        }
    };

    /**
     * Attached to the chat output view in initChatRoom; every callback body is empty, so this
     * fragment takes no action on any chat event.
     */
    private EventListener mEventListener = new EventListener() {
        @Override public void onConnected() {
        }

        @Override public void onConnectFailed(Exception e) {
        }

        @Override public void onDisconnected() {
        }

        @Override
        public void onMessageAdded(Message message) {

        }

        @Override
        public void onMessageRemoved(String messageId) {

        }

        @Override
        public void onMessageFlushed() {

        }

        @Override
        public void onUserJoined(User[] users) {

        }

        @Override
        public void onUserUpdated(User[] users) {

        }

        @Override
        public void onUserLeft(Integer[] integers) {

        }

        @Override
        public void userCount(int i) {

        }

        @Override
        public void onRawDataAdded(Message rawData) {

        }

        @Override
        public void onMetadataUpdated(SimpleArrayMap<String, ChatMetadata> metadata) {

        }

        @Override
        public void onPinnedMessageUpdated(@Nullable Message message) {

        }

        @Override
        public void onAggregatedDataAdded(SimpleArrayMap<String, Integer> data) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onInputIntervalChanged(int i) {

        }

        @Override
        public void onChatWriteModeChanged(ChatMode chatMode) {

        }
    };

    /**
     * Completion listener given to the chat input view for sent messages; its body is empty, so
     * send results are not acted on here.
     */
    private OnCompleteListener<Void> mSendMessageListener = new OnCompleteListener<Void>() {
        @Override public void onComplete(@NonNull Task<Void> task) {
        }
    };

    /**
     * Sign-in listener given to the chat input view; its body is empty.
     */
    private SignInListener mSignInListener = new SignInListener() {
        @Override public void signIn() {
        }
    };

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment;
     * onDestroy clears and nulls it, which is why every sender checks it for null first.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRAM_UI:
                    // Without a list or group, for example after a failed program/list request or
                    // in chat mode, only the banner's channel icon and name are refreshed.
                    if (programRecyclerView == null || programGroup == null) {
                        setInfoBanner();
                        return;
                    }
                    // The first update creates and attaches the adapter; later ones swap the group
                    // into the existing adapter so the RecyclerView keeps its state.
                    if (programAdapter == null) {
                        programAdapter = new ProgramRecyclerViewAdapter(getContext(), programGroup);
                        programRecyclerView.setAdapter(programAdapter);
                    } else {
                        programAdapter.updateProgramGroup(programGroup);
                    }

                    // Adapter position 0 is a spacer, so program i sits at position i + 1. Live
                    // index 0 scrolls to the spacer; 1 and 2 put program 0 at the top; a larger
                    // index such as 5 scrolls to position 4, which is program 3, leaving two
                    // programs above the live one.
                    int currentLiveIndex = programGroup.getCurrentLiveIndex();
                    int scrollToPosition = 0;
                    switch (currentLiveIndex) {
                        case 0:
                            scrollToPosition = 0;
                            break;
                        case 1:
                        case 2:
                            scrollToPosition = 1;
                            break;
                        default:
                            scrollToPosition = currentLiveIndex - 1;
                            break;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) programRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(scrollToPosition, 0);
                    // For live index 2 the list is nudged a further 44 dp down past the top of
                    // program 0 after the scroll above.
                    if (currentLiveIndex == 2) {
                        programRecyclerView.scrollBy(0, Utils.dpToPx(getContext(), 44));
                    }

                    setInfoBanner();
                    break;
                case MSG_CHECK_PROGRAM_DATE_TIME:
                    checkProgramDateTime();
                    break;
                case MSG_COUNT_WATCH_TIME:
                    // No program group yet: the tick is dropped without rescheduling, which ends
                    // the count until something sends it again.
                    if (programGroup == null) {
                        return;
                    }

                    int programIndex = programGroup.getCurrentLiveIndex();
                    // With no program on air there is nothing to credit watch time to, so counting
                    // stops and the counter resets.
                    if (programIndex == -1) {
                        removeMsgCountUserWatchTime();
                        return;
                    }

                    if (mUIPlayer == null) {
                        return;
                    }

                    // Paused or stopped playback stops counting; onStartPlaying restarts it from
                    // zero.
                    if (!mUIPlayer.isPlaying()) {
                        removeMsgCountUserWatchTime();
                        return;
                    }

                    // When the server time check failed the live index cannot be trusted, so no
                    // watch time is counted.
                    if (!isCheckProgramList) {
                        removeMsgCountUserWatchTime();
                        return;
                    }

                    // Each tick adds 1000 ms; on the 600th tick the total reaches 600000 and one
                    // watch event is logged for the program now on air.
                    userWatchTime += 1000;
                    if (userWatchTime >= FIRE_BASE_TRACKING_WATCH_TIME) {
                        sendFireBaseEvent(FIRE_BASE_EVENT_ACTION_WATCH, programIndex);
                        removeMsgCountUserWatchTime();
                        return;
                    }

                    // Queues the next one-second tick; sendMsgCountUserWatchTime itself refuses
                    // once the threshold is reached.
                    sendMsgCountUserWatchTime();
                    break;
                case MSG_SHOW_CHATROOM_LAYOUT:
                    // Order matters for layout: the program list and banner are hidden before the
                    // chat is connected and shown in their place.
                    hideProgramList();
                    initChatRoom();
                    showChatRoom();
                    break;
                case MSG_HIDE_CHATROOM_LAYOUT:
                    showProgramList();
                    hideChatRoom();
                    break;
            }
        }
    };

    /**
     * The arguments start empty; onCreateView reads KEY_O_CHANNEL_MENU from them, so a caller adds
     * the channel to getArguments() after this returns, or channelMenu stays null.
     */
    public static LiveChannelPlayerFragment newInstance() {
        Bundle args = new Bundle();
        LiveChannelPlayerFragment fragment = new LiveChannelPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public so the host can tell whether a login, payment or error cover is currently on screen.
     */
    public boolean isCoverLayoutVisible() {
        return coverLayout != null && coverLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops any message queued on the handler field before the fragment is created, so the
        // timed loops start from a clean queue.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.live_channel_player_fragment, container, false);
        mLivePlayerConstraintLayout = view.findViewById(R.id.livePlayerConstraintLayout);
        mPlayerLayout = view.findViewById(R.id.playerLayout);

        mLiveBannerLayout = view.findViewById(R.id.infoBanner);
        // Making the banner clickable lets it consume touches so they do not fall through to the
        // views behind it.
        mLiveBannerLayout.setBackgroundResource(R.drawable.live_info_banner_background);
        mLiveBannerLayout.setClickable(true);
        mLiveBannerLayout.findViewById(R.id.bottom_space).setVisibility(View.VISIBLE);

        coverLayout = mLivePlayerConstraintLayout.findViewById(R.id.liveCoverLayout);

        programRecyclerView = view.findViewById(R.id.programRecyclerView);
        programRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        chatRoomLayout = view.findViewById(R.id.chat_room_layout);
        // The chat input view uses the platform id inputArea rather than an app layout id.
        chatroomInputView = view.findViewById(android.R.id.inputArea);

        // Request program list.
        Bundle bundle = getArguments();
        // The channel to play is taken from the fragment arguments; see newInstance.
        channelMenu = bundle.getParcelable("KEY_O_CHANNEL_MENU");
        // Registered here as well as in onResume because removeRemindLoginTimeOut clears the
        // listener in AppController.
        AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);

        int targetChannelId = AppConfiguration.getChannelIdForChatroom();
        targetChatroomName = AppConfiguration.getNameForChatroom();
        // The chat room is used only when the channel id equals the configured chat channel and a
        // chat room name is set; every other case hides the chat and requests today's program
        // list. In chat mode no program list is requested, so programGroup stays null.
        if (channelMenu == null
                || TextUtils.isEmpty(targetChatroomName)
                || channelMenu.channelId != targetChannelId) {

            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(MSG_HIDE_CHATROOM_LAYOUT);
            }
            requestProgramListApi(channelMenu.channelId, getToday(), MAX_CHANNEL_PROGRAM_GROUP);

        } else if (channelMenu.channelId == targetChannelId) {
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(MSG_SHOW_CHATROOM_LAYOUT);
            }
        }

        // When event detection is on, a chat room parameter change reported by the detector closes
        // the player activity.
        if (AppConfiguration.isDetect()) {
            setDetectChatroomListener();
        }

        // Prepare player setting
        if (channelMenu != null) {
            // The download check runs before the token request, because it may ask the user to
            // pause downloads first.
            MediaInfo mediaInfo = channelMenu.toMediaInfo();
            checkDownloader(mediaInfo);
        }

        mUerFeedbackEvent = new UserFeedbackEvent(getContext());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Re-registers the listener cleared in onPause, starts the guest login timer and asks the
        // server for its time. The one-second delayed runnable starts the on-air scan only if
        // isCheckProgramList is still true when it fires, so a now/get failure that arrives within
        // that second prevents the scan.
        AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);
        postRemindLoginTimeOut();
        requestNowGetApi();
        if (mUIHandler != null) {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMsgCheckProgramDateTime(true);
                    sendMsgCountUserWatchTime();
                }
            }, 1000);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the login timer, unregisters its listener and resets watch time; the on-air scan
        // message is not removed here.
        removeRemindLoginTimeOut();
        removeMsgCountUserWatchTime();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The shared player is torn down only while it still holds this channel's content id, so a
        // player already switched to other content is left running.
        if (mUIPlayer != null && mUIPlayer.getCurrentMediaInfo() != null && mUIPlayer.getCurrentMediaInfo().getContentId() == channelMenu.channelId) {
            mUIPlayer.stop();
            mUIPlayer.close();
            mUIPlayer.clear();
        }
        if (mPlayerLayout != null) {
            mPlayerLayout.removeAllViews();
        }
        // Nulling the handler makes late API callbacks and the parsing thread post nothing after
        // destruction, since every sender checks for null.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }

        // Reset so a fragment instance that is reused starts the watch count from zero.
        userWatchTime = 0;

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.REQUEST_LOGIN) {
            switch(resultCode) {
                // After a successful login the reminder is cancelled and the download check and
                // token request are run again for the current channel.
                case AppConstant.RESULT_LOGIN_SUCCESS: {
                    removeRemindLoginTimeOut();
                    if (channelMenu != null) {
                        checkDownloader(channelMenu.toMediaInfo());
                    }
                    break;
                }
                case AppConstant.RESULT_LOGIN_API_FAIL: {
                    removeRemindLoginTimeOut();
                    // Whichever way this dialog closes, onDismiss opens the logout web page.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.login_fail))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {
                                    Intent logoutIntent = new Intent(getActivity(), LogoutWebViewActivity.class);
                                    startActivity(logoutIntent);
                                }
                            }).show(getFragmentManager(), "FDialog");
                    break;
                }
                case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE: {
                    // Removes any dialog already shown under the "FDialog" tag first, so only one
                    // such dialog is on screen.
                    if (getFragmentManager().findFragmentByTag("FDialog") != null ) {
                        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("FDialog")).commitNow();
                    }
                    removeRemindLoginTimeOut();
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.user_agree_message))
                            .setPositiveButtonText(getString(R.string.user_agree_start))
                            .setNegativeButtonText(getString(R.string.user_agree_check))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    // The negative button opens the provision page in an external
                                    // viewer and leaves this non-cancelable dialog open.
                                    Uri provisionUri = Uri.parse(AppConfiguration.GET_PROVISION_URL());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, provisionUri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    // The service/agree request reports back through onFinish,
                                    // which cancels the reminder and closes the dialog whether the
                                    // request succeeded or failed.
                                    APIManager userAgree = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "service/agree", null) {
                                        @Override
                                        public void onSuccess(APIResponse apiResponse) {

                                        }

                                        @Override
                                        public void onError(APIResponse apiResponse) {

                                        }

                                        @Override
                                        public void onFinish(APIResponse apiResponse) {
                                            removeRemindLoginTimeOut();
                                            fDialog.dismiss();
                                        }
                                    };
                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                    break;
                }
                case AppConstant.RESULT_LOGIN_DEVICE_FAIL: {
                    removeRemindLoginTimeOut();
                    Intent deviceBlockIntent = new Intent(getActivity(), DeviceOverActivity.class);
                    // The device-limit screen reports back under REQUEST_DEVICE, handled in the
                    // branch below.
                    startActivityForResult(deviceBlockIntent, AppConstant.REQUEST_DEVICE);
                    break;
                }
                case AppConstant.RESULT_LOGIN_CLOSE_WEB_VIEW: {
                    removeRemindLoginTimeOut();
                    break;
                }
                default:
                    break;
            }
        } else if (requestCode == AppConstant.REQUEST_DEVICE) {
            switch (resultCode) {
                // Device accepted: cancel the reminder and retry playback just as after a
                // successful login.
                case AppConstant.RESULT_DEVICE_SUCCESS:
                    removeRemindLoginTimeOut();
                    if (channelMenu != null) {
                        checkDownloader(channelMenu.toMediaInfo());
                    }
                    break;
                case AppConstant.RESULT_DEVICE_CANCEL:
                    // Cancelling on the device screen logs the user out through the logout web
                    // page.
                    removeRemindLoginTimeOut();
                    Intent logoutIntent = new Intent(getActivity(), LogoutWebViewActivity.class);
                    startActivity(logoutIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With isImmediately the scan runs on the next loop pass, otherwise after
     * CHECK_PROGRAM_LIST_TIME; nothing is queued while isCheckProgramList is false or after the
     * handler is gone.
     */
    private void sendMsgCheckProgramDateTime(boolean isImmediately) {
        Handler handler = mUIHandler;
        if (handler != null && isCheckProgramList) {
            if (isImmediately) {
                handler.sendEmptyMessageDelayed(MSG_CHECK_PROGRAM_DATE_TIME, 0);
            } else {
                handler.sendEmptyMessageDelayed(MSG_CHECK_PROGRAM_DATE_TIME, CHECK_PROGRAM_LIST_TIME);
            }

        }
    }

    /**
     * Queues the next scan one minute out; checkProgramDateTime calls this at its end to keep the
     * loop going.
     */
    private void sendMsgCheckProgramDateTime() {
        sendMsgCheckProgramDateTime(false);
    }

    private void removeMsgCheckProgramDateTime() {
        Handler handler = mUIHandler;
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_PROGRAM_DATE_TIME);
        }
    }

    /**
     * Sends one tick one second out, but only while the accumulated time is below the ten-minute
     * threshold.
     */
    private void sendMsgCountUserWatchTime() {
        if (mUIHandler != null && userWatchTime < FIRE_BASE_TRACKING_WATCH_TIME) {
            mUIHandler.sendEmptyMessageDelayed(MSG_COUNT_WATCH_TIME, 1000);
        }
    }

    /**
     * Resetting the counter together with removing the tick means every stop restarts the
     * ten-minute count rather than pausing it.
     */
    private void removeMsgCountUserWatchTime() {
        userWatchTime = 0;
        if (mUIHandler != null) {
            mUIHandler.removeMessages(MSG_COUNT_WATCH_TIME);
        }
    }
    
    /**
     * Shows the overlay with the server or reminder text over the channel screenshot and forces
     * sensor portrait. The code picks the button: 2244 hides it; 1005 shows the pay label and
     * opens either the purchase screen, finishing this activity, or the in-app browser on the
     * packages page; 2243 shows either a self-dismissing notice or the in-app browser on this
     * channel's page built from streamingId; every other code, including 0 from the login timer,
     * opens login for result with request code 200.
     */
    private void setCoverLayout(int coverTextType, final String text) {
        final int errorCode = coverTextType;
        if (coverLayout == null) {
            return;
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        coverLayout.setVisibility(View.VISIBLE);
        TextView coverTextView = coverLayout.findViewById(R.id.coverText);
        coverTextView.setText(text);


        ImageView coverScreenshot = coverLayout.findViewById(R.id.coverScreenshot);
        ImageLoader.load(getContext(), ImageLoader.CHANNEL_SCREENSHOT, coverScreenshot, channelMenu.channelImageUrl);

        Button coverButton = coverLayout.findViewById(R.id.coverButton);
        if (errorCode == 2244) {
            coverButton.setVisibility(View.GONE);

        } else {
            coverButton.setVisibility(View.VISIBLE);
            if (errorCode == 1005) {
                coverButton.setText(getString(R.string.i_want_to_pay));
            } else {
                coverButton.setText(getString(R.string.member_login));
            }

            coverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorCode == 1005) {
                        if (AppConfiguration.isGoogleIABFlag()) {
                            Intent packageIntent = new Intent(getActivity(), PurchaseDetailActivity.class);
                            packageIntent.putExtra("KEY_I_CONTENT_ID", 0);
                            packageIntent.putExtra("KEY_I_IS_SUSPEND", false);
                            if (getActivity() != null) {
                                getActivity().startActivity(packageIntent);
                                getActivity().finish();
                            }
                        } else {
                            Intent officialWebIntent = new Intent(getActivity(), InnerBrowser.class);
                            officialWebIntent.putExtra("INNER_BROWSER_URL", (AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages"));
                            startActivity(officialWebIntent);
                        }
                    } else if (errorCode == 2243) {
                        if (AppConfiguration.isGoogleIABFlag()) {
                            FDialog.newInstance(FDialog.STYLE_AUTO_DISMISS | FDialog.STYLE_NONE_BUTTON)
                                    .setMessageText(getString(R.string.purchase_concert_no_pay))
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {

                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog) {

                                        }

                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }

                                    }).show(getFragmentManager(), "FDialog");

                        } else {
                            Intent channelIntent = new Intent(getActivity(), InnerBrowser.class);
                            channelIntent.putExtra("INNER_BROWSER_URL", (AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/tv/" + channelMenu.streamingId + "?entryTV=1"));
                            startActivity(channelIntent);
                        }

                    } else {
                        LoginIntent loginIntent = new LoginIntent(getActivity(), 1);
                        startActivityForResult(loginIntent, 200);
                    }
                }
            });
        }
    }

    /**
     * The callback is registered on each call, from preparePlayerSetting after the media list is
     * set; it routes playback end and errors to onResult and drives the watch-time counter.
     */
    private void setUIPlayerListener() {
        if (mUIPlayer == null) {
            return;
        }
        mUIPlayer.setUIPlayerEventListener(new UIPlayerCallback() {
            @Override
            public void onPlayFinished(MediaInfo mediaInfo, int checkOutMode) {
                onResult(checkOutMode, mediaInfo);
            }

            @Override
            public void onAdPurchaseClick(View v) {

            }

            @Override
            public void onPlayerError(final MediaInfo mediaInfo, final String errorMsg, final int reason) {
                // A dialog fragment cannot be committed after the state is saved, so nothing is
                // shown once the fragment is detached or stopped.
                if (getActivity() == null || isStateSaved()) {
                    return;
                }

                removeMsgCountUserWatchTime();

                // Only one error dialog at a time; the flag is cleared once the user's choice has
                // been reported.
                if (isErrorDialogShowing()) {
                    return;
                }

                // The report checkbox starts checked and the dialog cannot be cancelled, so the
                // only way out is the confirm button.
                CheckBoxDialog.newInstance()
                        .setPageViewContentDesc(getString(R.string.player_alert_view))
                        .setMessage(errorMsg)
                        .setPositiveBtnText(getString(R.string.alert_confirm))
                        .setPositiveContentDesc(getString(R.string.confirmBtn))
                        .setCheckBoxText(getString(R.string.player_error_report_firebase_event))
                        .setDialogCancelable(false)
                        .setCheckBoxChecked(true)
                        .setDialogEventListener(new CheckBoxDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(CheckBoxDialog dialog, boolean isChecked) {
                                // The player error event is sent whether or not the box is
                                // checked. Checked opens the feedback dialog, whose dismissal
                                // reports and closes; unchecked reports at once and closes with
                                // the player's reason.
                                processFirebasePlayerErrorEvent(isChecked);
                                if (isChecked) {
                                    dialog.dismiss();
                                    processUserFeedbackEvent(reason, mediaInfo);

                                } else {
                                    dialog.dismiss();
                                    processGoogleScriptPlayerErrorEvent();
                                    processAliyunErrorEvent();
                                    setErrorDialogShowing(false);
                                    onResult(reason, mediaInfo);
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(CheckBoxDialog dialog, boolean isChecked) {
                                // Reserved
                            }
                        })
                        .show(getChildFragmentManager(), "CheckBoxDialog");

                // Set after show so that further errors arriving while this dialog is up return at
                // the check above.
                setErrorDialogShowing(true);
            }

            @Override
            public void onUserFeedbackEvent(final UserFeedbackObject object) {
                if (getUIPlayer() == null | object == null) {
                    return;
                }
                // Playback pauses while the feedback dialog is open; onDismiss resumes it if it is
                // still not playing.
                if (getUIPlayer().isPlaying()) {
                    getUIPlayer().pause();
                }
                final UserFeedbackDialog dialog = UserFeedbackDialog.newInstance();
                dialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {

                    @Override
                    public void onClickClose(Dialog dialog) {

                    }

                    @Override
                    public void onClickConfirm(Dialog dialog, int type, String userDesc) {
                        // The user's choice and text are written into the player's feedback object
                        // before both reports are sent.
                        object.setFeedbackType(String.valueOf(type));
                        object.setFeedbackMsg(userDesc);
                        processGoogleScriptPlayerErrorEvent();
                        processAliyunErrorEvent();
                    }

                    @Override
                    public void onDismiss() {
                        if (!mUIPlayer.isPlaying()) {
                            mUIPlayer.play();
                        }
                    }
                });

                dialog.show(getFragmentManager(), "UserFeedbackDialog");
            }

            @Override
            public void onLockClick(View v) {

            }

            @Override
            public void onUnlockClick(View v) {

            }

            @Override
            public void onPreviewClick(View v) {

            }

            @Override
            public void onManuallyVolumeChanged() {
                // A manual volume change clears the stored mute flag, so the next
                // preparePlayerSetting no longer starts at volume 0.
                AppController.getInstance().setLiveChannelMute(false);
            }


            @Override
            public void onStartPlaying() {
                // Each start of playback restarts the ten-minute watch count from zero.
                removeMsgCountUserWatchTime();
                sendMsgCountUserWatchTime();
            }
        });
    }

    /**
     * Returns the close reason and the download-paused flag to the caller, then finishes with the
     * slide-out animation; nothing happens once the fragment is detached.
     */
    public void onResult(int closeReason, MediaInfo mediaInfo) {
        Intent intent = new Intent();
        intent.putExtra("KEY_I_CLOSE_REASON", closeReason);
        intent.putExtra(KEY_B_IS_STOP_DOWNLOAD, isStopDownload);
        if (getActivity() == null) {
            return;
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Both the chat container and the input view must exist; otherwise neither visibility is
     * changed.
     */
    private void showChatRoom() {
        if (chatRoomLayout == null) {
            return;
        }
        if (chatroomInputView == null) {
            return;
        }

        chatRoomLayout.setVisibility(View.VISIBLE);
        chatroomInputView.setVisibility(View.VISIBLE);
    }

    private void hideChatRoom() {
        if (chatRoomLayout == null) {
            return;
        }
        if (chatroomInputView == null) {
            return;
        }

        chatRoomLayout.setVisibility(View.GONE);
        chatroomInputView.setVisibility(View.GONE);
    }

    /**
     * Only the list is shown again; the banner hidden by hideProgramList is not made visible here.
     */
    private void showProgramList() {
        if (programRecyclerView == null) {
            return;
        }

        programRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The banner is hidden together with the list so the chat room can take their space.
     */
    private void hideProgramList() {
        if (programRecyclerView == null || mLiveBannerLayout == null) {
            return;
        }

        mLiveBannerLayout.setVisibility(View.GONE);
        programRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Connects the output view to the configured room as a guest and sets the custom message
     * layout; sending becomes possible only after mCredentialAuthorizeListener receives the
     * ChatroomManager.
     */
    private void initChatRoom() {
        if (view == null) {
            return;
        }

        // A null name cannot be connected, so the chat layout is switched off again through the
        // handler.
        if (targetChatroomName == null) {
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(MSG_HIDE_CHATROOM_LAYOUT);
            }
            return;
        }

        chatroomOutputView = view.findViewById(R.id.chat_room);
        chatroomOutputView.setCredentialAuthorizeListener(mCredentialAuthorizeListener);
        chatroomOutputView.setEventListener(mEventListener);
        chatroomOutputView.connect(targetChatroomName, Identity.GUEST);
        chatroomOutputView.setMessageItemCustomView(R.layout.chat_room_msg);
        chatroomOutputView.setVerticalScrollBarEnabled(false);
        String testTitle = getString(R.string.chat_room_title);
        setChatroomTitle(testTitle);
    }

    private void setChatroomTitle(String title) {
        if (view == null) {
            return;
        }
        TextView titleView = view.findViewById(R.id.titleView);

        titleView.setText(title);
    }

    /**
     * Mode 2 pins the player to all four parent edges and hides the program list. Any other mode
     * pins it to top, start and end with ratio "H,1.78:1", so height follows width: a 1080 px wide
     * layout gets a player about 607 px tall, and the list is shown again.
     */
    public void notifyScreenChange(final int mode) {
        // Mode 2 is full screen.
        if (2 == mode) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clear(R.id.playerLayout);
            constraintSet.connect(R.id.playerLayout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.playerLayout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.playerLayout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.playerLayout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.applyTo(mLivePlayerConstraintLayout);
            programRecyclerView.setVisibility(View.GONE);

        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clear(R.id.playerLayout);
            constraintSet.setDimensionRatio(R.id.playerLayout, "H,1.78:1");
            constraintSet.connect(R.id.playerLayout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.playerLayout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.playerLayout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.applyTo(mLivePlayerConstraintLayout);
            programRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Members never get the reminder; for guests a value of -2 from Utils for this channel's
     * loginMin means the reminder must appear before playback starts.
     */
    private boolean isDirectlyRemindLogin() {
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            return false;
        }
        return Utils.getRemindLoginTimeMilliSec(channelMenu.loginMin) == -2;
    }

    /**
     * Members are exempt. For guests the channel's loginMin is turned into milliseconds by Utils;
     * a positive value is stored in AppController as the timeout and the shared timeout runnable
     * is posted.
     */
    private void postRemindLoginTimeOut() {
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            return;
        }

        // -1: no reminding, -2: remind directly.
        int remindTime = Utils.getRemindLoginTimeMilliSec(channelMenu.loginMin);
        if (remindTime == -1) {
            return;
        }
        // The remind-at-once case fires the listener now, which pauses playback and shows the
        // login cover; the runnable is still posted below with whatever timeout AppController
        // holds.
        if (remindTime == -2) {
            if (timeOutListener != null) {
                timeOutListener.onRemindLoginMinutesTimeOut();
            }
        } else {
            AppController.getInstance().setRemindLoginTimeOut(remindTime);
        }

        AppController.getInstance().postTimeOutRunnable();
    }

    /**
     * Clears the listener as well as the runnable, so onResume must register the listener again
     * before posting.
     */
    private void removeRemindLoginTimeOut() {
        AppController.getInstance().setLiveStreamTimeOutListener(null);
        AppController.getInstance().removeTimeOutRunnable();
    }

    /**
     * Any failure clears the group, refreshes the banner with channel data only and stops the
     * on-air scan; a valid response with a dayList key is parsed off the main thread.
     */
    private void requestProgramListApi(int channelId, String startDate, int num) {
        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "program/list", new APIParams().setProgramListParam(channelId, startDate, num)) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                try {
                    if (apiResponse == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonResponse = apiResponse.getJsonData();
                    if (jsonResponse == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonResponse.has("dayList")) {
                        throw new JSONException("Can't found Json Object key(dayList).");
                    }

                    processProgramListApiResponse(jsonResponse);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(program/list) response occur a exception. Exception  = " + e.toString());
                    clearProgramGroup();
                    sendMsgUpdateProgramUi();
                    removeMsgCheckProgramDateTime();
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.e(TAG, "API(program/list)Response failure : " + apiResponse.getMessage());
                clearProgramGroup();
                sendMsgUpdateProgramUi();
                removeMsgCheckProgramDateTime();
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    /**
     * Builds the ProgramGroup on a new thread and hands the result to the main thread through the
     * handler: one list redraw and an immediate on-air scan. An empty dayList or missing channel
     * counts as a failure and takes the same path as an API error.
     */
    private void processProgramListApiResponse(final JSONObject response) {
        Thread responseTask = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray =response.getJSONArray("dayList");
                    if (jsonArray.length() == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    // A missing liveProgramId yields 0 from optInt and is passed to ProgramGroup
                    // as is.
                    int currentId = response.optInt("liveProgramId");

                    if (channelMenu == null) {
                        throw new JSONException("Channel content is null.");
                    }
                    programGroup = new ProgramGroup(jsonArray, currentId);
                    programGroup.setChannelId(channelMenu.channelId);
                    programGroup.setChannelName(channelMenu.channelName);
                    sendMsgUpdateProgramUi();
                    sendMsgCheckProgramDateTime(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(program/list) response occur a exception. Exception  = " + e.toString());
                    clearProgramGroup();
                    sendMsgUpdateProgramUi();
                    removeMsgCheckProgramDateTime();
                }
            }
        });
        responseTask.start();
    }

    private void clearProgramGroup() {
        programGroup = null;
    }

    private void sendMsgUpdateProgramUi() {
        Handler handler = mUIHandler;
        if (handler != null) {
            // When the server time check failed, the live index is forced to -1 so no row is
            // highlighted and the banner shows no current program.
            if (programGroup != null && !isCheckProgramList) {
                programGroup.setCurrentLiveIndex(-1);
            }
            handler.sendEmptyMessage(MSG_UPDATE_PROGRAM_UI);
        }
    }

    /**
     * Scans the list for the program whose start is at or before now and whose end is after now,
     * and makes it the live index. For example, with start 20:00 and end 21:00 on the same date, a
     * scan at 20:30 marks it live, while a scan at 21:00 exactly does not. A change triggers a
     * list redraw, and the scan is requeued one minute out at the end.
     */
    private void checkProgramDateTime() {
        if (programGroup == null) {
            return;
        }
        int currentProgramIndex = programGroup.getCurrentLiveIndex();
        ArrayList<Program> programList = programGroup.getProgramList();
        if (programList == null) {
            return;
        }
        // A live index past the end of the list stops the scan loop without rescheduling.
        if (currentProgramIndex >= programList.size()) {
            removeMsgCheckProgramDateTime();
            return;
        }

        int programListSize = programList.size();
        Date currentDate = Calendar.getInstance().getTime();
        for (int programIndex = 0; programIndex < programListSize; programIndex++) {
            Program program = programList.get(programIndex);
            // A null entry marks no program as live and ends the scan, though the next scan is
            // still queued below.
            if (program == null) {
                programGroup.setCurrentLiveIndex(-1);
                sendMsgUpdateProgramUi();
                break;
            }

            if (TextUtils.isEmpty(program.getStartDate())
                    || TextUtils.isEmpty(program.getStartTime())
                    || TextUtils.isEmpty(program.getEndDate())
                    || TextUtils.isEmpty(program.getEndTime())) {
                // A program with any blank date or time field clears the live index and removes
                // the queued scan, yet the loop continues and the call at the end queues a scan
                // again while isCheckProgramList holds.
                programGroup.setCurrentLiveIndex(-1);
                removeMsgCheckProgramDateTime();
                sendMsgUpdateProgramUi();
                continue;
            }

            String startDate = program.getStartDate();
            String startTime = program.getStartTime();
            String endDate = program.getEndDate();
            String endTime = program.getEndTime();
            String startDateTime = startDate + " " + startTime;
            String endDateTime = endDate + " " + endTime;

            // Date and time strings joined with a space are parsed by the legacy Date(String)
            // constructor, which uses local time when no zone is given.
            Date startProgramDate = new Date(startDateTime);
            Date endProgramDate = new Date(endDateTime);

            int startDateTimeDiff = currentDate.compareTo(startProgramDate);
            int endDateTimeDiff = currentDate.compareTo(endProgramDate);

            if (endDateTimeDiff < 0 && startDateTimeDiff >= 0) {
                // No redraw when the live program has not changed since the last scan.
                if (programGroup.getCurrentLiveIndex() == programIndex) {
                    break;
                }

                programGroup.setCurrentLiveIndex(programIndex);
                sendMsgUpdateProgramUi();
                break;
            }
        }

        sendMsgCheckProgramDateTime();
    }

    /**
     * Today in "yyyy/MM/dd"; used as the start date of the program/list request and to decide
     * whether a day header reads as today.
     */
    private String getToday() {
        Date currentDate = Calendar.getInstance().getTime();
        return getFormatDate(currentDate);
    }

    private String getNow() {
        // Lowercase hh gives a 12-hour clock with no AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        Date currentDate = Calendar.getInstance().getTime();
        return simpleDateFormat.format(currentDate);
    }

    private String getFormatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Builds a share listener for the given content id; when sharing succeeds and the fragment is
     * attached, the returned message is shown as both the dialog text and its button label.
     */
    private OnShareButtonClickListener getShareListener(int contentId, String shareContent) {
        OnShareButtonClickListener shareListener = new OnShareButtonClickListener(getContext(), 10, contentId, false) {
            @Override
            public void OnFinished(boolean isSuccess, String message) {
                if (!isSuccess) {
                    return;
                }
                if (LiveChannelPlayerFragment.this.getActivity() == null) {
                    return;
                }
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(message)
                        .setPositiveButtonText(message)
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }).show(LiveChannelPlayerFragment.this.getFragmentManager(), "FDialog");
            }

            @Override
            public void OnNeedLoginEvent() {

            }
        };
        shareListener.setShareContent(shareContent, "");
        return shareListener;
    }

    /**
     * Position 0 is an 80 dp spacer and positions 1 to n show programs 0 to n-1, so every index
     * conversion subtracts or adds one. The adapter holds its own reference to the group and its
     * list, which updateProgramGroup replaces.
     */
    public class ProgramRecyclerViewAdapter extends RecyclerView.Adapter<ProgramRecyclerViewAdapter.ViewHolder> {

        private static final int VIEW_TYPE_SPACE = -1;

        private Context context;

        private ArrayList<Program> dataList;

        private ProgramGroup programGroup;

        public ProgramRecyclerViewAdapter(Context context, ProgramGroup programGroup) {
            this.context = context;
            this.programGroup = programGroup;
            // Keeps the group's own list, not a copy, so booking flags set elsewhere on Program
            // objects show up on the next bind.
            this.dataList = (programGroup == null) ? null : programGroup.getProgramList();
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == VIEW_TYPE_SPACE) {
                itemView = new View(context);
                // The spacer gets zero width and only a fixed height of 80 dp; it is never bound
                // with data.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0 , Utils.dpToPx(context, 80)));
            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.live_channel_program_item, parent, false);
            }
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // With an empty list getItemCount still reports 1 for the spacer, so this guard keeps
            // binding from indexing into the list.
            if (dataList == null || dataList.size() == 0) {
                return;
            }

            if (position == 0) {
                return;
            }
            int programIndex = position - 1;
            Program program = dataList.get(programIndex);
            String programTimeText = program.getStartTime() + "~" + program.getEndTime();
            // Seconds ":00" are appended to both ends before Utils.isNewProgram decides whether
            // the program can still be booked.
            String startDateTimeStr = program.getStartDate() + " " + program.getStartTime() + ":00";
            String endDateTimeStr = program.getEndDate() + " " + program.getEndTime() + ":00";

            // Booking stays disabled for every program before the live one; from the live index
            // on, Utils.isNewProgram decides. With a live index of -1 every program is checked.
            boolean isDisableBooking = true;
            if (programIndex >= programGroup.getCurrentLiveIndex()) {
                isDisableBooking = !Utils.isNewProgram(startDateTimeStr, endDateTimeStr);
            }
            holder.bindProgram(programIndex, program.getProgramId(), program.getProgramName(), programTimeText, program.isBooking(), isDisableBooking);

            // Only the first program of a day carries the day header.
            if (program.isFirstProgram()) {
                holder.setTitle(View.VISIBLE, getTitleText(program.getStartDate()));
            } else {
                holder.setTitle(View.GONE, "");
            }

            // If program had on air, disable the event.
            if (isDisableBooking || programIndex == programGroup.getCurrentLiveIndex()) {
                // Recycled holders keep old listeners, so a disabled or live row clears it
                // explicitly.
                holder.setBookingClickListener(null);
            } else {
                holder.setBookingClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No booking while a login, payment or error cover is shown.
                        if (getCoverLayout() != null && getCoverLayout().getVisibility() == View.VISIBLE) {
                            return;
                        }

                        // Guests only get a prompt to log in; bookingProgram also refuses them.
                        if (!"member".equals(SharedPreferencesGetter.getScope())) {
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setMessageText(getString(R.string.click_reminding_login))
                                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                    .setDialogCancelable(true)
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog) {

                                        }

                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    }).show(getFragmentManager(), "FDialog");
                            return;
                        }

                        // The icon's selected state is the booking state: a selected icon sends a
                        // cancel, otherwise a booking. The icon flips at once, while the Program
                        // flag and alarm change only when the request succeeds. Only bookings, not
                        // cancellations, are logged, and only when the time check passed.
                        if (v.isSelected()) {
                            // Cancel the booking.
                            bookingProgram(programIndex, BOOKING_TYPE_N);
                            v.setSelected(false);
                        } else {
                            // Booking the program
                            bookingProgram(programIndex, BOOKING_TYPE_Y);
                            v.setSelected(true);

                            if (isCheckProgramList) {
                                sendFireBaseEvent(FIRE_BASE_EVENT_ACTION_CLICK_BOOKING, programIndex);
                            }
                        }

                    }
                });
            }

            // The row index is stored as a tag on the name and time views so the shared
            // itemClickListener can find its program.
            holder.setItemClickListener(itemClickListener);
            holder.setItemTag(programIndex);
        }

        @Override
        public int getItemCount() {
            // One extra item for the spacer at position 0; a null list gives 0 items.
            return (dataList == null) ? 0 : dataList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_SPACE;
            }
            // Every program row uses the default view type, so only the spacer differs.
            return super.getItemViewType(position);
        }

        /**
         * Shared by all rows; the index comes from the view tag set in onBindViewHolder. Link type
         * -1, channel and member links are ignored, and any other link is handed to JumpPageParser
         * to open the target page.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                int programIndex = (int) v.getTag();
                if (dataList == null) {
                    return;
                }
                if (programIndex >= dataList.size()) {
                    return;
                }
                Program data = dataList.get(programIndex);
                int type = data.getLinkType();
                String url = data.getLinkUrl();
                if (type == -1 || type == JumpPageParser.JUMP_PAGE_CHANNEL || type == JumpPageParser.JUMP_PAGE_MEMBER) {
                    return;
                }

                JumpPageParser jumpPageParser = new JumpPageParser(getContext(), "", type, url);
                jumpPageParser.go();

                if (isCheckProgramList) {
                    sendFireBaseEvent(FIRE_BASE_EVENT_ACTION_CLICK_PROGRAM, programIndex);
                }
            }
        };

        /**
         * Returns the today label when the date equals today; otherwise month, day and a weekday
         * name. Calendar numbers Sunday 1 to Saturday 7; the remap gives Monday 1 through Sunday
         * 7, for example Saturday 7 becomes 6 and Sunday 1 becomes 7. A parse failure returns an
         * empty string.
         */
        private String getTitleText(String date) {
            String result = "";
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                Date receiveDate = simpleDateFormat.parse(date);
                Date today = simpleDateFormat.parse(getToday());
                if (receiveDate.compareTo(today) == 0) {
                    result = getString(R.string.live_channel_program_tab_today);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(receiveDate);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int dayOfWeekNumber = calendar.get(Calendar.DAY_OF_WEEK);
                    dayOfWeekNumber = (dayOfWeekNumber == 1) ? 7 : dayOfWeekNumber - 1;
                    String dayOfWeekText = Utils.translateNumToDay(context, dayOfWeekNumber);
                    result = String.format(context.getString(R.string.live_channel_program_tab_date), month, day, dayOfWeekText);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Expects a non-null group, since its list is read at once; the whole list is redrawn and
         * the banner refreshed.
         */
        public void updateProgramGroup(ProgramGroup programGroup) {
            this.programGroup = programGroup;
            this.dataList = programGroup.getProgramList();
            notifyDataSetChanged();
            setInfoBanner();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView bookingIcon;

            public TextView titleView;

            public TextView timeView;

            public TextView nameView;

            public ViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.programTitle);
                timeView = itemView.findViewById(R.id.programItemTime);
                nameView = itemView.findViewById(R.id.programItemName);
                bookingIcon = itemView.findViewById(R.id.bookingIcon);
            }

            /**
             * A program with no name and id 0 is shown as a placeholder without time or booking
             * icon. The live row gets an activated, selected icon and highlight colors; other rows
             * get an activated but unselected icon when booking is disabled, an invisible icon
             * under CDN configuration, or an icon whose selected state mirrors isBooking.
             */
            public void bindProgram(int index, int programId, String name, String time, boolean isBooking, boolean isDisableBooking) {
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
                if (index == programGroup.getCurrentLiveIndex()) {
                    bookingIcon.setActivated(true);
                    bookingIcon.setSelected(true);
                    timeView.setTextColor(getResources().getColor(R.color.live_channel_program_item_select));
                    nameView.setTextColor(getResources().getColor(R.color.live_channel_program_item_select));
                } else {
                    if (isDisableBooking) {
                        bookingIcon.setActivated(true);
                        bookingIcon.setSelected(false);

                    } else if (AppConfiguration.isCdn()){
                        bookingIcon.setVisibility(View.INVISIBLE);
                    } else {
                        bookingIcon.setActivated(false);
                        bookingIcon.setSelected(isBooking);
                    }

                    timeView.setTextColor(getResources().getColor(R.color.live_channel_program_item_not_select));
                    nameView.setTextColor(getResources().getColor(R.color.live_channel_program_item_not_select));
                }
            }

            /**
             * Only the name and time views open the program's link; taps elsewhere on the row do
             * nothing.
             */
            public void setItemClickListener(View.OnClickListener listener) {
                if (nameView == null || timeView == null) {
                    return;
                }

                nameView.setOnClickListener(listener);
                timeView.setOnClickListener(listener);
            }

            public void setItemTag(int programIndex) {
                if (nameView == null || timeView == null) {
                    return;
                }

                nameView.setTag(programIndex);
                timeView.setTag(programIndex);
            }

            public void setTitle(int visibility, String title) {
                titleView.setVisibility(visibility);
                titleView.setText(title);
            }

            public void setBookingClickListener(View.OnClickListener listener) {
                bookingIcon.setOnClickListener(listener);
            }
        }
    }

    /**
     * Always refreshes the channel icon and name; the on-air line and small icon appear only when
     * a live index exists and the time check passed. The publish-time text is filled once, while
     * it is still empty, so later program changes keep the first value.
     */
    private void setInfoBanner() {
        if (mLiveBannerLayout == null && channelMenu == null) {
            return;
        }
        ImageView icImageView = mLiveBannerLayout.findViewById(R.id.channelIcon);
        ImageLoader.load(getContext(), icImageView, channelMenu.imageUrl, R.drawable.default_square_icon, R.drawable.default_square_icon);

        TextView channelName = mLiveBannerLayout.findViewById(R.id.channelName);
        channelName.setText(channelMenu.channelName);
        if (programGroup == null || programGroup.getProgramList() == null) {
            return;
        }

        TextView publishTimeText = mLiveBannerLayout.findViewById(R.id.publishTime);
        TextView currentProgramText = mLiveBannerLayout.findViewById(R.id.currentProgram);
        ImageView smallIcon = mLiveBannerLayout.findViewById(R.id.smallIcon);
        if (programGroup.getCurrentLiveIndex() != -1 && isCheckProgramList) {
            Program currentProgram = programGroup.getProgramList().get(programGroup.getCurrentLiveIndex());
            // A live entry without a name or with a non-positive id leaves the texts from the
            // previous refresh in place.
            if (TextUtils.isEmpty(currentProgram.getProgramName()) || currentProgram.getProgramId() <= 0) {
                return;
            }

            smallIcon.setVisibility(View.VISIBLE);

            SimpleDateFormat beforeSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat afterSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat afterTimeFormat = new SimpleDateFormat("HH:mm");

            try {
                if (TextUtils.isEmpty(publishTimeText.getText().toString())) {
                    Calendar calendar = Calendar.getInstance();
                    // Parsing the time alone with "HH:mm" yields a Calendar whose hour picks one
                    // of two period labels: "13:30" gives hour 13, at or above 12, so the
                    // second-half label; the date is then parsed separately and reformatted.
                    calendar.setTime(afterTimeFormat.parse(currentProgram.getStartTime()));
                    int HOUR_OF_DAY = 12;
                    String PM = calendar.get(Calendar.HOUR_OF_DAY) >= HOUR_OF_DAY ? "下午" : "上午";
                    calendar.setTime(beforeSimpleDateFormat.parse(currentProgram.getStartDate()));
                    publishTimeText.setText(afterSimpleDateFormat.format(calendar.getTime()) + " " + PM + currentProgram.getStartTime() + "發佈");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            currentProgramText.setText(currentProgram.getStartTime() + "~" + currentProgram.getEndTime() + " " + currentProgram.getProgramName());

        } else {
            currentProgramText.setText("");
            smallIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Members only; the index is used directly on the group's list, which onBindViewHolder
     * produced from the same list.
     */
    private void bookingProgram(int programIndex, int bookingType) {
        if (!"member".equals(SharedPreferencesGetter.getScope())) {
            return;
        }

        ArrayList<Program> dataList = null;
        if (programGroup != null) {
            dataList = programGroup.getProgramList();
        }

        if (dataList == null || dataList.size() == 0) {
            return;
        }

        Program program = dataList.get(programIndex);
        requestProgramBookingApi(programIndex, program.getProgramId(), program.getProgramName(), bookingType);
    }

    /**
     * On success sets the Program's booking flag, schedules or cancels its alarm and shows a
     * confirmation; the book message is formatted with the program name, the unbook message with
     * an empty string. Errors are only logged.
     */
    private void requestProgramBookingApi(final int programIndex, int programId, final String programName, final int bookingType) {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "program/booking", new APIParams().setProgramBookingParam(programId, bookingType)) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                String messageText;
                String messageContent;
                ArrayList<Program> dataList = null;
                if (bookingType == BOOKING_TYPE_Y) {
                    messageText = getString(R.string.book_message);
                    messageContent = programName;

                    if (programGroup != null) {
                        dataList = programGroup.getProgramList();
                    }
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    Program program = dataList.get(programIndex);
                    program.setBooking(true);
                    setAlarmManager(LiveChannelPlayerFragment.this.getContext(), programGroup, programIndex);

                } else {
                    messageText = getString(R.string.unbook_message);
                    messageContent = "";

                    if (programGroup != null) {
                        dataList = programGroup.getProgramList();
                    }
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    Program program = dataList.get(programIndex);
                    program.setBooking(false);
                    cancelAlarmManager(LiveChannelPlayerFragment.this.getContext(), programGroup, programIndex);
                }

                messageText = String.format(messageText, messageContent);
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(messageText)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }).show(getFragmentManager(), "FDialog");
            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.e(TAG, "API(program/booking) Response failure : " + apiResponse.getMessage());
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
                // Reserved
            }
        };
    }

    /**
     * The PendingIntent is matched by request code programId and the action; Intent equality
     * ignores extras, so the booked alarm is found without rebuilding its Bundle. Any missing
     * piece is logged and ignored.
     */
    public void cancelAlarmManager(Context context, ProgramGroup programGroup, int index) {
        try {
            if (context == null || programGroup == null) {
                throw new Exception("Content or program group is null.");
            }
            if (programGroup.getProgramList() == null || programGroup.getProgramList().size() == 0) {
                throw new Exception("Program list error.");
            }
            Program program = programGroup.getProgramList().get(index);
            if (program == null) {
                throw new Exception("Program error.");
            }

            Intent alarmManagerIntent = new Intent(context, ChannelProgramReceiver.class);
            // Same action as in setAlarmManager, so the booked PendingIntent is matched.
            alarmManagerIntent.setAction("ACTION_BOOKING_PROGRAM");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, program.getProgramId(), alarmManagerIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (manager != null) {
                manager.cancel(pendingIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Alarm program error." + "Exception = " + e.toString());
        }

    }

    /**
     * Schedules an exact wake-up alarm ten minutes before the program starts: a start of 20:30
     * fires at 20:20 local time. The request code is the program id and FLAG_UPDATE_CURRENT is
     * set, so booking the same program again replaces its earlier alarm and extras. Parse or
     * lookup failures are caught and logged.
     */
    public void setAlarmManager(Context context, ProgramGroup programGroup, int index) {
        try {
            if (context == null || programGroup == null) {
                throw new Exception("Content or program group is null.");
            }
            if (programGroup.getProgramList() == null || programGroup.getProgramList().size() == 0) {
                throw new Exception("Program list error.");
            }

            Program program = programGroup.getProgramList().get(index);
            if (program == null) {
                throw new Exception("Program error.");
            }

            SimpleDateFormat bookingDateFormat = new SimpleDateFormat(BOOKING_DATE_FORMAT);
            String startDate = program.getStartDate();
            String startTime = program.getStartTime();
            int programId = program.getProgramId();
            String programName = program.getProgramName();
            int channelId = programGroup.getChannelId();
            String channelName = programGroup.getChannelName();
            Date bookingDate = bookingDateFormat.parse(startDate + startTime);
            Log.e(TAG, "channel API startDate = " + startDate);
            Log.e(TAG, "channel API startTime = " + startTime);
            Log.e(TAG, "channel bookingDate  = " + bookingDate.toString());

            long timeMilliSecond = bookingDate.getTime() - BOOKING_BEFORE_MILLIS;

            Intent broadcastReceiverIntent = new Intent(context, ChannelProgramReceiver.class);
            Bundle bundle = new Bundle();
            bundle.putString("K_S_PROGRAM_NAME", programName);
            bundle.putInt("K_i_PROGRAM_ID", programId);
            bundle.putInt("K_i_CHANNEL_ID", channelId);
            bundle.putString("K_S_CHANNEL_NAME", channelName);
            broadcastReceiverIntent.putExtras(bundle);
            broadcastReceiverIntent.setAction("ACTION_BOOKING_PROGRAM");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, programId, broadcastReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.setExact(AlarmManager.RTC_WAKEUP, timeMilliSecond, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Alarm program error." + "Exception = " + e.toString());
        }

    }

    /**
     * Sends one analytics event with channel name, program name and the first two characters of
     * the start time as the hour, for example "08:30" gives "08". It returns without sending when
     * analytics, channel or list is missing, the index is out of range, or the start time is
     * blank.
     */
    private void sendFireBaseEvent(int eventType, int programIndex) {
        if (AppController.getInstance().getFirebaseAnalytics() == null) {
            return;
        }
        if (channelMenu == null || programGroup == null || programGroup.getProgramList() == null) {
            return;
        }
        String channelName = channelMenu.channelName;

        if (programGroup.getProgramList().size() == 0 ||
                programIndex >= programGroup.getProgramList().size()) {
            return;
        }
        String programName = programGroup.getProgramList().get(programIndex).getProgramName();

        if (TextUtils.isEmpty(programGroup.getProgramList().get(programIndex).getStartTime())) {
            return;
        }

        String startHour = programGroup.getProgramList().get(programIndex).getStartTime().substring(0,2);

        switch (eventType) {
            case FIRE_BASE_EVENT_ACTION_CLICK_BOOKING:
                AppController.getInstance().getFirebaseAnalytics().clickBookingProgramInLiveChannel(channelName, programName, startHour);
                break;
            case FIRE_BASE_EVENT_ACTION_CLICK_PROGRAM:
                AppController.getInstance().getFirebaseAnalytics().clickProgramInLiveChannel(channelName, programName, startHour);
                break;
            case FIRE_BASE_EVENT_ACTION_WATCH:
                AppController.getInstance().getFirebaseAnalytics().watchLiveChannelByProgram(channelName, programName, startHour);
                break;
        }
    }

    /**
     * While the download queue runs the user chooses first: pausing downloads sets isStopDownload
     * and goes on to the token request, while keeping downloads only clears the flag and closes
     * the dialog. With no queue running the token request starts at once.
     */
    public void checkDownloader(final MediaInfo mediaInfo) {
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            if (getActivity() == null) {
                return;
            }
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {
                            // Reserved.
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            AppController.getInstance().getDownloadManager().pauseQueue();
                            isStopDownload = true;
                            getMediaToken(mediaInfo);
                        }

                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            isStopDownload = false;
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getFragmentManager(), "FDialog");

        } else {
            isStopDownload = false;
            getMediaToken(mediaInfo);
        }
    }

    /**
     * Requests a media token for the channel; only the list callback acts on success. It hides any
     * cover and restores sensor orientation, then either fires the immediate login reminder or
     * sets up the player and starts the guest timer. Codes 1003, 1005, 2243, 2244 and 1016 go to
     * the cover layout; any other error message is shown in a dialog.
     */
    private void getMediaToken(final MediaInfo mediaInfo) {
        PlayVideoIntent playVideo = new PlayVideoIntent(getContext(), mediaInfo, isStopDownload) {
            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                // Reserved.
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo updateMediaInfo) {
                // Reserved.
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfos, int playIndex) {
                if (coverLayout != null) {
                    if (coverLayout.getVisibility() == View.VISIBLE) {
                        coverLayout.setVisibility(View.GONE);
                        LiveChannelPlayerFragment.this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }

                if (isDirectlyRemindLogin() && getTimeOutListener() != null) {
                    getTimeOutListener().onRemindLoginMinutesTimeOut();

                } else {
                    preparePlayerSetting(mediaInfos, playIndex);
                    postRemindLoginTimeOut();
                }
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse apiResponse) {
                if (apiResponse == null) {
                    return;
                }
                if (LiveChannelPlayerFragment.this.getContext() == null) {
                    return;
                }
                if (LiveChannelPlayerFragment.this.getActivity() == null) {
                    return;
                }
                final String message = apiResponse.getMessage();
                final int code = apiResponse.getCode();
                apiResponse.getStatus();
                if (code == 1003
                        || code == 1005
                        || code == 2243
                        || code == 2244
                        || code == 1016
                        ) {
                    setCoverLayout(code, message);

                } else {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {
                                }
                            }).show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onLocalVideoPlay(Intent intent) {
                // Reserved.
            }
        };
    }

    /**
     * Setup order: controller, init, views, live player type, media list, callback, then open,
     * which returns the surface to attach. Any previous player view is removed before this one is
     * added, and the stored mute flag is applied last.
     */
    private void preparePlayerSetting(final ArrayList<MediaInfo> mediaInfos, int playIndex) {
        if (mUIPlayer == null) {
            return;
        }
        // The queue is paused again here in case downloads resumed between the dialog and
        // playback.
        if (isStopDownload) {
            AppController.getInstance().getDownloadManager().pauseQueue();
        }

        mUIPlayer.setPlayerController(AppController.getInstance().getPlayer());
        mUIPlayer.init();
        mUIPlayer.initViews();
        mUIPlayer.setPlayerType(UIPlayer.PLAYER_TYPE_LIVE_CHANNEL_SENSOR);
        mUIPlayer.setMediaInfos(mediaInfos, playIndex);

        setUIPlayerListener();

        voSurfaceView surfaceView = mUIPlayer.open();
        // When voPlayer already open(), then add surfaceview to self's player.
        mUIPlayer.addSurfaceView(surfaceView);

        if (mPlayerLayout != null && mPlayerLayout.getChildCount() != 0) {
            mPlayerLayout.removeAllViews();
        }
        mPlayerLayout.addView(mUIPlayer);
        if (AppController.getInstance().isLiveChannelMute()) {
            mUIPlayer.setVolume(0);
        }
    }

    private boolean isErrorDialogShowing() {
        return mIsErrorDialogShow;
    }

    private void setErrorDialogShowing(boolean isShowing) {
        mIsErrorDialogShow = isShowing;
    }

    /**
     * Sends the player's feedback object through UserFeedbackEvent; for guests the object's member
     * id is overwritten with "-1" first, which also changes the object other reports read.
     */
    private void processGoogleScriptPlayerErrorEvent() {
        if (mUIPlayer == null) {
            return;
        }

        UserFeedbackObject object = mUIPlayer.getUserFeedbackObject();
        if (object == null) {
            return;
        }

        String memberId = SharedPreferencesGetter.getScope();
        if (TextUtils.isEmpty(memberId) || !"member".equals(memberId)) {
            object.setMemberId("-1");
        }

        mUerFeedbackEvent.setUserFeedbackObject(object)
                .send();
    }

    /**
     * Sends the same feedback object through the log service sender, with the guest member id set
     * to "-1" in the same way.
     */
    private void processAliyunErrorEvent() {
        if (mUIPlayer == null) {
            return;
        }

        UserFeedbackObject object = mUIPlayer.getUserFeedbackObject();
        if (object == null) {
            return;
        }

        String memberId = SharedPreferencesGetter.getScope();

        if (TextUtils.isEmpty(memberId) || !"member".equals(memberId)) {
            object.setMemberId("-1");
        }

        AliyunLogServiceError sendAliyunManager = new AliyunLogServiceError(getContext());
        sendAliyunManager.sendLog(object);
    }

    /**
     * Confirm only fills the feedback type and text; dismissal, whether after confirm or close,
     * sends both reports, clears the error-dialog flag and closes the activity with the player's
     * reason.
     */
    private void processUserFeedbackEvent(final int checkOutMode, final MediaInfo mediaInfo) {
        final UserFeedbackDialog dialog = UserFeedbackDialog.newInstance();
        dialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {
            @Override
            public void onClickClose(Dialog dialog) {

            }

            @Override
            public void onClickConfirm(Dialog dialog, int type, String userDesc) {
                UserFeedbackObject object = getUIPlayer().getUserFeedbackObject();
                object.setFeedbackType(String.valueOf(type));
                object.setFeedbackMsg(userDesc);
            }

            @Override
            public void onDismiss() {
                processGoogleScriptPlayerErrorEvent();
                processAliyunErrorEvent();
                setErrorDialogShowing(false);
                onResult(checkOutMode, mediaInfo);
            }
        });
        dialog.show(getChildFragmentManager(), "UserFeedbackDialog");
    }

    /**
     * Returns false when there is no player or feedback object, otherwise sends the object's
     * device, stream and error fields as a player error event and returns true.
     */
    private boolean processFirebasePlayerErrorEvent(boolean isReport) {
        if (mUIPlayer == null) {
            return false;
        }

        UserFeedbackObject object = mUIPlayer.getUserFeedbackObject();
        if (object == null) {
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
                object.getDrmLevel()
        );

        return true;
    }

    /**
     * Must be called before a token request succeeds, or preparePlayerSetting returns without
     * setting up playback.
     */
    public void setUIPlayer(UIPlayer UIPlayer) {
        mUIPlayer = UIPlayer;
    }

    private UIPlayer getUIPlayer() {
        return mUIPlayer;
    }

    private DetectChatroomListener getDetectChatroomListener() {
        // Whatever type or name is reported, the host activity is force-closed when it is a
        // LiveChannelPlayerActivity.
        return new DetectChatroomListener() {
            @Override
            public void onNotifyChatroomParamsChanged(int type, String chatroomName) {
                if (getContext() == null) {
                    return;
                }

                Activity activity = (Activity) getContext();
                if (activity instanceof LiveChannelPlayerActivity) {
                    LiveChannelPlayerActivity playerActivity = (LiveChannelPlayerActivity) activity;
                    playerActivity.forceCloseActivity();
                }
            }
        };
    }

    private void setDetectChatroomListener() {
        if (AppConfiguration.isDetect() && AppController.getInstance().getEventDetector() != null) {
            AppController.getInstance().getEventDetector().setChatroomListener(getContext(), getDetectChatroomListener());
        }
    }

    /**
     * Compares the server's "now" string with device time through Utils.compareTheTime and stores
     * the result in isCheckProgramList. A mismatch, a missing value or any failure stops the
     * on-air scan; a match does not restart it, since onResume's delayed runnable does that.
     */
    private void requestNowGetApi() {
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "now/get", null) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                try {
                    if (apiResponse == null) {
                        throw new Exception("Response is null.");
                    }
                    String now = apiResponse.getJsonData().optString("now");
                    if (TextUtils.isEmpty(now)) {
                        throw new Exception("Time string is null.");
                    }
                    boolean isTimeCorrect = Utils.compareTheTime(now);
                    isCheckProgramList = isTimeCorrect;
                    if (!isTimeCorrect) {
                        removeMsgCheckProgramDateTime();
                    }
                } catch (Exception e) {
                    isCheckProgramList = false;
                    removeMsgCheckProgramDateTime();
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                isCheckProgramList = false;
                removeMsgCheckProgramDateTime();
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    private LiveStreamTimeOutListener getTimeOutListener() {
        return timeOutListener;
    }

    private ConstraintLayout getCoverLayout() {
        return coverLayout;
    }

    /**
     * Holds the fragment and media explicitly as a static nested class. Positive plays without
     * touching downloads; negative sets the download-paused flag and shows a reminder whose
     * dismissal starts the token request.
     */
    static class MediaPlayDialogListener implements FDialog.DialogEventListener {
        final LiveChannelPlayerFragment fragment;
        final MediaInfo mediaInfo;

        public MediaPlayDialogListener(LiveChannelPlayerFragment fragment, MediaInfo mediaInfo) {
            this.fragment = fragment;
            this.mediaInfo = mediaInfo;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            fragment.isStopDownload = false;

            fragment.getMediaToken(mediaInfo);
            dialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {
            fragment.isStopDownload = true;
            dialog.dismiss();

            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(fragment.getString(R.string.download_play_streaming_reminding_text))
                    .setPositiveButtonText(fragment.getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new ReminderDismissListener(this))
                    .show(fragment.getFragmentManager(), "FDialog");
        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {

        }

        @Override
        public void onDismiss() {

        }
    }

    /**
     * Whether the reminder is closed by its button or otherwise, onDismiss starts the token
     * request for the media held by the outer listener.
     */
    static class ReminderDismissListener implements FDialog.DialogEventListener {
        private final MediaPlayDialogListener outer;

        public ReminderDismissListener(MediaPlayDialogListener outer) {

            this.outer = outer;
        }

        @Override
        public void onPositiveButtonClick(FDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onNegativeButtonClick(FDialog dialog) {

        }

        @Override
        public void onMoreActionButtonClick(FDialog dialog) {

        }

        @Override
        public void onDismiss() {
            outer.fragment.getMediaToken(outer.mediaInfo);
        }
    }
}
