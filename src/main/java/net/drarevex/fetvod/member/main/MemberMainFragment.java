/*
 * Drives the member page. It shows a logged-out or logged-in layout, chosen by the stored scope.
 * For members it loads the profile, avatar, coin balance, watch history, tag counts and a row of
 * latest recommendations. API callbacks post Messages to mHandler on the main looper, and its
 * cases parse the responses and update the views; onDestroy nulls mHandler, so late deliveries
 * stop there. Every login path, and the token and member calls that follow a login, report through
 * onActivityResult with REQUEST_LOGIN. Playback runs content/get, a permission check, a
 * download-queue prompt and a resume prompt, then hands off to the play helpers of this package.
 */
package net.drarevex.fetvod.member.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.GuideTourMissionActivity;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.member.helpCenter.issueReport.IssueReportActivity;
import net.drarevex.fetvod.member.helpCenter.wishPool.WishPoolActivity;
import net.drarevex.fetvod.member.points.PointsActivity;
import net.drarevex.fetvod.member.recap.RecapActivity;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.Member;
import net.drarevex.fetvod.object.MemberPackage;
import net.drarevex.fetvod.object.MissionStatusItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.Tab;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.oldObject.History;
import net.drarevex.fetvod.object.oldObject.ServiceNote;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.intent.MoreListActivityIntent;
import net.drarevex.fetvod.tool.intent.ServiceActivityIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.CheckInButton;
import net.drarevex.fetvod.ui.EmptyDataView;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.FDrawerLayout;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.FRemindRatingDialog;
import net.drarevex.fetvod.ui.dialog.ImageDialog;
import net.drarevex.fetvod.ui.dialog.SelectDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most members reach views found in initUI without null checks, so the view must exist before any
 * loader result or handler case runs. setUserVisibleHint guards this with isCreateView. onResume
 * does not need to, because it always follows onCreateView.
 */
public class MemberMainFragment extends Fragment {
    public static final String TAG = MemberMainFragment.class.getName();
    /**
     * These are the msg.what codes handled by mHandler. The values 1, 2 and 3 must stay as they
     * are: getNumData sends its tagType argument (1, 2 or 3) as msg.what, and these three
     * constants are how those replies reach the right case.
     */
    private static final int MESSAGE_HISTORY_NUM_API_SUCCESS = 1;
    private static final int MESSAGE_BOOK_NUM_API_SUCCESS = 2;
    private static final int MESSAGE_WANT_NUM_API_SUCCESS = 3;
    private static final int MESSAGE_HISTORY_LIST_API_SUCCESS = 4;
    private static final int MESSAGE_MEMBER_DATA_API_SUCCESS = 5;
    private static final int MESSAGE_SERVICE_NOTE_LIST_API_SUCCESS = 7;
    private static final int MESSAGE_MEMBER_DATA_API_ERROR = 8;
    /**
     * It is not private, so other classes in this package can send it. The handler re-sends it
     * every second until onAttach has set isOnAttach.
     */
    static final int MESSAGE_UPDATE_MEMBER_LATEST_VIEW = 9;
    private static final int MESSAGE_FCOINBALANCE_API_SUCCESS = 10;
    private static final int MESSAGE_FCOINBALANCE_API_ERROR = 11;
    private static final int MESSAGE_MEMBER_IMAGE_API_SUCCESS = 12;
    private static final int MESSAGE_MEMBER_IMAGE_API_ERROR = 13;
    /**
     * This is the page size of the play/list request in getHistoryData. setHistoryData shows the
     * more button only when a reply fills this page.
     */
    public static final int API_HISTORY_MAX_COUNT = 3;
    /**
     * The number of posters asked for by the first new/get load in setLayoutByLoginStatus.
     */
    private static final int ROW_FIRST_LATEST_COUNT = 5;
    /**
     * The cap of the latest row. processLatestGetApiResponse parses at most this many per reply,
     * postLatestGetApiResult stops appending once the list reaches it, and the handler marks a row
     * of this size as fully loaded.
     */
    private static final int ROW_LATEST_MAX_COUNT = 15;
    private static final int SCALE_ANIMATION_MILLI_SECOND = 200;
    /**
     * The number of empty placeholder posters that createDefaultRowItem puts into latestPosterList
     * before any reply arrives.
     */
    private static final int DEFAULT_MAX_COUNT = 5;
    public static final String KEY_O_MULTI_VIEW_CONFIG = "KEY_O_MULTI_VIEW_CONFIG";
    public static final String KEY_O_MULTI_VIEW_INFO = "KEY_O_MULTI_VIEW_INFO";
    public static final String KEY_B_IS_STOP_DOWNLOAD = "KEY_B_IS_STOP_DOWNLOAD";
    private static final int CALL_MEMBER_PROFILE_GET = 1;



    /**
     * The backing list handed to historyRowLayout.init. setHistoryData clears and refills it in
     * place, so the row keeps the same list object.
     */
    private ArrayList<History> historyArrayList = new ArrayList<>();
    private ArrayList<MemberPackage> packageArrayList = new ArrayList<>();
    private MemberDrawerView memberDrawerView;
    private Button recapButton;
    private Button btnLogin;
    private Button btnRegister;
    private Button myAccountButton;
    private Button regularIssueButton;
    private Button issueReportButton;
    private Button wishPoolButton;
    private Button memberInviteButton;
    private ConstraintLayout spendLayout;
    private ConstraintLayout bookingLayout;
    private ConstraintLayout collectionLayout;
    private ConstraintLayout watchedLayout;
    private ConstraintLayout missionPointLayout;

    private LinearLayout loginLayout;
    private LinearLayout logoutLayout;
    private FDrawerLayout drawerLayout;
    private ConstraintLayout mainLayout;
    private ImageView memberImageView;
    private TextView historyNumView;
    private TextView bookNumView;
    private TextView wantNumView;
    private TextView memberShipTypeView;
    private TextView memberNameView;
    private TextView memberPointView;
    private TextView fetInfoView;
    private RelativeLayout purchaseLayout; //方案購買 區塊
    private ConstraintLayout shareAccountLayout; //共享帳號管理

    private Button mBtnFbLogin;

    private Button mBtnOtherLogin;
    private ProgressBar progressBar;
    private TextView versionView;
    private CheckInButton checkInButton;
    private HorizontalRowView latestRowLayout; //最新上線row
    private HorizontalRowView historyRowLayout; //觀看紀錄row
    private FActionBar mActionBar;
    private ServiceNoteAdapter serviceNoteAdapter;
    private ListView serviceNoteListView;
    /**
     * Holds one entry per name in AppConstant.SERVICE_NOTE_NAMES, plus a URL-switch entry at the
     * end when Constant.APP_VERSION is not 0. The service note handler fills type and value by
     * index, and ServiceNoteAdapter renders this same list object.
     */
    private ArrayList<ServiceNote> serviceNoteList;
    private ConstraintLayout historyEmptyBox;
    private EmptyDataView dbCrashView;
    /**
     * Shared with latestRowLayout. It starts as placeholders, only grows on the main thread, and
     * is cleared on a failed parse or when the page turns visible in CDN mode.
     */
    private ArrayList<VideoPoster> latestPosterList;

    /**
     * mVideoContent, mMediaInfo and mMultiViewInfo are set by requestContentGetApi and the play
     * methods. The play helpers read them through the static accessors at the end of the class.
     * Each content load keeps only one of mMediaInfo and mMultiViewInfo and sets the other to
     * null.
     */
    private VideoContent mVideoContent;
    private MediaInfo mMediaInfo;
    private MultiViewInfo mMultiViewInfo;
    private MultiViewPlayConfiguration mPlayConfig;

    /**
     * Holds whether the user chose to pause downloads before the current play. Both
     * checkDownloader overloads reset it to false when no download queue is running, and the play
     * helpers receive it.
     */
    private boolean isStopDownload;
    private FScrollView mScrollView;
    private TextView mLoginFetInfoView;
    private TextView mLoginVersionView;

    private Button mLoginMoreContactBtn;
    private Button mMoreContactBtn;
    private ConstraintLayout mMoreContactLayout;
    /**
     * Becomes true once a service note reply has filled at least one entry. While it is false,
     * every tap on the action bar menu icon requests the list again.
     */
    private boolean isServiceDataBlind;
    /**
     * Tracks whether serviceNoteListView is showing. showServiceNoteMenu uses it to animate only
     * on a real change, and closeServiceNoteMenu uses it to decide whether to test a touch at all.
     */
    private boolean isMenuShow;
    /**
     * Set in onAttach before super runs and cleared in onDetach. The latest-row update message
     * waits on it.
     */
    private boolean isOnAttach = false;
    private CallbackManager fbCallbackManager;
    /**
     * Set in onCreateView. Until then, setUserVisibleHint skips all of its layout work.
     */
    private boolean isCreateView;
    /**
     * The total count that new/get reports. More posters are requested only while this value
     * exceeds latestPosterList.size().
     */
    private int mLatestCount;
    /**
     * Holds the positions in latestPosterList that have been visible in the latest row, with
     * duplicates removed. sendLogBestRecommendContentId turns them into a log request, and that
     * request's onFinish empties the list.
     */
    private ArrayList mLogRecommendList = new ArrayList();
    /**
     * "-1" means no recommendation source. It is set again each time a new/get response is applied.
     */
    private String srcRecommendId = "-1";
    /**
     * Only requestSurveyBlockCheck sets this to false, and only when the reply carries an isBlock
     * value other than 1. Every failure path sets it back to true.
     */
    private boolean isTNPSBlock = true;
    private int apiStatus = 0;

