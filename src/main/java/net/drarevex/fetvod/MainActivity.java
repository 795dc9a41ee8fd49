/*
 * Runs the app's main screen: a five-page view pager switched by a bottom navigation bar, with a
 * startup sequence that runs behind a splash page. Startup goes through a permission check,
 * environment setup, a special-event web view call, token and config requests, a version check and
 * finally deep-link handling. Each stage records a bit in a starting-flow value kept in shared
 * preferences, and later stages test those bits before going on. Tab changes pass through
 * navigationBarCallback, which keeps the current page and a one-entry history used by the back
 * key. Results from player, guide tour, mission and login screens return through onActivityResult
 * and lead to detail pages, dialogs or the deferred deep-link step.
 */
package net.drarevex.fetvod;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.drarevex.fetvod.ai.AIRecommendFragment;
import net.drarevex.fetvod.category.CategoryMainFragment;
import net.drarevex.fetvod.fridayinterface.FridayResult;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.liTv.LiTvMainFragment;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.main.MemberMainFragment;
import net.drarevex.fetvod.object.AdContent;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.Member;
import net.drarevex.fetvod.object.MissionStatusItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.recommendation.RecommendMainFragment;
import net.drarevex.fetvod.search.SearchFragment;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConfiguration;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.service.fcm.FridayFirebaseMessagingService;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AutoPlayEnableApiEvent;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.NpsMessage;
import net.drarevex.fetvod.tool.SplashPageManager;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.intent.PointsIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.BottomNavigationBar;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;
import net.drarevex.fetvod.ui.OfflineLayout;
import net.drarevex.fetvod.ui.SpecialDeviceNoticeDialog;
import net.drarevex.fetvod.ui.SplashPageLayout;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.ui.eventPage.EventWebView;
import net.drarevex.fetvod.ui.eventPage.EventWebViewEventListener;
import net.drarevex.fetvod.ui.listener.OnFragmentNotification;
import net.drarevex.fetvod.ui.listener.OnNavigationBarSelectedCallback;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MemberInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragments report back through OnFragmentNotification: API completion starts offline-download
 * sync, orientation requests toggle the sensor listener, and full-screen changes hide or show the
 * bottom bar.
 */
public class MainActivity extends BaseActivity implements OnFragmentNotification {
    public final static String TAG = "MainActivity";

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * checkGuideTour returns only these three values; guideTourRunnable reposts itself on the
     * waiting value until its count limit is reached.
     */
    public static final int RESULT_WAITING_APP_INITIALIZE = -1; // 啟動主畫面正在等待app環境初始化完成
    public static final int RESULT_NO_GUIDE_TOUR = 0;           // 已看過導覽指引，不需進入導覽指引頁
    public static final int RESULT_GO_GUIDE_TOUR = 1;           // 進入導覽指引頁

    /**
     * Bits of the starting-flow value in shared preferences. Each stage passes its bit to
     * setAppStartingFlow, and checks read the stored value with a bitwise AND.
     */
    public static final int APP_FLOW_PERMISSION_GRANTED = 0x0001;
    public static final int APP_FLOW_INITIAL_ENVIRONMENT = 0x0002;
    public static final int APP_FLOW_SPECIAL_EVENT_GET = 0x0004;
    public static final int APP_FLOW_TOKEN_GET = 0x0008;
    public static final int APP_FLOW_CONFIG_GET = 0x0010;
    public static final int APP_FLOW_APP_VERSION_CHECK = 0x0020;
    public static final int APP_FLOW_APP_DEVICE_CHECK = 0x0040;
    /**
     * Union of the six lower stage bits: 0x01+0x02+0x04+0x08+0x10+0x20 = 0x3F. The device-check
     * bit (0x40) and player-init bit (0x80) lie outside it, so checkGuideTour and
     * checkDeviceScreenSize treat startup as done once permission through version check have all
     * been recorded.
     */
    public static final int APP_FLOW_INITIALIZE_DONE = 0x003F;
    public static final int APP_FLOW_APP_PLAYER_INITIALIZE = 0x0080;

    /**
     * Milliseconds between guideTourRunnable checks while the starting-flow bits are still
     * incomplete.
     */
    public static final int APP_FLOW_APP_RETRY_TIME = 1000;
    public static final int APP_FLOW_APP_SPLASH_WATCH_DOG_TIME = 7000;

    /**
     * Milliseconds onRouteShow waits before showing the cast overlay; the splash value is used
     * only while the splash page is visible.
     */
    private static final int CAST_OVERLAY_DELAY_SPLASH = 1500;
    private static final int CAST_OVERLAY_DELAY_DEFAULT = 500;

    private static final int SPLASH_CLOSE_TIME = 1500;

    /**
     * Window in milliseconds after the first back press on the home page during which a second
     * press leaves the activity.
     */
    private static final int RESET_EXIT_FLAG_MILLI_SEC = 3000;

    //--------------------------------------------------------
    // 外部傳遞用
    //--------------------------------------------------------
    public final static String KEY_IS_IN_APP = "isInApp";
    /**
     * Read by onNewIntent and checkJumpData. The notification flag travels as a string and goes
     * through Boolean.parseBoolean, so only a case-insensitive "true" counts.
     */
    public final static String KEY_IS_NOTIFICATION = "isNotification";

    //--------------------------------------------------------
    // Uri
    //--------------------------------------------------------
    private final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor("screen_brightness_mode");
    /**
     * System settings URIs watched by brightnessObserver; a change to the mode, the level or the
     * auto-adjust value makes the observer read the system level again.
     */
    private final Uri BRIGHTNESS_URI = Settings.System.getUriFor("screen_brightness");
    private final Uri BRIGHTNESS_ADJ_URI = Settings.System.getUriFor("screen_auto_brightness_adj");

    //--------------------------------------------------------
    // 導覽指引狀態判斷
    //--------------------------------------------------------
    private static final String CURRENT_POSITION = "currentPosition";
    /**
     * Upper bound on guide-tour checks. checkGuideTour increments checkGuideTourCount before each
     * check, so with 3 the runnable checks at most three times, two retries one second apart, and
     * then hides the splash page.
     */
    private int CHECK_GUIDE_TOUR_MAX_COUNT = 3;
    private int checkGuideTourCount = 0;

    //--------------------------------------------------------
    // 跳轉 ViewPager Position 控制
    //--------------------------------------------------------
    private int adItemMaxCount = 4;       //廣告最多顯示幾個

    private int indexPosition = -1;      // 正常進入時的 index position

    private int currentPosition = -1;      // 現在真正停在index哪一個position

    /**
     * With room for one entry the deque holds only the last page left, so the back key steps back
     * one tab and after that falls through to the home page.
     */
    private static final int DEQUE_MAX_SIZE = 1;
    private Deque<Integer> positionOrderDeque = new ArrayDeque<>(DEQUE_MAX_SIZE); // 紀錄是從哪一頁來的

    //--------------------------------------------------------
    //xml parts
    //--------------------------------------------------------
    private NonSwipeableViewPager mainViewPager;

    private BottomNavigationBar navigationBar;
    private SplashPageLayout splashPage;
    private NotifyView notifyView;

    // UI Fragments
    private RecommendMainFragment recommendFragment;

    /**
     * Each page fragment is created either by the pager adapter or by navigationBarCallback when a
     * bundle arrives first; whichever runs first decides whether the bundle goes in as arguments
     * or through the fragment's setter.
     */
    private CategoryMainFragment categoryFragment;
    private CategoryMainFragment categoryFragment2;
    private SearchFragment searchFragment;
    private AIRecommendFragment aiRecommendFragment;

    private LiTvMainFragment liTvMainFragment;
    private MemberMainFragment memberFragment;

    // Web function fragment.
    private EventWebView eventWebView;

    // 雙層返回檢查
    private boolean isExit = false;
    /**
     * Starts false; the first tab selection sets it and raises the pager's offscreen limit once.
     */
    private boolean isViewPagerChanged = false;
    /**
     * True while the GuideTourActivity started by checkGuideTour is open, which stops
     * guideTourRunnable from starting it again; closeSplashPageAndExecuteDynamicLink clears it.
     */
    private boolean isInGuideTour = false;

    /**
     * Set when a mission screen returns after a finished video, so the replayed player result also
     * runs the deferred deep-link step at the end of onActivityResult.
     */
    private boolean isCheckDeepLinkAfterMissionCompleted = false;

    /**
     * Bundle that createView restores from: the one given to onCreate, replaced by the latest
     * bundle written in onSaveInstanceState.
     */
    private Bundle savedInstanceState;

    // AI 亮點推薦
    private HighlightOverlay mHighlightOverlay;
    /**
     * Non-null while an overlay exists; the show methods return early when it is set, so each
     * overlay is created at most once until removed.
     */
    private SpecialEventOverlay mSpecialEventOverlay;

    // Notification.
    private NpsMessage mNpsMessage;

    // app splash control
    private SplashPageManager mSplashPageManager;

    // Orientation control.
    private OrientationEventListener orientationEventListener;
    /**
     * Orientation the live page asked for through onOrientationListenerEnable; -1 means none. The
     * orientation listener compares sensor angles against it.
     */
    private int mOrientationByManually = -1;
    public static final int PAGE_POSITION_RECOMMEND = 0;      // 主畫面首頁
    public static final int PAGE_POSITION_SEARCH = 1;         // 主畫面搜索
    public static final int PAGE_POSITION_CENTER = 2;         // 主畫面中間比價 or AI推薦
    public static final int PAGE_POSITION_LITV = 3;           // 主畫面性LiTv
    public static final int PAGE_POSITION_MEMBER = 4;         // 主畫面會員
    public static final int PAGE_COUNT = 5;
    /**
     * Set when a push intent or a site URI is acted on; getFirebaseDynamicInstance passes it to
     * the splash manager.
     */
    private boolean isJumpExecute = false;
    /**
     * True from onSaveInstanceState until the next onPause or onResume, and exposed through
     * isSavingInstanceState().
     */
    private boolean isSavingInstanceState = false;

