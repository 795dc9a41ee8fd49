/*
 * Hosts a content detail page. It takes the content to show either from the launch extras or from
 * the app-wide VideoContentQueue, then places one DetailMovieMainFragment into
 * R.id.detailInfoFragment and acts as that fragment's go-between. Fragments post Messages through
 * sendMessage into messageHandler, which runs on the main thread and shows loading, notify views,
 * dialogs, login screens and purchase screens. Results from the player, login, device, purchase
 * and search screens arrive in onActivityResult. There the page refreshes mVideoContent from the
 * queue, sets a detail action on the queue and pushes the content back to the fragment with
 * broadcastContentUpdate. Cast and download callbacks are registered in onResume and cleared in
 * onPause, and back navigation pops the queue before the page itself closes.
 */
package net.drarevex.fetvod.detail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaStatus;

import java.util.List;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.fragment.DetailMovieMainFragment;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.VideoContentQueue;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.FRemindRatingDialog;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONObject;

/**
 * Implements FragmentCallback through the two sendMessage overloads,
 * DownloadManager.DownloadListener for download icon and disk-full events, and
 * OnFragmentOrientationListener for full-screen and rotation tracking. All three are driven by the
 * hosted fragment or by the app-wide managers.
 */
public class DetailPagesMainActivity extends BaseActivity implements FragmentCallback, DownloadManager.DownloadListener, OnFragmentOrientationListener {

    private final String TAG = DetailPagesMainActivity.class.getSimpleName();

    /**
     * Extra keys are read only once, in onCreate. A DATA_SOURCE_QUEUE launch that finds queued
     * content then overwrites the id, type, recommend id and event page id with that content's own
     * values.
     */
    public static final String INTENT_PAGE_TITLE = "INTENT_PAGE_TITLE";
    public static final String INTENT_PAGE_CONTENT_ID = "INTENT_PAGE_CONTENT_ID";
    public static final String INTENT_PAGE_CONTENT_TYPE = "INTENT_PAGE_CONTENT_TYPE";
    public static final String INTENT_PAGE_RECOMMEND_ID = "INTENT_PAGE_RECOMMEND_ID";//-1
    public static final String INTENT_PAGE_EVENT_PAGE_ID = "INTENT_PAGE_EVENT_PAGE_ID";
    public static final String INTENT_PAGE_DATA_SOURCE = "INTENT_PAGE_DATA_SOURCE";
    /**
     * Read with -1 as the default and passed unchanged to DetailMovieMainFragment.newInstance.
     */
    public static final String INTENT_PAGE_SORT = "INTENT_PAGE_SORT";

    /**
     * Name of the page which opened this activity.
     */
    public static final String INTENT_PAGE_SOURCE = "INTENT_PAGE_SOURCE";
    public static final String INTENT_PAGE_VIDEO_CONTENT = "INTENT_PAGE_VIDEO_CONTENT";

    /**
     * Only DATA_SOURCE_QUEUE changes behaviour. DATA_SOURCE_API and any other value, including the
     * 0 read when the extra is missing, build the fragment from the ids in the extras.
     */
    public static final int DATA_SOURCE_QUEUE = 1;
    public static final int DATA_SOURCE_API = 2;

    /**
     * Fragment id parent.
     */
    public static final int FRAGMENT_ID_PARENT = -1;
    /**
     * Fragment id of video info.
     */
    public static final int FRAGMENT_ID_VIDEO_INFO = 0;
    /**
     * Fragment id of video episode.
     */
    public static final int FRAGMENT_ID_VIDEO_EPISODE = 1;


    // Message
    /**
     * Show progress loading message.
     */
    public static final int MSG_PROGRESS_LOADING_SHOW = 0;
    /**
     * Hide progress loading message.
     */
    public static final int MSG_PROGRESS_LOADING_HIDE = 1;
    /**
     * Show notify view messaging.
     */
    public static final int MSG_NOTIFY_VIEW_SHOW = 2;
    /**
     * Update video content message.
     */
    public static final int MSG_UPDATE_VIDEO_CONTENT = 3;
    /**
     * Remind user to login the account to do something message.
     */
    public static final int MSG_REMINDING_LOGIN = 4;
    /**
     * Show dialog for tell user.
     * Disk was full and unable to download.
     */
    public static final int MSG_DB_DISK_FULL_WARNING = 5;
    /**
     * Add episode list fragment message.
     */
    public static final int MSG_EPISODE_LIST_FRAGMENT_ADD = 6;
    /**
     * messageHandler accepts this and MSG_DISABLE_ORIENTATION_LISTENER without acting on them. The
     * orientation listener is switched through onOrientationListenerEnable and
     * onOrientationListenerDisable.
     */
    public static final int MSG_ENABLE_ORIENTATION_LISTENER = 7;
    public static final int MSG_DISABLE_ORIENTATION_LISTENER = 8;
    /**
     * Replays a player result through onActivityResult. The message bundle carries the request and
     * result codes under KEY_I_REQUEST_CODE and KEY_I_RESULT_CODE, together with the close reason,
     * the multi-view flag and the MediaInfo.
     */
    public static final int MSG_REQUEST_ON_ACTIVITY_RESULT = 9;
    /**
     * Finish activity message.
     */
    public static final int MSG_ACTIVITY_FINISH = 10;
    /**
     * Request login message.
     */
    public static final int MSG_REQUEST_LOGIN = 11;
    /**
     * Opens the login screen on its register target. The result comes back under
     * AppConstant.REQUEST_LOGIN, the same code MSG_REQUEST_LOGIN uses, so both share one result
     * branch.
     */
    public static final int MSG_REQUEST_REGISTER = 12;
    /**
     * Starts the purchase path for the MediaInfo in the bundle. With the IAB flag off it opens an
     * inner browser; with it on it opens PurchaseDetailActivity, unless the content has only EST
     * payment tags.
     */
    public static final int MSG_REQUEST_IAB_FLOW = 13;
    /**
     * Keep the information to show {@link FDialog}.
     */
    public static final String KEY_S_MESSAGE = "KEY_S_MESSAGE";
    // Available when showing NotifyView.
    public static final String KEY_B_ENABLE = "KEY_B_ENABLE";
    /**
     * Selects one of the NOTIFY_VIEW_TYPE_* values. messageHandler reads it with -1 as the
     * default, which lands in the default branch of showNotifyView and shows the booked icons.
     */
    public static final String KEY_I_TYPE = "KEY_I_TYPE";

    // Types of NotifyView.
    public static final int NOTIFY_VIEW_TYPE_COLLECTION = 0;
    /**
     * BOOKING switches between the booking on and off icons. COMMENT sets no image and uses
     * NotifyView type 0.
     */
    public static final int NOTIFY_VIEW_TYPE_BOOKING = 1;
    public static final int NOTIFY_VIEW_TYPE_COMMENT = 2;

    // Keep the information which source VideoContent produced.
    public static final String KEY_I_SRC_ID = "KEY_I_SRC_ID";

    // Available for onActivityResult();
    public static final String KEY_I_REQUEST_CODE = "KEY_I_REQUEST_CODE";
    public static final String KEY_I_RESULT_CODE = "KEY_I_RESULT_CODE";
    public static final String KEY_O_INTENT = "KEY_O_INTENT";
    /**
     * Carries the VideoContent parcelable in both directions: into messageHandler for
     * MSG_UPDATE_VIDEO_CONTENT, and out to each fragment in broadcastContentUpdate.
     */
    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";