    /**
     * Runs on the main looper, so each API callback that posts here gets its view work onto the UI
     * thread. onDestroy clears its queue and nulls the field, which is why every sender checks
     * mHandler for null first.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Results that arrive after the fragment has left its activity are dropped, because
            // every case below touches views, strings or the fragment manager.
            if (getActivity() == null) {
                return;
            }

            APIResponse response;
            switch (msg.what) {
                // Only a tab whose contentType is 0 sets the history count, and if several tabs
                // match, the last one wins. Example: tabs (contentType 0, count 12) and
                // (contentType 1, count 30) show 12.
                case MESSAGE_HISTORY_NUM_API_SUCCESS:
                    if (msg.obj instanceof APIResponse) {
                        response = (APIResponse) msg.obj;

                        if (response.getJsonData().has("playTagList")) {
                            JSONArray tabs = response.getJsonData().optJSONArray("playTagList");
                            Tab tab;
                            int count = 0;
                            // A bad entry is logged and skipped, and the loop goes on with the
                            // next one, so the count is built from the entries that did parse.
                            for (int i = 0, size = tabs.length(); i < size; i++) {
                                try {
                                    if (tabs.get(i) == null) {
                                        throw new JSONException("playTagList/list is null");
                                    }
                                    if (!(tabs.get(i) instanceof JSONObject)) {
                                        throw new JSONException("playTagList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                    tab = new Tab((JSONObject) tabs.get(i));
                                    if (tab.contentType == 0) {
                                        count = tab.count;
                                    }
                                } catch (JSONException je) {
                                    Log.e(TAG, "playTagList/parser error. exception = " + je.toString());
                                    je.printStackTrace();
                                }
                            }
                            // Counts above 99 are capped in the text: 150 shows 99+, and 42 shows
                            // 42.
                            historyNumView.setText(String.valueOf((count > 99) ? "99+" : count));
                        }
                    }

                    break;

                // Unlike the history count, every tab is summed here. Example: tabs with counts 3,
                // 5 and 120 total 128, which shows 99+.
                case MESSAGE_BOOK_NUM_API_SUCCESS:
                    if (msg.obj instanceof APIResponse) {
                        response = (APIResponse) msg.obj;

                        if (response.getJsonData().has("bookTagList")) {
                            JSONArray tabs = response.getJsonData().optJSONArray("bookTagList");
                            Tab tab;
                            int count = 0;
                            for (int i = 0, size = tabs.length(); i < size; i++) {
                                try {
                                    if (tabs.get(i) == null) {
                                        throw new JSONException("bookTagList/list is null");
                                    }
                                    if (!(tabs.get(i) instanceof JSONObject)) {
                                        throw new JSONException("bookTagList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                    tab = new Tab((JSONObject) tabs.get(i));
                                    count += tab.count;
                                } catch (JSONException je) {
                                    Log.e(TAG, "bookTagList/parser error. exception = " + je.toString());
                                    je.printStackTrace();
                                }
                            }

                            bookNumView.setText(String.valueOf((count > 99) ? "99+" : count));
                        }
                    }

                    break;

                // Applies the same summing rule as the booking count to wantTagList.
                case MESSAGE_WANT_NUM_API_SUCCESS:
                    if (msg.obj instanceof APIResponse) {
                        response = (APIResponse) msg.obj;

                        if (response.getJsonData().has("wantTagList")) {
                            JSONArray tabs = response.getJsonData().optJSONArray("wantTagList");

                            Tab tab;
                            int count = 0;
                            for (int i = 0, size = tabs.length(); i < size; i++) {
                                try {
                                    if (tabs.get(i) == null) {
                                        throw new JSONException("wantTagList/list is null");
                                    }
                                    if (!(tabs.get(i) instanceof JSONObject)) {
                                        throw new JSONException("wantTagList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                    tab = new Tab((JSONObject) tabs.get(i));
                                    count += tab.count;
                                } catch (JSONException je) {
                                    Log.e(TAG, "wantTagList/parser error. exception = " + je.toString());
                                    je.printStackTrace();
                                }
                            }

                            wantNumView.setText(String.valueOf((count > 99) ? "99+" : count));
                        }
                    }

                    break;

                case MESSAGE_HISTORY_LIST_API_SUCCESS:
                    if (msg.obj instanceof APIResponse) {
                        response = (APIResponse) msg.obj;

                        if (response.getJsonData().has("playList")) {
                            // Builds a new local list that shadows the field, so entries that
                            // parse are shown even when others fail. setHistoryData then copies
                            // them into the field historyArrayList.
                            ArrayList<History> historyArrayList = new ArrayList<>();
                            JSONArray jsonArray = response.getJsonData().optJSONArray("playList");

                            History history;
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                try {
                                    if (jsonArray.get(i) == null) {
                                        throw new JSONException("playList/list is null");
                                    }
                                    if (!(jsonArray.get(i) instanceof JSONObject)) {
                                        throw new JSONException("playList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                    history = new History((JSONObject) jsonArray.get(i));
                                    historyArrayList.add(history);
                                } catch (JSONException je) {
                                    Log.e(TAG, "playList/parser error. exception = " + je.toString());
                                    je.printStackTrace();
                                }
                            }

                            setHistoryData(historyArrayList);
                        }
                    }

                    break;

                // Order matters here. The preferences are saved before updateUserPointStatus and
                // setMemberData read them. Any dialog tagged FDialog is removed synchronously
                // before the agreement dialog opens, because that dialog uses the same tag.
                case MESSAGE_MEMBER_DATA_API_SUCCESS:
                    if (msg.obj instanceof APIResponse) {
                        response = (APIResponse) msg.obj;

                        if (response.getJsonData().has("member")) {
                            JSONObject member = response.getJsonData().optJSONObject("member");

                            try {
                                // optJSONObject gives null for a missing or non-object value.
                                // Throwing here sends that case into the same log-only path as a
                                // parse error, so none of the follow-up calls run.
                                if (member == null) {
                                    throw new JSONException("memberis null");
                                }
                                Member memberData = new Member(member);
                                SharedPreferencesSetter.saveMemberData(memberData.memberType,
                                        memberData.memberLevel,
                                        memberData.messageCount,
                                        memberData.account);


                                // The push preferences are overwritten from the server each time
                                // member data loads.
                                SharedPreferencesSetter.setLivePush(memberData.isApnLive);
                                SharedPreferencesSetter.setMoviePush(memberData.isApnMovie);

                                updateUserPointStatus();
                                setMemberData(memberData);
                                // The agreement dialog appears only while this page is the visible
                                // one, so a refresh of a hidden page does not prompt the user.
                                if (!Utils.intToBool(memberData.isAgree) && getUserVisibleHint()) {

                                    if (getFragmentManager().findFragmentByTag("FDialog") != null) {
                                        getFragmentManager().beginTransaction().remove(
                                                getFragmentManager().findFragmentByTag("FDialog")
                                        ).commitNow();
                                    }

                                    loginAgreeTermsDialog();
                                }
                                // The download manager receives the stored UID together with this
                                // member's type, paid flag and trial end time. The step is skipped
                                // when the app has no download manager.
                                DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                if (downloadManager != null) {
                                    String uid = SharedPreferencesGetter.getUID();
                                    MemberInfo memberInfo = new MemberInfo(
                                            uid,
                                            memberData.xpEndTime,
                                            memberData.memberType,
                                            memberData.isMemberPaid
                                    );
                                    downloadManager.setMemberInfo(memberInfo);
                                }
                                // The avatar is requested again each time member data arrives, and
                                // its result goes through MESSAGE_MEMBER_IMAGE_API_SUCCESS or
                                // MESSAGE_MEMBER_IMAGE_API_ERROR.
                                getMemberImage();
                                //30天到期升級方案
                                Calendar currentDate = Calendar.getInstance();
                                // The upgrade notice shows at most once per install. It needs
                                // member type 2 or 3, the stored shown-flag still false, and today
                                // before the fixed cutoff held in targetDate. The dialog cannot be
                                // cancelled, so the flag is set only through one of its buttons.
                                Calendar targetDate = Calendar.getInstance();
                                targetDate.set(2023, 11, 31);
                                if ((memberData.memberType == 2 || memberData.memberType == 3) && !SharedPreferencesGetter.getIsShow30DaysToMonth() && currentDate.before(targetDate)) {
                                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                            .setTitleText(getString(R.string.title_30_days_to_month))
                                            .setMessageText(getString(R.string.msg_30_days_to_month))
                                            .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                                            .setTextAlignLeft()
                                            .setPageViewContentDesc(getString(R.string.days_to_month_alert_view))
                                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                                            .setDialogCancelable(false)
                                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                                @Override
                                                public void onPositiveButtonClick(FDialog dialog) {

                                                    SharedPreferencesSetter.setIsShow30DaysToMonth(true);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onNegativeButtonClick(FDialog dialog) {
                                                    SharedPreferencesSetter.setIsShow30DaysToMonth(true);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onMoreActionButtonClick(FDialog dialog) {
                                                }

                                                @Override
                                                public void onDismiss() {

                                                }
                                            }).show(getFragmentManager(), "FDialog");
                                }

                                // Asks whether purchasing is open, and
                                // requestAndroidPackageListApi shows or hides purchaseLayout from
                                // the answer. It runs on every member/get success.
                                requestAndroidPackageListApi();
                                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                    AppController.getInstance().getFirebaseAnalytics().setUserType(memberData.memberType);
                                }
                            } catch (JSONException je) {
                                Log.e(TAG, "member/parser error. exception = " + je.toString());
                                je.printStackTrace();
                            }
                        }
                    }

                    break;

                // Only type and value are copied, by position, into the prebuilt list, so the
                // default names stay. Entries at or beyond SERVICE_NOTE_NAMES.length are ignored,
                // which means the URL-switch item at the end is never overwritten.
                case MESSAGE_SERVICE_NOTE_LIST_API_SUCCESS:
                    if (msg.obj instanceof APIResponse) {
                        response = (APIResponse) msg.obj;

                        if (response.getJsonData().has("serviceNoteList")) {
                            JSONArray jsonArray = response.getJsonData().optJSONArray("serviceNoteList");
                            int size = jsonArray.length();
                            ServiceNote serviceNote;
                            for (int i = 0; i < size; i++) {
                                try {
                                    if (jsonArray.get(i) == null) {
                                        throw new JSONException("serviceNoteList/list is null");
                                    }
                                    if (!(jsonArray.get(i) instanceof JSONObject)) {
                                        throw new JSONException("serviceNoteList/is not a JSONObject , so it cannot be cast to JSONObject.");
                                    }
                                    serviceNote = new ServiceNote((JSONObject) jsonArray.get(i));
                                    // isServiceDataBlind turns true as soon as one entry lands, so
                                    // later menu taps stop refetching even if other entries failed
                                    // to parse.
                                    if (AppConstant.SERVICE_NOTE_NAMES.length > i) {
                                        serviceNoteList.get(i).type = serviceNote.type;
                                        serviceNoteList.get(i).value = serviceNote.value;
                                        isServiceDataBlind = true;
                                    }
                                } catch (JSONException je) {
                                    Log.e(TAG, "serviceNoteList/parser error. exception = " + je.toString());
                                    je.printStackTrace();
                                }
                            }
                        }

                        // The adapter is refreshed even when the key was absent, so the menu
                        // always draws the current list.
                        if (serviceNoteAdapter != null) {
                            serviceNoteAdapter.notifyDataSetChanged();
                        }
                    }

                    break;

                case MESSAGE_MEMBER_DATA_API_ERROR:
                    if (msg.obj instanceof APIResponse) {
                        response = (APIResponse) msg.obj;
                        response.getStatus();
                    }

                    break;

                // Checks again every 1000 ms while the fragment is detached, so a result that
                // lands before onAttach is shown once the fragment attaches.
                case MESSAGE_UPDATE_MEMBER_LATEST_VIEW:
                    if (!isOnAttach) {
                        sendEmptyMessageDelayed(MESSAGE_UPDATE_MEMBER_LATEST_VIEW, 1000);
                        break;
                    }

                    // An empty or missing list hides the row. This is how the CDN path in
                    // setUserVisibleHint and a failed new/get parse remove it from the page.
                    if (latestPosterList == null || latestPosterList.isEmpty()) {
                        latestRowLayout.setVisibility(View.GONE);
                        break;
                    }

                    // A row holding ROW_LATEST_MAX_COUNT (15) or more posters is marked as loaded,
                    // so it stops asking for further pages.
                    if (latestPosterList.size() >= ROW_LATEST_MAX_COUNT) {
                        latestRowLayout.setOneTimePartialLoaded(true);
                    }
                    latestRowLayout.setVisibility(View.VISIBLE);
                    latestRowLayout.setData(latestPosterList);
                    // Clicks open the detail page with the current srcRecommendId and the source
                    // code "08", the same literal that requestUserRecommendLogList sends. They
                    // also report the row title to analytics.
                    latestRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener() {
                        @Override
                        public void onItemClick(int position, int dataIndex) {
                            // The poster is looked up with dataIndex, not position, because
                            // dataIndex is the one that points into latestPosterList.
                            VideoPoster videoPoster = latestPosterList.get(dataIndex);
                            new DetailActivityIntent(
                                    videoPoster.getChineseName(),
                                    videoPoster.getContentId(),
                                    videoPoster.getContentType(),
                                    srcRecommendId,
                                    "08")
                                    .go(getContext());
                            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                String name = String.format(getString(R.string.firebase_prefixes_latest), latestRowLayout.getTitle());
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(name, videoPoster.getChineseName());
                            }
                        }

                        @Override
                        public void onPartiallyLoading() {
                        }
                    });

                    // Turns visibility detection back on and runs one check 500 ms later, after
                    // the new data has had time to lay out. Items that are visible without any
                    // scrolling are then logged too.
                    latestRowLayout.setDetectEnable(true);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            latestRowLayout.detectHorizontalRowItemVisible();
                        }
                    }, 500);
                    break;
                // A missing balance field is stored as 0. The drawer shows the stored value the
                // next time setMemberData or initDrawerUI runs.
                case MESSAGE_FCOINBALANCE_API_SUCCESS:
                    if (msg.obj instanceof APIResponse) {
                        APIResponse apiResponse = (APIResponse) msg.obj;
                        JSONObject jsonData = apiResponse.getJsonData();

                        int fCoinBalance = jsonData.optInt(APIConstant.FCOINBALANCE, 0);
                        SharedPreferencesSetter.setFCoinBalance(fCoinBalance);
                    }
                    break;

                // A failed balance request stores 0 instead of keeping the old balance.
                case MESSAGE_FCOINBALANCE_API_ERROR:
                    SharedPreferencesSetter.setFCoinBalance(0);
                    break;
                // Only a status equal to REQUEST_SUCCESS uses the avatar URL, and any other status
                // falls back to the default icon. An empty URL still goes to the loader, with
                // icon_member as both the placeholder and the error image.
                case MESSAGE_MEMBER_IMAGE_API_SUCCESS:
                    if (msg.obj instanceof APIResponse) {
                        APIResponse apiResponse = (APIResponse) msg.obj;
                        int status = apiResponse.getStatus();
                        int code = apiResponse.getCode();

                        if (status == APIConstant.REQUEST_SUCCESS) {
                            JSONObject jsonObject = apiResponse.getJsonData();
                            String url = jsonObject.optString(APIConstant.AVATAR_URL, "");
                            ImageLoader.loadMemberImage(getActivity(), memberImageView, url, R.drawable.icon_member, R.drawable.icon_member, true);
                            memberDrawerView.setMemberImageViewFromUrl(url);
                        } else {
                            setMemberImageToDefault();
                        }
                    }
                    break;

                case MESSAGE_MEMBER_IMAGE_API_ERROR:
                    setMemberImageToDefault();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Requests the first API_HISTORY_MAX_COUNT watch records. Only success is handled, so after an
     * error the row keeps whatever setLayoutByLoginStatus last set.
     */
    private void getHistoryData() {
        Log.e(TAG, "Request Play/list (API)");

        new APIManager(getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "play/list",
                new APIParams().setHistoryContentListParam(
                        0,
                        0,
                        API_HISTORY_MAX_COUNT)) {
            @Override
            public void onSuccess(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_HISTORY_LIST_API_SUCCESS;
                msg.obj = response;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(APIResponse response) {
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * With an empty list the row stays visible but gets null data, and the empty box shows. With a
     * non-empty list the field historyArrayList is replaced, and the click handler reads from the
     * histories argument, not from the field.
     */
    private void setHistoryData(final ArrayList<History> histories) {
        historyRowLayout.setTitle(getString(R.string.member_title_watched), "");
        if (histories.size() > 0) {
            historyRowLayout.setVisibility(View.VISIBLE);
            historyArrayList.clear();
            historyArrayList.addAll(histories);
            historyRowLayout.setData(histories);
            historyEmptyBox.setVisibility(View.GONE);

            // With API_HISTORY_MAX_COUNT at 3, the test is size > 2. Three items, a full page, get
            // the more button; two items do not.
            if (histories.size() > API_HISTORY_MAX_COUNT - 1) {
                historyRowLayout.setMoreButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MemberDetailActivityIntent(4, 14).go(getContext());
                    }
                }, 1);
            }
            historyRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener() {
                @Override
                public void onItemClick(int position, int dataIndex) {
                    History history = histories.get(dataIndex);
                    // Items with statusTag 4 only show videoStopSupportDialog. Any other item
                    // opens the cast remote when the cast manager reports that the same streaming
                    // id is already casting, and otherwise opens the detail page with an empty
                    // title.
                    if (history.statusTag != 4) {
                        History historyItem = histories.get(dataIndex);
                        int contentId = historyItem.contentId;
                        int contentType = historyItem.contentType;
                        boolean isCastPlayingSameVideo = AppController.getInstance().getCastManager().isCastPlayingSameVideo(historyItem.streamingId);
                        if (isCastPlayingSameVideo) {
                            Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            new DetailActivityIntent(
                                    "",
                                    contentId,
                                    contentType)
                                    .go(getContext());
                        }
                    } else {
                        videoStopSupportDialog();
                    }
                }

                @Override
                public void onPartiallyLoading() {

                }
            });
        } else {
            historyRowLayout.setVisibility(View.VISIBLE);
            historyRowLayout.setData(null);
            historyEmptyBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An information-only dialog with every button callback empty. It closes on an outside touch
     * or by auto-dismiss.
     */
    private void videoStopSupportDialog() {
        FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_AUTO_DISMISS)
                .setMessageText(getString(R.string.ppv_will_expire_not_watching))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getFragmentManager(), "FDialog");
    }