    /**
     * Handles every page switch. The onSelectFragment variants store an optional bundle and either
     * rerun onTabPositionSelected for the current tab or select another tab on the bar;
     * onTabPositionSelected records history, applies the centre-tab rules, moves the pager and
     * hands the bundle to that page's fragment.
     */
    public OnNavigationBarSelectedCallback navigationBarCallback = new OnNavigationBarSelectedCallback() {

        // Set by onSelectPrevious so the selection it triggers does not push the page being left
        // back into the history.
        private boolean isBackPress = false;
        // Bundle for the next onTabPositionSelected call only; it is cleared at the end of that
        // call, used or not.
        private Bundle data;

        @Override
        public void onTabPositionSelected(int position) {
            // Example: on tab 0 the user picks tab 3, so 0 is pushed; picking tab 4 drops 0 and
            // pushes 3; back then pops 3 with isBackPress set, and the selection of 3 pushes
            // nothing.
            if (isBackPress) {
                isBackPress = false;
            } else {
                if (position != currentPosition) {
                    if (positionOrderDeque.size() == DEQUE_MAX_SIZE) {
                        positionOrderDeque.removeLast();
                    }
                    positionOrderDeque.addFirst(currentPosition);
                }
            }

            // On the first selection the pager keeps the other four pages alive (PAGE_COUNT - 1 =
            // 4), so later tab switches do not tear pages down.
            if (mainViewPager != null && !isViewPagerChanged) {
                isViewPagerChanged = true;
                mainViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
            }

            // Guests cannot open the AI centre page: a login prompt appears and the bar reselects
            // the tab still held in currentPosition, which has not changed yet.
            if (position == PAGE_POSITION_CENTER && navigationBar.getCenterTabType() == BottomNavigationBar.CENTER_TYPE_AI) {
                if (!AppConfiguration.isMember()) {
                    showRemindingDialog();
                    navigationBar.getTabAt(currentPosition).select();
                    return;
                }
            }

            // The rank centre tab has no page of its own. currentPosition becomes 2 first, so
            // changeFragment(0, ...) sees a different position and selects tab 0 with the bundle;
            // the recommend page then gets categoryFilterItems "5" as arguments or through
            // setFilterData.
            if (position == PAGE_POSITION_CENTER && navigationBar.getCenterTabType() == BottomNavigationBar.CENTER_TYPE_RANK) {
                navigationBar.stopAIImageSleepTimer();
                currentPosition = position;
                Bundle data = new Bundle();
                data.putString("categoryFilterItems", "5");
                changeFragment(PAGE_POSITION_RECOMMEND, data);
                return;
            }
            // The pager moves and currentPosition is updated before the fragment branch, so
            // anything the fragments trigger sees the new page.
            mainViewPager.setCurrentItem(position, false);
            currentPosition = position;
            switch (position) {
                // Each branch acts only when a bundle came with the selection: a fragment not
                // built yet is created with the bundle as its arguments, and an existing one
                // receives it through its setter.
                case PAGE_POSITION_RECOMMEND:
                    if (data != null) {
                        if (categoryFragment == null) {
                            categoryFragment = new CategoryMainFragment();
                            categoryFragment.setArguments(data);
                        } else {
                            categoryFragment.setFilterData(data);
                        }
                    }
                    // The survey and bonus reminders are checked each time the home page is
                    // selected.
                    checkNpsMessageReminding();
                    checkBonusReminding();
                    break;
                case PAGE_POSITION_SEARCH:
                    if (data != null) {
                        if (searchFragment == null) {
                            searchFragment = new SearchFragment();
                            searchFragment.setArguments(data);
                        }
                    }
                    break;
                case PAGE_POSITION_CENTER:
                    // For the AI centre type the bundle is not passed to the fragment; the centre
                    // icon is reset and its sleep timer stopped while the page is open.
                    if (navigationBar.getCenterTabType() == BottomNavigationBar.CENTER_TYPE_AI) {
                        if (data != null && aiRecommendFragment == null) {
                            aiRecommendFragment = new AIRecommendFragment();
                        }
                        navigationBar.setCenterItemImage(BottomNavigationBar.CENTER_TYPE_AI);
                        navigationBar.stopAIImageSleepTimer();
                    } else {
                        if (data != null) {
                            if (categoryFragment2 == null) {
                                categoryFragment2 = new CategoryMainFragment();
                                categoryFragment2.setArguments(data);
                            } else {
                                categoryFragment2.setFilterData(data);
                            }
                        }
                    }
                    break;
                case PAGE_POSITION_LITV:
                    if (data != null) {
                        if (liTvMainFragment == null) {
                            liTvMainFragment = new LiTvMainFragment();
                            liTvMainFragment.setArguments(data);
                        } else {
                            liTvMainFragment.setData(data);
                        }
                    }
                    break;
                case PAGE_POSITION_MEMBER:
                    if (data != null) {
                        if (memberFragment == null) {
                            memberFragment = new MemberMainFragment();
                            memberFragment.setArguments(data);
                        } else {
                            memberFragment.setData(data);
                        }
                    }
                default:
                    break;
            }
            data = null;
        }

        // Plain tab switch without a bundle, used by onSelectPrevious. Reselecting the current tab
        // calls onTabPositionSelected directly; any other position is selected on the bar, which
        // handles the switch from there.
        @Override
        public void onSelectFragment(int position) {
            data = null;

            if (navigationBar == null) return;
            if (position == currentPosition) {
                onTabPositionSelected(position);
            } else {
                navigationBar.getTabAt(position).select();
            }
        }

        @Override
        public void onSelectPrevious() {
            // With no history the back key goes to the home page. Otherwise the stored page is
            // removed and opened only when it is a valid index from 0 to 4 and the bar exists.
            if (positionOrderDeque.peekFirst() == null) {
                onSelectFragment(PAGE_POSITION_RECOMMEND);
            } else {
                int position = positionOrderDeque.peekFirst();
                if (position >= PAGE_POSITION_RECOMMEND && position < PAGE_COUNT && navigationBar != null) {
                    positionOrderDeque.removeFirst();
                    isBackPress = true;
                    onSelectFragment(position);
                }
            }
        }

        @Override
        public void onSelectFragment(int position, Bundle data) {
            // The bundle is stored before the null checks, so if the bar is absent it waits in
            // data until the next selection uses or clears it.
            this.data = data;

            if (navigationBar == null) return;
            // A position with no tab on the bar, for example 5 or -1, is ignored.
            if (navigationBar.getTabAt(position) == null) return;

            if (position == currentPosition) {
                onTabPositionSelected(position);
            } else {
                navigationBar.getTabAt(position).select();
            }
        }
    };