    /**
     * Message message of thanks toast.
     */
    public static final int MSG_CUSTOMIZE_TOAST_SHOW = 14;

    // User Interface
    private FActionBar mActionBar;

    /**
     * Created in setDefaultFragment and added under DetailMovieMainFragment.TAG. Focus, key, back,
     * cast and orientation events are forwarded to it, and login and purchase results are reported
     * to it.
     */
    private DetailMovieMainFragment mDetailInfoFragment;

    /**
     * The content currently on the page. It is replaced from the queue after player results and
     * back navigation, or from a MSG_UPDATE_VIDEO_CONTENT bundle, and it is what
     * broadcastContentUpdate sends to fragments.
     */
    private VideoContent mVideoContent;
    /**
     * Holds -1 while the orientation listener is disabled. Otherwise it holds the value given to
     * onOrientationListenerEnable, which the listener compares with 0 and 1.
     */
    private int mOrientationByManually = -1; // Record user manually changed scree mode.

    /**
     * Non-null while the download-limit dialog is on screen, so repeated errors with code 0 open
     * only one dialog. The dialog's onDismiss resets it to null.
     */
    private FDialog overMaxDialog;

    private NotifyView notifyView;
    /**
     * Loading indicator. showLoading and hideLoading toggle it, so both must only run after
     * initView has looked it up.
     */
    private TextView txtLoading;
    /**
     * Shown by showThanksToast and hidden again 2000 ms later.
     */
    private TextView mThanksToast;

    /**
     * Created once in setOrientationListener and disabled right away at the end of onCreate.
     */
    private OrientationEventListener mOrientationEventListener;

    /** Core Property **/
    private int mContentId;
    /**
     * The core values start from the launch extras. When the data source is the queue and a
     * VideoContent is found there, the content's own id, type, recommend id and event page id
     * replace them.
     */
    private int mContentType;
    private String mRecommendId;
    private String mEventPageId;
    private int mDataSource;
    private String mActionBarTitle;
    private int mSort;
    /**
     * Reset to an empty string after the guide tour message shows, so the message appears only on
     * the first onResume after launch.
     */
    private String mSource;

    /**
     * Compared with mSource in onResume to decide whether to show the mission-completed notify
     * message.
     */
    private static final String SOURCE_NAME_GUIDE_TOUR_MISSION = "GuideTourMissionActivity";
    /**
     * Set by MSG_CUSTOMIZE_TOAST_SHOW and consumed in onResume. The thanks text therefore appears
     * when the page next resumes, not at the moment the message is handled.
     */
    public boolean thanksToastPending = false;

    /**
     * Order matters here. Extras and queue content are read first because setDefaultFragment uses
     * them. Restored fragments are removed before a new one is added. initView runs before
     * setActionBar and onResume, which use the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pages_main);
        // Slides this page in from the right; onBackPressed and the dialogs play the reverse
        // animation when leaving.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // messageHandler is an instance field, so it already exists here. This call drops any
        // message that was queued on it before onCreate.
        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);

        // Get the information from intent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mActionBarTitle = bundle.getString(INTENT_PAGE_TITLE);
            mContentType = bundle.getInt(INTENT_PAGE_CONTENT_TYPE);
            // Defaults to -1 when only this key is missing, so the fragment receives -1 as the
            // content id.
            mContentId = bundle.getInt(INTENT_PAGE_CONTENT_ID, -1);
            mRecommendId = bundle.getString(INTENT_PAGE_RECOMMEND_ID, "-1");
            mEventPageId = bundle.getString(INTENT_PAGE_EVENT_PAGE_ID, "");
            mDataSource = bundle.getInt(INTENT_PAGE_DATA_SOURCE);
            mSource = bundle.getString(INTENT_PAGE_SOURCE);
            mSort = bundle.getInt(INTENT_PAGE_SORT, -1);
        }

        // Check mDataSource to use which method to get information.
        if (mDataSource == DATA_SOURCE_QUEUE) {
            // Takes the queue's current entry. If it yields null, the values from the extras stay
            // in use and setDefaultFragment builds the fragment from ids.
            mVideoContent = AppController.getInstance().getQueue().get();

            if (mVideoContent != null) {
                mContentId = mVideoContent.getContentId();
                mContentType = mVideoContent.getContentType();
                mRecommendId = mVideoContent.getRecommendId();
                mEventPageId = mVideoContent.getSrcEventPageId();
            }//if
        }/** End {@link #DATA_SOURCE_QUEUE} scheme. **/

        // Clear up fragments restored by the FragmentManager.
        if (savedInstanceState != null) {
            // On a restore, the FragmentManager re-adds the fragments it saved. Removing them lets
            // setDefaultFragment add a single fresh fragment built from the current extras.
            cleanFragment();
        }//if