    /**
     * Only member type 2 reaches the bonusGetEvent/appLogin request, and only while isAppLogin is
     * false. Type 3 gets an explanation dialog chosen by isMemberPaid, with xpEndTime as the
     * format argument; any other type gets the not-a-member text.
     */
    private void checkIn(final int memberType,
                         final boolean isAppLogin,
                         final boolean isMemberPaid,
                         final String xpEndTime) {

        if (memberType == 2) {
            if (!isAppLogin) {
                new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusGetEvent/appLogin", new APIParams()) {
                    @Override
                    public void onSuccess(APIResponse response) {
                        if (response == null) {
                            return;
                        }

                        JSONObject data = response.getJsonData();
                        if (data == null) {
                            return;
                        }

                        // optInt gives 0 when point is missing, so the dialog then reports 0
                        // points.
                        int point = data.optInt("point");

                        // Confirming the success dialog deactivates the check-in button and may
                        // lead on to the rating reminder. The dialog is shown under
                        // ImageDialog.TAG, not FDialog.
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setPageViewContentDesc(getString(R.string.confirmBtn))
                                .setMessageText(String.format(getString(R.string.msg_check_in_success), point))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        checkInButton.setActivated(false);
                                        dialog.dismiss();
                                        // The rating reminder is offered only when
                                        // Utils.isNeedRemindRating(false) allows it, and
                                        // showRemindRatingDialog checks again with true before it
                                        // shows anything.
                                        if (Utils.isNeedRemindRating(false)) {
                                            showRemindRatingDialog();
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }).show(getFragmentManager(), ImageDialog.TAG);

                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().checkIn();
                        }
                    }

                    // The button becomes clickable again only on failure. On success it stays
                    // unclickable, and the confirm in the success dialog deactivates it.
                    @Override
                    public void onError(APIResponse response) {
                        checkInButton.setClickable(true);

                        int code = response.getCode();
                        String msg;

                        // Known error codes map to fixed strings, and any other code shows the
                        // server's own message.
                        switch (code) {
                            case APIConstant.RESPONSE_ERROR_CODE_NOT_MEMBER:
                                msg = getString(R.string.msg_check_in_fail_membership);
                                break;
                            case APIConstant.RESPONSE_ERROR_CODE_CHECKED_IN:
                                msg = getString(R.string.msg_check_in_fail_checked);
                                break;
                            case APIConstant.RESPONSE_ERROR_CODE_CHECKED_IN_FINISH:
                                msg = getString(R.string.msg_check_in_fail_activity_finish);
                                break;
                            case APIConstant.RESPONSE_ERROR_CODE_SERVICE:
                                msg = getString(R.string.msg_check_in_fail_service);
                                break;
                            default:
                                msg = response.getMessage();
                        }

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(msg)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setPositiveContentDesc(getString(R.string.confirmBtn))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        // Confirm opens the packages page in the in-app browser
                                        // only when the in-app billing flag is off. With the flag
                                        // on, the dialog just closes.
                                        if (!AppConfiguration.isGoogleIABFlag()) {
                                            Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                            intent.putExtra("INNER_BROWSER_URL", AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages");
                                            if (getActivity() != null) {
                                                getActivity().startActivity(intent);
                                            }

                                        }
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

                                    }
                                }).show(getFragmentManager(), "FDialog");
                    }

                    @Override
                    public void onFinish(APIResponse response) {

                    }
                };
            }
        } else {
            String msg;
            if (memberType == 3) {
                if (isMemberPaid) {
                    msg = String.format(getString(R.string.msg_check_in_fail_experience_member_paid), xpEndTime);
                } else {
                    msg = String.format(getString(R.string.msg_check_in_fail_experience_member_not_paid), xpEndTime);
                }
            } else {
                msg = getString(R.string.msg_check_in_fail_membership);
            }

            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(msg)
                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                    .setPositiveContentDesc(getString(R.string.confirmBtn))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            if (!AppConfiguration.isGoogleIABFlag()) {
                                Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                intent.putExtra("INNER_BROWSER_URL", AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages");
                                if (getActivity() != null) {
                                    getActivity().startActivity(intent);
                                }

                            }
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

                        }
                    }).show(getFragmentManager(), "FDialog");
            // Unlike the request path, this branch makes the button clickable again as soon as the
            // dialog is shown.
            checkInButton.setClickable(true);
        }
    }

    /**
     * The drawer listener slides mainLayout along with the drawer: a 300 px drawer at slideOffset
     * 0.5 moves it by 300 × 0.5 = 150 px. When the offset reaches exactly 0 (fully closed), the
     * drawer content scrolls back to the top.
     */
    public void setActionBar() {
        ActionBarDrawerToggle bar = new ActionBarDrawerToggle(getActivity(),
                drawerLayout,
                R.string.open_drawer,
                R.string.close_drawer) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                float moveFactor = (drawerView.getWidth() * slideOffset);
                mainLayout.setTranslationX(moveFactor);
                if (slideOffset == 0f) {
                    if (memberDrawerView != null) {
                        memberDrawerView.scrollTo(0, 0);
                    }
                }
            }
        };
        drawerLayout.addDrawerListener(bar);

        mActionBar.setType(FActionBar.UI_TYPE_MEMBER_INDEX);
        mActionBar.setTitle(getString(R.string.main_menu_member_page));
        mActionBar.disableCastButton();
        ImageView drawerIcon = mActionBar.getDrawerIcon();
        drawerIcon.setContentDescription(getString(R.string.menu_btn));
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(true);
            }
        });

        // This action bar type may have no service note icon. When it exists, each tap toggles the
        // menu and requests the list until one reply has filled it.
        ImageView serviceNoteMenuIcon = mActionBar.getServiceNoteMenuIcon();
        if (serviceNoteMenuIcon != null) {
            serviceNoteMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isServiceDataBlind) {
                        getServiceNoteListData();
                    }
                    showServiceNoteMenu(!isMenuShow);
                }
            });
        }
    }

    /**
     * Fills the drawer with the stored message count and coin balance, so it shows values before
     * member/get or the balance request returns.
     */
    private void initDrawerUI(View rootView) {
        memberDrawerView = (MemberDrawerView) rootView.findViewById(R.id.memberDrawerView);
        memberDrawerView.setMessageCountView(SharedPreferencesGetter.getMessageCount());
        memberDrawerView.setfCoinValueView(SharedPreferencesGetter.getFCoinBalance());
        memberDrawerView.setLogoutListener(new MemberDrawerView.OnLogoutClickListener() {
            @Override
            public void click(View view) {
                logOutDialog();
            }
        });

        // Tapping an event item closes the drawer without animation after 350 ms and locks it
        // closed.
        memberDrawerView.setEventClickListener(new MemberDrawerView.EventClickListener() {
            @Override
            public void eventItemClick() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(Gravity.LEFT, false);
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                }, 350);
            }
        });
    }

    /**
     * Confirm only starts LogoutWebViewActivity. The REQUEST_LOGOUT result in onActivityResult
     * clears the local session and fetches new tokens.
     */
    private void logOutDialog() {
        FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.member_set_dialog_logout))
                .setPageViewContentDesc(getString(R.string.alert_view))
                .setPositiveButtonText(getString(R.string.alert_confirm))
                .setPositiveContentDesc(getString(R.string.confirmBtn))
                .setNegativeButtonText(getString(R.string.alert_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        callMemberLogoutWebView();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show(getFragmentManager(), "FDialog");
    }

    /**
     * Calls the profile service on its own domain with the stored CToken as the Authorization
     * header, so requestCTokenGetApi must have refreshed that token. Success and error both go
     * through mHandler, where any status other than REQUEST_SUCCESS restores the default icon.
     */
    private void getMemberImage(){

        apiStatus = CALL_MEMBER_PROFILE_GET;
        HashMap<String, String> headers = new HashMap<>();
        // The request is sent form-encoded, with the CToken read at call time.
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", SharedPreferencesGetter.getCToken());


                new APIManager(getActivity(),
                        APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                        "https://profile.example/memberProfile/get",
                        new APIParams(),
                        3,
                        true,
                        60000,
                        headers) {
                    @Override
                    public void onSuccess(APIResponse response) {
                        Message msg = new Message();
                        msg.what = MESSAGE_MEMBER_IMAGE_API_SUCCESS;
                        msg.obj = response;
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(APIResponse response) {
                        if (response != null) {
                            int code = response.getCode();
                            String message = response.getMessage();
                        }
                        // The error is posted even when the response is null, so the handler can
                        // still reset the avatar to the default icon.
                        Message msg = new Message();
                        msg.what = MESSAGE_MEMBER_IMAGE_API_ERROR;
                        msg.obj = response;
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
    }

    /**
     * Success and error both go through the handler, which stores either the balance or 0.
     */
    private void getFCoinBalance() {
        new APIManager(getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "fcoinBalance/get",
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_FCOINBALANCE_API_SUCCESS;
                msg.obj = response;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_FCOINBALANCE_API_ERROR;
                msg.obj = response;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * The reply is applied by MESSAGE_MEMBER_DATA_API_SUCCESS, which saves preferences and then
     * starts the avatar request, the package check and the dialogs.
     */
    private void getMemberData() {
        new APIManager(getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "member/get",
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_MEMBER_DATA_API_SUCCESS;
                msg.obj = response;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_MEMBER_DATA_API_ERROR;
                msg.obj = response;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * The post-login form of member/get. It saves the same preferences, then calls
     * onActivityResult itself with REQUEST_LOGIN and a result code. The Member travels in
     * KEY_MEMBER_OBJECT, so the layout is built without another fetch.
     */
    private void updateMemberData() {
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "member/get",
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                JSONObject memberObject = response.getJsonData().optJSONObject("member");
                Member member = new Member(memberObject);
                SharedPreferencesSetter.saveMemberData(member.memberType,
                        member.memberLevel,
                        member.messageCount,
                        member.account);
                SharedPreferencesSetter.setLivePush(member.isApnLive);
                SharedPreferencesSetter.setMoviePush(member.isApnMovie);

                Intent intent = new Intent();
                intent.putExtra("KEY_MEMBER_OBJECT", member);
                // A member who has not agreed goes to RESULT_LOGIN_NOT_AGREE_SERVICE, and the
                // download manager is left as it was. Otherwise the download manager gets the
                // member info and load(0) runs before the success result is reported.
                if (!Utils.intToBool(member.isAgree)) {
                    onActivityResult(AppConstant.REQUEST_LOGIN, AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE, intent);
                } else {
                    DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                    if (downloadManager != null) {
                        String uid = SharedPreferencesGetter.getUID();
                        downloadManager.setMemberInfo(new MemberInfo(uid,
                                member.xpEndTime,
                                member.memberType,
                                member.isMemberPaid));
                        downloadManager.load(0);
                    }
                    onActivityResult(AppConstant.REQUEST_LOGIN, AppConstant.RESULT_LOGIN_SUCCESS, intent);
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().loginSuccess();
                    }
                }
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().setUserType(member.memberType);
                }
                getMemberImage();
                // Hides the spinner that goFbLogin showed. onActivityResult also hides it for
                // REQUEST_LOGIN.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(APIResponse response) {
                // A failed fetch resets the scope to default, so any later setLayoutByLoginStatus
                // shows the logged-out layout.
                SharedPreferencesSetter.setScope("default");
                onActivityResult(AppConstant.REQUEST_LOGIN, AppConstant.RESULT_LOGIN_API_FAIL, null);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * A null member does nothing. The listeners are rebound on each call and capture this member,
     * so check-in always uses the most recently applied member's values.
     */
    private void setMemberData(final Member member) {
        if (member == null) {
            return;
        }
        // The drawer counters come from preferences that the member/get handler and the balance
        // request have written.
        memberDrawerView.setMessageCountView(SharedPreferencesGetter.getMessageCount());
        memberDrawerView.setfCoinValueView(SharedPreferencesGetter.getFCoinBalance());
        memberNameView.setText(member.account);
        memberShipTypeView.setText(member.memberTypeName);
        memberPointView.setText(String.valueOf(member.bonusPoint));

        memberPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("紅利集點");
                }
                Intent intent = new Intent(getActivity(), PointsActivity.class);
                startActivity(intent);
            }
        });

        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so a second tap cannot send a second request
                // while checkIn runs.
                checkInButton.setClickable(false);
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("簽到送點");
                }
                checkIn(member.memberType, member.isAppLogin, member.isMemberPaid, member.xpEndTime);
            }
        });

        // The button is active only while isAppLogin is false, which is the same condition under
        // which checkIn calls the API for type-2 members.
        if (!member.isAppLogin) {
            checkInButton.setActivated(true);
        } else {
            checkInButton.setActivated(false);
        }
    }

    /**
     * Maps tagType 1, 2 and 3 to the play, book and want tag lists, and any other value returns
     * without a request. The reply is posted with msg.what set to tagType, which matches
     * MESSAGE_HISTORY_NUM_API_SUCCESS, MESSAGE_BOOK_NUM_API_SUCCESS and
     * MESSAGE_WANT_NUM_API_SUCCESS. Errors are ignored, so the count text keeps its old value.
     */
    public void getNumData(final int tagType) {
        String apiName;

        switch (tagType) {
            case 1:
                apiName = "playTag/list";
                break;
            case 2:
                apiName = "bookTag/list";
                break;
            case 3:
                apiName = "wantTag/list";
                break;
            default:
                return;
        }

        new APIManager(getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                apiName,
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                Message msg = new Message();
                msg.what = tagType;
                msg.obj = response;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(APIResponse response) {

            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Builds the menu list with names only; types and values arrive later from serviceNote/list.
     * It must run after initUI has found serviceNoteListView, and it creates the adapter over this
     * same list.
     */
    private void initServiceNoteListView() {
        serviceNoteList = new ArrayList<>();

        //功能選項的預設名稱
        for (String name : AppConstant.SERVICE_NOTE_NAMES) {
            ServiceNote serviceNote = new ServiceNote();
            serviceNote.name = name;
            serviceNoteList.add(serviceNote);
        }

        //APP_VERSION 不為 0 時，最後一個選項為API串接URL切換
        if (Constant.APP_VERSION != 0) {
            // Row 0 holds the URLs and row 1 their labels at the same index, and VERSION gives the
            // APP_VERSION to set for each index.
            final String[][] SERVICE_URL = {{"https://sit1.api.example/apiv2/",
                    "https://sit2.api.example/apiv2/",
                    "https://uat.api.example/apiv2/",
                    "https://bst.api.example/apiv2/"},
                    {"SIT 1",
                            "SIT 2",
                            "UAT",
                            "BST"
                    }};
            final int[] VERSION = {1,
                    2,
                    3,
                    4};
            ServiceNote service_note;
            // The stored URL picks the current label, and a URL that matches none leaves the label
            // as SIT. The label sits in a one-element final array so the listener below can read
            // it.
            String targetString = SharedPreferencesGetter.getApiUrl();
            final String[] temp = {"SIT"};
            if (targetString.equals(SERVICE_URL[0][2])) {
                temp[0] = SERVICE_URL[1][2];
            } else if (targetString.equals(SERVICE_URL[0][3])) {
                temp[0] = SERVICE_URL[1][3];
            } else if (targetString.equals(SERVICE_URL[0][0])) {
                temp[0] = SERVICE_URL[1][0];
            } else if (targetString.equals(SERVICE_URL[0][1])) {
                temp[0] = SERVICE_URL[1][1];
            }
            service_note = new ServiceNote();
            service_note.name = "API串接URL-" + temp[0];
            serviceNoteList.add(service_note);
            serviceNoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view,
                                        int position,
                                        long id) {
                    // In this branch the last position is the URL switcher. Every other position
                    // opens its service page, or the fixed external link when its type is -1.
                    if (position == serviceNoteList.size() - 1) {
                        apiSelectDialog(serviceNoteList, SERVICE_URL, VERSION, temp[0]);
                    } else {
                        ServiceNote serviceNote = serviceNoteList.get(position);
                        if (serviceNote.type != -1) {
                            sendServiceNoteFirebaseEvent(serviceNote.name);
                            new ServiceActivityIntent(serviceNote.name, serviceNote.type, serviceNote.value).go(getContext());
                        } else if (getActivity() != null) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://drive.google.com/drive/folders/FOLDER_ID")));
                        }
                    }
                }
            });
        } else {
            // Without the switcher, every position maps straight to an entry of serviceNoteList.
            serviceNoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view,
                                        int position,
                                        long id) {
                    ServiceNote serviceNote = serviceNoteList.get(position);
                    if (serviceNote.type != -1) {
                        sendServiceNoteFirebaseEvent(serviceNote.name);
                        new ServiceActivityIntent(serviceNote.name, serviceNote.type, serviceNote.value).go(getContext());
                    } else if (getActivity() != null) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://drive.google.com/drive/folders/FOLDER_ID")));
                    }
                }
            });
        }

        serviceNoteAdapter = new ServiceNoteAdapter(getContext(), serviceNoteList);
        serviceNoteListView.setAdapter(serviceNoteAdapter);
    }

    /**
     * Only names found in SERVICE_NOTE_NAMES are reported, with a fixed prefix, and the loop stops
     * at the first match. Without analytics it returns at once.
     */
    private void sendServiceNoteFirebaseEvent(String itemName) {
        FridayFirebaseAnalytics analytics = AppController.getInstance().getFirebaseAnalytics();
        if (analytics == null) {
            return;
        }

        for (int i = 0; i < AppConstant.SERVICE_NOTE_NAMES.length; i++) {
            if (AppConstant.SERVICE_NOTE_NAMES[i].equals(itemName)) {
                String name = String.format("功能選項_%s", itemName);
                analytics.memberClickEvent(name);
                break;
            }
        }
    }

    /**
     * Acts only on a real change: show when hidden, hide when shown. The scale pivots at the
     * view's right edge (x 1, relative) and top edge (y 0), so the menu grows from and shrinks to
     * its top-right corner over 200 ms. Only showing reports an analytics event.
     */
    public void showServiceNoteMenu(boolean isShow) {
        ScaleAnimation scaleAnimation;
        if (isShow && !isMenuShow) {
            serviceNoteListView.setVisibility(View.VISIBLE);
            scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1, ScaleAnimation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setDuration(SCALE_ANIMATION_MILLI_SECOND);
            serviceNoteListView.startAnimation(scaleAnimation);
            isMenuShow = true;
            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                AppController.getInstance().getFirebaseAnalytics().memberClickEvent("功能選項");
            }
        } else if (!isShow && isMenuShow) {
            serviceNoteListView.setVisibility(View.GONE);
            scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, ScaleAnimation.RELATIVE_TO_SELF, 1, ScaleAnimation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setDuration(SCALE_ANIMATION_MILLI_SECOND);
            serviceNoteListView.startAnimation(scaleAnimation);
            isMenuShow = false;
        }
    }

    /**
     * Choosing a server rewrites the stored URL, the last item's label, Constant.API_PATH,
     * Constant.APP_VERSION and the domain manager. It logs out a member session, then requests a
     * fresh token, and a CToken on success. When the token request finishes, the host activity is
     * closed.
     */
    private void apiSelectDialog(
            final ArrayList<ServiceNote> serviceNoteList,
            final String[][] urlsAndLabels,
            final int[] appVersions,
            final String defaultValue
    ) {
        SelectDialog.newInstance(SelectDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE)
                .setMessageText("API串接URL")
                .setRadioArray(urlsAndLabels[1])
                .setDefaultvalue(defaultValue)
                .setEventListener(new SelectDialog.DialogEventListener() {
                    @Override
                    public void onItemSelected(SelectDialog dialog,
                                               String labelName,
                                               int index,
                                               boolean isChecked) {
                        // Only a checked selection is applied, and index selects the matching
                        // entry in both rows of urlsAndLabels and in appVersions.
                        if (isChecked) {
                            SharedPreferencesSetter.setApiUrl(urlsAndLabels[0][index]);
                            serviceNoteList.get(serviceNoteList.size() - 1).name = "API串接URL" + ":" + labelName;
                            // The static globals are changed too, so later requests in this
                            // process use the new server.
                            Constant.API_PATH = urlsAndLabels[0][index];
                            Constant.APP_VERSION = appVersions[index];
                            AppController.getInstance().getApiDomainManager().setFridayDomain(Constant.API_PATH);
                            // Only a member session is logged out here, and the token is requested
                            // again in every case.
                            if (SharedPreferencesGetter.getScope().equals("member")) {
                                getMemberLogout();
                            }

                            new APIManager.Token(getActivity()) {
                                @Override
                                public void onTokenSuccess(APIResponse response) {
                                    requestCTokenGetApi();
                                }

                                @Override
                                public void onTokenError(APIResponse response) {

                                }

                                @Override
                                public void onTokenRetryMaxFail(APIResponse response) {

                                }

                                @Override
                                public void onTokenFinish(APIResponse response) {
                                    getActivity().finish();
                                }
                            }.send();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show(getFragmentManager(), SelectDialog.TAG);
    }

    /**
     * Hides the three counters in CDN mode, where setLayoutByLoginStatus sends none of the count
     * requests.
     */
    private void displayItemCount(boolean isShow) {
        if (bookNumView != null) {
            bookNumView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        if (wantNumView != null) {
            wantNumView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        if (historyNumView != null) {
            historyNumView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The placeholders are created first because init receives latestPosterList itself. The scroll
     * callback then records visible items and pages in more posters.
     */
    private void createDefaultRowLayout() {

        createDefaultRowItem();

        int marginStart = getResources().getDimensionPixelSize(R.dimen.member_main_package_row_marginStart);
        latestRowLayout.init(
                29,
                marginStart,
                latestPosterList);

        latestRowLayout.setImageHeightInHorizontalRowItem(
                (int) getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height));

        latestRowLayout.setImageWidthInHorizontalRowItem(
                (int) getResources().getDimension(R.dimen.horizontal_row_vertical_poster_width));

        latestRowLayout.setNavigationBarHeight(
                (int) getResources().getDimension(R.dimen.navigation_bar_height));

        latestRowLayout.setTitle(getString(R.string.member_best_recommend_title), "");

        latestRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onOverHalfHorizontalRow() {
                // When this callback fires, detection is turned off and one visibility check runs.
                // The onFinish of the log request turns detection back on.
                latestRowLayout.setDetectEnable(false);
                latestRowLayout.detectHorizontalRowItemVisible();

            }

            @Override
            public void onHorizontalRowItemVisible(int startIndex, int lastIndex) {

                if (mLogRecommendList == null) {
                    return;
                }

                // Returns when the list holds exactly 15 positions. New positions are added and
                // then deduplicated through a HashSet, which does not keep their order. Example:
                // [0, 1, 2] plus visible 1..3 becomes the set {0, 1, 2, 3}.
                int size = mLogRecommendList.size();
                if (size == 15) {
                    return;
                }

                for (int i = startIndex; i <= lastIndex; i++) {
                    mLogRecommendList.add(i);
                }

                HashSet temp = new HashSet<>(mLogRecommendList);
                mLogRecommendList.clear();
                mLogRecommendList.addAll(temp);

            }

            @Override
            public void onOneTimePartiallyLoading() {
                if (latestPosterList == null) {
                    return;
                }

                // More are fetched only while the server count exceeds what is held. Example: 5
                // posters and count 40 request start 5 with max 15 − 5 = 10; a count of 5 requests
                // nothing.
                int postersSize = latestPosterList.size();
                if (mLatestCount <= postersSize) {
                    return;
                }
                requestBestRecommendListApi(latestPosterList.size(), ROW_LATEST_MAX_COUNT - latestPosterList.size(), false, false);
            }

            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * Replaces latestPosterList with DEFAULT_MAX_COUNT empty posters, so the row has items to draw
     * before any data arrives.
     */
    private void createDefaultRowItem() {

        latestPosterList = new ArrayList<>();
        RecommendPoster updateTag = new RecommendPoster((JSONObject) null);
        updateTag.setContentType(6);

        for (int i = 0; i < DEFAULT_MAX_COUNT; i++) {
            latestPosterList.add(new VideoPoster((JSONObject) null));
        }
    }

    /**
     * Parses on a background thread, then appends to latestPosterList on the main thread and posts
     * the UI update to mHandler. Parsed posters are appended after any existing entries, including
     * placeholders. A zero-length contentList counts as an error: it clears the list, and the row
     * is then hidden.
     */
    public void processLatestGetApiResponse(@NonNull final JSONObject data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // count is the server total that ends up in mLatestCount. A missing or empty
                    // srcRecommendId keeps the value "-1".
                    int latestCount = data.optInt("count");
                    String recommendId = "-1";
                    if (data.has("srcRecommendId")) {
                        String srcRecommendId = data.optString("srcRecommendId");
                        if (!TextUtils.isEmpty(srcRecommendId)) {
                            recommendId = srcRecommendId;
                        }
                    }
                    // getJSONArray throws when contentList is missing or is not an array, and that
                    // takes the same error path as an empty list.
                    JSONArray jsonArray = data.getJSONArray("contentList");
                    int total = jsonArray.length();

                    // An empty list is treated as an error, so it clears the row, placeholders
                    // included, instead of leaving them showing.
                    if (total == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    ArrayList<VideoPoster> posters = new ArrayList<>();
                    // At most ROW_LATEST_MAX_COUNT entries are read, so a 20-entry list gives 15
                    // posters. Null or non-object entries are skipped without a log.
                    for (int i = 0; i < total && i < ROW_LATEST_MAX_COUNT; i++) {
                        if (jsonArray.get(i) == null) {
                            continue;
                        }

                        if (!(jsonArray.get(i) instanceof JSONObject)) {
                            continue;
                        }

                        posters.add(new VideoPoster((JSONObject) jsonArray.get(i)));
                    }

                    postLatestGetApiResult(latestCount, recommendId, posters);
                } catch (JSONException je) {
                    postLatestGetApiResult(0, null, null);
                    Log.e(TAG, "process API(new/get) response occur a exception. Exception  = " + je.toString());
                }
            }
        }).start();
    }

    /**
     * Applies a parsed new/get result on the main thread. A null poster list clears the row.
     */
    private void postLatestGetApiResult(final int latestCount, final String recommendId, final ArrayList<VideoPoster> posters) {
        // mHandler is read once into a local because onDestroy may null the field. After destroy,
        // the result is dropped.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the update when the list is missing or already full.
                if (latestPosterList == null || latestPosterList.size() >= ROW_LATEST_MAX_COUNT) {
                    return;
                }
                // On the error result (null posters) the list is cleared, while mLatestCount and
                // srcRecommendId keep the values from the last good result.
                if (posters == null) {
                    latestPosterList.clear();
                } else {
                    mLatestCount = latestCount;
                    srcRecommendId = recommendId;
                    latestPosterList.addAll(posters);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_MEMBER_LATEST_VIEW);
                }
            }
        });
    }

    /**
     * The reply is applied by MESSAGE_SERVICE_NOTE_LIST_API_SUCCESS. Errors leave
     * isServiceDataBlind false, so the next menu tap tries again.
     */
    private void getServiceNoteListData() {
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "serviceNote/list",
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                Message msg = new Message();
                msg.what = MESSAGE_SERVICE_NOTE_LIST_API_SUCCESS;
                msg.obj = response;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(APIResponse response) {
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Local member data is cleared and the navigation bar refreshed before the logout request is
     * sent, so nothing waits on the server, and the reply is not used. The endpoint follows
     * AppConfiguration.isLoginV2, as in requestMemberLogin.
     */
    public void getMemberLogout() {
        SharedPreferencesSetter.clearMemberData();
        updateUserPointStatus();

        String API = AppConfiguration.isLoginV2() ? "member/logoutv2" : "member/logout";

        new APIManager(getActivity(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                API,
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onError(APIResponse response) {

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };

        // requestEventInsertApi sends nothing when the stored token is empty.
        requestEventInsertApi(APIConstant.EVENT_INSERT_LOGOUT);
    }

    /**
     * Only the more-action button is enabled. It opens DeviceOverActivity for REQUEST_DEVICE,
     * whose success or cancel result onActivityResult handles, and the dialog closes only when an
     * activity exists.
     */
    private void deviceOverDialog() {
        FDialog.newInstance(FDialog.STYLE_MORE_ACTION_BUTTON)
                .setMessageText(getString(R.string.device_dialog_over_fail))
                .setMoreActionButtonText(getString(R.string.alert_goto_setting))
                .setPageViewContentDesc(getString(R.string.alert_view))
                .setMoreActionContentDesc(getString(R.string.confirmBtn))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), DeviceOverActivity.class);
                            startActivityForResult(intent, AppConstant.REQUEST_DEVICE);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show(getFragmentManager(), "FDialog");
    }

    /**
     * Passing false closes every drawer, not only the left one.
     */
    public void openDrawer(boolean isOpen) {
        if (isOpen) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Returns true when a touch outside the open menu has closed it, so the caller can consume the
     * event. A touch inside the menu, or any touch while the menu is closed, returns false.
     */
    public boolean closeServiceNoteMenu(MotionEvent event) {
        if (isMenuShow) {
            Rect menuRectF = new Rect();
            serviceNoteListView.getGlobalVisibleRect(menuRectF);
            // The touch's raw coordinates are tested against the menu's global visible rectangle.
            if (!menuRectF.contains((int) event.getRawX(), (int) event.getRawY())) {
                showServiceNoteMenu(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes only while this page is the visible one and the database is usable; otherwise the
     * db-crash layout is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !AppConfiguration.isDbCrash()) {
            setLayoutByLoginStatus(null);
            updateUserPointStatus();
        }
    }

    /**
     * Only a MainActivity host has a navigation bar to refresh, and any other host is ignored.
     */
    public void updateUserPointStatus() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateNavigationBarStatus();
        }
    }

    /**
     * Does its visible-page work only once views exist. In CDN mode the latest list is emptied and
     * the update message then hides the row. When the page turns hidden, the pending
     * recommendation log is sent; the call from onCreate returns early because that log list is
     * still empty.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isCreateView) {
            if (!AppConfiguration.isDbCrash()) {
                setLayoutByLoginStatus(null);
                updateUserPointStatus();

                if (AppConfiguration.isCdn()) {
                    if (latestPosterList == null) {
                        latestPosterList = new ArrayList<VideoPoster>();
                    } else {
                        latestPosterList.clear();
                    }

                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_MEMBER_LATEST_VIEW);
                    }
                }
            }
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    // A navigation bar center type of 1 restarts the bar's image sleep timer.
                    int type = activity.getNavigationBarCenterType();
                    if (type == 1) {
                        activity.getNavigationBar().startAIImageSleepTimer();
                    }
                }
            }
        } else {
            sendLogBestRecommendContentId();
        }
    }

    /**
     * Branches on the stored scope. default and default device show the logged-out layout, and
     * member shows the logged-in one and loads its data; any other scope changes only the action
     * bar type. A non-null member is applied directly, which skips member/get and the balance
     * request.
     */
    private void setLayoutByLoginStatus(Member member) {
        mActionBar.setType(FActionBar.UI_TYPE_MEMBER_INDEX);
        String scope = SharedPreferencesGetter.getScope();
        switch (scope) {
            case "default":
            case "default device":
                logoutLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                // The drawer stays locked closed in both states; only openDrawer, from the action
                // bar icon, opens it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                setAppVersionName();
                if (purchaseLayout != null) {
                    purchaseLayout.setVisibility(View.GONE);
                }
                // check more contact visibility
                mMoreContactLayout.setVisibility(View.VISIBLE);
                break;

            case "member":
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                loginLayout.setVisibility(View.VISIBLE);
                logoutLayout.setVisibility(View.GONE);
                setAppVersionName();
                mMoreContactLayout.setVisibility(View.GONE);

                // get member data
                if (member == null) {
                    getMemberData();

                    // CDN mode skips the balance request and stores 0.
                    if (!AppConfiguration.isCdn()) {
                        getFCoinBalance();
                    } else {
                        SharedPreferencesSetter.setFCoinBalance(0);
                    }
                } else {
                    setMemberData(member);
                }

                // CDN mode hides the counts and the history and sends none of their requests.
                // Otherwise the history and all three counts are fetched on every call.
                if (AppConfiguration.isCdn()) {
                    displayItemCount(false);
                    historyEmptyBox.setVisibility(View.GONE);
                    historyRowLayout.setVisibility(View.GONE);
                } else {
                    displayItemCount(true);
                    historyEmptyBox.setVisibility(View.VISIBLE);
                    historyRowLayout.setVisibility(View.VISIBLE);
                    getHistoryData();
                    getNumData(1);
                    getNumData(2);
                    getNumData(3);
                }
                // In both modes, the first latest load asks for ROW_FIRST_LATEST_COUNT posters.
                getBestRecommendData(0, ROW_FIRST_LATEST_COUNT, true);

                break;
        }
    }

    /**
     * Binds the logged-out layout's buttons. Every path ends in onActivityResult with
     * REQUEST_LOGIN. Facebook gets there through fbCallbackManager, requestMemberLogin,
     * updateToken and updateMemberData.
     */
    private void setMemberLogout() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goFetLogin();
            }
        });

        mBtnOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOtherLogin();
            }
        });

        mBtnFbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goFbLogin();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The register button starts LogoutWebViewActivity first, and then the
                // registration screen for REQUEST_LOGIN.
                Intent intent = new Intent(getContext(), LogoutWebViewActivity.class);
                startActivity(intent);
                goRegister();
            }
        });
    }

    private void goFetLogin() {
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().loginButtonClick("電信用戶登入");
        }
        startActivityForResult(
                new LoginIntent(getContext(), LoginIntent.TARGET_FET_NET),
                AppConstant.REQUEST_LOGIN);
    }

    /**
     * Without loaded content, it only shows a parse-error dialog. Otherwise it opens
     * PackageTicketFragment for the current content, and a successful redeem resumes play through
     * packageFlowDone with the same flowType.
     */
    private void goPackageListFlow(ArrayList<PPVPackage> packages, String ticketType, final int flowType) {

        if (mVideoContent == null) {
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(getString(R.string.api_response_parser_error))
                    .setPositiveButtonText(getString(R.string.alert_confirm))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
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

                        }
                    }).show(getFragmentManager(), "FDialog");
            return;
        }

        int contentId = mVideoContent.getContentId();
        String chineseName = mVideoContent.getChineseName();
        if (getActivity() != null) {
            PackageTicketFragment.newInstance()
                    .setRedeemListener(new PackageTicketFragment.RedeemListener() {
                        @Override
                        public void onSuccess(boolean isRedeem) {
                            if (isRedeem) {
                                packageFlowDone(flowType);
                            }
                        }
                    }).show((BaseActivity) getActivity(), packages, contentId, chineseName, ticketType, mVideoContent.isPlayLimit());
        }
    }

    /**
     * flowType picks how play resumes: 2 continues mMediaInfo, 3 plays mMultiViewInfo with
     * isContinue false, 4 plays it with isContinue true, and any other value plays mMediaInfo from
     * the start. If the info for the chosen type is null, nothing happens.
     */
    private void packageFlowDone(int flowType) {
        switch (flowType) {
            case 2:
                if (mMediaInfo != null) {
                    playVideoContinue(mMediaInfo);
                }
                break;
            case 3:
                if (mMultiViewInfo != null) {
                    playVideoFromUserProgress(mMultiViewInfo, false);
                }
                break;
            case 4:
                if (mMultiViewInfo != null) {
                    playVideoFromUserProgress(mMultiViewInfo, true);
                }
                break;
            default:
                if (mMediaInfo != null) {
                    playVideoFromStart(mMediaInfo);
                }
                break;
        }
    }

    private void goOtherLogin() {
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().loginButtonClick("會員登入");
        }
        startActivityForResult(
                new LoginIntent(getContext(), LoginIntent.TARGET_FRIDAY),
                AppConstant.REQUEST_LOGIN);
    }

    /**
     * Shows the spinner and asks the Facebook SDK for the email permission. The result comes back
     * to onActivityResult under code 64206 and reaches the callback from setFbSdkCallback, which
     * hides the spinner on cancel or error.
     */
    private void goFbLogin() {
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().loginButtonClick("FACEBOOK登入");
        }
        progressBar.setVisibility(View.VISIBLE);

        List<String> permission = new ArrayList<>();
        permission.add("email");
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), permission);
    }

    private void goRegister() {
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().loginButtonClick("註冊");
        }
        startActivityForResult(
                new LoginIntent(getActivity(), LoginIntent.TARGET_REGISTER),
                AppConstant.REQUEST_LOGIN);
    }

    /**
     * A REQUEST_LOGOUT result of RESULT_LOGOUT_COMPLETE makes onActivityResult clear the local
     * session.
     */
    public void callMemberLogoutWebView() {
        startActivityForResult(new Intent(getActivity(), LogoutWebViewActivity.class),
                AppConstant.REQUEST_LOGOUT);
    }

    /**
     * Runs only once, guarded by dbCrashView being null. It hides the normal content and pins an
     * EmptyDataView below the action bar and to the parent's other three edges. The view is added
     * and given its id before the clone, because the ConstraintSet addresses children by id.
     */
    private void setDbCrashView() {
        if (dbCrashView == null) {
            mScrollView.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            versionView.setVisibility(View.GONE);
            mLoginVersionView.setVisibility(View.GONE);
            mMoreContactLayout.setVisibility(View.GONE);

            dbCrashView = new EmptyDataView(getContext());
            dbCrashView.setId(R.id.db_crash_view);
            dbCrashView.setEmptyDesc(getString(R.string.db_crash_member_page));
            dbCrashView.setImageMarginTop(0);
            mainLayout.addView(dbCrashView);

            mainLayout.setBackground(null);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mainLayout);

            constraintSet.connect(R.id.db_crash_view,
                    ConstraintSet.TOP,
                    R.id.actionBar,
                    ConstraintSet.BOTTOM);

            constraintSet.connect(R.id.db_crash_view,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM);

            constraintSet.connect(R.id.db_crash_view,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START);

            constraintSet.connect(R.id.db_crash_view,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END);

            constraintSet.applyTo(mainLayout);
        }
    }

    /**
     * Finds the views and binds their click handlers. initServiceNoteListView runs after
     * serviceNoteListView is found, and createDefaultRowLayout runs last because it needs
     * latestRowLayout. historyRowLayout is bound to the same historyArrayList that setHistoryData
     * refills.
     */
    private void initUI(View v) {
        loginLayout = (LinearLayout) v.findViewById(R.id.loginLayout);
        logoutLayout = (LinearLayout) v.findViewById(R.id.logoutLayout);

        btnLogin = (Button) v.findViewById(R.id.btnLogin);
        btnRegister = (Button) v.findViewById(R.id.btn_register);
        historyRowLayout = (HorizontalRowView) v.findViewById(R.id.historyRow);
        memberImageView = (ImageView) v.findViewById(R.id.memberImageView);
        historyNumView = (TextView) v.findViewById(R.id.historyNumView);
        bookNumView = (TextView) v.findViewById(R.id.bookNumView);
        wantNumView = (TextView) v.findViewById(R.id.wantNumView);
        memberShipTypeView = (TextView) v.findViewById(R.id.memberShipTypeView);
        memberNameView = (TextView) v.findViewById(R.id.memberNameView);
        memberPointView = (TextView) v.findViewById(R.id.memberPointView);
        drawerLayout = (FDrawerLayout) v.findViewById(R.id.drawerLayout);
        mainLayout = (ConstraintLayout) v.findViewById(R.id.mainLayout);
        serviceNoteListView = (ListView) v.findViewById(R.id.serviceNoteListView);
        historyRowLayout.init(
                2,
                getResources().getDimensionPixelSize(R.dimen.member_main_package_row_marginStart),
                historyArrayList);

        mActionBar = (FActionBar) v.findViewById(R.id.actionBar);
        checkInButton = v.findViewById(R.id.checkInBtn);
        historyEmptyBox = (ConstraintLayout) v.findViewById(R.id.historyEmptyBox);
        latestRowLayout = (HorizontalRowView) v.findViewById(R.id.latestRow);
        recapButton = (Button) v.findViewById(R.id.recapButton);
        memberInviteButton = (Button) v.findViewById(R.id.memberInviteButton);
        recapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_會員專區年度回顧banner","-1");
                }
                Intent intent = new Intent(getActivity(), RecapActivity.class);
                if (getActivity() != null) {
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        // 判斷尺吋是否為7吋
        if(Utils.isDeviceSW600(getContext())){
            // Devices that the sw600 check matches show no recap banner.
            recapButton.setVisibility(View.GONE);
        }else{
            recapButton.setVisibility(View.VISIBLE);
        }

        memberInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("推薦好友");
                }
                new MemberDetailActivityIntent(21, 16).go(getContext());
            }
        });

        // The invite button has a click handler but is set hidden here.
        memberInviteButton.setVisibility(View.GONE);

        mScrollView = v.findViewById(R.id.scrollViewLayout);
        if (mScrollView != null) {
            // Any touch in the scroll view hides the host's notify view. Returning false leaves
            // the touch to normal scrolling. The cast assumes a MainActivity host.
            mScrollView.setOnTouchEventListener(new FScrollView.OnTouchEventListener() {
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    if (getContext() != null) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity == null) {
                            return false;
                        }
                        activity.hideNotifyView();
                    }

                    return false;
                }
            });

            // 捲動時偵測「最新上線」Row的項目是否可見
            mScrollView.setOnScrollEventListener(new FScrollView.OnScrollEventListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (latestRowLayout == null || latestRowLayout.getVisibility() == View.GONE) {
                        return;
                    }
                    latestRowLayout.onDetectViewVisible();
                }

                @Override
                public void onScrollEnd() {

                }
            });
        }

        mLoginVersionView = (TextView) v.findViewById(R.id.loginVersionView);
        mLoginFetInfoView = (TextView) v.findViewById(R.id.loginFetInfoView);
        mMoreContactLayout = (ConstraintLayout) v.findViewById(R.id.more_contact_layout);
        mMoreContactBtn = (Button) v.findViewById(R.id.more_contact_btn);
        mLoginMoreContactBtn = (Button) v.findViewById(R.id.login_more_contact_btn);

        // 登入前進入聯絡我們
        mMoreContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMoreContact();
            }
        });

        // 登入後進入聯絡我們
        mLoginMoreContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("更多聯絡方式");
                }
                goMoreContact();
            }
        });

        initServiceNoteListView();

        versionView = (TextView) v.findViewById(R.id.versionView);
        fetInfoView = v.findViewById(R.id.fetInfoView);
        mBtnFbLogin = (Button) v.findViewById(R.id.btnFbLogin);
        mBtnOtherLogin = (Button) v.findViewById(R.id.btnOtherLogin);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        myAccountButton = (Button) v.findViewById(R.id.myAccountButton);
        myAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MemberDetailActivityIntent(6, 16).go(getContext());
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("我的帳號與方案");
                }
            }
        });

        purchaseLayout = (RelativeLayout) v.findViewById(R.id.purchaseLayout);
        purchaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("方案購買");
                }

                // Opens the purchase page with KEY_I_CONTENT_ID 0 and KEY_I_IS_SUSPEND false.
                Intent intent = new Intent(getContext(), PurchaseDetailActivity.class);
                intent.putExtra("KEY_I_CONTENT_ID", 0);
                intent.putExtra("KEY_I_IS_SUSPEND", false);
                getContext().startActivity(intent);
            }
        });

        shareAccountLayout = (ConstraintLayout) v.findViewById(R.id.shareAccountLayout);
        shareAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MemberDetailActivityIntent(19, 16).go(getContext());
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("共享帳號管理");
                }
            }
        });

        missionPointLayout = (ConstraintLayout) v.findViewById(R.id.missionPointLayout);
        missionPointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("任務集點");
                }

                Intent intent = new Intent(getActivity(), PointsActivity.class);
                // pageIndex 1 opens PointsActivity on a different page from the points tap in
                // setMemberData, which passes no index.
                intent.putExtra("pageIndex", 1);
                startActivity(intent);
            }
        });

        watchedLayout = (ConstraintLayout) v.findViewById(R.id.watchedLayout);
        watchedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("觀看紀錄");
                }
                new MemberDetailActivityIntent(4, 14).go(getContext());
            }
        });

        collectionLayout = (ConstraintLayout) v.findViewById(R.id.collectionLayout);
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("收藏清單");
                }
                new MemberDetailActivityIntent(5, 14).go(getContext());
            }
        });

        bookingLayout = (ConstraintLayout) v.findViewById(R.id.bookingLayout);
        bookingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("預約紀錄");
                }
                new MemberDetailActivityIntent(2, 14).go(getContext());
            }
        });

        spendLayout = (ConstraintLayout) v.findViewById(R.id.spendLayout);
        spendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("消費紀錄");
                }
                new MemberDetailActivityIntent(3, 23).go(getContext());
            }
        });

        regularIssueButton = (Button) v.findViewById(R.id.regularIssueButton);
        regularIssueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("常見問題");
                }

                // Opens the first named service note page by fetching the list; see
                // requestServiceNoteApi.
                requestServiceNoteApi();
            }
        });

        issueReportButton = (Button) v.findViewById(R.id.issueReportButton);
        issueReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("問題反饋");
                }

                Intent intent = new Intent(getContext(), IssueReportActivity.class);
                getContext().startActivity(intent);
            }
        });

        wishPoolButton = (Button) v.findViewById(R.id.wishPoolButton);
        wishPoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().memberClickEventWithPreFix("影片許願池");
                }

                Intent intent = new Intent(getContext(), WishPoolActivity.class);
                getContext().startActivity(intent);
            }
        });

        createDefaultRowLayout();
    }

    /**
     * The recommendation log is sent on every pause, as well as when the page turns hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        sendLogBestRecommendContentId();
    }

    /**
     * Turns the logged positions into contentId:contentType pairs joined by semicolons. Example:
     * positions [0, 2, 7] with 5 posters, where 0 is (101, 1) and 2 is (205, 2), give 101:1;205:2,
     * and 7 is dropped as out of range. Nothing is sent when either list is null or empty. If
     * every position is dropped, an empty string is still sent.
     */
    private void sendLogBestRecommendContentId() {
        if (mLogRecommendList == null) {

            return;
        }

        int targetSize = mLogRecommendList.size();
        if (targetSize == 0) {

            return;
        }

        if (latestPosterList == null) {

            return;
        }

        int posterSize = latestPosterList.size();
        if (posterSize == 0) {

            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < targetSize; i++) {
            // The raw list holds boxed Integers, so the cast unboxes them.
            int targetId = (int) mLogRecommendList.get(i);
            if (targetId >= posterSize || targetId < 0) {
                continue;
            }

            VideoPoster recommend = latestPosterList.get(targetId);
            // The separator goes before every pair except the first one written, so skipped
            // indexes leave no empty fields.
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(recommend.getContentId());
            sb.append(":");
            sb.append(recommend.getContentType());
        }

        String contentIdsString = sb.toString();
        requestUserRecommendLogList(srcRecommendId, contentIdsString);
    }

    /**
     * Member scope shows the logged-in copies of the version and info views and hides the
     * logged-out ones; every other scope does the reverse. It returns early if the context or a
     * version view is missing.
     */
    private void setAppVersionName() {
        if (getContext() == null || versionView == null || mLoginVersionView == null) {
            return;
        }

        String appVersion = Utils.getAppVersionName(getContext());
        String versionInformation = String.format(getString(R.string.member_set_version_value), appVersion);
        String scope = SharedPreferencesGetter.getScope();
        if ("member".equals(scope)) {
            mLoginVersionView.setText(versionInformation);
            mLoginVersionView.setVisibility(View.VISIBLE);
            mLoginFetInfoView.setVisibility(View.VISIBLE);
            versionView.setVisibility(View.GONE);
            fetInfoView.setVisibility(View.GONE);
        } else {
            versionView.setText(versionInformation);
            versionView.setVisibility(View.VISIBLE);
            fetInfoView.setVisibility(View.VISIBLE);
            mLoginVersionView.setVisibility(View.GONE);
            mLoginFetInfoView.setVisibility(View.GONE);
        }
    }

    public void setData(@Nullable Bundle bundle) {
    }

    @Override
    public void onAttach(Context context) {
        isOnAttach = true;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach = false;
    }

    /**
     * setUserVisibleHint(false) goes through the override above, which here only tries to send the
     * still-empty log. The flags are reset so that a recreated fragment requests the service notes
     * again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUserVisibleHint(false);
        isCreateView = false;
        isServiceDataBlind = false;
        isMenuShow = false;
    }

    /**
     * Facebook's LoginManager is logged out before the callback is registered, so each Facebook
     * login starts with no cached session. The views must exist before setMemberLogout,
     * initDrawerUI and setActionBar bind to them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        isCreateView = true;
        View rootView = inflater.inflate(R.layout.member_main, container, false);
        initUI(rootView);
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logOut();
        setFbSdkCallback();
        setMemberLogout();
        initDrawerUI(rootView);
        setActionBar();

        // A database crash swaps in the empty view, and onResume and setUserVisibleHint then skip
        // the layout refresh.
        if (AppConfiguration.isDbCrash()) {
            setDbCrashView();
        }

        return rootView;
    }

    /**
     * Pending messages and posted runnables are dropped and mHandler is nulled, so API callbacks
     * that arrive later find no handler and stop. The rows' scroll listeners are removed as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        removeRecycleOnScrollListener();
    }

    private void removeRecycleOnScrollListener() {
        if (latestRowLayout != null) {
            latestRowLayout.removeOnScrollListener();
        }

        if (historyRowLayout != null) {
            historyRowLayout.removeOnScrollListener();
        }
    }

    /**
     * updateMemberData, requestMemberLogin and updateToken also call this directly with
     * REQUEST_LOGIN to report login outcomes, so those paths and real activity results share one
     * handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("MemberMainFragment", "##Login requestCode:" + requestCode + ", resultCode:" + resultCode);

        switch (requestCode) {
            //Facebook Login Code.
            case 64206:
                // Results under this code go to fbCallbackManager, which calls the callback
                // registered in setFbSdkCallback.
                fbCallbackManager.onActivityResult(requestCode, resultCode, data);
                break;
            case AppConstant.REQUEST_LOGIN:
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // RESULT_LOGIN_SUCCESS with no data still shows the success dialog but leaves the
                // layout unchanged.
                switch (resultCode) {
                    case AppConstant.RESULT_LOGIN_SUCCESS:
                        successLoginDialog();
                        if (data != null) {
                            // The member from KEY_MEMBER_OBJECT is applied directly, so no second
                            // member/get is sent.
                            setLayoutByLoginStatus(data.<Member>getParcelableExtra("KEY_MEMBER_OBJECT"));
                        }
                        break;
                    case AppConstant.RESULT_LOGIN_API_FAIL:
                        loginFailDialog();
                        break;
                    case AppConstant.RESULT_LOGIN_DEVICE_FAIL:
                        deviceOverDialog();
                        break;
                    case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE:
                        // Any dialog tagged FDialog is removed synchronously with commitNow before
                        // the agreement dialog, which uses the same tag, is shown.
                        if (getFragmentManager().findFragmentByTag("FDialog") != null) {
                            getFragmentManager().beginTransaction().remove(
                                    getFragmentManager().findFragmentByTag("FDialog")
                            ).commitNow();
                        }

                        // The login data is kept so that agreeing can build the layout from its
                        // member.
                        loginNotAgreeServiceDialog(data);
                        break;
                }
                break;

            case AppConstant.REQUEST_DEVICE:
                if (resultCode == AppConstant.RESULT_DEVICE_SUCCESS) {
                    successLoginDialog();
                    setLayoutByLoginStatus(null);
                } else if (resultCode == AppConstant.RESULT_DEVICE_CANCEL) {
                    // Cancelling on the device screen starts the logout web view.
                    callMemberLogoutWebView();
                }
                // falls through: the logout result check below also applies

            case AppConstant.REQUEST_LOGOUT:
                // Any request that reaches here with RESULT_LOGOUT_COMPLETE resets the layout,
                // logs out locally, then gets a fresh token, and on success a CToken and the
                // default avatar.
                if (resultCode == AppConstant.RESULT_LOGOUT_COMPLETE) {
                    setLayoutByLoginStatus(null);
                    getMemberLogout();
                    new APIManager.Token(getActivity()) {
                        @Override
                        public void onTokenSuccess(APIResponse response) {
                            requestCTokenGetApi();
                            setMemberImageToDefault();
                        }

                        @Override
                        public void onTokenError(APIResponse response) {

                        }

                        @Override
                        public void onTokenRetryMaxFail(APIResponse response) {

                        }

                        @Override
                        public void onTokenFinish(APIResponse response) {

                        }
                    }.send();
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().logOut();
                    }
                }
                break;
        }
    }

    /**
     * Used for every avatar failure and after logout, and updates both the page and the drawer.
     */
    private void setMemberImageToDefault() {
        memberImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_member));
        memberDrawerView.setMemberImageViewFromDrawable(R.drawable.icon_member);
    }

    /**
     * A successful Facebook login passes the SDK access token to requestMemberLogin with login
     * type "1". Cancel and error hide the spinner, and an error also shows the exception text in a
     * child dialog.
     */
    private void setFbSdkCallback() {
        LoginManager.getInstance().registerCallback(fbCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String accessToken = loginResult.getAccessToken().getToken();
                        requestMemberLogin("1", accessToken);
                    }

                    @Override
                    public void onCancel() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        progressBar.setVisibility(View.GONE);

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(error.toString())
                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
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

                                    }
                                }).show(getChildFragmentManager(), "FDialog");
                    }
                });
    }

    /**
     * Stored tokens carry the seven-character "Bearer " prefix, as the device-over branch below
     * builds them, so substring(7) sends the bare token. A value shorter than 7 sends an empty
     * string.
     */
    private void requestMemberLogin(@NonNull final String loginType, String accessToken) {
        String token = SharedPreferencesGetter.getToken().length() >= 7 ? SharedPreferencesGetter.getToken().substring(7) : "";

        String API = AppConfiguration.isLoginV2() ? "member/loginv2" : "member/login";

        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                API,
                new APIParams().setMemberLoginParam(token, loginType, accessToken)) {
            @Override
            public void onFinish(APIResponse response) {
            }

            // Saves scope, fetToken and UID, then updateToken carries on to updateMemberData,
            // which reports the outcome through onActivityResult. A login event is also sent.
            @Override
            public void onSuccess(APIResponse response) {
                String scope = response.getJsonData().optString("scope");
                String fetToken = response.getJsonData().optString("fetToken");
                String uid = response.getJsonData().optString("uid");
                SharedPreferencesSetter.setScope(scope);
                SharedPreferencesSetter.setFetToken(fetToken);
                SharedPreferencesSetter.setUID(uid);
                if (AppConfiguration.isLoginV2()) {
                    // Only v2 login stores the loginType from the reply.
                    SharedPreferencesSetter.setLoginType(Integer.parseInt(response.getJsonData().optString("loginType")));
                }
                updateToken();
                requestEventInsertApi(APIConstant.EVENT_INSERT_LOGIN);

            }

            @Override
            public void onError(APIResponse response) {
                // Every error first resets fetToken and scope to logged out. A null response stops
                // there with no dialog.
                SharedPreferencesSetter.setFetToken("");
                SharedPreferencesSetter.setScope("default");
                if (response == null) {
                    return;
                }

                // On device over, the returned credentials are still stored, with the Bearer
                // prefix added, and then deviceOverDialog is reached through
                // RESULT_LOGIN_DEVICE_FAIL.
                if (response.getCode() == APIConstant.REQUEST_ERROR_DEVICE_OVER) {
                    String token = "Bearer " + response.getJsonData().optString("accessToken");
                    String scope = response.getJsonData().optString("scope");
                    String fetToken = response.getJsonData().optString("fetToken");
                    String uid = response.getJsonData().optString("uid");
                    SharedPreferencesSetter.setToken(token);
                    SharedPreferencesSetter.setScope(scope);
                    SharedPreferencesSetter.setFetToken(fetToken);
                    SharedPreferencesSetter.setUID(uid);
                    onActivityResult(AppConstant.REQUEST_LOGIN, AppConstant.RESULT_LOGIN_DEVICE_FAIL, null);
                } else if (response.getCode() == APIConstant.RESPONSE_ERROR_NEW_FB_USER_ERROR) {
                    if (response.getStatus() == 400) {
                        showBlockNewFbUserDialog();
                    }
                } else {
                    SharedPreferencesSetter.setFetToken("");
                    SharedPreferencesSetter.setScope("default");
                    onActivityResult(AppConstant.REQUEST_LOGIN, AppConstant.RESULT_LOGIN_API_FAIL, null);
                }
            }
        };
    }

    /**
     * Starts LogoutWebViewActivity, then shows a dialog that cannot be cancelled, whose positive
     * button leads to registration. Any dismissal hides the spinner left by goFbLogin, and a view
     * event is logged every time it shows.
     */
    private void showBlockNewFbUserDialog() {
        Intent intent = new Intent(getContext(), LogoutWebViewActivity.class);
        startActivity(intent);

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setTitleText(getString(R.string.dialog_fb_block_new_user_title))
                .setTitleTextViewSize(18)
                .setMessageText(getString(R.string.dialog_fb_block_new_user_content))
                .setPositiveButtonText(getString(R.string.dialog_fb_block_new_user_register))
                .setNegativeButtonText(getString(R.string.dialog_fb_block_new_user_close))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        goRegister();
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().clickFbBlockDialogRegisterEvent();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().clickFbBlockDialogCancelEvent();
                        }
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }).show(getChildFragmentManager(), "FDialog");
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().viewFbBlockDialogEvent();
        }
    }

    /**
     * Shows only when Utils.isNeedRemindRating(true) agrees. The positive button opens this
     * package's store page through a market: URI and only logs if no app can handle it. The
     * checkbox state is saved on every dismiss.
     */
    private void showRemindRatingDialog() {
        if (Utils.isNeedRemindRating(true)) {
            FRemindRatingDialog.newInstance(FRemindRatingDialog.STYLE_POSITIVE_BUTTON | FRemindRatingDialog.STYLE_NEGATIVE_BUTTON)
                    .setTitleText(getString(R.string.do_you_like_friday))
                    .setMessageText(getString(R.string.go_to_google_store_now))
                    .setDialogCancelable(false)
                    .setPositiveButtonText(getString(R.string.go_to_rating))
                    .setNegativeButtonText(getString(R.string.action_cancel))
                    .setCheckBoxText(getString(R.string.already_rating))
                    .setDialogEventListener(new FRemindRatingDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FRemindRatingDialog dialog, boolean isChecked) {
                            dialog.dismiss();
                            Activity activity = getActivity();
                            if (activity != null) {
                                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ane) {
                                    Log.e(TAG, "Can't found google play service.");
                                }
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(FRemindRatingDialog dialog, boolean isChecked) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onMoreActionButtonClick(FRemindRatingDialog dialog, boolean isChecked) {

                        }

                        @Override
                        public void onDismiss(boolean isChecked) {
                            SharedPreferencesSetter.setCheckRemindRating(isChecked);
                        }
                    }).show(getFragmentManager(), "FRemindRatingDialog");
        }
    }

    /**
     * Needs both a context and an activity. It stores -1 as the block value before showing, and
     * the positive button opens the survey URL in the in-app browser.
     */
    private void showRemindTNPSDialog() {
        final Context context = getContext();
        final Activity activity = getActivity();
        if (context != null && activity != null) {
            SharedPreferencesSetter.setRemindTNPSBlock(-1);
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.dialog_tnps_content_text))
                    .setPositiveButtonText(getString(R.string.dialog_tnps_btn_positive_text))
                    .setNegativeButtonText(getString(R.string.dialog_tnps_btn_Negative_text))
                    .setDialogCancelable(false)
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, InnerBrowser.class);
                            intent.putExtra("INNER_BROWSER_URL", AppConfiguration.GET_TNPS_URL(-1));
                            intent.putExtra("INNER_BROWSER_TITLE", context.getString(R.string.web_view_tnps_title_text));
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getFragmentManager(), "FDialog");
        }
    }

    /**
     * Records the request time and counts as blocked until the reply comes. When not blocked, the
     * survey dialog shows if Utils allows it, otherwise the rating reminder. When blocked, the
     * rating reminder shows. Errors show nothing.
     */
    private void requestSurveyBlockCheck() {
        isTNPSBlock = true;
        SharedPreferencesSetter.setRequestTNPSApiDateTime(System.currentTimeMillis());
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "surveyBlock/check",
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response == null) {
                    isTNPSBlock = true;
                    return;
                }

                JSONObject data = response.getJsonData();
                if (data == null) {
                    isTNPSBlock = true;
                    return;
                }

                // 沒有 isBlock 欄位時視為封鎖
                int isBlock = data.has("isBlock") ? data.optInt("isBlock") : 1;
                isTNPSBlock = isBlock == 1;
                if (!isTNPSBlock) {
                    if (Utils.isRemindingTNPSWithOutWatchingTime(true)) {
                        showRemindTNPSDialog();
                    } else {
                        showRemindRatingDialog();
                    }
                } else {
                    showRemindRatingDialog();
                }
            }

            @Override
            public void onError(APIResponse response) {
                isTNPSBlock = true;
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Has no buttons and closes on an outside touch or by auto-dismiss.
     */
    private void successLoginDialog() {
        ImageDialog.newInstance(ImageDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | ImageDialog.STYLE_AUTO_DISMISS | ImageDialog.STYLE_NONE_BUTTON)
                .setResourceId(R.drawable.success_icon)
                .setMessageText(getString(R.string.login_success))
                .setDialogEventListener(new ImageDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(ImageDialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(ImageDialog dialog) {

                    }

                    @Override
                    public void onMoreActionButtonClick(ImageDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show(getFragmentManager(), ImageDialog.TAG);
    }

    /**
     * Opens a fixed contact page in an outside app. On a device with no app to handle it, the
     * failure is only logged.
     */
    private void goMoreContact() {
        Activity activity = getActivity();
        if (activity != null) {
            Uri uri = Uri.parse("https://www.telecom.example/content/cbu/tw/help-center/contact-us.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ane) {
                Log.e(TAG, "More contact information exception. Exception = " + ane.toString());
            }
        }
    }

    /**
     * Cannot be cancelled. Agreeing calls service/agree: on success, the member carried in
     * loginData builds the logged-in layout and missions are checked; on error the logout web view
     * starts. The dialog closes in onFinish in both cases. The other button opens the terms and
     * leaves the dialog open.
     */
    private void loginNotAgreeServiceDialog(final Intent loginData) {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.user_agree_message))
                .setPositiveButtonText(getString(R.string.user_agree_start))
                .setNegativeButtonText(getString(R.string.user_agree_check))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(final FDialog dialog) {
                        new APIManager(getContext(),
                                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                                "service/agree",
                                null) {
                            @Override
                            public void onFinish(APIResponse response) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(APIResponse response) {
                                if (loginData != null) {
                                    Member member = loginData.getParcelableExtra("KEY_MEMBER_OBJECT");
                                    setLayoutByLoginStatus(member);

                                    doMission();
                                }
                            }

                            @Override
                            public void onError(APIResponse response) {
                                callMemberLogoutWebView();
                            }
                        };
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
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
    }

    /**
     * The same prompt, reached from member/get when the member has not agreed. Success only checks
     * missions, since the layout already exists, and an error leaves the session as it is.
     */
    private void loginAgreeTermsDialog() {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.user_agree_message))
                .setPositiveButtonText(getString(R.string.user_agree_start))
                .setNegativeButtonText(getString(R.string.user_agree_check))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(final FDialog dialog) {

                        new APIManager(getContext(),
                                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                                "service/agree",
                                null) {
                            @Override
                            public void onFinish(APIResponse response) {

                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(APIResponse response) {
                                doMission();
                            }

                            @Override
                            public void onError(APIResponse response) {

                            }
                        };
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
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
    }

    /**
     * Closing it in any way starts the logout web view for REQUEST_LOGOUT, so a failed login ends
     * in a full logout.
     */
    private void loginFailDialog() {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(getString(R.string.login_fail))
                .setPositiveButtonText(getString(R.string.alert_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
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
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), LogoutWebViewActivity.class);
                            startActivityForResult(intent, AppConstant.REQUEST_LOGOUT);
                        }
                    }
                }).show(getFragmentManager(), "FDialog");
    }

    /**
     * Always asks for a non-refresh load.
     */
    private void getBestRecommendData(int count, int max, boolean isAllData) {
        Log.e(TAG, "Request new/get (API)");
        requestBestRecommendListApi(count, max, false, isAllData);
    }

    /**
     * Posts LatestLoadRunnable with zero delay to a Handler on the calling thread's looper, so the
     * load starts after the current callback returns rather than inside it.
     */
    private void requestBestRecommendListApi(final int count, final int max, final boolean isRefresh, final boolean isAllData) {
        new Handler().postDelayed(new LatestLoadRunnable(this, count, max, isAllData, isRefresh), 0);
    }

    /**
     * Builds a click listener that opens the more list with firebase event 3 and reports the title
     * with the latest-row prefix.
     */
    private View.OnClickListener moreListIntent(final String title, final int pageType, final int rowLevel, final int upperTitleLevel) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MoreListActivityIntent(title,
                        pageType,
                        upperTitleLevel,
                        rowLevel)
                        .setFirebaseEvent(3)
                        .go(getContext());

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    String name = String.format(getString(R.string.firebase_prefixes_latest), title);
                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(name);
                }
            }
        };
    }

    /**
     * onFinish runs after success and after error alike. It empties the position list and turns
     * detection back on in the row, so a new round of logging can start.
     */
    private void requestUserRecommendLogList(String srcRecommendId, String contentIdsString) {
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "userRecommend/logrecommendlist",
                new APIParams().setUserLogRecommendListParams(srcRecommendId, contentIdsString, "08")) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(userRecommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
                if (mLogRecommendList != null) {
                    mLogRecommendList.clear();
                }
                if (latestRowLayout != null) {
                    latestRowLayout.setDetectEnable(true);
                }
            }
        };
    }

    /**
     * Sends nothing when no token is stored.
     */
    private void requestEventInsertApi(String eventType) {
        if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
            return;
        }
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "event/insert",
                new APIParams().setEventInsertParam(eventType)) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "API(event/insert) Response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(event/insert) Response failure : " + response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Skips when no token is stored. The CToken it refreshes is the Authorization header that
     * getMemberImage sends.
     */
    private void requestCTokenGetApi() {
        if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
            return;
        }
        new APIManager.CToken(getActivity()) {
            @Override
            public void onTokenSuccess(APIResponse response) {

            }

            @Override
            public void onTokenError(APIResponse response) {

            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {

            }

            @Override
            public void onTokenFinish(APIResponse response) {

            }
        };
    }

    /**
     * Only the first package's canBuy decides: the string "true" shows purchaseLayout, and any
     * other value hides it. Each missing piece throws into the catch, which hides the block, and
     * onError hides it too.
     */
    public void requestAndroidPackageListApi() {
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "androidPackage/list",
                new APIParams().setAndroidPackageListParams(
                        3)) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject data = response.getJsonData();
                    if (data == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!data.has("packageList")) {
                        throw new JSONException("Not found key (packageList).");
                    }

                    JSONArray packageList = data.optJSONArray("packageList");

                    if (packageList == null) {
                        throw new JSONException("Array data is null.");
                    }

                    if (packageList.length() == 0) {
                        throw new JSONException("Array size is 0.");
                    }

                    JSONObject List = packageList.optJSONObject(0);

                    if (List == null) {
                        throw new JSONException("Array data(package) is null.");
                    }

                    if (!(List.has("canBuy"))) {
                        throw new JSONException("Not found key (canBuy).");
                    }

                    String canBuy = List.optString("canBuy");
                    if ("true".equals(canBuy)) {
                        //顯示「方案購買」區塊
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (purchaseLayout != null) {
                                    purchaseLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    } else {
                        //隱藏「方案購買」區塊
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (purchaseLayout != null) {
                                    purchaseLayout.setVisibility(View.GONE);
                                }

                            }
                        });
                    }
                } catch (Exception je) {
                    Log.e(TAG, "process API(androidPackage/list) response occur a exception. Exception  = " + je.toString());
                    // The catch and onError change visibility directly, without posting.
                    if (purchaseLayout != null) {
                        purchaseLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(androidPackage/list) on error.");
                if (purchaseLayout != null) {
                    purchaseLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * On success it refreshes the CToken and runs updateMemberData. Device over stores the
     * credentials and reports RESULT_LOGIN_DEVICE_FAIL. Other errors and exhausted retries show a
     * dialog that cannot be cancelled, whose confirm reports RESULT_LOGIN_API_FAIL.
     */
    private void updateToken() {
        new APIManager.Token(getContext()) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                Log.e(TAG, "token get success");
                requestCTokenGetApi();
                updateMemberData();
            }

            @Override
            public void onTokenError(APIResponse response) {
                Log.e(TAG, "token get fail");
                if (response.getCode() == APIConstant.REQUEST_ERROR_DEVICE_OVER) {
                    String token = "Bearer " + response.getJsonData().optString("accessToken");
                    String scope = response.getJsonData().optString("scope");
                    String fetToken = response.getJsonData().optString("fetToken");
                    String uid = response.getJsonData().optString("uid");
                    SharedPreferencesSetter.setToken(token);
                    SharedPreferencesSetter.setScope(scope);
                    SharedPreferencesSetter.setFetToken(fetToken);
                    SharedPreferencesSetter.setUID(uid);
                    onActivityResult(AppConstant.REQUEST_LOGIN, AppConstant.RESULT_LOGIN_DEVICE_FAIL, null);
                } else {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.api_error_server_fail))
                            .setDialogCancelable(false)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    onActivityResult(AppConstant.REQUEST_LOGIN, AppConstant.RESULT_LOGIN_API_FAIL, null);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getChildFragmentManager(), "FDialog");
                }

            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
                Log.e(TAG, "token get retry fail");
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(getString(R.string.api_error_server_fail))
                        .setDialogCancelable(false)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                onActivityResult(AppConstant.REQUEST_LOGIN, AppConstant.RESULT_LOGIN_API_FAIL, null);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getChildFragmentManager(), "FDialog");
            }

            @Override
            public void onTokenFinish(APIResponse response) {

            }
        }.send();
    }

    /**
     * Picks the param overload by which ids are present: neither an episode nor a streaming id, a
     * streaming id only, or an episode id, which is sent with the streaming id.
     */
    private void requestContentGetApi(int contentId,
                                      int contentType,
                                      String streamingId,
                                      String episodeId,
                                      int startIndex,
                                      int count,
                                      final History history) {
        APIParams params = new APIParams();
        if (TextUtils.isEmpty(episodeId)) {
            if (TextUtils.isEmpty(streamingId)) {
                params.setContentGetParam(contentId, contentType, startIndex, count);
            } else {
                params.setContentGetParam(contentId, contentType, streamingId, startIndex, count);
            }
        } else {
            params.setContentGetParam(contentId, contentType, streamingId, episodeId, startIndex, count);
        }

        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "content/get",
                params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject data = response.getJsonData();
                    if (data == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!data.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }

                    JSONObject content = data.optJSONObject("content");
                    // Each load replaces mVideoContent, which goPackageListFlow and the play
                    // helpers read.
                    mVideoContent = new VideoContent(content);
                    boolean isMultiView = SharedPreferencesGetter.getIsMultiView();
                    boolean isWhite = SharedPreferencesGetter.getIsWhite();
                    // Multi-view play needs the content to support it, the multi-view preference
                    // on and the white preference off. Each branch sets the other info to null, so
                    // only one play path holds data.
                    if (mVideoContent.isMultiView() && isMultiView && !isWhite) {
                        mMediaInfo = null;
                        playMultiViewVideo(history);
                    } else {
                        mMultiViewInfo = null;
                        // Before normal play, the history's first final play takes the content's
                        // first sort.
                        updateSortOfFinalPlayList(history, mVideoContent.getFinalPlaysList());
                        playNormalVideo(history);
                    }
                } catch (JSONException je) {
                    Log.e(TAG, "process API(content/get) response occur a exception. Exception  = " + je.toString());
                    String message = getString(R.string.api_response_parser_error);
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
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

                                }
                            }).show(getFragmentManager(), "FDialog");
                }
            }

            // A null error response shows nothing; any other error shows the server's message as
            // it is.
            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    return;
                }
                Log.e(TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());
                String message = response.getMessage();
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(message)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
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

                            }
                        }).show(getFragmentManager(), "FDialog");
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * Holds the same list object as serviceNoteList, so handler updates appear after
     * notifyDataSetChanged. getView inflates a new row on every call, ignores convertView and
     * shows only the name.
     */
    public class ServiceNoteAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<ServiceNote> noteList;

        public ServiceNoteAdapter(Context context, ArrayList<ServiceNote> list) {
            this.context = context;
            this.noteList = list;
        }

        @Override
        public int getCount() {
            return noteList.size();
        }

        @Override
        public ServiceNote getItem(int position) {
            return noteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.service_note_list_item, parent, false);

            TextView notePadView = (TextView) convertView.findViewById(R.id.serviceNoteText);
            notePadView.setText(noteList.get(position).name);

            return convertView;
        }
    }

    /**
     * Opens the service page of the first entry whose name equals SERVICE_NOTE_NAMES[0], then
     * stops; if no entry matches, nothing opens. The name table must hold at least two names, or
     * every entry throws and is only logged.
     */
    public void requestServiceNoteApi() {
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "serviceNote/list",
                new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {

                if (response == null) {
                    return;
                }
                if (response.getJsonData() == null) {
                    return;
                }

                if (response.getJsonData().has("serviceNoteList")) {
                    JSONArray jsonArray = response.getJsonData().optJSONArray("serviceNoteList");
                    if (jsonArray == null) {
                        return;
                    }
                    int size = jsonArray.length();

                    ServiceNote serviceNote;
                    for (int i = 0; i < size; i++) {
                        try {
                            if (jsonArray.get(i) == null) {
                                throw new JSONException("serviceNoteList/list is null");
                            }

                            if (!(jsonArray.get(i) instanceof JSONObject)) {
                                throw new JSONException("serviceNoteList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }
                            serviceNote = new ServiceNote((JSONObject) jsonArray.get(i));
                            if (AppConstant.SERVICE_NOTE_NAMES == null || AppConstant.SERVICE_NOTE_NAMES.length <= 1) {
                                throw new JSONException("serviceNoteList : SERVICE_NOTE_NAMES is null or size = 0 .");
                            }
                            if (AppConstant.SERVICE_NOTE_NAMES[0].equals(serviceNote.name)) {
                                String value = String.valueOf(serviceNote.value);
                                new ServiceActivityIntent(serviceNote.name,
                                        serviceNote.type,
                                        value).go(getContext());
                                return;
                            }
                        } catch (JSONException je) {
                            Log.e(TAG, "serviceNoteList/parser error. exception = " + je.toString());
                            je.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Works as a chain: content, then a MediaInfo updated with history progress, then the
     * permission check, then checkDownloader, then playVideo. The permission check runs only in
     * db-crash mode, for members or for previews; in any other case nothing plays. A null
     * MediaInfo stops at once.
     */
    public void playNormalVideo(History history) {
        // The MediaInfo is rebuilt from the content on every call.
        mMediaInfo = mVideoContent.toMediaInfo();
        if (mMediaInfo == null) {
            return;
        }

        if (history != null) {
            mMediaInfo.updateHistoryItem(history);
        }

        Log.e(TAG, mMediaInfo.toString());

        if (AppConfiguration.isDbCrash()
                || "member".equals(SharedPreferencesGetter.getScope())
                || mMediaInfo.isPreview()) {
            // Rated content asks for confirmation, and locked adult content asks for the stored
            // password. A wrong password keeps the dialog open with a hint.
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mMediaInfo.isPreview()) {
                @Override
                public void onPermissionSuccess() {
                    checkDownloader(mMediaInfo);
                }

                @Override
                public void onRatedR(String vodCode) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(vodCode)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPageViewContentDesc(getString(R.string.alert_view))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    checkDownloader(mMediaInfo);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                }

                @Override
                public void onAdultLock(String vodCode) {
                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(vodCode)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    if (dialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        checkDownloader(mMediaInfo);
                                    } else {
                                        dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(EditDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(EditDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), EditDialog.TAG);
                }
            };
        }
    }

    /**
     * Hands off to PlayFromStartIntent with this fragment and the current isStopDownload value.
     */
    public void playVideoFromStart(MediaInfo mediaInfo) {
        new PlayFromStartIntent(this, false, false, getContext(), mediaInfo, isStopDownload, mediaInfo);
    }

    /**
     * Passes isContinue to MediaTokenPlayIntent in two places.
     */
    public void playVideoFromUserProgress(final MultiViewInfo multiViewInfo, final boolean isContinue) {
        new MediaTokenPlayIntent(this, isContinue, false, getContext(), multiViewInfo, multiViewInfo, isContinue);
    }

    /**
     * With isCheckReminding set and a saved reminder, the user picks continue or replay. Every
     * other case plays from the start.
     */
    public void playVideo(boolean isCheckReminding, final MediaInfo mediaInfo) {
        if (isCheckReminding) {
            if (mediaInfo.isNeedReminding()) {
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setTitleText(mediaInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.playContinueBtn))
                        .setNegativeContentDesc(getString(R.string.playResetBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoContinue(mediaInfo);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromStart(mediaInfo);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), "FDialog");

            } else {
                playVideoFromStart(mediaInfo);
            }
        } else {
            playVideoFromStart(mediaInfo);
        }
    }

    /**
     * The same permission chain as playNormalVideo for multi-view content, ending in
     * checkDownloader with reminder checking turned on.
     */
    private void playMultiViewVideo(History history) {
        mMultiViewInfo = mVideoContent.toMultiViewInfo();
        mMultiViewInfo.updateHistoryItem(history);

        if (AppConfiguration.isDbCrash()
                || "member".equals(SharedPreferencesGetter.getScope())
                || mMultiViewInfo.isPreview()) {
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mMultiViewInfo.isPreview()) {
                @Override
                public void onPermissionSuccess() {
                    checkDownloader(true, mMultiViewInfo);
                }

                @Override
                public void onRatedR(String vodCode) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(vodCode)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPageViewContentDesc(getString(R.string.alert_view))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    checkDownloader(true, mMultiViewInfo);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                }

                @Override
                public void onAdultLock(String vodCode) {
                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(vodCode)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    if (dialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        checkDownloader(true, mMultiViewInfo);
                                    } else {
                                        dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(EditDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(EditDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), EditDialog.TAG);
                }
            };
        }
    }

    /**
     * Continues from the saved progress through PlayContinueIntent.
     */
    public void playVideoContinue(MediaInfo mediaInfo) {
        new PlayContinueIntent(this, true, false, getContext(), mediaInfo, isStopDownload, mediaInfo);
    }

    /**
     * Copies the sort of the content's first final play onto the history's first final play; only
     * index 0 of each list is used. A null or empty input returns with nothing changed.
     */
    private void updateSortOfFinalPlayList(History history, ArrayList<FinalPlay> finalPlayList) {
        if (finalPlayList == null || history == null) {
            return;
        }
        ArrayList<FinalPlay> tempList = history.finalPlaysList;
        if (tempList == null) {
            return;
        }
        int size = tempList.size();
        if (size == 0) {
            return;
        }
        FinalPlay tempFinalPlay = tempList.get(0);
        if (tempFinalPlay == null) {
            return;
        }
        int listSize = finalPlayList.size();
        if (listSize == 0) {
            return;
        }
        FinalPlay finalPlay = finalPlayList.get(0);
        if (finalPlay == null) {
            return;
        }
        tempFinalPlay.setSort(finalPlay.getSort());
    }

    /**
     * If downloads are running, the user chooses to keep or pause them before play. Pausing sets
     * isStopDownload, which is passed to the play intents.
     */
    public void checkDownloader(final MediaInfo mediaInfo) {
        // With no download manager, or an idle queue, it plays at once with isStopDownload false
        // and reminder checking on.
        DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
        if (downloadManager != null && downloadManager.isQueueRunning()) {
            if (getActivity() == null) {
                return;
            }
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new PlayVideoDialogListener(this, mediaInfo))
                    .show(getFragmentManager(), "FDialog");
        } else {
            isStopDownload = false;
            playVideo(true, mediaInfo);
        }
    }

    /**
     * Continue calls playVideoFromUserProgress with true; replay and the no-reminder cases call it
     * with false.
     */
    public void playVideo(boolean isCheckReminding, final MultiViewInfo mediaInfo) {
        if (isCheckReminding) {
            if (mediaInfo.isNeedReminding()) {
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setTitleText(mediaInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.playContinueBtn))
                        .setNegativeContentDesc(getString(R.string.playResetBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromUserProgress(mediaInfo, true);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromUserProgress(mediaInfo, false);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), "FDialog");
            } else {
                playVideoFromUserProgress(mediaInfo, false);
            }
        } else {
            playVideoFromUserProgress(mediaInfo, false);
        }
    }

    /**
     * The multi-view version, whose dialog listener passes isCheckReminding on to playVideo.
     */
    private void checkDownloader(final boolean isCheckReminding, final MultiViewInfo mediaInfo) {
        DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
        if (downloadManager.isQueueRunning()) {
            if (getActivity() == null) {
                return;
            }
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                    .setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new PlayVideoFlagDialogListener(this, isCheckReminding, mediaInfo))
                    .show(getFragmentManager(), "FDialog");
        } else {
            isStopDownload = false;
            playVideo(isCheckReminding, mediaInfo);
        }
    }


    /**
     * Event types 3 and 5 skip the mission check.
     */
    private void doMission() {
        if (AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5) {
            return;
        }

        requestMissionStatusApi();
    }

    /**
     * Collects the missions whose status is false and, if any exist, opens
     * GuideTourMissionActivity with them for REQUEST_GUIDE_TOUR_MISSION.
     */
    private void requestMissionStatusApi() {
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "mission/status",
                new APIParams().setMissionStatusParams()) {

            @Override
            public void onSuccess(APIResponse response) {
                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = response.getJsonData();

                    if (jsonObject == null) {
                        return;
                    }

                    jsonObject.optInt("complete");
                    jsonObject.optInt("count");

                    if (jsonObject.has("missionList")) {
                        JSONArray missionList = jsonObject.getJSONArray("missionList");
                        ArrayList<MissionStatusItem> missionStatusItemList = new ArrayList<>();
                        for (int i = 0, length = missionList.length(); i < length; i++) {
                            JSONObject temp = missionList.getJSONObject(i);
                            if (temp instanceof JSONObject) {
                                MissionStatusItem missionStatusItem = new MissionStatusItem(temp);
                                // Missions already marked done are left out of the list.
                                if (!missionStatusItem.isStatus()) {
                                    missionStatusItemList.add(missionStatusItem);
                                }
                            }
                        }
                        if (missionStatusItemList.size() != 0) {
                            Intent intent = new Intent(getContext(), GuideTourMissionActivity.class);
                            intent.putParcelableArrayListExtra("KEY_O_STATUS_LIST", missionStatusItemList);
                            startActivityForResult(intent, AppConstant.REQUEST_GUIDE_TOUR_MISSION);
                        }
                    }
                } catch (JSONException je) {
                    Log.e(TAG, "process API(mission/status) response occur a exception. Exception  = " + je.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                String exception = response != null ? response.getMessage() : "";
                Log.e(TAG, "process API(mission/status) response occur a exception. Exception  = " + exception);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    // Accessors for the play and list helpers of this package (PlayFromStartIntent,
    // PlayContinueIntent, MediaTokenPlayIntent, LatestLoadRunnable and their listeners).
    static VideoContent getVideoContent(MemberMainFragment fragment) {
        return fragment.mVideoContent;
    }

    static MultiViewInfo getMultiViewInfo(MemberMainFragment fragment) {
        return fragment.mMultiViewInfo;
    }

    static void setMultiViewInfo(MemberMainFragment fragment, MultiViewInfo multiViewInfo) {
        fragment.mMultiViewInfo = multiViewInfo;
    }

    static MultiViewPlayConfiguration getPlayConfig(MemberMainFragment fragment) {
        return fragment.mPlayConfig;
    }

    static void setPlayConfig(MemberMainFragment fragment, MultiViewPlayConfiguration playConfig) {
        fragment.mPlayConfig = playConfig;
    }

    static boolean isStopDownload(MemberMainFragment fragment) {
        return fragment.isStopDownload;
    }

    static void setStopDownload(MemberMainFragment fragment, boolean isStopDownload) {
        fragment.isStopDownload = isStopDownload;
    }

    /**
     * Lets the package helpers start the ticket flow, which ends in packageFlowDone.
     */
    static void invokeGoPackageListFlow(MemberMainFragment fragment, ArrayList<PPVPackage> packages, String ticketType, int flowType) {
        fragment.goPackageListFlow(packages, ticketType, flowType);
    }

    static ArrayList<VideoPoster> getLatestPosterList(MemberMainFragment fragment) {
        return fragment.latestPosterList;
    }

    static HorizontalRowView getLatestRowLayout(MemberMainFragment fragment) {
        return fragment.latestRowLayout;
    }

    /**
     * Returns null after onDestroy, so callers must check the result before use.
     */
    static Handler getHandler(MemberMainFragment fragment) {
        return fragment.mHandler;
    }
}