    /**
     * Only route show and hide act here: the cast overlay appears on a delay when a cast route
     * shows up and is removed when the route goes.
     */
    private CastManager.ChromeCastListener chromeCastListener = new CastManager.ChromeCastListener() {
        @Override
        public void onCastStateChange(int castState) {

        }

        @Override
        public void onRouteShow() {
            if (mainViewPager == null) return;
            // No cast overlay on the member page.
            if(mainViewPager.getCurrentItem() == PAGE_POSITION_MEMBER) return;

            //第一次進入有啟動動畫，需等到動畫播完才顯示overlay
            int OVERLAY_DELAY = CAST_OVERLAY_DELAY_DEFAULT;
            if (splashPage != null && splashPage.getVisibility() == View.VISIBLE) {
                OVERLAY_DELAY = CAST_OVERLAY_DELAY_SPLASH;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppController.getInstance().getCastManager().showOverlay(MainActivity.this);
                }
            }, OVERLAY_DELAY);

        }

        @Override
        public void onRouteHide() {
            AppController.getInstance().getCastManager().removeOverlay();
        }

        @Override
        public void onDeviceStatusChange(int deviceStatus) {

        }

        @Override
        public void onUpdatePosition() {

        }

        @Override
        public void onMediaEnd() {

        }

        @Override
        public void onCastConnect() {

        }

        @Override
        public void onCastDisconnect() {

        }

        @Override
        public void onStatusUpdated(MediaStatus mediaStatus) {

        }

        @Override
        public void onIntroductoryOverlayRemove() {

        }
    };

    /**
     * Receives the special-event web view's outcome. Each of the three close paths marks the
     * special-event stage, then either fetches a token or, when one is stored, marks the token
     * stage and goes straight to config and the download list; the bar, pager and cast listener
     * are set up only after the event page is done.
     */
    private EventWebViewEventListener eventWebViewListener = new EventWebViewEventListener() {
        @Override
        public void onLoadingProgressChanged(int progress) {

        }

        @Override
        public void onOutOfService(String message) {
            // Out of service: a non-cancelable dialog whose only button closes the activity.
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(message)
                    .setDialogCancelable(false)
                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {

                        }
                    }).show(getSupportFragmentManager(), "FDialog");
        }

        @Override
        public void onWebViewClosed() {
            SharedPreferencesSetter.setAppStartingFlow(MainActivity.APP_FLOW_SPECIAL_EVENT_GET);
            if(TextUtils.isEmpty(SharedPreferencesGetter.getToken())){
                getToken();
            }else{
                SharedPreferencesSetter.setAppStartingFlow(MainActivity.APP_FLOW_TOKEN_GET);
                getConfig();
                getDownloadContentIdList();
            }
            setNavigationBar();
            setMainViewPager();
            AppController.getInstance().getCastManager().setChromeCastListener(chromeCastListener);
        }

        @Override
        public void onWebViewClosed(Uri data) {
            // A URI returned by the event page becomes the activity's intent, so the later
            // getFirebaseDynamicInstance(null) call reads it through getIntent and checkUriData
            // handles it as a deep link.
            if (data != null) {
                Intent intent = new Intent();
                intent.setData(data);
                setIntent(intent);
            }

            SharedPreferencesSetter.setAppStartingFlow(MainActivity.APP_FLOW_SPECIAL_EVENT_GET);
            if(TextUtils.isEmpty(SharedPreferencesGetter.getToken())){
                getToken();
            }else{
                SharedPreferencesSetter.setAppStartingFlow(MainActivity.APP_FLOW_TOKEN_GET);
                getConfig();
                getDownloadContentIdList();
            }
            setNavigationBar();
            setMainViewPager();
            AppController.getInstance().getCastManager().setChromeCastListener(chromeCastListener);
        }

        @Override
        public void onNoSpecialEvent() {
            SharedPreferencesSetter.setAppStartingFlow(MainActivity.APP_FLOW_SPECIAL_EVENT_GET);
            if(TextUtils.isEmpty(SharedPreferencesGetter.getToken())){
                getToken();
            }else{
                SharedPreferencesSetter.setAppStartingFlow(MainActivity.APP_FLOW_TOKEN_GET);
                getConfig();
                getDownloadContentIdList();
            }
            setNavigationBar();
            setMainViewPager();
            AppController.getInstance().getCastManager().setChromeCastListener(chromeCastListener);
        }

        @Override
        public void onSpecialEventPage() {
            // Only the stage bit is set here; the rest of startup waits for one of the close
            // callbacks.
            SharedPreferencesSetter.setAppStartingFlow(MainActivity.APP_FLOW_SPECIAL_EVENT_GET);
        }
    };

    /**
     * The Handler is created while the activity is built, so onChange is delivered on that
     * thread's looper.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, @Nullable Uri uri) {
            super.onChange(selfChange, uri);

            // Changes the app makes itself are ignored; for others the system level, scaled to
            // 0..1, becomes the stored default brightness, or -1 when it cannot be read.
            if (!selfChange) {
                float brightness = getSystemBrightness();
                AppConfiguration.setAppUserDefaultBrightness(brightness);
            }
        }
    };

    /**
     * Polls checkGuideTour while the splash page is visible and no guide tour is open. It reposts
     * itself every APP_FLOW_APP_RETRY_TIME ms while startup is incomplete, and after the count
     * limit hides the splash page and tries both overlays.
     */
    public Runnable guideTourRunnable = new Runnable() {

        @Override
        public void run() {
            if(splashPage != null && splashPage.getVisibility() == View.VISIBLE && !isInGuideTour){
                int result = checkGuideTour();
                switch (result) {
                    case RESULT_NO_GUIDE_TOUR:
                        Log.e(TAG, "RESULT_NO_GUIDE_TOUR");
                        break;

                    case RESULT_GO_GUIDE_TOUR:
                        Log.e(TAG, "RESULT_GO_GUIDE_TOUR");
                        // The splash page is hidden half a second after GuideTourActivity is
                        // started.
                        splashPage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                splashPage.setVisibility(View.GONE);
                            }
                        }, 500);
                        break;

                    case RESULT_WAITING_APP_INITIALIZE:
                        Log.e(TAG, "RESULT_WAITING_APP_INITIALIZE");

                        if (checkGuideTourCount < CHECK_GUIDE_TOUR_MAX_COUNT) {
                            // Retries are posted through a new Handler on the current thread's
                            // looper.
                            new Handler().postDelayed(this, APP_FLOW_APP_RETRY_TIME);
                        } else {
                            splashPage.setVisibility(View.GONE);
                            showHighlightOverlay(MainActivity.this);
                            showSpecialEventOverlay(MainActivity.this);
                        }
                        break;

                    default:
                        break;

                }
            }
        }
    };

    /**
     * Fallback that hides the splash page and tries both overlays whenever it runs, whatever the
     * startup state.
     */
    public Runnable splashWatchDogRunnable = new Runnable() {

        @Override
        public void run() {
            if(splashPage != null){
                Log.e(TAG, "Watch dog time's up.");
                splashPage.setVisibility(View.GONE);
                showHighlightOverlay(MainActivity.this);
                showSpecialEventOverlay(MainActivity.this);
            }
        }
    };

    public int getCurrentPosition() { return currentPosition; }

    public int getIndexPosition() { return indexPosition; }

    public BottomNavigationBar getNavigationBar() { return navigationBar; }

    /**
     * Reports whether onSaveInstanceState has run since the last onResume or onPause.
     */
    public boolean isSavingInstanceState() { return isSavingInstanceState; }

    /**
     * Routes a page change through the navigation callback. When the target is already current,
     * the callback's onTabSelected is first called with that tab; onSelectFragment then stores the
     * bundle and reruns the selection logic.
     */
    public void changeFragment(int position, Bundle data) {
        if (position == currentPosition) {
            navigationBarCallback.onTabSelected(navigationBar.getTabAt(position));
        }
        navigationBarCallback.onSelectFragment(position, data);
    }

    /**
     * Returns 0 before the bar is set up, which happens only after the special-event page closes.
     */
    public int getNavigationBarCenterType() {
        if (navigationBar != null) {
            return navigationBar.getCenterTabType();
        }
        return 0;
    }

    /**
     * Opens the starting page when the config request finishes. Without saved state, or with a
     * saved position of -1, it opens indexPosition (0). Otherwise it reopens the saved page; an
     * absent categoryCurrentPosition reads as 0, passes the > -1 test and is passed on as 0.
     */
    public void createView() {
        Bundle data = new Bundle();
        if (savedInstanceState == null || savedInstanceState.getInt(CURRENT_POSITION, -1) == -1) {

            changeFragment(indexPosition, data);
        } else {
            if (savedInstanceState.getInt("categoryCurrentPosition") > -1) {
                data.putInt("categoryCurrentPosition", savedInstanceState.getInt("categoryCurrentPosition"));
                changeFragment(savedInstanceState.getInt(CURRENT_POSITION), data);
            } else {
                changeFragment(savedInstanceState.getInt(CURRENT_POSITION), data);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 會員頁開啟服務說明選單時，點擊先收起選單
        if (memberFragment != null) {
            if (currentPosition == PAGE_POSITION_MEMBER) {
                if (memberFragment.closeServiceNoteMenu(ev)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both start on the home page; createView later opens indexPosition.
        indexPosition = PAGE_POSITION_RECOMMEND;
        currentPosition = PAGE_POSITION_RECOMMEND;
        notifyView = (NotifyView) findViewById(R.id.mainNotifyView);
        eventWebView = (EventWebView) findViewById(R.id.eventWebView);
        eventWebView.setEventListener(eventWebViewListener);
        splashPage = (SplashPageLayout) findViewById(R.id.loadingPage);
        this.savedInstanceState = savedInstanceState;

        // Clearing the flow value means every stage bit must be recorded again in this launch;
        // clearing continue-play lets showNotifyView appear once more.
        SharedPreferencesSetter.resetAppStartingFlow();
        SharedPreferencesSetter.setIsContinuePlay(false);

        // 直播頻道預設靜音
        AppController.getInstance().setLiveChannelMute(true);
        checkGuideTourCount = 0;

        getScreenSize();
        createNotificationChannel();
        checkFcmDeviceToken();

        SharedPreferencesGetter.getDeviceToken();

        // From Android 6.0 the rest of startup waits for checkPermission; below it the same steps
        // run inline: mark permission, start the splash manager, store environment data, then call
        // the special-event API or show the offline page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测权限（Android6.0以上需检测危险权限）
            checkPermission();
        } else {
            //没有危险权限可直接请求特殊事件资讯
            SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_PERMISSION_GRANTED);
            startSplashTimer();

            //添加请求API必需的相关参数
            setInitData();
            //请求特殊事件资讯
            boolean isNetWorkAvailable = Utils.isNetworkAvailable();
            if (isNetWorkAvailable) {
                SharedPreferencesSetter.setIsOnline(true);
                if (eventWebView != null) {
                    eventWebView.callSpecialEventAPI(true);
                }
            } else {
                SharedPreferencesSetter.setIsOnline(false);
                setOfflineView();
            }
        }

        // 獲取對外的IP
        getDevicePublicIp();
        // Set device orientation listener.
        setOrientationListener();
        // Initial notification.
        mNpsMessage = new NpsMessage();

        //autoPlay enable api
        new AutoPlayEnableApiEvent().send(this, "Android Phone");

        float appBrightness = getAppBrightness();
        float systemBrightness = getSystemBrightness();
        // -1 is the window's no-override value, so the system level is used unless the window sets
        // its own brightness.
        float brightness = appBrightness == -1 ?
                systemBrightness :
                appBrightness;
        AppConfiguration.setAppUserDefaultBrightness(brightness);

        registerBrightnessObserver();

        // The Widevine level is read once and copied into AppConfiguration together with its query
        // string.
        AppController.getInstance().widevineLevel = Utils.getWidevineDRMLevel();
        AppConfiguration.setDrmLevel(AppController.getInstance().widevineLevel);
        AppConfiguration.setDrmLevelString(Utils.exeQueryWidevineDRMLevel());
    }

    /**
     * Builds, without enabling, the listener toggled by onOrientationListenerEnable and
     * onOrientationListenerDisable. It tells the live page a requested rotation is done when the
     * sensor angle reaches that side: 81-99 or 261-279 degrees for landscape, 171-189 or within 10
     * degrees of 0 for portrait. Example: with landscape requested, 90 notifies and 45 does
     * nothing.
     */
    private void setOrientationListener() {
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // ORIENTATION_UNKNOWN arrives when the device lies close to flat and no angle can
                // be given.
                if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) return;

                // 裝置轉到與手動指定方向一致時，通知直播頁旋轉完成
                if (rotation <= 350 && rotation >= 10) {
                    if (rotation > 80 && rotation < 100) {
                        if (liTvMainFragment != null && currentPosition == PAGE_POSITION_LITV
                                && mOrientationByManually == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            liTvMainFragment.notifyScreenRotateCompleted();
                        }
                    } else if (rotation > 170 && rotation < 190) {
                        if (liTvMainFragment != null && currentPosition == PAGE_POSITION_LITV
                                && mOrientationByManually == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            liTvMainFragment.notifyScreenRotateCompleted();
                        }
                    } else if (rotation > 260 && rotation < 280 && liTvMainFragment != null
                            && currentPosition == PAGE_POSITION_LITV
                            && mOrientationByManually == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        liTvMainFragment.notifyScreenRotateCompleted();
                    }
                } else if (liTvMainFragment != null && currentPosition == PAGE_POSITION_LITV
                        && mOrientationByManually == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    liTvMainFragment.notifyScreenRotateCompleted();
                }
            }
        };
    }

    /**
     * Creates the splash manager, wires its ad request to requestLaunchAdApi and starts it; the
     * manager's callbacks decide when ads, the guide tour or the hidden splash follow.
     */
    private void startSplashTimer() {
        mSplashPageManager = new SplashPageManager() {
            @Override
            public void requestFridayAdApi() {
                // Splash ad request.
                requestLaunchAdApi();
            }
        };
        mSplashPageManager.setSplashEventListener(new SplashPageManager.SplashEventListener() {

            @Override
            public void onShowSplashPage() {

            }

            @Override
            public void onHideSplashPage(int splashCloseTime) {
                // Hiding the splash is the point at which the AI highlight and special-event
                // overlays may appear.
                Log.e(TAG, "splash close reason = " + mSplashPageManager.getReason(splashCloseTime));
                splashPage.hide();
                showHighlightOverlay(MainActivity.this);
                showSpecialEventOverlay(MainActivity.this);

            }

            @Override
            public void onShowAdvertisementPage() {
                if(splashPage != null){
                    splashPage.prepareAd();
                }
            }

            @Override
            public void onShowGuideTourActivity() {
                Intent intent = new Intent(MainActivity.this, GuideTourActivity.class);
                startActivityForResult(intent, AppConstant.REQUEST_GUIDE_TOUR);
            }
        });
        mSplashPageManager.start();
    }

    @SuppressLint("HardwareIds")
    private void setInitData() {
        // Stores what every API request needs: the base API configuration, a device id, model,
        // version, platform and user agent, then records the initial-environment stage.
        APIConfiguration.Builder apiConfigBuilder = new APIConfiguration.Builder();
        apiConfigBuilder.setDomain(SharedPreferencesGetter.getApiUrl())
                .setDefaultRetry(true)
                .setDebug(true)
                .setTimeOut(15)
                .setRetryCount(3)
                .build();

        //取值
        String udid = SharedPreferencesGetter.getUDID();

        // The stored id wins; otherwise ANDROID_ID is used, and an empty value or any exception
        // from that read falls back to a random UUID, which is then saved for later launches.
        if (TextUtils.isEmpty(udid)) {
            try {
                udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(udid)) {
                    throw new Exception("Android id is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                udid = UUID.randomUUID().toString();
            }
        }

        String model = android.os.Build.MODEL;
        // Get the version code
        int versionCode = -1;
        String versionName = "";
        // On lookup failure versionCode stays -1 and versionName is empty.
        try {
            versionCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
            versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }

        // 平台改變時清除 token
        String prePlatform = SharedPreferencesGetter.getPlatform();
        // A stored platform other than "Android Phone" clears the token, so the event-page close
        // path calls getToken again.
        if (!TextUtils.isEmpty(prePlatform) && !prePlatform.equals("Android Phone")) {
            SharedPreferencesSetter.setToken("");
        }

        String platform = "Android Phone";
        String userAgent = "Android-" + Build.VERSION.SDK_INT;

        SharedPreferencesSetter.setPlatform(platform);
        SharedPreferencesSetter.setUDID(udid);
        SharedPreferencesSetter.setModel(model);
        SharedPreferencesSetter.setVersion(versionCode);
        SharedPreferencesSetter.setVersionName(versionName);
        SharedPreferencesSetter.setUserAgent(userAgent);
        SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_INITIAL_ENVIRONMENT);

        // The debug flag only switches AppConfiguration on; a stored false leaves it as it was.
        boolean isApiDebug = SharedPreferencesGetter.getIsAPIDebug();
        if (isApiDebug) {
            AppConfiguration.setApiDebug(isApiDebug);
        }
    }

    /**
     * Shows the points reminder from the member/get reply, with the count formatted into the
     * reminder string; tapping the text opens the points page, tapping the icon just closes it.
     */
    private void showBonusReminding(int bonusPoint) {
        if (notifyView == null) return;

        notifyView.setNotifyViewEventListener(new NotifyView.OnNotifyViewEventListener() {
            @Override
            public void onClickText() {
                PointsIntent pointsIntent = new PointsIntent(MainActivity.this, false, false);
                startActivity(pointsIntent);
                notifyView.finish();
            }

            @Override
            public void onClickIcon() {
                notifyView.finish();
            }

            @Override
            public void onDismiss() {

            }
        });


        String message = String.format(getString(R.string.points_reminding_text), bonusPoint);
        notifyView.show(message);
    }

    private void unregisterBrightnessObserver() {
        if (brightnessObserver != null) {
            getContentResolver().unregisterContentObserver(brightnessObserver);
        }
    }

    /**
     * Offline launches stop after clearing the saving flag, so no reminders or API calls run while
     * the offline page is shown. Online, home-page reminders, the message dot and the download
     * list are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        isSavingInstanceState = false;

        if (!SharedPreferencesGetter.getIsOnline()) {
            return;
        }
        if (currentPosition == PAGE_POSITION_RECOMMEND) {
            checkNpsMessageReminding();
            checkBonusReminding();
        }

        updateNavigationBarStatus();
        getDownloadContentIdList();

        // The AI centre icon's sleep timer restarts on resume unless the centre page is open.
        if (navigationBar != null) {
            if (navigationBar.getCenterTabType() == BottomNavigationBar.CENTER_TYPE_AI) {
                if (currentPosition != PAGE_POSITION_CENTER) {
                    navigationBar.setCenterItemImage(BottomNavigationBar.CENTER_TYPE_AI);
                    navigationBar.startAIImageSleepTimer();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes reach the live page only while it is current.
        if (liTvMainFragment != null && currentPosition == PAGE_POSITION_LITV)
            liTvMainFragment.notifyOnWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Unregistering first keeps a single registration per URI if this runs more than once.
     */
    private void registerBrightnessObserver() {
        if (brightnessObserver != null) {
            unregisterBrightnessObserver();

            getContentResolver().registerContentObserver(BRIGHTNESS_MODE_URI, false, brightnessObserver);
            getContentResolver().registerContentObserver(BRIGHTNESS_URI, false, brightnessObserver);
            getContentResolver().registerContentObserver(BRIGHTNESS_ADJ_URI, false, brightnessObserver);
        }
    }

    /**
     * Fetches the downloadable content ids, sending the stored list version. On an HTTP 200 reply
     * it stores the new version and the id list with its brackets removed, for example "[12,34]"
     * becomes "12,34". A null body or a parsing error is only logged.
     */
    private void getDownloadContentIdList() {

        int old_download_Version = SharedPreferencesGetter.getDownloadVersion();

        Log.e(TAG, "old_download_Version : " + old_download_Version);

        new APIManager(this,
                APIManager.API_REQUEST_TYPE_STRING_WITH_PARAMS,
                "https://functions.vodsite.example/function-getList",
                new APIParams().setDownloadVersion(old_download_Version)) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "response = " + response.getJsonData());
                if (response.getStatus() != HttpURLConnection.HTTP_OK) {
                    return;
                }

                try {
                    JSONObject data = response.getJsonData();
                    if (data == null) {
                        throw new Exception("Json Object is null.");
                    }

                    // An absent version reads as 0 through optInt and is still stored.
                    int new_download_Version = data.optInt("version");
                    SharedPreferencesSetter.setDownloadVersion(new_download_Version);

                    Log.e(TAG, "new_download_Version : " + new_download_Version);

                    String contentIdList = data.optString(APIConstant.CONTENT_ID_LIST);

                    //取掉"[" "]"字元
                    contentIdList = contentIdList.replace("[", "");
                    contentIdList = contentIdList.replace("]", "");

                    SharedPreferencesSetter.setDownloadContentIdList(contentIdList);

                    Log.e(TAG, "download_list : " + contentIdList);

                } catch (Exception e) {
                    Log.e(TAG, "API(" + "https://functions.vodsite.example/function-getList" + ") Response failure : " + response.getMessage());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(" + "https://functions.vodsite.example/function-getList" + ") Response failure : " + response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * From Android 8.0 notifications are posted to a channel, so one is registered here;
     * registering the same id again does not add a second channel.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The id of the channel.
            String id = AppConstant.NOTIFICATION_CHANNEL_ID;

            // The user-visible name of the channel.
            CharSequence name = AppConstant.NOTIFICATION_CHANNEL_NAME;

            // Low importance, with lights and vibration enabled.
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            // Configure the notification channel.
            mChannel.enableLights(true);

            mChannel.enableVibration(true);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    // 對外IP的API請求
    private void getDevicePublicIp() {
        // Runs on its own thread because the HTTP call blocks; the trimmed response body is stored
        // as the device's public IP, and failures are only logged.
        new Thread() {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://ip.vodsite.example/ip.jsp");
                try {
                    HttpResponse Response = FirebasePerfHttpClient.execute(client, httpPost);
                    String resultFromGet = EntityUtils.toString(Response.getEntity());
                    if (resultFromGet != null) {
                        resultFromGet = resultFromGet.trim();
                        SharedPreferencesSetter.setDevicePublicIp(resultFromGet);
                        Log.e(TAG, "#IP : " + resultFromGet);
                    } else {
                        Log.e(TAG, "#IP : response body is null.");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "#IP : Exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Navigation bar info update.
     */
    public void updateNavigationBarStatus() {
        // Members see the bar's dot only when the stored message count is above 0; any other scope
        // hides the dot and the notify view. Nothing happens before the bar exists.
        if (navigationBar != null) {
            if ("member".equals(SharedPreferencesGetter.getScope())) {
                if (SharedPreferencesGetter.getMessageCount() > 0) {
                    navigationBar.setUserPointVisible(View.VISIBLE);
                } else {
                    navigationBar.setUserPointVisible(View.GONE);
                }
            } else {
                navigationBar.setUserPointVisible(View.GONE);

                if (notifyView != null) {
                    notifyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called on each home-page selection and on resume; the survey request goes out only when
     * NpsMessage's condition holds after start.
     */
    public void checkNpsMessageReminding() {
        // 特殊事件 API 尚未完成時不檢查
        if(!eventWebView.isAPIRequestFinished()) return;

        // 非會員不檢查
        if (!"member".equals(SharedPreferencesGetter.getScope())) return;

        // Reset message data.
        if(mNpsMessage == null) return;
        mNpsMessage.start();

        // 符合條件時才請求問卷訊息
        if(mNpsMessage.isMatchCondition()){
            requestSurveyMessageCheck();
        }
    }

    /**
     * Same guards as the survey check plus the bonus-date rule and a CDN check. After one second
     * member/get is sent only if the notify view is hidden, so a reminder already on screen is not
     * replaced; the reply calls showBonusReminding.
     */
    public void checkBonusReminding() {
        if(!eventWebView.isAPIRequestFinished()) return;
        if(!"member".equals(SharedPreferencesGetter.getScope())) return;

        if (!Utils.isNeedRemindBonus()) return;
        if (AppConfiguration.isCdn()) return;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (notifyView != null && notifyView.getVisibility() == View.GONE) {
                    requestMemberGetAPI();
                }
            }
        }, 1000);
    }

    /**
     * Turns a link on the site host into a jump. The page query picks the target: the four detail
     * pages add a type suffix to value (movieapp _1, dramaapp _2, animeapp _3, showapp _4, so
     * page=dramaapp&value=88 gives "88_2"); tv, gift, home and group go to channel, member or home
     * pages; other paths are read by segment. Exceptions such as a short path or a non-numeric id
     * are printed and ignored.
     */
    private void checkUriData(final Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String host = data.getHost();

            String gotoPage = data.getQueryParameter("page");

            String value = data.getQueryParameter("value");

            try {
                if (host != null && host.contains("www.vodsite.example")) {
                    // The flag is set for any matching host, even when no branch below matches.
                    isJumpExecute = true;

                    if ("movieapp".equals(gotoPage)) {
                        JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY,
                                value + "_1");
                        jumpPageParse.go();
                    } else if ("dramaapp".equals(gotoPage)) {
                        JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY,
                                value + "_2");
                        jumpPageParse.go();
                    } else if ("animeapp".equals(gotoPage)) {
                        JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY,
                                value + "_3");
                        jumpPageParse.go();
                    } else if ("showapp".equals(gotoPage)) {
                        JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY,
                                value + "_4");
                        jumpPageParse.go();
                    } else if ("categoryapp".equals(gotoPage)) {
                        JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_NAVIGATION_BAR,
                                String.valueOf(value));
                        jumpPageParse.go();
                    } else if ("tv".equals(gotoPage)) {
                        // Without a value the channel tab opens; with one, that channel opens.
                        if (TextUtils.isEmpty(value)) {
                            JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_NAVIGATION_BAR,
                                    String.valueOf(JumpPageParser.NAVIGATION_BAR_CHANNEL));
                            jumpPageParse.go();
                        } else {
                            JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_CHANNEL,
                                    String.valueOf(value));
                            jumpPageParse.go();
                        }
                    } else if ("gift".equals(gotoPage)) {
                        Log.e("scheme", "go to point gift");
                        JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_MEMBER,
                                String.valueOf(JumpPageParser.MEMBER_POINT_EXCHANGE));
                        jumpPageParse.go();
                    } else if (data.toString().contains("http://www.vodsite.example/home")) {
                        Log.e("scheme", "go to home page");
                        JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_NAVIGATION_BAR,
                                String.valueOf(JumpPageParser.NAVIGATION_BAR_RECOMMEND));
                        jumpPageParse.go();
                    } else if ("group".equals(gotoPage)) {
                        // With a value the member jump gets "19_" plus the value, for example
                        // value 7 gives "19_7".
                        String linkValue;
                        if (TextUtils.isEmpty(value)) {
                            JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_MEMBER,
                                    String.valueOf(JumpPageParser.MEMBER_GROUP));
                            jumpPageParse.go();
                        } else {
                            linkValue = "19_" + value;
                            JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_MEMBER,
                                    linkValue);
                            jumpPageParse.go();
                        }
                    } else {
                        // For paths without a page query, the first segment decides the layout. A
                        // first segment "m" shifts everything by one. For example,
                        // /m/movieapp/x/123 reads the id from segment 3, and /movieapp/x/123 reads
                        // it from segment 2.
                        List<String> pathSegmentList = data.getPathSegments();
                        String pagePosition = pathSegmentList.get(0);
                        if ("m".equals(pagePosition)) {
                            pagePosition = pathSegmentList.get(1);
                        }

                        int contentId;
                        if (pagePosition.contains("movieapp")) {
                            pagePosition = pathSegmentList.get(0);
                            if ("m".equals(pagePosition)) {
                                pagePosition = pathSegmentList.get(3);
                            } else {
                                pagePosition = pathSegmentList.get(2);
                            }

                            // A non-numeric segment throws NumberFormatException, which the outer
                            // catch prints.
                            contentId = Integer.parseInt(pagePosition);

                            JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY,
                                    contentId + "_1");
                            jumpPageParse.go();

                        } else if (pagePosition.contains("dramaapp")) {
                            pagePosition = pathSegmentList.get(0);
                            if ("m".equals(pagePosition)) {
                                pagePosition = pathSegmentList.get(3);
                            } else {
                                pagePosition = pathSegmentList.get(2);
                            }

                            contentId = Integer.parseInt(pagePosition);
                            JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY,
                                    contentId + "_2");
                            jumpPageParse.go();

                        } else if (pagePosition.contains("animeapp")) {
                            pagePosition = pathSegmentList.get(0);
                            if ("m".equals(pagePosition)) {
                                pagePosition = pathSegmentList.get(3);
                            } else {
                                pagePosition = pathSegmentList.get(2);
                            }

                            contentId = Integer.parseInt(pagePosition);
                            JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY,
                                    contentId + "_3");
                            jumpPageParse.go();

                        } else if (pagePosition.contains("showapp")) {
                            pagePosition = pathSegmentList.get(0);
                            if ("m".equals(pagePosition)) {
                                pagePosition = pathSegmentList.get(3);
                            } else {
                                pagePosition = pathSegmentList.get(2);
                            }

                            contentId = Integer.parseInt(pagePosition);
                            JumpPageParser jumpPageParse = new JumpPageParser(this, "", JumpPageParser.JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY,
                                    contentId + "_4");
                            jumpPageParse.go();

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 推播或 dynamic link 帶入的跳轉資料
    private void checkJumpData(Intent intent) {
        // Acts only on push or message intents: source_type must be the notification or
        // message-go-to type, or the notification extra must parse as true. The link type is
        // parsed from text, oversize types are redirected, a push with a message id is marked
        // read, and the jump follows.
        if (intent.getExtras() == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        if (AppConstant.INTENT_SOURCE_TYPE_NOTIFICATION != bundle.getInt("source_type") && AppConstant.INTENT_SOURCE_TYPE_MESSAGE_GO_TO != bundle.getInt("source_type") &&
                !Boolean.parseBoolean(bundle.getString(KEY_IS_NOTIFICATION, "" + false))) return;

        //set check jumpData flag
        isJumpExecute = true;
        String linkType = bundle.getString("link_type");
        String linkValue = bundle.getString("link_value");
        String messageId = bundle.getString("messageId");
        String title = bundle.getString("title");


        int iLinkType = Utils.safeStrToInt(linkType);
        Log.e(TAG, "iLinkType = " + iLinkType);
        Log.e(TAG, "sLinkValue = " + linkValue);
        Log.e(TAG, "sMessageId = " + messageId);

        // 不相容的 iLinkType 導回首頁
        if (iLinkType > JumpPageParser.MAX_JUMP_PAGE) {
            Log.e(TAG, "iLinkType incompatible rule, change linkType(12) & linkValue(1), go to recommend page.");
            linkValue = String.valueOf(JumpPageParser.NAVIGATION_BAR_RECOMMEND);
            iLinkType = JumpPageParser.JUMP_PAGE_NAVIGATION_BAR;
        }

        // 呼叫訊息已讀
        if (AppConstant.INTENT_SOURCE_TYPE_MESSAGE_GO_TO != bundle.getInt("source_type") && !TextUtils.isEmpty(messageId)) {
            // Message-go-to intents skip the read call; a push with a message id sends
            // messageSend/update and ignores the reply.
            new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                    "messageSend/update", new APIParams().setMessageSendUpdateParam(messageId, true)) {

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
        }

        // iLinkType == 12 時延遲一秒再跳轉
        final int delayedLinkType = iLinkType;
        final String delayedLinkValue = linkValue;
        // The final copies let the delayed runnable use these values after this method has
        // returned.
        if (iLinkType == JumpPageParser.JUMP_PAGE_NAVIGATION_BAR) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    JumpPageParser jumpPageParser = new JumpPageParser(MainActivity.this, title, delayedLinkType, delayedLinkValue);
                    jumpPageParser.go();
                }
            }, 1000);
        } else {
            JumpPageParser jumpPageParser = new JumpPageParser(this, title, iLinkType, linkValue);
            jumpPageParser.go();
        }
    }


    // Firebase Dynamic Link.
    public void getFirebaseDynamicInstance(final Intent intent) {

        // Runs the push and URI checks on the given intent, or on the activity's own when null,
        // then asks Firebase Dynamic Links for a pending link. The Firebase reply arrives later,
        // so the flag passed to the splash manager reflects only the two synchronous checks.
        Intent usingIntent = intent == null ? getIntent() : intent;
        checkJumpData(usingIntent);
        checkUriData(usingIntent);
        FirebaseDynamicLinks.getInstance().getDynamicLink(usingIntent)
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        Log.e(TAG, "getDynamicLink:onSuccess");

                        if (data == null) {
                            Log.e(TAG, "Dynamic link data is null.");
                            return;
                        }

                        Uri deepLink = data.getLink();
                        processFirebaseDynamic(deepLink);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "getDynamicLink:onFailure : Exception = ", e);
                    }
                });


        setJumpExecute(isJumpExecute);
    }

    /**
     * Reports every received link to analytics with "-1" or "未知" in place of empty parts, then
     * jumps only for link types 10 and 12; a non-numeric type is caught and logged.
     */
    private void processFirebaseDynamic(Uri deepLink) {
        if (deepLink == null) {
            Log.e(TAG, "process dynamic data error , deep link data = null");
            return;
        }

        String link = deepLink.toString();
        String linkType = deepLink.getQueryParameter("linkType");
        String linkValue = deepLink.getQueryParameter("linkValue");
        String linkSrc = deepLink.getQueryParameter("src");

        Log.e(TAG, "process dynamic link : link  = " + link);
        Log.e(TAG, "process dynamic data : type  = " + linkType);
        Log.e(TAG, "process dynamic data : value = " + linkValue);
        Log.e(TAG, "process dynamic data : src   = " + linkSrc);

        if(TextUtils.isEmpty(link)) return;
        if(TextUtils.isEmpty(linkType)) linkType = "-1";
        if(TextUtils.isEmpty(linkValue)) linkValue = "-1";
        if(TextUtils.isEmpty(linkSrc)) linkSrc = "未知";

        // Report to firebase.
        if(AppController.getInstance().getFirebaseAnalytics() != null){
            AppController.getInstance().getFirebaseAnalytics().receiveFirebaseDynamicLink(linkSrc, link, linkType, linkValue);
        }

        try{
            int type = Integer.parseInt(linkType);
            if(type != 10 && type != 12){
                Log.e(TAG, "process dynamic data : Illegal data : linkType = " + type);
                return;
            }

            // Parse link type, if the allow data, then goto the related page.
            JumpPageParser jumpPageParse = new JumpPageParser(this, "", type, linkValue);
            jumpPageParse.go();
        }catch (Exception e){
            Log.e(TAG, "process dynamic data failure. type = " + linkType);
            return;
        }
    }

    /**
     * The window's own brightness override, -1 when none is set.
     */
    private float getAppBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        return lp.screenBrightness;
    }

    /**
     * System level 0-255 scaled to 0..1, for example 128 gives about 0.502; -1 when the setting
     * cannot be read.
     */
    private float getSystemBrightness() {
        try {
            float systemBrightness = Settings.System.getFloat(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

            return systemBrightness / 255f;

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Ignored until startSplashTimer has built the manager.
     */
    private void setJumpExecute(boolean isExecute) {
        if (mSplashPageManager != null) {
            mSplashPageManager.setIsJumperExecute(isExecute);
        }
    }

    /**
     * Each call counts toward CHECK_GUIDE_TOUR_MAX_COUNT. A user who has seen the tour gets the
     * no-tour result; otherwise the tour opens only once all six startup bits are set. Example: a
     * stored value of 0x1F, which lacks the version-check bit, yields the waiting result.
     */
    private int checkGuideTour() {
        checkGuideTourCount++;

        if (SharedPreferencesGetter.getGuideTour()) {
            return RESULT_NO_GUIDE_TOUR;
        } else {
            Log.e(TAG, "app flow  = " + SharedPreferencesGetter.getAppStartingFlow());
            if ((SharedPreferencesGetter.getAppStartingFlow() & APP_FLOW_INITIALIZE_DONE) == APP_FLOW_INITIALIZE_DONE) {

                isInGuideTour = true;
                Intent intent = new Intent(MainActivity.this, GuideTourActivity.class);
                startActivityForResult(intent, AppConstant.REQUEST_GUIDE_TOUR);

                return RESULT_GO_GUIDE_TOUR;

            } else {
                return RESULT_WAITING_APP_INITIALIZE;
            }
        }
    }

    /**
     * 6.0以上檢查危險權限
     */
    private void checkPermission() {
        // Builds the runtime permission list, adding notifications from Android 13, then sorts the
        // denied ones: those needing a request are requested; otherwise a denied required
        // permission leads to the settings dialog, and with all required ones granted startup
        // continues inline.
        List<String> permissionList = new ArrayList<>();
        String[] permissions;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        }else{
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE
            };
        }

        boolean hasPermissionDismissed = false;
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                //未授權或者拒絕，且不再提醒
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // The rationale check is false both before the first request and after "don't
                    // ask again", so both cases are requested; after a plain earlier denial it is
                    // true and the permission goes to the dialog path instead. Example: on a first
                    // launch under Android 13 both permissions are requested.
                    permissionList.add(permissions[i]);
                    hasPermissionDismissed = true;
                }
            }
        }
        if (hasPermissionDismissed) {
            String[] permission = new String[permissionList.size()];
            permissionList.toArray(permission);
            // 申请权限
            ActivityCompat.requestPermissions(this, permission, AppConstant.REQUEST_PERMISSION);
        } else {
            boolean isAllgranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                // 任何一个权限没有打开都提示去设置页面手动打开
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // POST_NOTIFICATIONS 非必要權限
                    if (!permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS)) {
                        showChangePermissionDialog();
                        isAllgranted = false;
                        break;
                    }
                }
            }

            // Same startup steps as the pre-6.0 branch of onCreate and the permission callback.
            if (isAllgranted) {
                SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_PERMISSION_GRANTED);
                startSplashTimer();

                //添加请求API必需的相关参数
                setInitData();
                //请求特殊事件资讯
                boolean isNetWorkAvailable = Utils.isNetworkAvailable();
                if (isNetWorkAvailable) {
                    SharedPreferencesSetter.setIsOnline(true);
                    if (eventWebView != null) {
                        eventWebView.callSpecialEventAPI(true);
                    }
                } else {
                    SharedPreferencesSetter.setIsOnline(false);
                    setOfflineView();
                }
            }
        }
    }

    /**
     * 6.0以上权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Handles only REQUEST_PERMISSION; a denied permission other than notifications stops
        // startup behind the settings dialog, otherwise startup continues as in checkPermission.
        if (requestCode == AppConstant.REQUEST_PERMISSION) {
            boolean all_granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // POST_NOTIFICATIONS 非必要權限
                    if (!permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS)) {
                        all_granted = false;
                        break;
                    }
                }
            }
            if (all_granted) {
                SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_PERMISSION_GRANTED);
                startSplashTimer();

                //添加请求API必需的相关参数
                setInitData();
                //请求特殊事件资讯
                boolean isNetWorkAvailable = Utils.isNetworkAvailable();
                if (isNetWorkAvailable) {
                    SharedPreferencesSetter.setIsOnline(true);
                    if (eventWebView != null) {
                        eventWebView.callSpecialEventAPI(true);
                    }
                } else {
                    SharedPreferencesSetter.setIsOnline(false);
                    setOfflineView();
                }
            } else {
                showChangePermissionDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both buttons finish the activity; the settings button first opens this app's system details
     * page through a package: URI.
     */
    private void showChangePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        // 拒绝，退出应用
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });

        builder.show();
    }

    /**
     * Offline startup: a player is still created, and an OfflineLayout is inserted just below the
     * root's last child and constrained to all four parent edges with zero, match-constraint, size
     * so it fills the screen.
     */
    private void setOfflineView() {
        AppController.getInstance().createPlayer();
        OfflineLayout offlineLayout = new OfflineLayout(this, true);
        ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.rootView);
        if (rootView != null) {
            offlineLayout.setId(R.id.offline_view);
            rootView.addView(offlineLayout, rootView.getChildCount() - 1);

            ConstraintSet set = new ConstraintSet();
            set.clone(rootView);
            set.constrainWidth(R.id.offline_view, 0);
            set.constrainHeight(R.id.offline_view, 0);
            set.connect(R.id.offline_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(R.id.offline_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(R.id.offline_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(R.id.offline_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.applyTo(rootView);
        }
    }

    /**
     * Login prompt for guests opening the AI tab; the login screen returns through REQUEST_LOGIN
     * in onActivityResult.
     */
    private void showRemindingDialog() {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.click_reminding_login))
                .setPositiveButtonText(getString(R.string.login_or_register))
                .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                        LoginIntent loginIntent = new LoginIntent(MainActivity.this, LoginIntent.TARGET_MENU);
                        startActivityForResult(loginIntent, AppConstant.REQUEST_LOGIN);
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {

                    }
                })
                .show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * Event types 3 and 5 skip the mission check and go straight to the deep-link step; every
     * other type asks mission/status first.
     */
    private void doMission() {
        if (AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5) {
            closeSplashPageAndExecuteDynamicLink();
        } else {
            requestMissionStatusApi();
        }
    }

    /**
     * Closes the notify view only when it is showing.
     */
    public void hideNotifyView() {
        if (notifyView != null && notifyView.getVisibility() == View.VISIBLE) {
            notifyView.finish();
        }
    }

    /**
     * Continue-to-watch prompt shown at most once per launch: dismissing it sets the continue-play
     * flag, which onCreate clears again. It is skipped while another message is on the notify
     * view. Tapping the text opens member detail with (4, 14).
     */
    public void showNotifyView() {
        if (SharedPreferencesGetter.getIsContinuePlay()) return;
        if (notifyView != null && notifyView.getVisibility() == View.VISIBLE) return;

        if (notifyView != null) {
            notifyView.setNotifyViewEventListener(new NotifyView.OnNotifyViewEventListener() {
                @Override
                public void onClickText() {
                    new MemberDetailActivityIntent(4, 14).go(MainActivity.this);
                    notifyView.finish();
                }

                @Override
                public void onClickIcon() {
                    notifyView.finish();
                }

                @Override
                public void onDismiss() {
                    SharedPreferencesSetter.setIsContinuePlay(true);
                }
            });
            notifyView.show(getString(R.string.notification_continue_to_watch));
        }
    }

    /**
     * 關閉 Splash page，同時執行 DynamicLink。
     */
    private void closeSplashPageAndExecuteDynamicLink(){
        isInGuideTour = false;
        // Posting defers checkDeviceScreenSize to a later pass of the message loop, after the
        // current callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                checkDeviceScreenSize();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult = " + requestCode);

        // Dispatches returns from child screens; after the switch a pending mission deep-link
        // check runs before the base class sees the result.
        switch (requestCode) {
            // 播放頁返回
            case AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER:
                // Gathers what the detail page needs from either the multi-view info or the single
                // media info; fields not filled keep the defaults above.
                if (data != null) {
                    int closeReason = data.getIntExtra("KEY_I_CLOSE_REASON", -1);
                    Bundle bundle = data.getExtras();
                    boolean isMultiView = bundle != null && bundle.getBoolean("KEY_B_IS_MULTI_VIEW_PLAYER");

                    int contentId = 0;
                    int contentGroupId = -1;
                    int streamingId = -1;
                    int streamingType = -1;
                    int contentGroupType = -1;
                    int sort = 0;
                    int vodType = 1;
                    int videoPositionSec = 0;
                    int mainStreamingId = -1;

                    String duration = "0";
                    String episodeName = "";
                    String chineseName = "";
                    boolean preview = false;

                    if (isMultiView) {
                        MultiViewInfo multiViewInfo
                                = bundle == null ? null : (MultiViewInfo) bundle.getParcelable("KEY_O_MULTI_VIEW_INFO");
                        if (multiViewInfo != null) {
                            contentGroupId = multiViewInfo.getContentGroupId();
                            contentGroupType = multiViewInfo.getContentGroupType();
                            chineseName = multiViewInfo.getChineseName();
                            preview = multiViewInfo.isPreview();
                            duration = multiViewInfo.getDuration();
                            episodeName = multiViewInfo.getEpisodeName();
                            videoPositionSec = multiViewInfo.getVideoPositionSec();
                            streamingId = multiViewInfo.getStreamingId();
                            streamingType = multiViewInfo.getStreamingType();
                            contentId = multiViewInfo.getContentId();
                            // Multi-view mode 1 maps to vodType 4, mode 2 to 5, anything else to
                            // 1.
                            vodType = (multiViewInfo.getMultiViewMode() == 1
                            ) ? 4 : (multiViewInfo.getMultiViewMode() == 2
                            ) ? 5 : 1;
                            mainStreamingId = multiViewInfo.getMainStreamingId();
                        }

                    } else {
                        MediaInfo mediaInfo
                                = bundle == null ? null : (MediaInfo) bundle.getParcelable("KEY_O_MEDIA_INFO");
                        if (mediaInfo != null) {
                            contentGroupId = mediaInfo.getContentGroupId();
                            contentGroupType = mediaInfo.getContentGroupType();
                            chineseName = mediaInfo.getChineseName();
                            preview = mediaInfo.isPreview();
                            duration = mediaInfo.getDuration();
                            episodeName = mediaInfo.getEpisodeName();
                            videoPositionSec = mediaInfo.getVideoPositionSec();
                            streamingId = mediaInfo.getStreamingId();
                            streamingType = mediaInfo.getStreamingType();
                            sort = mediaInfo.getSort();
                            contentId = mediaInfo.getContentId();
                        }
                    }

                    // 返回時是否需一併停止下載
                    boolean isStopDownload = bundle != null && bundle.getBoolean("KEY_B_IS_STOP_DOWNLOAD");

                    int suspend = bundle != null ? bundle.getInt("KEY_I_IS_SUSPEND", -1) : -1;

                    // The close reason picks the detail action; reasons 0, 3, 16 and 19 also save
                    // where playback stopped.
                    switch (closeReason) {
                        case 0:
                        case 3:
                        case 16:
                        case 19:
                            VideoContent content = AppController.getInstance().getQueue().get();
                            if (content != null) {
                                // 保留播放停止的位置
                                if (!preview && content.getFinalPlaysList() != null) {
                                    // Preview playback saves nothing. Otherwise the list ends with
                                    // exactly one entry: the first existing entry updated in
                                    // place, or a new one when the list is empty.
                                    FinalPlay playData;
                                    if (content.getFinalPlaysList().size() != 0) {
                                        playData = (FinalPlay) content.getFinalPlaysList().get(0);
                                    } else {
                                        playData = new FinalPlay((JSONObject) null);
                                    }
                                    content.getFinalPlaysList().clear();

                                    playData.setDuration(duration);
                                    playData.setEpisodeName(episodeName);
                                    playData.setStopTime(String.valueOf(videoPositionSec));
                                    // Multi-view saves the main stream's id instead of
                                    // streamingId.
                                    if (isMultiView) {
                                        playData.setStreamingId(mainStreamingId);
                                    } else {
                                        playData.setStreamingId(streamingId);
                                    }
                                    playData.setStreamingType(streamingType);
                                    playData.setVodType(vodType);
                                    playData.setSort(sort);

                                    content.getFinalPlaysList().add(playData);
                                }

                                // Action 3 only for reasons 0 and 3 while the watch-time flag is
                                // set, otherwise -1. Example: reason 16 always gives -1.
                                int action = (closeReason == 3 || closeReason == 0)
                                        && SharedPreferencesGetter.getIsUserWatchingExceedTime() ? 3 : -1;
                                gotoDetailPage(action, isStopDownload);
                            }
                            break;

                        case 5:
                        case 8:
                            // Reasons 5 and 8 open the detail page with action 2 half a second
                            // later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gotoDetailPage(2, isStopDownload);
                                }
                            }, 500);
                            break;

                        case 6:
                            gotoDetailPage(0, isStopDownload);
                            break;

                        case 7:
                            if (isMultiView) {
                                gotoDetailPage(4, isStopDownload);
                            } else {
                                gotoDetailPage(1, isStopDownload);
                            }
                            break;

                        // 進入內容頁，提供call to action產品做查詢
                        case 18:
                            // Needs both group id and type, and the detail URL must be non-empty;
                            // the in-app billing flag chooses between the purchase screen and the
                            // inner browser.
                            if (contentGroupId != -1 && contentGroupType != -1) {
                                String url = Utils.getDetailWebViewURL(contentGroupType, contentGroupId);
                                if (!TextUtils.isEmpty(url)) {
                                    if (AppConfiguration.isGoogleIABFlag()) {
                                        Intent purchaseIntent = new Intent(MainActivity.this, PurchaseDetailActivity.class);
                                        purchaseIntent.putExtra("KEY_I_CONTENT_ID", contentId);
                                        purchaseIntent.putExtra("KEY_I_IS_SUSPEND", suspend);
                                        purchaseIntent.putExtra("KEY_S_CHINESE_NAME", chineseName);
                                        startActivity(purchaseIntent);
                                    } else {
                                        //使用內建webView
                                        Intent intent = new Intent(this, InnerBrowser.class);
                                        intent.putExtra("INNER_BROWSER_URL", url);
                                        intent.putExtra("INNER_BROWSER_TITLE", chineseName);
                                        startActivity(intent);

                                    }
                                }
                            }
                            break;

                        default:
                            // Other reasons open the detail page with action -1, except after a
                            // preview.
                            if (!preview) {
                                gotoDetailPage(-1, isStopDownload);
                            }
                            break;
                    }
                }
                break;

            // 導覽指引頁返回
            case AppConstant.REQUEST_GUIDE_TOUR:
                // Only a completed tour goes on. The agree extra picks the path: -1 and values
                // other than 1 go to the deep-link step, while 1 first shows the service-agreement
                // dialog a second later. The home fragment is then marked visible.
                if (resultCode == AppConstant.RESULT_GUIDE_TOUR_COMPLETE) {
                    int reminding;
                    if (data != null) {
                        reminding = data.getIntExtra("KEY_I_SERVICE_AGREE", 0);
                    } else {
                        reminding = 0;
                    }
                    switch (reminding) {
                        case -1:
                            doServiceAgreeLoginFailure();
                            break;

                        case 1:
                            doServiceAgreeReminding();
                            break;

                        default:
                            doServiceAgreeDone();
                            break;
                    }
                    if (categoryFragment != null) {
                        categoryFragment.setUserVisibleHint(true);
                    }
                }
                break;

            // 任務頁返回
            case AppConstant.REQUEST_GUIDE_TOUR_MISSION:
                // A finished mission goes on to the deep-link step. A mission that ended with a
                // video replays the result as a player return; that nested call runs the deep-link
                // step and calls super, so this call returns early instead of doing both twice.
                if (resultCode == AppConstant.RESULT_GUIDE_TOUR_MISSION_FINISH) {
                    closeSplashPageAndExecuteDynamicLink();
                } else if (resultCode == AppConstant.RESULT_GUIDE_TOUR_MISSION_VIDEO_FINISH && data != null) {
                    isCheckDeepLinkAfterMissionCompleted = true;
                    onActivityResult(AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER, resultCode, data);
                    return;
                }
                break;

            // Results with request code 64206 are passed on to the member fragment.
            case 64206:
                if (memberFragment != null) {
                    memberFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            // 登入頁返回
            case AppConstant.REQUEST_LOGIN:
                // Redeem returns jump to the member page with "15_" plus the serial number; a
                // device-limit failure opens DeviceOverActivity.
                if (resultCode == AppConstant.RESULT_LOGIN_GO_TO_REDEEM) {
                    if (data != null && data.hasExtra("KEY_SERIAL_NUMBER")) {
                        int linkType = JumpPageParser.JUMP_PAGE_MEMBER;
                        String assignValue = "15_" + data.getExtras().getString("KEY_SERIAL_NUMBER");
                        JumpPageParser jumpPageParse
                                = new JumpPageParser(this, "", linkType, assignValue);
                        jumpPageParse.go();
                    }
                } else if (resultCode == AppConstant.RESULT_LOGIN_DEVICE_FAIL) {
                    // 超過設備數量
                    Intent deviceOverIntent = new Intent(this, DeviceOverActivity.class);
                    startActivityForResult(deviceOverIntent, AppConstant.REQUEST_DEVICE);
                }
                break;

            case AppConstant.ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER:
                // Only the login-timeout reason acts; the others are just logged. That case reads
                // the event-channel flag and shows the login prompt a second later.
                int reason = data == null ? -1 : data.getIntExtra("KEY_I_CLOSE_REASON", -1);
                switch (reason) {
                    case FridayResult.CLOSE_REASON_SERVICE_REJECTED:
                        Log.e(TAG, "CLOSE_REASON_SERVICE_REJECTED");
                        break;
                    case FridayResult.CLOSE_REASON_VIDEO_COMPLETED:
                        Log.e(TAG, "CLOSE_REASON_VIDEO_COMPLETED");
                        break;
                    case FridayResult.CLOSE_REASON_MEDIA_INFO_ERROR:
                        Log.e(TAG, "CLOSE_REASON_MEDIA_INFO_ERROR");
                        break;
                    case FridayResult.CLOSE_REASON_REMIND_LOGIN_TIME_OUT:
                        Log.e(TAG, "CLOSE_REASON_REMIND_LOGIN_TIME_OUT");
                        final boolean isEventChannel = data.getExtras().getBoolean("KEY_B_IS_EVENT_CHANNEL", false);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRemindLoginDialog(isEventChannel);
                            }

                        }, 1000);
                        break;
                    default:
                        break;

                }
                break;

            default:
                break;
        }

        // Runs for any request code once the mission flag is set, then clears it.
        if (isCheckDeepLinkAfterMissionCompleted) {
            closeSplashPageAndExecuteDynamicLink();
            isCheckDeepLinkAfterMissionCompleted = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With isStop set, a non-cancelable dialog asks whether to keep downloading: the positive
     * button resumes the download queue, the negative one stops it. Opening the detail page is
     * tied to the dialog's onDismiss, not to either button. Without isStop the page opens at once;
     * either way the action is stored on the queue first for the detail screen.
     */
    void gotoDetailPage(int action, boolean isStop) {
        if (isStop) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.download_resume_reminding_text))
                            .setPositiveButtonText(getString(R.string.keep_downloading))
                            .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                    AppController.getInstance().getDownloadManager().resumeQueue();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                    AppController.getInstance().getDownloadManager().stopQueue();
                                }

                                @Override
                                public void onDismiss() {
                                    AppController.getInstance().getQueue().setDetailAction(action);
                                    DetailActivityIntent detailIntent = new DetailActivityIntent();
                                    detailIntent.go(MainActivity.this);
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }
                            })
                            .show(getSupportFragmentManager(), "FDialog");
                }
            });
        } else {

            AppController.getInstance().getQueue().setDetailAction(action);

            DetailActivityIntent detailIntent = new DetailActivityIntent();
            detailIntent.go(this);
        }
    }

    /**
     * Agreement done and login failure both continue to the deep-link step.
     */
    private void doServiceAgreeDone() {
        closeSplashPageAndExecuteDynamicLink();
    }

    private void doServiceAgreeLoginFailure() {
        closeSplashPageAndExecuteDynamicLink();
    }

    /**
     * The agreement dialog appears one second after the guide tour returns.
     */
    private void doServiceAgreeReminding() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showServiceAgreeDialog();
            }
        }, 1000);
    }

    /**
     * Non-cancelable agreement prompt. Accepting posts service/agree and, whether it succeeds or
     * fails, runs doMission and closes the dialog from onFinish. The other button opens the
     * provisions URL in an external viewer and leaves the dialog up.
     */
    private void showServiceAgreeDialog() {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.user_agree_message))
                .setPositiveButtonText(getString(R.string.user_agree_start))
                .setNegativeButtonText(getString(R.string.user_agree_check))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        new APIManager(MainActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "service/agree", null) {
                            @Override
                            public void onSuccess(APIResponse response) {
                            }

                            @Override
                            public void onError(APIResponse response) {

                            }

                            @Override
                            public void onFinish(APIResponse response) {
                                doMission();

                                fDialog.dismiss();
                            }
                        };
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                        Uri uri = Uri.parse(AppConfiguration.GET_PROVISION_URL());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {

                    }
                }).show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * Login prompt after a multi-view stream timed out for guests; event channels get their own
     * message, and login returns through REQUEST_LOGIN.
     */
    private void showRemindLoginDialog(boolean isEventChannel) {
        String message;
        if (isEventChannel) {
            message = getString(R.string.live_stream_event_reminding_login);
        } else {
            message = getString(R.string.live_stream_reminding_login);
        }
        String positiveString = getString(R.string.member_login);
        String negativeString = getString(R.string.alert_cancel);
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setPositiveButtonText(positiveString)
                .setNegativeButtonText(negativeString)
                .setMessageText(message)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        LoginIntent loginIntent = new LoginIntent(MainActivity.this, LoginIntent.TARGET_MENU);
                        startActivityForResult(loginIntent, AppConstant.REQUEST_LOGIN);
                        fDialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {

                    }
                })
                .show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * A stored update value other than "0" means an update is required. Listed special models only
     * get a notice; others get a non-cancelable dialog whose button opens the store page through
     * the market scheme, falling back to the web store when no app handles it. The button does not
     * dismiss, so the dialog stays. With "0" the version-check bit is set and startup moves on.
     */
    private void checkAppVersion() {
        if (!"0".equals(SharedPreferencesGetter.getUpdate())) {
            // 特殊型號只顯示提示
            if (isSpecialModelName()) {
                DialogFragment noticeDialog = new SpecialDeviceNoticeDialog();
                if (getSupportFragmentManager() != null) {
                    noticeDialog.show(getSupportFragmentManager(), "SpecialDeviceNoticeDialog");
                }
                return;
            }

            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(getString(R.string.update_message_text))
                    .setPositiveButtonText(getString(R.string.update_go))
                    .setDialogCancelable(false)
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            String appPackageName = getPackageName();
                            Log.e(TAG, "appPackageName = " + appPackageName);
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {

                        }
                    }).show(getSupportFragmentManager(), "FDialog");
        } else {
            SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_APP_VERSION_CHECK);
            checkDeviceScreenSize();
        }
    }

    /**
     * Exact match of the stored model against the configured list; an empty model never matches.
     */
    private boolean isSpecialModelName() {
        String model = SharedPreferencesGetter.getModel();
        if (TextUtils.isEmpty(model)) return false;

        for (String specialModel : AppConstant.SPECIAL_MODEL_NAMES) {
            if (specialModel.equals(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Last gate before deep links. Models flagged to skip the notice go straight on. Otherwise the
     * device-check bit is set and links are read only when the tour has been seen and all six
     * earlier bits are present; if not, nothing happens here and the guide-tour path calls back
     * later through closeSplashPageAndExecuteDynamicLink.
     */
    private void checkDeviceScreenSize() {

        //特殊型號不做導覽詢問
        if (SharedPreferencesGetter.isIgnoreScreenSizeNotify()) {
            SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_APP_DEVICE_CHECK);
            getFirebaseDynamicInstance(null);
            return;
        }

        //已看過導覽，則請求Dynamic Link
        if (SharedPreferencesGetter.getGuideTour()) {
            if ((SharedPreferencesGetter.getAppStartingFlow() & APP_FLOW_INITIALIZE_DONE) == APP_FLOW_INITIALIZE_DONE) {
                SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_APP_DEVICE_CHECK);
                getFirebaseDynamicInstance(null);
            }
        }

    }

    /**
     * True when a fragment with that tag is attached to the support fragment manager.
     */
    private boolean isFragmentExist(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    // Override
    @Override
    public void onFragmentApiCompleted() {
        // Called by a fragment when its API work completes. On a background thread it records the
        // player-init bit; for members it gives the download manager placeholder member info with
        // the uid when none is set, then loads and syncs downloads; finally it starts the
        // survey-message state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_APP_PLAYER_INITIALIZE);
                // Offline
                DownloadManager manager = AppController.getInstance().getDownloadManager();
                String scope = SharedPreferencesGetter.getScope();
                String uid = SharedPreferencesGetter.getUID();
                if ("member".equals(scope)) {
                    if (manager.getMemberInfo() == null) {
                        MemberInfo memberInfo = new MemberInfo(uid, "", -1, false);
                        manager.setMemberInfo(memberInfo);
                    }
                    manager.load(0);
                    manager.sync();
                }
                // NPS Survey.
                mNpsMessage.start();
            }
        }).start();
    }

    @Override
    public void onOrientationListenerDisable() {
        // Disabling also forgets the requested orientation, so no rotation is reported until the
        // listener is enabled again.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            mOrientationByManually = -1;
        }
    }

    @Override
    public void onOrientationListenerEnable(int orientationByManually_Latest) {
        if (orientationEventListener != null) {
            mOrientationByManually = orientationByManually_Latest;
            orientationEventListener.enable();
        }
    }

    @Override
    public void onPlayerScreenChanged(boolean isFullScreen) {
        //adjust UI
        if(navigationBar == null) return;

        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ConstraintLayout navigationLayout = (ConstraintLayout) findViewById(R.id.bottom_navigation_bar_layout);

        // Full screen hides the bottom bar layout and removes the main layout's margins; otherwise
        // the bar returns and a 70 dp bottom margin keeps the content above it.
        if (isFullScreen) {
            //fullscreen mode
            navigationLayout.setVisibility(View.GONE);
            RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) mainRelativeLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mainRelativeLayout.setLayoutParams(params);
        } else {
            //portrait mode
            navigationLayout.setVisibility(View.VISIBLE);
            RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) mainRelativeLayout.getLayoutParams();
            params.setMargins(0, 0, 0, Utils.dpToPx(getApplicationContext(), 70));
            mainRelativeLayout.setLayoutParams(params);
        }

        navigationLayout.requestLayout();

        // The live page hears of the change 200 ms later, after the layout request has been
        // posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liTvMainFragment != null)
                    liTvMainFragment.notifyNavigationBarFCompleted(isFullScreen);
            }
        }, 200);
    }

    /**
     * Shows the AI highlight overlay once: it needs the intro not yet shown, an AI centre tab, an
     * event type other than 1 or 2, no pending update and no overlay already created. The overlay
     * fills the root layout.
     */
    public void showHighlightOverlay(Context context) {
        if (context == null) return;
        if (SharedPreferencesGetter.getShowAIIntroduction()) return;
        if(navigationBar == null) return;
        if (navigationBar.getCenterTabType() != BottomNavigationBar.CENTER_TYPE_AI) return;
        if(AppConfiguration.getEventType() == 1 || AppConfiguration.getEventType() == 2) return;
        if(!"0".equals(SharedPreferencesGetter.getUpdate())) return;
        if (mHighlightOverlay != null) return;
        mHighlightOverlay = new HighlightOverlay(context);
        mHighlightOverlay.setContentDescription(getString(R.string.ai_instruction_view));
        mHighlightOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.rootView);
        rootView.addView(mHighlightOverlay);
        mHighlightOverlay.show();
    }

    /**
     * Same gating as the highlight overlay, without the centre-tab check.
     */
    public void showSpecialEventOverlay(Context context) {
        if (context == null) return;
        if (SharedPreferencesGetter.getShowSpecialEventImage()) return;
        if(AppConfiguration.getEventType() == 1 || AppConfiguration.getEventType() == 2) return;
        if(!"0".equals(SharedPreferencesGetter.getUpdate())) return;
        if (mSpecialEventOverlay != null) return;
        mSpecialEventOverlay = new SpecialEventOverlay(context);
        mSpecialEventOverlay.show();
    }

    /**
     * Clearing the field lets showSpecialEventOverlay create a new overlay later.
     */
    public void removeSpecialEventOverlay() {
        if (mSpecialEventOverlay != null) {
            mSpecialEventOverlay.remove();
            mSpecialEventOverlay = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isSavingInstanceState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) return;

        super.onSaveInstanceState(outState);

        // Offline launches save only the base state. Online, the current page and the home
        // fragment's category tab are saved.
        if (!SharedPreferencesGetter.getIsOnline()) {
            return;
        }
        outState.putInt(CURRENT_POSITION, currentPosition);
        if (currentPosition == PAGE_POSITION_RECOMMEND) {
            if (categoryFragment != null) {
                outState.putInt("categoryCurrentPosition", categoryFragment.getCurrentTabPosition());
            }
        }

        // The saved bundle is kept as the source for createView. isSavingInstanceState stays true
        // until the activity resumes.
        savedInstanceState = outState;
        isSavingInstanceState = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and event detector, reports close to event/insert (skipped without a
        // token), and stops the brightness observer and the AI icon timer.
        AppController.getInstance().destroyPlayer();
        AppController.getInstance().stopEventDetector();

        //event/insert close api
        requestEventInsertApi(APIConstant.EVENT_INSERT_CLOSE);
        unregisterBrightnessObserver();

        if (navigationBar != null) {
            navigationBar.stopAIImageSleepTimer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the home fragment during event types 3 and 5 and to the live page
        // while it is shown; other keys and pages use the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if ((AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5) &&
                 getCurrentPosition() == PAGE_POSITION_RECOMMEND &&
                 categoryFragment != null) {
                return categoryFragment.onKeyDown(keyCode, event);
            }

            if (getCurrentPosition() == PAGE_POSITION_LITV &&
                liTvMainFragment != null) {
                return liTvMainFragment.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Sensor landscape first goes back toward portrait: if Utils.isVerticalDisplay holds it
        // requests sensor portrait, otherwise on the home page it requests free sensor rotation
        // and tells the category fragment to go portrait. The press is consumed in both cases.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (Utils.isVerticalDisplay()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                if (getCurrentPosition() == PAGE_POSITION_RECOMMEND && categoryFragment != null) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    categoryFragment.notifyScreenChangeToEventPlayer(Configuration.ORIENTATION_PORTRAIT);
                }
            }
            return;
        }

        if (currentPosition != PAGE_POSITION_RECOMMEND) {
            // Leaving another tab clears a pending exit, so the next home back press starts a
            // fresh double press.
            isExit = false;
            navigationBarCallback.onSelectPrevious();
        } else {
            if (isExit) {
                super.onBackPressed();
                System.gc();
            } else {
                Toast.makeText(this, getString(R.string.press_again_to_leave), Toast.LENGTH_SHORT).show();
                isExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, RESET_EXIT_FLAG_MILLI_SEC);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.e("DEBUG", "onNewIntent event");
        super.onNewIntent(intent);
        // With extras, isInApp defaults to true when the key is absent, so only an explicit false
        // reaches the push or event paths; an intent without extras goes there too. Example: a
        // push intent lacking KEY_IS_IN_APP takes the in-app path, which still runs checkJumpData.
        // Other intents replace the activity's intent and rerun the special-event API.
        boolean isInApp = false;
        boolean isNotification = false;

        if (intent.getExtras() != null) {
            isInApp = intent.getExtras().getBoolean(KEY_IS_IN_APP, true);
            isNotification = Boolean.parseBoolean(intent.getExtras().getString(KEY_IS_NOTIFICATION, "" + false));
        }

        // 在app中捕捉的跳轉事件
        if (isInApp) {
            getFirebaseDynamicInstance(intent);

        } else {
            //推播跳轉
            if (isNotification) {
                checkJumpData(intent);
                return;
            }

            //event webView onNewIntent
            setIntent(intent);
            if(eventWebView == null) {
                eventWebView = (EventWebView) findViewById(R.id.eventWebView);
            }
            eventWebView.setEventListener(eventWebViewListener);
            eventWebView.callSpecialEventAPI(false);
        }
    }

    /**
     * request config api.
     */
    private void getConfig() {
        // Fetches app config with the stored version and model and stores the returned flags.
        // Success runs checkAppVersion even when parsing fails; an error with no stored image
        // domain ends in a closing dialog, otherwise startup resumes at checkDeviceScreenSize.
        // onFinish opens the first page and reports the app-open event in both cases.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "config/get",
                new APIParams().setConfigGetParam(String.valueOf(SharedPreferencesGetter.getVersion()), Build.MODEL)) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "response = " + response.getJsonData());
                try {
                    JSONObject data = response.getJsonData();
                    if (data == null) {
                        throw new Exception("Json Object is null.");
                    }

                    SharedPreferencesSetter.setImageDomain(data.optString("imageDomain"));
                    SharedPreferencesSetter.setMarketingDescription(data.optString("marketingDescription"));
                    SharedPreferencesSetter.setLikeRule(data.optInt("likeRule"));
                    // update is stored as the text of an int; an absent key becomes "0", which
                    // checkAppVersion reads as no update needed.
                    SharedPreferencesSetter.setUpdate(String.valueOf(data.optInt("update")));
                    SharedPreferencesSetter.setIsWhite(data.optInt("iswhite") == 1);
                    SharedPreferencesSetter.setsDRM(data.optInt("issdrm"));
                    SharedPreferencesSetter.setHasChatroom(data.optBoolean("chatroom"));
                    SharedPreferencesSetter.setIs4KWhite(data.optInt("is4Kwhite") == 1);
                    SharedPreferencesSetter.setIsMultiView(data.optInt("isMultiView") == 1);
                    SharedPreferencesSetter.setIsShowChat(data.optBoolean("isShowChat", false));
                    SharedPreferencesSetter.setChatUrl(data.optString("chatUrl", ""));

                    updateNavigationBarStatus();
                    SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_CONFIG_GET);
                    AppController.getInstance().decideDrmType();

                    // 中間 tab 圖示
                    if (SharedPreferencesGetter.getIsShowChat() && !"".equals(SharedPreferencesGetter.getChatUrl())
                            && !AppConfiguration.isCdn()) {
                        // The AI icon is chosen only when chat is enabled with a non-empty URL and
                        // the build is not CDN, and its sleep timer starts unless the centre page
                        // is current; any other config gives the rank icon.
                        navigationBar.setCenterItemImage(BottomNavigationBar.CENTER_TYPE_AI);
                        if (currentPosition != PAGE_POSITION_CENTER) {
                            navigationBar.startAIImageSleepTimer();
                        }
                    } else {
                        navigationBar.setCenterItemImage(BottomNavigationBar.CENTER_TYPE_RANK);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "API(config/get) Response failure : " + response.getMessage());
                }
                checkAppVersion();
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(config/get) Response failure : " + response.getMessage());
                if (TextUtils.isEmpty(SharedPreferencesGetter.getImageDomain())) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.api_error_server_fail))
                            .setDialogCancelable(false)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                }

                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }
                            }).show(getSupportFragmentManager(), "FDialog");
                } else {
                    checkDeviceScreenSize();
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                createView();
                requestEventInsertApi(APIConstant.EVENT_INSERT_OPEN);
            }
        };
    }

    /**
     * request launch ad api.
     */
    private void requestLaunchAdApi() {
        // Loads splash ads for the splash manager. At most adItemMaxCount entries are read, and
        // the one whose id equals showAdId sets the start position. No match, zero ads or a
        // member-only link for guests reports false and then, through the thrown exception,
        // notifyApiOnError too. Example: with six ads and showAdId on the sixth, the loop stops at
        // four and no ad shows.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "launchAd/get", null) {

            @Override
            public void onSuccess(APIResponse response) {
                if (mSplashPageManager == null) return;
                if (response == null) return;

                try {
                    JSONObject data = response.getJsonData();
                    int totalAd = data.optInt("totalAd", 0);
                    int showAdId = data.optInt("showAdId", -1);
                    if (totalAd == 0) {
                        mSplashPageManager.notifyApiOnSuccess(false);
                        throw new Exception("API Response ad count is zero.");
                    }

                    if (data.has("adList")) {
                        JSONArray jsonArray = data.getJSONArray("adList");
                        ArrayList<AdContent> adList = new ArrayList<>();
                        int length = jsonArray.length();
                        if (length == 0) {
                            throw new JSONException("Response data length is zero.");
                        }

                        int showPosition = -1;
                        int showLinkType = 0;
                        for (int i = 0; i < length && i < adItemMaxCount; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                AdContent adContent = new AdContent(jsonObject);
                                adList.add(adContent);
                                if (showAdId == adContent.getId()) {
                                    showLinkType = adContent.getLinkType();
                                    showPosition = i;
                                }
                            }
                        }

                        Log.e(TAG, "checkAdPosition " + showPosition);
                        if (showPosition == -1) {
                            mSplashPageManager.notifyApiOnSuccess(false);
                            throw new JSONException("Response data and showAdId no mapping.");
                        }

                        // 未登入時不顯示 linkType = 15 的廣告
                        if (!SharedPreferencesGetter.getScope().equals("member") && showLinkType == JumpPageParser.JUMP_PAGE_MEMBER) {
                            mSplashPageManager.notifyApiOnSuccess(false);
                            throw new JSONException("Member not login and linkType = 15 no show ad page.");
                        }

                        // The list and start position reach the splash page before success is
                        // reported.
                        splashPage.setDataList(adList, showPosition);
                        mSplashPageManager.notifyApiOnSuccess(true);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "process API(launchAd/get) response occur a exception. Exception  = " + e.toString());
                    mSplashPageManager.notifyApiOnError();
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(banner/list) response occur a exception. Exception  = "
                        + (response != null ? response.getMessage() : ""));
                if (mSplashPageManager != null) {
                    mSplashPageManager.notifyApiOnError();
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * request member status
     */
    private void requestMemberGetAPI() {
        // Fetches member data; stores type, level, message count and push flags; shows the bonus
        // reminder; stamps today's date as the points date; updates the download manager's member
        // info and the analytics user type. The bar refreshes in onFinish whatever the outcome.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/get", new APIParams()) {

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
                    if (!data.has("member")) {
                        throw new JSONException("Can't found Json Object key(member).");
                    }

                    // save member data.
                    Member mem = new Member(data.optJSONObject("member"));
                    SharedPreferencesSetter.setMemberType(mem.memberType);
                    SharedPreferencesSetter.setMemberLevel(mem.memberLevel);
                    SharedPreferencesSetter.setMessageCount(mem.messageCount);
                    SharedPreferencesSetter.setLivePush(mem.isApnLive);
                    SharedPreferencesSetter.setMoviePush(mem.isApnMovie);

                    showBonusReminding(mem.bonusPoint);

                    String strCurDate = new SimpleDateFormat("yyyy年MM月dd日")
                            .format(new Date(System.currentTimeMillis()));
                    SharedPreferencesSetter.setPointsGetDate(strCurDate);

                    DownloadManager manager = AppController.getInstance().getDownloadManager();
                    if (manager != null) {
                        String uid = SharedPreferencesGetter.getUID();
                        manager.setMemberInfo(new MemberInfo(uid, mem.xpEndTime, mem.memberType, mem.isMemberPaid));
                    }

                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().setUserType(mem.memberType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(member/get) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                updateNavigationBarStatus();
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(member/get)Response failure : " + response.getMessage());
            }
        };
    }

    /**
     * Request mission status.
     */
    private void requestMissionStatusApi() {
        // Keeps only unfinished missions. With any left, GuideTourMissionActivity opens: if
        // mission 1 is among them it starts without a result, so no deep-link step follows its
        // return; otherwise it returns through REQUEST_GUIDE_TOUR_MISSION. No open missions, a
        // JSON error or an API error go straight to the deep-link step; a reply without
        // missionList does nothing.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "mission/status", new APIParams().setMissionStatusParams()) {

            @Override
            public void onSuccess(APIResponse response) {
                if (response == null) return;

                try {
                    JSONObject data = response.getJsonData();
                    if (data.has("missionList")) {
                        JSONArray jsonArray = data.getJSONArray("missionList");
                        ArrayList<MissionStatusItem> statusList = new ArrayList<>();
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                MissionStatusItem item = new MissionStatusItem(jsonObject);
                                // 只保留尚未完成的任務
                                if (!item.isStatus()) {
                                    statusList.add(item);
                                }
                            }
                        }

                        if (statusList.size() != 0) {
                            boolean hasFirstMission = false;
                            for (MissionStatusItem item : statusList) {
                                if (item != null && item.getMissionId() == 1) {
                                    hasFirstMission = true;
                                    break;
                                }
                            }

                            Intent intent = new Intent(MainActivity.this, GuideTourMissionActivity.class);
                            intent.putParcelableArrayListExtra("KEY_O_STATUS_LIST", statusList);
                            if (hasFirstMission) {
                                startActivity(intent);
                                return;
                            }
                            startActivityForResult(intent, AppConstant.REQUEST_GUIDE_TOUR_MISSION);
                            return;
                        }
                        closeSplashPageAndExecuteDynamicLink();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "process API(mission/status) response occur a exception. Exception  = " + e.toString());
                    closeSplashPageAndExecuteDynamicLink();
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(mission/status) response occur a exception. Exception  = "
                        + (response != null ? response.getMessage() : ""));
                closeSplashPageAndExecuteDynamicLink();
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request survey message check.
     */
    private void requestSurveyMessageCheck() {
        // When the survey message is unread (messageRead 0), posts to the main thread to show the
        // survey notice, whose text tap jumps to member messages, then ends the NpsMessage cycle.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "surveyMessage/check", new APIParams()) {

            @Override
            public void onSuccess(APIResponse response) {
                if (response == null) return;

                try {
                    int messageRead = response.getJsonData().optInt("messageRead");
                    Log.e("NpsMessage", "messageRead  = " + messageRead);
                    // 尚未讀取問卷訊息時提示
                    if (messageRead == 0) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (notifyView != null && mNpsMessage != null) {
                                    notifyView.setMessage(getString(R.string.nps_new_message_text));
                                    notifyView.setVisibility(View.VISIBLE);
                                    notifyView.setNotifyViewEventListener(new NotifyView.OnNotifyViewEventListener() {
                                        @Override
                                        public void onClickText() {
                                            notifyView.finish();
                                            new JumpPageParser(MainActivity.this, "", JumpPageParser.JUMP_PAGE_MEMBER, String.valueOf(JumpPageParser.MEMBER_MESSAGE)).go();
                                        }

                                        @Override
                                        public void onClickIcon() {
                                            notifyView.finish();
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                    mNpsMessage.end();
                                }
                            }
                        }, 0);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "process API(surveyMessage/check) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(surveyMessage/check) response occur a exception. Exception  = "
                        + (response != null ? response.getMessage() : ""));
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }


    /**
     * assign viewPager adapter.
     */
    private void setMainViewPager() {
        // Created once; the adapter builds each page fragment the first time the pager asks for
        // it.
        if (mainViewPager == null) {
            mainViewPager = (NonSwipeableViewPager) findViewById(R.id.content_viewPager);
            mainViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        }
    }

    /**
     * assign navigationBar info.
     */
    private void setNavigationBar() {
        // Set up once; from here on tab taps flow into navigationBarCallback.
        if (navigationBar == null) {
            navigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
            navigationBar.init();
            navigationBar.setNavigationBarListener(navigationBarCallback);
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped when Google APIs are unavailable on the device; otherwise the token fetch starts and
     * the stored token is read.
     */
    private void checkFcmDeviceToken(){

        CastManager castManager = AppController.getInstance().getCastManager();
        if(castManager == null || !castManager.isGoogleApiAvailability()) return;

        // 手動取得 device token 並保存於本地
        FridayFirebaseMessagingService.getDeviceToken();
        SharedPreferencesGetter.getDeviceToken();
    }

    /**
     * request token.
     */
    private void getToken() {
        // Success records the token bit and requests config and the download list; an error shows
        // a dialog whose button closes the activity.
        new APIManager.Token(AppController.getInstance()) {

            @Override
            public void onTokenSuccess(APIResponse response) {
                Log.e("TOKEN", "success");
                SharedPreferencesSetter.setAppStartingFlow(APP_FLOW_TOKEN_GET);
                getConfig();
                getDownloadContentIdList();
            }

            @Override
            public void onTokenError(APIResponse response) {
                Log.e("TOKEN", "error");

                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText(getString(R.string.api_error_server_fail))
                        .setDialogCancelable(false)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                            }

                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {

                            }
                        }).show(getSupportFragmentManager(), "FDialog");
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
                Log.e("TOKEN", "retry fail");
            }
        }.send();
    }

    /**
     * request event insert api.
     */
    private void requestEventInsertApi(String event) {
        // The event report needs a stored token, so it is skipped before the first token arrives.
        String token = SharedPreferencesGetter.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "event/insert", new APIParams().setEventInsertParam(event)) {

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
     * The screen size is measured on a background thread and stored in preferences.
     */
    private void getScreenSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Point screenSize = Utils.getScreenDefaultSize(MainActivity.this);
                SharedPreferencesSetter.setScreenSize(screenSize.x, screenSize.y);
            }
        }).start();
    }

    //========================================================================================
    // inner class
    //========================================================================================

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages come from the activity's fragment fields, so the callback's bundle handling and
         * the pager share the same instances. The centre page is the AI fragment only if the
         * centre type is AI when the pager first asks, otherwise a blank Fragment;
         * FragmentPagerAdapter keeps a page once created, so a later centre-type change does not
         * replace it.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case PAGE_POSITION_RECOMMEND:
                    if (categoryFragment == null) {
                        categoryFragment = new CategoryMainFragment();
                    }
                    fragment = categoryFragment;
                    break;
                case PAGE_POSITION_SEARCH:
                    if (searchFragment == null) {
                        searchFragment = new SearchFragment();
                    }
                    fragment = searchFragment;
                    break;
                case PAGE_POSITION_CENTER:
                    if (navigationBar.getCenterTabType() == BottomNavigationBar.CENTER_TYPE_AI) {
                        if (aiRecommendFragment == null) {
                            aiRecommendFragment = new AIRecommendFragment();
                        }
                        fragment = aiRecommendFragment;
                    } else {
                        fragment = new Fragment();      // 其他中間 tab 類型給空白頁
                    }
                    break;
                case PAGE_POSITION_LITV:
                    if (liTvMainFragment == null) {
                        liTvMainFragment = new LiTvMainFragment();
                    }
                    fragment = liTvMainFragment;
                    break;
                case PAGE_POSITION_MEMBER:
                    if (memberFragment == null) {
                        memberFragment = new MemberMainFragment();
                    }
                    fragment = memberFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

}