        // Initial what you need
        initView();
        setActionBar();
        setDefaultFragment();
        setOrientationListener();
        // The orientation listener starts disabled. The fragment turns it on through
        // onOrientationListenerEnable when it needs rotation feedback.
        onOrientationListenerDisable();
    }//onCreate

    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the activity (the
     * main thread), and every case runs on the UI thread. sendMessage posts here; onDestroy sets
     * it to null, after which posts are dropped.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle bundle = msg.getData();

            switch (what) {
                case MSG_PROGRESS_LOADING_SHOW : {
                    showLoading();
                    break;
                }//case MSG_PROGRESS_LOADING_SHOW

                case MSG_PROGRESS_LOADING_HIDE : {
                    hideLoading();
                    break;
                }//case MSG_PROGRESS_LOADING_HIDE

                case MSG_NOTIFY_VIEW_SHOW : {
                    if (bundle == null)
                        break;

                    String message = bundle.getString(KEY_S_MESSAGE);
                    boolean enable = bundle.getBoolean(KEY_B_ENABLE);
                    // A missing type reads as -1, which selects the default branch of
                    // showNotifyView.
                    int type = bundle.getInt(KEY_I_TYPE, -1);

                    showNotifyView(message, enable, type);
                    break;
                }//case MSG_NOTIFY_VIEW_SHOW

                case MSG_UPDATE_VIDEO_CONTENT : {
                    if (bundle == null)
                        break;

                    // Stores the content first, then rebroadcasts. broadcastContentUpdate forwards
                    // only when srcId equals FRAGMENT_ID_PARENT. For example, a missing
                    // KEY_I_SRC_ID reads as 0, so the content is stored but no fragment is told.
                    mVideoContent = bundle.getParcelable(KEY_O_VIDEO_CONTENT);
                    int srcId = bundle.getInt(KEY_I_SRC_ID);
                    broadcastContentUpdate(srcId);
                    break;
                }//case MSG_UPDATE_VIDEO_CONTENT

                case MSG_REMINDING_LOGIN : {
                    // With a bundle, a null or empty message still falls back to the default login
                    // reminder inside showRemindingDialog(String).
                    if (bundle != null) {
                        String message = bundle.getString(KEY_S_MESSAGE);
                        showRemindingDialog(message);
                    }//if
                    else showRemindingDialog();
                    break;
                }//case MSG_REMINDING_LOGIN

                case MSG_DB_DISK_FULL_WARNING : {
                    // A single-button warning that only dismisses. Nothing about the download is
                    // retried from here.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.download_warning_full_disk_text))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override public void onMoreActionButtonClick(FDialog dialog) {}
                                @Override public void onNegativeButtonClick(FDialog dialog) {}
                                @Override public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getSupportFragmentManager(), "FDialog");
                    break;
                }//case MSG_DB_DISK_FULL_WARNING

                case MSG_ENABLE_ORIENTATION_LISTENER :
                    break;//case MSG_ENABLE_ORIENTATION_LISTENER

                case MSG_DISABLE_ORIENTATION_LISTENER :
                    break;//case MSG_DISABLE_ORIENTATION_LISTENER

                case MSG_REQUEST_ON_ACTIVITY_RESULT : {
                    // Rebuilds an Intent shaped like a player result, with KEY_B_IS_STOP_DOWNLOAD
                    // forced to false, and calls onActivityResult directly. A fragment can
                    // therefore reuse the player-close handling without a real activity result.
                    int requestCode = bundle.getInt(KEY_I_REQUEST_CODE, -1);
                    int resultCode = bundle.getInt(KEY_I_RESULT_CODE, -1);
                    int closeReason = bundle.getInt("KEY_I_CLOSE_REASON", -1);
                    boolean mutiView = bundle.getBoolean("KEY_B_IS_MULTI_VIEW_PLAYER", false);
                    MediaInfo mediaInfo = bundle.getParcelable("KEY_O_MEDIA_INFO");

                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    i.putExtra("KEY_I_CLOSE_REASON", closeReason);
                    b.putBoolean("KEY_B_IS_MULTI_VIEW_PLAYER", mutiView);
                    b.putBoolean("KEY_B_IS_STOP_DOWNLOAD", false);
                    b.putParcelable("KEY_O_MEDIA_INFO", mediaInfo);
                    i.putExtras(b);
                    onActivityResult(requestCode, resultCode, i);
                    break;
                }//case MSG_REQUEST_ON_ACTIVITY

                case MSG_ACTIVITY_FINISH:
                    // Goes through onBackPressed rather than finish, so the fragment can still
                    // consume the event and the TNPS or rating reminder can still appear.
                    onBackPressed();
                    break;//case MSG_ACTIVITY_FINISH

                case MSG_REQUEST_LOGIN : {
                    // Request login
                    Intent i = new LoginIntent(DetailPagesMainActivity.this, LoginIntent.TARGET_MENU);
                    // Its result arrives under REQUEST_LOGIN, where success marks the fragment as
                    // back from login.
                    startActivityForResult(i, AppConstant.REQUEST_LOGIN);
                    break;
                }//case MSG_REQUEST_LOGIN

                case MSG_REQUEST_REGISTER : {
                    // Request register
                    Intent i = new LoginIntent(DetailPagesMainActivity.this, LoginIntent.TARGET_REGISTER);
                    startActivityForResult(i, AppConstant.REQUEST_LOGIN);
                    break;
                }//case MSG_REQUEST_REGISTER

                case MSG_REQUEST_IAB_FLOW :
                    if (bundle == null)
                        break;
                    MediaInfo mediaInfo = bundle.getParcelable("KEY_O_MEDIA_INFO");
                    boolean iab = bundle.getBoolean("KEY_B_IS_AD_PURCHASE");
                    int isSuspend = mediaInfo.getSuspend();
                    // The purchase URL is built from the content group type and id. If it comes
                    // back empty, the whole purchase flow stops before any screen opens.
                    String contentGroupUrl = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());

                    if (TextUtils.isEmpty(contentGroupUrl))
                        break;

                    // With the IAB flag off, the purchase page opens in InnerBrowser under request
                    // code 601. A 601 result later goes to setIabResult and is followed by a
                    // content broadcast.
                    if (!AppConfiguration.isGoogleIABFlag()) {
                        Intent innerBrowser = new Intent(DetailPagesMainActivity.this, InnerBrowser.class);
                        innerBrowser.putExtra("INNER_BROWSER_URL", contentGroupUrl);
                        innerBrowser.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());

                        startActivityForResult(innerBrowser, 601);
                    } else {
                        // Prevent EST content from opening PurchaseDetailActivity.
                        if (TagFactory.onlyESTContent(mediaInfo.getPaymentTagList())) {
                            // This content only provides EST content, and prevent to purchase.
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setTitleText(getString(R.string.purchase_est_title))
                                    .setMessageText(getString(R.string.purchase_est_msg))
                                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override public void onMoreActionButtonClick(FDialog dialog) {}
                                        @Override public void onNegativeButtonClick(FDialog dialog) {}
                                        @Override public void onPositiveButtonClick(FDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    })
                                    .show(getSupportFragmentManager(), "FDialog");

                        } else {
                            // Passes id, suspend state, name and play-limit flag from the
                            // MediaInfo to PurchaseDetailActivity.
                            Intent purchaseDetail = new Intent( DetailPagesMainActivity.this , PurchaseDetailActivity.class);
                            purchaseDetail.putExtra("KEY_I_CONTENT_ID", mediaInfo.getContentId());
                            purchaseDetail.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                            purchaseDetail.putExtra("KEY_S_CHINESE_NAME", mediaInfo.getChineseName());
                            purchaseDetail.putExtra("KEY_I_IS_PLAY_LIMIT", mediaInfo.getPlayLimit());

                            // Uses request code 602 when KEY_B_IS_AD_PURCHASE is true and 601
                            // otherwise. Both report setIabResult, but only 601 also rebroadcasts
                            // the content.
                            if (iab) {
                                startActivityForResult(purchaseDetail, 602);
                            } else {
                                startActivityForResult(purchaseDetail, 601);
                            }
                        }//else : Jump to IAB flow
                    }//else : Native IAB Flow

                    break;//case MSG_REQUEST_IAB_FLOW


                case MSG_CUSTOMIZE_TOAST_SHOW :
                    // Only sets the flag; the toast itself is shown by onResume.
                    thanksToastPending = true;
                    break; //case MSG_CUSTOMIZE_TOAST_SHOW

            }//switch
        }//handleMessage
    };

    /**
     * Registers this page as the app-wide cast and download listener each time it comes to the
     * front. onPause clears both.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().getCastManager().setChromeCastListener(chromeCastListener);
        AppController.getInstance().getDownloadManager().setDownloadEventListener(this);

        // GuideTour
        if (SOURCE_NAME_GUIDE_TOUR_MISSION.equals(mSource)) {
            // Shows the mission-completed notify message once. Clearing mSource keeps later
            // resumes from repeating it.
            showOnBoardingWatchedMessage();
            mSource = "";
        } else {
            notifyView.finish();
        }

        // A thanks toast requested while the page was not resumed is shown here once, and then the
        // flag is cleared.
        if (thanksToastPending) {
            showThanksToast();
            thanksToastPending = false;
        }
    }

    @Override
    public void onPause() {
        // Released while in the background, so the app-wide managers hold no page that is left;
        // onResume sets both listeners again.
        AppController.getInstance().getCastManager().setChromeCastListener(null);
        AppController.getInstance().getDownloadManager().setDownloadEventListener(null);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is neither stored with setIntent nor read. Launching into an existing
        // instance keeps the current content and extras.
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing pending messages and then nulling the handler makes sendMessage,
        // onDbDiskFullInInsert and showThanksToast skip their work after destruction.
        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;

        // Empties the shared content queue when the page is destroyed, so the next detail page
        // does not inherit this page's back stack of contents.
        AppController.getInstance().getQueue().clear();
    }//onDestroy

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Window focus goes to the fragment before the framework handles it.
        if (mDetailInfoFragment != null)
            mDetailInfoFragment.notifyOnWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }//onWindowFocusChanged

    /**
     * Dispatches on request code. Player results (also replayed by messageHandler and
     * processNextMultiViewClose) update the last-play record and the detail action. Device, login,
     * purchase and search results redirect or refresh the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // Player closed; 201 also comes from processNextMultiViewClose.
            case AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER:
            case AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER: {
                // Without an intent there is no close reason, so no content, record or download
                // prompt is touched.
                if (data == null)
                    return;

                // A missing close reason reads as -1 and falls to the default branch, which sets
                // detail action -1.
                int closeReason = data.getIntExtra("KEY_I_CLOSE_REASON", -1);
                boolean isNextMultiView = false;
                MediaInfo mediaInfo = null;
                MultiViewInfo multiViewInfo = null;
                boolean isStopDownload = false;

                // Read from the intent's own extras rather than from MediaInfo, and later passed
                // to PurchaseDetailActivity for close reason 18.
                int isSuspend = data.getIntExtra("KEY_I_IS_SUSPEND", -1);

                Bundle b = data.getExtras();
                if (b != null) {
                    isNextMultiView = b.getBoolean("KEY_B_IS_MULTI_VIEW_PLAYER");
                }//if

                // Defaults used when neither MultiViewInfo nor MediaInfo is present: content id 0,
                // group id and type -1 (which makes close reason 18 stop early), and vodType 1.
                int contentId = 0;
                int mainStreamingId = -1;
                int streamingId = -1;
                int streamingType = -1;
                int contentGroupId = -1;
                int contentGroupType = -1;
                int sort = 0;
                boolean isPlayLimit = false;
                String chineseName = "";
                boolean isPreview = false;
                String duration = "0";
                String episodeName = "";
                int videoPositionSec = 0;
                int vodType = 1;

                // Multi-view results carry a MultiViewInfo and other results carry a MediaInfo.
                // The multi-view path fixes sort at 0, leaves isPlayLimit false, and is the only
                // path that changes vodType.
                if (isNextMultiView) {
                    if (b != null)
                        multiViewInfo = b.getParcelable("KEY_O_MULTI_VIEW_INFO");

                    if (multiViewInfo != null) {
                        contentId = multiViewInfo.getContentId();
                        contentGroupId = multiViewInfo.getContentGroupId();
                        contentGroupType = multiViewInfo.getContentGroupType();
                        chineseName = multiViewInfo.getChineseName();
                        isPreview = multiViewInfo.isPreview();
                        duration = multiViewInfo.getDuration();
                        episodeName = multiViewInfo.getEpisodeName();
                        videoPositionSec = multiViewInfo.getVideoPositionSec();
                        streamingId = multiViewInfo.getStreamingId();
                        streamingType = multiViewInfo.getStreamingType();
                        sort = 0;
                        mainStreamingId = multiViewInfo.getMainStreamingId();
                        // Maps multi-view mode 1 to vodType 4, mode 2 to 5, and any other mode to
                        // 1. For example, mode 2 gives 5 and mode 0 gives 1.
                        vodType = multiViewInfo.getMultiViewMode() == 1 ?
                                4 : multiViewInfo.getMultiViewMode() == 2 ?
                                5 : 1;
                    }//if
                } else {
                    if (b != null)
                        mediaInfo = b.getParcelable("KEY_O_MEDIA_INFO");

                    if (mediaInfo != null) {
                        contentId = mediaInfo.getContentId();
                        contentGroupId = mediaInfo.getContentGroupId();
                        contentGroupType = mediaInfo.getContentGroupType();
                        chineseName = mediaInfo.getChineseName();
                        isPreview = mediaInfo.isPreview();
                        duration = mediaInfo.getDuration();
                        episodeName = mediaInfo.getEpisodeName();
                        videoPositionSec = mediaInfo.getVideoPositionSec();
                        streamingId = mediaInfo.getStreamingId();
                        streamingType = mediaInfo.getStreamingType();
                        sort = mediaInfo.getSort();
                        isPlayLimit = mediaInfo.getPlayLimit();
                    }//if
                }//else

                if (b != null) {
                    // Decides whether the keep-downloading prompt appears after the close-reason
                    // handling.
                    isStopDownload = b.getBoolean("KEY_B_IS_STOP_DOWNLOAD", false);
                }//if

                // Each group of close reasons sets its own detail action on the queue before
                // rebroadcasting. Reasons 0, 3, 16, 19 and 20 also rewrite the last-play record of
                // the queued content.
                switch (closeReason) {
                    case 0:
                    case 3:
                    case 16:
                    case 19:
                    case 20: {
                        mVideoContent = AppController.getInstance().getQueue().get();

                        // The record is left alone when the database is flagged as crashed, when a
                        // preview was played, or when there is no content or play list.
                        if (!AppConfiguration.isDbCrash() && !isPreview
                                && mVideoContent != null && mVideoContent.getFinalPlaysList() != null) {
                            FinalPlay finalPlay;
                            // Reuses the first record, or creates one from a null JSONObject when
                            // the list is empty, and then clears the list. It ends with exactly
                            // one entry; for example, three records become a single updated copy
                            // of the first.
                            if (mVideoContent.getFinalPlaysList().size() != 0)
                                finalPlay = mVideoContent.getFinalPlaysList().get(0);
                            else
                                finalPlay = new FinalPlay((JSONObject) null);

                            mVideoContent.getFinalPlaysList().clear();

                            finalPlay.setDuration(duration);
                            finalPlay.setEpisodeName(episodeName);
                            // The stop position is stored as a string of seconds; for example, 125
                            // becomes "125".
                            finalPlay.setStopTime(String.valueOf(videoPositionSec));
                            finalPlay.setSort(sort);

                            if (isNextMultiView) {
                                // Multi-view stores mainStreamingId as the record's streaming id;
                                // single view stores streamingId.
                                finalPlay.setStreamingId(mainStreamingId);
                            } else {
                                finalPlay.setStreamingId(streamingId);
                            }//else

                            finalPlay.setStreamingType(streamingType);
                            finalPlay.setVodType(vodType);

                            mVideoContent.getFinalPlaysList().add(finalPlay);
                        }//if

                        if (closeReason == 3 || closeReason == 0)
                            SharedPreferencesGetter.getIsUserWatchingExceedTime();

                        // In this group only reason 20 sets detail action 5 and rebroadcasts. For
                        // the other reasons the record changes without the fragment being notified
                        // here.
                        if (closeReason == 20) {
                            AppController.getInstance().getQueue().setDetailAction(5);
                            broadcastContentUpdate(FRAGMENT_ID_PARENT);
                        }

                        break;
                    }

                    case 5 : {
                        // Refreshes content from the queue, rebroadcasts it and shows the
                        // parser-error dialog with a single confirm button.
                        String errorMessage = getString(R.string.api_response_parser_error);
                        mVideoContent = AppController.getInstance().getQueue().get();
                        broadcastContentUpdate(FRAGMENT_ID_PARENT);

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(errorMessage)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override public void onMoreActionButtonClick(FDialog dialog) {}
                                    @Override public void onNegativeButtonClick(FDialog dialog) {}
                                    @Override public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getSupportFragmentManager(), "FDialog");
                        break;
                    }

                    case 8: {
                        // Same steps as reason 5: refresh from the queue, broadcast, and the
                        // parser-error dialog.
                        mVideoContent = AppController.getInstance().getQueue().get();
                        broadcastContentUpdate(FRAGMENT_ID_PARENT);

                        String errorMessage = getString(R.string.api_response_parser_error);
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(errorMessage)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override public void onMoreActionButtonClick(FDialog dialog) {}
                                    @Override public void onNegativeButtonClick(FDialog dialog) {}
                                    @Override public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getSupportFragmentManager(), "FDialog");
                        break;
                    }

                    case 6: {
                        mVideoContent = AppController.getInstance().getQueue().get();
                        // Refreshes content and sets detail action 0 before notifying the
                        // fragment.
                        AppController.getInstance().getQueue().setDetailAction(0);
                        broadcastContentUpdate(FRAGMENT_ID_PARENT);
                        break;
                    }

                    case 18 : {
                        // Without both a content group id and type no purchase URL can be built,
                        // so nothing opens.
                        if (contentGroupId == -1 || contentGroupType == -1)
                            break;

                        String contentGroupUrl = Utils.getDetailWebViewURL(contentGroupType, contentGroupId);

                        if (TextUtils.isEmpty(contentGroupUrl))
                            break;

                        // Opens the purchase page with startActivity rather than for a result, so
                        // no 601 or 602 result comes back from this path.
                        if (!AppConfiguration.isGoogleIABFlag()) {
                            Intent innerBrowser = new Intent( DetailPagesMainActivity.this , InnerBrowser.class);
                            innerBrowser.putExtra("INNER_BROWSER_URL", contentGroupUrl);
                            innerBrowser.putExtra("INNER_BROWSER_TITLE", chineseName);

                            startActivity(innerBrowser);
                        } else {
                            Intent purchaseDetail = new Intent( DetailPagesMainActivity.this , PurchaseDetailActivity.class);
                            purchaseDetail.putExtra("KEY_I_CONTENT_ID", contentId);
                            purchaseDetail.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                            purchaseDetail.putExtra("KEY_S_CHINESE_NAME", chineseName);
                            purchaseDetail.putExtra("KEY_I_IS_PLAY_LIMIT", isPlayLimit);

                            startActivity(purchaseDetail);
                        }
                        break;
                    }

                    // getQueue().get() may return null here; empty content is treated as
                    // single-view.
                    case 7 : {
                        // Multi-view content gets detail action 4. Anything else, including a null
                        // queue entry, gets 1.
                        mVideoContent = AppController.getInstance().getQueue().get();
                        if (mVideoContent != null && mVideoContent.isMultiView())
                            AppController.getInstance().getQueue().setDetailAction(4);
                        else
                            AppController.getInstance().getQueue().setDetailAction(1);
                        broadcastContentUpdate(FRAGMENT_ID_PARENT);
                        break;
                    }

                    default: {
                        // Unlisted close reasons, including -1 from a missing extra, refresh
                        // content with detail action -1.
                        mVideoContent = AppController.getInstance().getQueue().get();
                        AppController.getInstance().getQueue().setDetailAction(-1);
                        broadcastContentUpdate(FRAGMENT_ID_PARENT);
                        break;
                    }
                }//switch

                // When the player stopped downloads, a non-cancellable prompt asks about them: the
                // positive button resumes the download queue and the negative one stops it.
                if (isStopDownload) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.download_resume_reminding_text))
                            .setPositiveButtonText(getString(R.string.keep_downloading))
                            .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override public void onMoreActionButtonClick(FDialog dialog) {}
                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    AppController.getInstance().getDownloadManager().stopQueue();
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    AppController.getInstance().getDownloadManager().resumeQueue();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getSupportFragmentManager(), "FDialog");
                }//if
                break;
            }//case 100, 201


            // Returned from DeviceOverActivity.
            case AppConstant.REQUEST_DEVICE : {
                // Cancel opens LogoutWebViewActivity; success tells the fragment it is back from
                // login. Any other result does nothing.
                if (resultCode == AppConstant.RESULT_DEVICE_CANCEL) {
                    Intent contractIntent = new Intent( DetailPagesMainActivity.this , LogoutWebViewActivity.class);
                    startActivity(contractIntent);
                } else if (resultCode == AppConstant.RESULT_DEVICE_SUCCESS) {
                    if (mDetailInfoFragment != null)
                        mDetailInfoFragment.setBackFromLogin(true);
                }
                break;

            }//case 400


            // Returned from LoginIntent.
            case AppConstant.REQUEST_LOGIN : {
                switch(resultCode) {
                    case AppConstant.RESULT_LOGIN_API_FAIL : {
                        // After this dialog is dismissed, LogoutWebViewActivity starts under
                        // REQUEST_LOGOUT. This class has no case for that request code, so its
                        // result is ignored here.
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(getString(R.string.login_fail))
                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override public void onMoreActionButtonClick(FDialog dialog) {}
                                    @Override public void onNegativeButtonClick(FDialog dialog) {}
                                    @Override public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDismiss() {
                                        Intent i = new Intent( DetailPagesMainActivity.this , LogoutWebViewActivity.class);
                                        startActivityForResult(i, AppConstant.REQUEST_LOGOUT);
                                    }
                                })
                                .show(getSupportFragmentManager(), "FDialog");
                        break;
                    }//case 202

                    case AppConstant.RESULT_LOGIN_DEVICE_FAIL: {
                        // The device-limit screen reports back under REQUEST_DEVICE and is handled
                        // by the branch above.
                        Intent i = new Intent( DetailPagesMainActivity.this , DeviceOverActivity.class);
                        startActivityForResult(i, AppConstant.REQUEST_DEVICE);
                        break;
                    }//case 203

                    case AppConstant.RESULT_LOGIN_SUCCESS : {
                        if (mDetailInfoFragment != null)
                            mDetailInfoFragment.setBackFromLogin(true);
                        break;
                    }//case 201

                    case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE : {
                        // Removes any FDialog already showing, synchronously with commitNow, so
                        // the agreement dialog is the only fragment under that tag.
                        if (getSupportFragmentManager().findFragmentByTag("FDialog") != null)
                            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("FDialog")).commitNow();

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setMessageText(getString(R.string.user_agree_message))
                                .setPositiveButtonText(getString(R.string.user_agree_start))
                                .setNegativeButtonText(getString(R.string.user_agree_check))
                                .setDialogCancelable(false)
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override public void onMoreActionButtonClick(FDialog dialog) {}
                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        // Do not dismiss dialog.
                                        // Open the provision page.
                                        Uri uri = Uri.parse( AppConfiguration.GET_PROVISION_URL() );
                                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(i);
                                    }//onNegativeButtonClick

                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        // Send the agreement and dismiss the dialog when the request finishes.
                                        new APIManager( DetailPagesMainActivity.this , APIManager.API_REQUEST_TYPE_JSON_OBJECT, "service/agree", null) {
                                            @Override
                                            public void onFinish(APIResponse response) {
                                                dialog.dismiss();
                                            }//onFinish

                                            @Override
                                            public void onSuccess(APIResponse response) {
                                            }

                                            @Override
                                            public void onError(APIResponse response) {

                                            }
                                        };
                                    }//onPositiveButtonClick

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getSupportFragmentManager(), "FDialog");

                        break;
                    }//case 204


                    default:
                        break;
                }

                break;
            }//case 200

            case 601: {
                // Passes the purchase result code to the fragment, then rebroadcasts the current
                // content.
                mDetailInfoFragment.setIabResult(resultCode);
                broadcastContentUpdate(FRAGMENT_ID_PARENT);
                break;
            }

            case 602 : {
                // Unlike 601, this only passes the result code on and does not rebroadcast.
                mDetailInfoFragment.setIabResult(resultCode);
                break;
            }

            case AppConstant.REQUEST_SEARCH :
                // Other search result codes leave the page as it is.
                if (resultCode == AppConstant.RESULT_SEARCH_COMPLETE) {
                    broadcastContentUpdate(FRAGMENT_ID_PARENT);
                }
                break;
        }//switch
    }//onActivityResult

    /**
     * True only when the stored watching-time flag is set and both Utils checks pass for the given
     * back-press mode; any failing check gives false.
     */
    private boolean checkRemindRating(boolean isBackPressed) {
        if (!SharedPreferencesGetter.getIsUserWatchingExceedTime())
            return false;

        return (Utils.isNeedRemindRating(isBackPressed) && Utils.isNeedCountUserWatchTime(isBackPressed));
    }//checkRemindRating

    /**
     * True when the stored TNPS block value is 0 and Utils reports a reminder is due.
     * showRemindTNPSDialog stores -1, so this stays false while that value remains.
     */
    private boolean checkTPNSReminding(boolean isFinish) {
        return (SharedPreferencesGetter.getRemindTNPSBlock() == 0) && (Utils.isRemindingTNPS(isFinish));
    }//checkTPNSReminding

    private void initView() {
        mActionBar = (FActionBar) findViewById(R.id.action_bar);
        txtLoading = (TextView) findViewById(R.id.txtLoading);
        notifyView = (NotifyView) findViewById(R.id.notifyView);
        mThanksToast = (TextView) findViewById(R.id.txtThanksShare);

        // Starts with the notify view finished, so nothing shows until a message or the guide tour
        // asks for it.
        notifyView.finish();
    }//initView

    private void setActionBar() {
        if (mActionBar == null)
            return;

        // Puts the action bar in movie mode and adds the cast button before the click handlers are
        // attached.
        mActionBar.setType(FActionBar.UI_TYPE_MOVIE);
        setCastButton();

        // The back icon moves one step back in the content queue before it leaves the page.
        mActionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackIconEvent();
            }//onClick
        });

        mActionBar.getCloseIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the whole queue first means onBackIconEvent finds no earlier content
                // and leaves through onBackPressed instead of popping.
                AppController.getInstance().getQueue().clear();
                onBackIconEvent();
            }//onClick
        });
    }//setActionBar

    /**
     * Builds the single detail fragment. A fragment already under the same tag is removed
     * synchronously first, so replace does not leave two copies.
     */
    private void setDefaultFragment() {
        if (mDetailInfoFragment == null) {
            if (isFragmentExist(DetailMovieMainFragment.TAG))
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(DetailMovieMainFragment.TAG)).commitNow();

            // Ids from the extras are used when the queue is empty and the launch is not
            // queue-based, or when no queued content was found. Only a found VideoContent uses
            // newInstance(VideoContent).
            if (AppController.getInstance().getQueue().size() == 0 && mDataSource != DATA_SOURCE_QUEUE) {
                mDetailInfoFragment = DetailMovieMainFragment.newInstance(mContentId, mContentType, mRecommendId, mEventPageId, mSort);
            } else {
                if (mVideoContent == null)
                    mDetailInfoFragment = DetailMovieMainFragment.newInstance(mContentId, mContentType, mRecommendId, mEventPageId, mSort);
                else
                    mDetailInfoFragment = DetailMovieMainFragment.newInstance(mVideoContent);
            }
            // commit is asynchronous, so the fragment attaches after onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.detailInfoFragment, mDetailInfoFragment, DetailMovieMainFragment.TAG).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.detailInfoFragment, mDetailInfoFragment, DetailMovieMainFragment.TAG).commit();
        }//else
    }//setDefaultFragment

    private void setCastButton() {
        mActionBar.addCastButton(1);
    }//setCastButton

    /**
     * Reports rotation completion to the fragment only when the sensor angle falls in a narrow
     * band and the stored mode matches: the bands near 0 and 180 pair with mode 1, and those near
     * 90 and 270 with mode 0. For example, 355 with mode 1 notifies, 355 with mode 0 does nothing,
     * and 45 falls in no band.
     */
    private void setOrientationListener() {
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The framework reports ORIENTATION_UNKNOWN when the device lies flat, so no band
                // is checked.
                if (orientation == ORIENTATION_UNKNOWN)
                    return;

                if (orientation > 350 || orientation < 10) {      // 90 degree.
                    if (mDetailInfoFragment != null && mOrientationByManually == 1)
                        mDetailInfoFragment.notifyScreenRotateCompleted();
                } else if (orientation > 80 && orientation < 100) {  // 180 degree
                    if (mDetailInfoFragment != null && mOrientationByManually == 0)
                        mDetailInfoFragment.notifyScreenRotateCompleted();
                } else if (orientation > 170 && orientation < 190) { // 270 degree
                    if (mDetailInfoFragment != null && mOrientationByManually == 1)
                        mDetailInfoFragment.notifyScreenRotateCompleted();
                } else if (orientation > 260 && orientation < 280) { // 0 degree
                    if (mDetailInfoFragment != null && mOrientationByManually == 0)
                        mDetailInfoFragment.notifyScreenRotateCompleted();
                }
            }
        };
    }//setOrientationListener

    /**
     * Packs a multi-view close into the same Intent shape a player result uses. It then runs
     * onActivityResult with the multi-view request code and result code 200, so the multi-view
     * branch runs without a real activity result.
     */
    public void processNextMultiViewClose(int closeReason, MultiViewInfo multiViewInfo, boolean isStopDownload) {
        Intent i = new Intent();
        i.putExtra("KEY_I_CLOSE_REASON", closeReason);

        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_B_IS_MULTI_VIEW_PLAYER", true);
        bundle.putParcelable("KEY_O_MULTI_VIEW_INFO", multiViewInfo);
        bundle.putBoolean("KEY_B_IS_STOP_DOWNLOAD", isStopDownload);
        i.putExtras(bundle);

        // The result code is not read in the player branch, so 200 has no effect there.
        onActivityResult(AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER, 200, i);
    }//processNextMultiViewClose

    private void showRemindingDialog(String message) {
        // A null or empty message falls back to the default login reminder text.
        if (TextUtils.isEmpty(message))
            message = getString(R.string.click_reminding_login);
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(message)
                .setPositiveButtonText(getString(R.string.login_or_register))
                .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        // The login result returns under REQUEST_LOGIN, where success marks the
                        // fragment as back from login.
                        LoginIntent intent = new LoginIntent(DetailPagesMainActivity.this, LoginIntent.TARGET_MENU);
                        startActivityForResult(intent, AppConstant.REQUEST_LOGIN);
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
                })
                .show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * Picks the icon and NotifyView type from the type value, then shows the message. Unknown
     * types, including the -1 default, use the booked-successful or booked-cancel icon according
     * to enable.
     */
    public void showNotifyView(String message, boolean enable, int type) {
        switch (type) {
            case NOTIFY_VIEW_TYPE_COLLECTION:
                if(enable)
                    notifyView.setImage(getResources().getDrawable(R.drawable.collection_press_icon));
                else
                    notifyView.setImage(getResources().getDrawable(R.drawable.collection_n_icon));

                notifyView.setType(1);
                break;//case NOTIFY_VIEW_TYPE_COLLECTION
            case NOTIFY_VIEW_TYPE_BOOKING:
                if(enable)
                    notifyView.setImage(getResources().getDrawable(R.drawable.notify_booking_on));
                else
                    notifyView.setImage(getResources().getDrawable(R.drawable.notify_booking_off));

                notifyView.setType(1);
                break;//case NOTIFY_VIEW_TYPE_BOOKING
            case NOTIFY_VIEW_TYPE_COMMENT:
                notifyView.setType(0);
                break;//case NOTIFY_VIEW_TYPE_COMMENT
            default:
                if (enable) {
                    notifyView.setImage(getResources().getDrawable(R.drawable.booked_successful));
                } else {
                    notifyView.setImage(getResources().getDrawable(R.drawable.booked_cancel));
                }//else
                notifyView.setType(1);
                break;//default
        }//switch

        notifyView.show(message);
    }//showNotifyView

    public void showOnBoardingWatchedMessage() {
        if (notifyView != null) {
            // Shows the mission-completed text, passing 0 as NotifyView's second argument.
            notifyView.show(getString(R.string.mission_completed), 0);
        }//if
    }//showOnBoardingWatchedMessage

    public void showWantNotifyView() {}

    /**
     * Works only after initView has looked up txtLoading.
     */
    public void showLoading() {
        txtLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        txtLoading.setVisibility(View.GONE);
    }

    private boolean isFragmentExist(String tag) {
        return (getSupportFragmentManager().findFragmentByTag(tag) != null);
    }

    /**
     * Sends the current mVideoContent, which can be null, to every DetailMovieMainFragment in the
     * manager, each with its own Bundle. Any srcId other than FRAGMENT_ID_PARENT sends nothing.
     */
    public void broadcastContentUpdate(int srcId) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);

            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_O_VIDEO_CONTENT, mVideoContent);
                if (srcId == DetailPagesMainActivity.FRAGMENT_ID_PARENT) {
                    updateInfoFragment(fragment, bundle);
                }
            }//if
        }//for

    }//broadcastContentUpdate

    public void updateInfoFragment(Fragment fragment, Bundle bundle) {
        // Other fragment types are skipped, so only detail fragments receive
        // MSG_UI_VIDEO_CONTENT_UPDATED.
        if (fragment instanceof DetailMovieMainFragment) {
            ((DetailMovieMainFragment) fragment).sendMessage(DetailMovieMainFragment.MSG_UI_VIDEO_CONTENT_UPDATED, bundle);
        }//if
    }//updateInfoFragment

    /**
     * Call {@link FDialog}
     * For Create reminding, you can change the help text.
     */
    private void showRemindingDialog() {
        // Same dialog as the String version with the default reminder text.
        showRemindingDialog(getString(R.string.click_reminding_login));
    }//showRemindingDialog



    /**
     * Registered on the app-wide CastManager in onResume. Route show and hide add or remove the
     * overlay; connect, disconnect and media end are forwarded to the fragment; the remaining
     * events are ignored.
     */
    private CastManager.ChromeCastListener chromeCastListener = new CastManager.ChromeCastListener() {
        @Override
        public void onStatusUpdated(MediaStatus mediaStatus) {}

        @Override
        public void onCastStateChange(int connectionStatus) {}

        @Override
        public void onRouteShow() {
            AppController.getInstance().getCastManager().showOverlay(DetailPagesMainActivity.this);
        }

        @Override
        public void onRouteHide() {
            AppController.getInstance().getCastManager().removeOverlay();
        }

        @Override
        public void onCastConnect() {
            if (mDetailInfoFragment != null) {
                mDetailInfoFragment.processOnCastConnectionEvent();
            }//if
        }

        @Override
        public void onCastDisconnect() {
            if (mDetailInfoFragment != null)
                mDetailInfoFragment.processOnCastDisconnectEvent();
        }

        @Override
        public void onUpdatePosition() {/* Intentionally to go empty block. */}

        @Override
        public void onIntroductoryOverlayRemove() {}

        @Override
        public void onDeviceStatusChange(int status) {}

        @Override
        public void onMediaEnd() {
            if (mDetailInfoFragment != null)
                mDetailInfoFragment.processOnCastIdle();
        }
    };

    /**
     * With more than one queued content, this pops the queue and shows its new current entry. It
     * sets detail action 3 when the rating reminder is due and -1 otherwise. For example, a queue
     * of 3 becomes 2 and the fragment redraws with the earlier content; with one entry or none it
     * leaves through onBackPressed.
     */
    public void onBackIconEvent() {
        VideoContentQueue queue = AppController.getInstance().getQueue();

        if (queue.size() > 1) {
            queue.pop();
            mVideoContent = queue.get();
            // Passes false, so the Utils checks run in their non-back-press mode.
            if (checkRemindRating(false))
                AppController.getInstance().getQueue().setDetailAction(3);
            else
                AppController.getInstance().getQueue().setDetailAction(-1);
            broadcastContentUpdate(FRAGMENT_ID_PARENT);
        } else {
            onBackPressed();
        }//else
    }//onBackIconEvent

    /**
     * Lets the detail fragment consume the back key first, then goes back in the queue
     * or leaves the page, showing the TNPS or rating reminder when needed.
     */
    @Override
    public void onBackPressed() {
        // When processOnBackPress returns true, the fragment has handled this press and nothing
        // else runs.
        if (mDetailInfoFragment != null && mDetailInfoFragment.processOnBackPress())
            return;

        // onBackIconEvent checks the same size, so with more than one entry it takes its pop
        // branch.
        if (AppController.getInstance().getQueue().size() > 1) {
            onBackIconEvent();
        } else {
            if (mDetailInfoFragment == null) {
                super.onBackPressed();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return;
            }//if

            // The fragment is finished before the reminders are checked. If a reminder dialog
            // appears, the activity stays open until one of its buttons calls finish().
            mDetailInfoFragment.finish();
            // The TNPS reminder takes priority over the rating reminder; only one dialog is shown
            // per exit.
            if (checkTPNSReminding(true)) {
                showRemindTNPSDialog();
            } else if (checkRemindRating(true)) {
                showRemindRatingDialog();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }//else
    }

    private void cleanFragment() {
        // Each fragment is removed in its own commitNow transaction, so all are gone before
        // setDefaultFragment adds the new one.
        if(getSupportFragmentManager() != null && getSupportFragmentManager().getFragments().size() > 0 ) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        }
    }//cleanFragment

    @Override
    public void sendMessage(Message msg) {
        // Posts with no delay through the handler.
        sendMessage(msg, 0);
    }//sendMessage

    @Override
    public void sendMessage(Message msg, int delayedTime) {
        // Delays are in milliseconds. After onDestroy has set the handler to null, messages are
        // silently dropped.
        if (messageHandler != null)
            messageHandler.sendMessageDelayed(msg, delayedTime);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's return value is ignored, and the framework still handles the key
        // afterwards.
        if(mDetailInfoFragment != null)
            mDetailInfoFragment.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }//onKeyDown


    //DownloadManger.DownloadListener
    @Override
    public void onSync() {}//onSync

    @Override
    public void onSyncFinish() {}//onSyncFinish

    @Override
    public void onLoadVideoCompleted() {}//onLoadVideoCompleted

    @Override
    public void onAddVideoCompleted(DownloadInfo downloadInfo) {
        // Added downloads may change the download icon of the content on screen.
        updateInfoFragmentDownloadIcon(downloadInfo);
    }

    @Override
    public void onError(int errorCode, String errorInfo, DownloadInfo info) {
        // Only errorCode 0 is handled, by showing the download_content_over_50 dialog; any other
        // code is ignored.
        if(getSupportFragmentManager() != null && errorCode == 0) {
            // A dialog already on screen blocks a second one until its onDismiss clears
            // overMaxDialog.
            if (overMaxDialog != null)
                return;

            overMaxDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(getString(R.string.download_content_over_50))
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
                            overMaxDialog = null;
                        }
                    });
            overMaxDialog.show(getSupportFragmentManager(), "FDialog");
        }//if
    }//onError

    @Override
    public void onPlayerScreenChanged(boolean isFullScreen) {
        // The function is used to hide the actionBar if the player is on full screen mode.
        if (mActionBar != null) {
            // Hides the action bar in full screen and shows it again otherwise.
            if (isFullScreen)
                mActionBar.setVisibility(View.GONE);
            else
                mActionBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrientationListenerEnable(int orientation) {
        if (mOrientationEventListener != null) {
            // The mode is stored before enabling, so the first sensor callback already compares
            // with the new value.
            mOrientationByManually = orientation;
            mOrientationEventListener.enable();
        }//if
    }//onOrientationListenerEnable

    @Override
    public void onOrientationListenerDisable() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            // Resetting the mode to -1 means no band in the listener can notify the fragment, even
            // if a callback is still delivered.
            mOrientationByManually = -1;
        }//if
    }//onOrientationListenerDisable



    //DownloadManager.DownloadListener
    private void updateInfoFragmentDownloadIcon(DownloadInfo info) {
        if (getSupportFragmentManager() == null)
            return;

        // Check downloadInfo is not null.
        // Check that mVideoContent isn't null.
        // Check downloadInfo is belongs this video content.
        if (info != null && mVideoContent != null && info.getContentType() == mVideoContent.getContentType() && info.getContentId() == mVideoContent.getContentId()) {
            Bundle bundle = new Bundle();
            // One shared Bundle goes to every DetailMovieMainFragment found in the manager.
            bundle.putParcelable("KEY_O_DOWNLOAD_INFO", info);
            List<Fragment> fragments = getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragments) {
                if (fragment instanceof DetailMovieMainFragment) {
                    ((DetailMovieMainFragment) fragment).sendMessage(DetailMovieMainFragment.MSG_UI_UPDATE_DOWNLOAD_ICON, bundle);
                }//if
            }//for
        }//if
    }//updateInfoFragmentDownloadIcon

    @Override
    public void onUpdateVideoCompleted(DownloadInfo info) {
        // Updated downloads refresh the icon the same way as added ones.
        updateInfoFragmentDownloadIcon(info);
    }

    @Override
    public void onDownloading(DownloadInfo info, long totalBytes, long downloadedBytes) {}//onDownloading

    @Override
    public void onDeleteVideoCompleted(DownloadInfo info) {
        // Deleted downloads also refresh the icon, so it can return to its not-downloaded state.
        updateInfoFragmentDownloadIcon(info);
    }//onDeleteVideoCompleted

    @Override
    public void onDbDiskFullInInsert(DownloadInfo info) {
        // Posted through the handler, so the warning dialog is built on the main thread whatever
        // thread delivers this callback.
        if (messageHandler != null)
            messageHandler.sendEmptyMessage(MSG_DB_DISK_FULL_WARNING);
    }//onDbDiskFullInInsert

    @Override
    public void onDbDiskFullInDelete(DownloadInfo info) {}//onDbDiskFullInDelete

    @Override
    public void onDbDiskFullInUpdate(DownloadInfo info) {}//onDbDiskFullInUpdate


    /**
     * Non-cancellable rating reminder. Both buttons finish the page, and dismissal stores the
     * "already rated" checkbox through setCheckRemindRating.
     */
    private void showRemindRatingDialog() {
        FRemindRatingDialog.newInstance(FRemindRatingDialog.STYLE_POSITIVE_BUTTON | FRemindRatingDialog.STYLE_NEGATIVE_BUTTON)
                .setTitleText(getString(R.string.do_you_like_friday))
                .setMessageText(getString(R.string.go_to_google_store_now))
                .setDialogCancelable(false)
                .setPositiveButtonText(getString(R.string.go_to_rating))
                .setNegativeButtonText(getString(R.string.action_cancel))
                .setCheckBoxText(getString(R.string.already_rating))
                .setDialogEventListener(new FRemindRatingDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FRemindRatingDialog fRemindRatingDialog, boolean isAlreadyRating) {
                        fRemindRatingDialog.dismiss();
                        // Builds a market URI for this app's own package name.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            // finish() runs before startActivity, so if no app handles the market
                            // URI the exception is only logged and the page still closes.
                            finish();
                            startActivity(intent);
                        }//try
                        catch (ActivityNotFoundException e) { Log.e(TAG, "Can't found google play service."); }
                    }

                    @Override
                    public void onNegativeButtonClick(FRemindRatingDialog fRemindRatingDialog, boolean isAlreadyRating) {
                        fRemindRatingDialog.dismiss();
                        // Leaves the page with the same slide-out animation as a normal back
                        // press.
                        finish();
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    }

                    @Override
                    public void onMoreActionButtonClick(FRemindRatingDialog fRemindRatingDialog, boolean isAlreadyRating) {

                    }

                    @Override
                    public void onDismiss(boolean isAlreadyRating) {
                        SharedPreferencesSetter.setCheckRemindRating(isAlreadyRating);
                    }
                })
                .show(getSupportFragmentManager(), "FRemindRatingDialog");
    }

    private void showRemindTNPSDialog() {
        // The block value is stored as -1 before the dialog shows, so checkTPNSReminding returns
        // false on later exits regardless of which button is pressed.
        SharedPreferencesSetter.setRemindTNPSBlock(-1);

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.dialog_tnps_content_text))
                .setPositiveButtonText(getString(R.string.dialog_tnps_btn_positive_text))
                .setNegativeButtonText(getString(R.string.dialog_tnps_btn_Negative_text))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                        Intent intent = new Intent(DetailPagesMainActivity.this, InnerBrowser.class);
                        intent.putExtra("INNER_BROWSER_URL",
                                AppConfiguration.GET_TNPS_URL((mDetailInfoFragment != null ? mDetailInfoFragment.getLastWatchStreamingId() : 0)));
                        intent.putExtra("INNER_BROWSER_TITLE", getString(R.string.web_view_tnps_title_text));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * Show toast thanks commenting message.
     */
    private void showThanksToast() {
        // Shows the thanks text and hides it 2000 ms later on the main looper. The handler check
        // keeps it from running after onDestroy.
        if (mThanksToast != null && messageHandler != null) {
            mThanksToast.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override public void run() {
                    mThanksToast.setVisibility(View.GONE);
                }
            }, 2000);
        }//if
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change that reaches this activity removes the cast overlay.
        AppController.getInstance().getCastManager().removeOverlay();
    }


}//DetailPagesMainActivity
