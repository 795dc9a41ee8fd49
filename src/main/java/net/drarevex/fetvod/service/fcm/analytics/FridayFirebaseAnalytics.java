/*
 * Turns app actions into Firebase Analytics events: public methods fill a Bundle, or pass none,
 * with fixed labels and caller values under CustomParam keys and log it under a CustomEvent name,
 * a literal name or a standard FirebaseAnalytics event. The constructor fetches the analytics
 * handle and sets a device user property; with a null context the handle stays null and
 * isAvailable makes every call a no-op. Events that share one name are told apart by fixed MODE,
 * BTN, NAME or PARA values, with "-1" filling slots that do not apply. liTvFirebaseEvent,
 * onAdTrackingEvent, askChatGPT and onDetailPageEvent own their families' bundle layouts, and the
 * static loginButtonName links loginButtonClick to a later loginSuccess.
 */
package net.drarevex.fetvod.service.fcm.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.tool.utils.Utils;

/**
 * Instances hold no state besides the analytics handle, while loginButtonName is static and shared
 * by all instances; FirebaseAnalytics.getInstance hands back one process-wide object, so several
 * instances report to the same analytics stream and share one pending login label.
 */
public class FridayFirebaseAnalytics {

    /**
     * Holds the custom event names passed to logEvent; the private constructor keeps it a pure
     * constant holder. Values are sent verbatim, so changing a value makes new events arrive under
     * a different name than those already logged.
     */
    public static class CustomEvent {
        private CustomEvent() {}

        /**
         * Logged without parameters by launchApp.
         */
        public static final String LAUNCH_APP = "launch_app";

        /**
         * Shared by four live-channel methods, which differ only in the fixed label they put under
         * PARA2.
         */
        public static final String LIVE_CHANNEL = "live_channel";

        // 推薦清單曝光
        public static final String VIEW_RECOMMEND_LIST = "view_recommend_list";

        // 點擊推薦清單
        public static final String CLICK_RECOMMEND_LIST = "click_recommend_list";

        // 頂部排行
        public static final String CLICK_CHART_LIST = "click_chart_list";

        // cancel package
        public static final String CANCEL_PACKAGE = "cancelPackage2";


        /**
         * Catch-all member-area event: clickMemberNavigationBar logs it bare, while many button
         * methods log it with a BTN label that identifies the button.
         */
        public static final String MEMBER = "member";

        /**
         * These member-area names are each logged with no parameters by one menu or check-in
         * method, so the event name alone identifies the screen.
         */
        public static final String MEMBER_CHECK_IN = "member_check_in";
        public static final String MEMBER_VIEW_RECORD = "member_view_record";
        public static final String MEMBER_VIEW_COLLECTION = "member_view_collection";
        public static final String MEMBER_VIEW_RESERVATION = "member_view_reservation";

        // 訊息通知
        public static final String MEMBER_VIEW_MESSAGE = "member_view_message";

        public static final String MEMBER_VIEW_ORDER = "member_view_order";
        public static final String MEMBER_BONUS = "member_bonus";
        public static final String MEMBER_BONUS_RECORD = "member_bonus_record";
        public static final String MEMBER_BONUS_NEWS = "member_bonus_news";
        public static final String MEMBER_BONUS_ACTIVITY = "member_bonus_activity";
        /**
         * Of the bonus events, only MEMBER_BONUS_GIFT may carry a parameter: GIFT_NAME, which
         * pointsExchange sets only when a name is given.
         */
        public static final String MEMBER_BONUS_GIFT = "member_bonus_gift";
        /**
         * PROMOCODE is logged from the redeem page and PROMOCODE_COMPLETE after a successful
         * redemption; both carry the code name under NAME.
         */
        public static final String PROMOCODE = "promocode";
        public static final String PROMOCODE_COMPLETE = "promocode_complete";

        public static final String MEMBER_SETTINGS = "member_settings";
        /**
         * MEMBER_LOG_IN is logged twice per login flow, first with the click MODE label and then
         * with the success MODE label, both carrying the same BTN value.
         */
        public static final String MEMBER_LOG_IN = "member_log_in";
        public static final String MEMBER_LOG_OUT = "member_log_out";
        /**
         * Capitalised value, logged by both liveEvent overloads with a BTN label.
         */
        public static final String LIVE = "Live";

        // 群組
        public static final String MEMBER_GROUP = "member_group";
        /**
         * The three group names below are logged bare by clickGroupAddAccount, clickPromoteCard
         * and inviteCode.
         */
        public static final String MEMBER_GROUP_ADD_ACCOUNT = "member_group_addAccount";
        public static final String MEMBER_GROUP_PURCHASE = "member_group_purchase";
        public static final String MEMBER_GROUP_INVITATION_CODE = "member_group_invitationCode";

        // LiTV
        public static final String LITV = "litv";

        // 開屏廣告
        public static final String AD_SPLASH = "adSplash";

        /**
         * PLAYER is shared by gesture, switch and button-click methods; which key is filled
         * (GESTURE, SWITCH or BTN) tells them apart.
         */
        public static final String PLAYER = "player";
        /**
         * PLAYER_ERROR and PLAYER_INITIALIZED carry wide bundles that reuse the generic PARA keys;
         * what each slot means is fixed only by the method that fills it.
         */
        public static final String PLAYER_ERROR = "player_error";
        public static final String PLAYER_INITIALIZED = "player_initialized";

        /**
         * Logged by receiveFirebaseDynamicLink with MODE and three PARA slots.
         */
        public static final String DEEP_LINK = "deep_link";

        /**
         * Logged by fridayActivityButtonAction.
         */
        public static final String OTHER_SERVICES = "otherServices";

        // 新手引導 (打開 APP 的頁面)
        public static final String ONBOARDING = "onboarding";

        /**
         * The recommend page and the AI page both use this event and are separated by their fixed
         * NAME value.
         */
        public static final String MAIN_PAGE = "mainPage";

        /**
         * Logged by the three Fb block dialog methods with NAME set to dialogue, cancel or signup.
         */
        public static final String BLOCK_FB_SIGNUP = "blockFBsignup";

        // 單品詳情頁
        public static final String DETAIL_PAGE = "detailPage";

        /**
         * Logged only through askChatGPT, which every AI wrapper funnels into.
         */
        public static final String CHAT_GPT = "chatGPT";

        /**
         * Logged by onClickRecapEvent.
         */
        public static final String RECAP = "recap";

        /**
         * Logged by onTokenGetFailureEvent; it is a separate event from MEMBER_LOG_OUT, which
         * logOut sends without parameters.
         */
        public static final String LOGOUT = "logout";

    }

    /**
     * Parameter keys for the bundles; the private constructor keeps it a constant holder. Most
     * keys carry different meanings per event, for example NAME holds a channel title in
     * liTvFirebaseEvent, a device id in onPlayerDrmEvent and an integer response code in
     * googlePurchaseFailure.
     */
    public static class CustomParam {
        private CustomParam() {}

        public static final String CHANNEL_NAME = "channel_name";

        public static final String LIST_NAME = "list_name";

        public static final String MESSAGE_TITLE = "message_title";

        public static final String GIFT_NAME = "gift_name";

        public static final String PROMOCODE_NAME = "promocode_name";

        /**
         * Holds a button or click label in most events, but askChatGPT puts its clickName here and
         * its own btn argument under PARA5.
         */
        public static final String BTN = "btn";

        public static final String NAME = "name";

        public static final String SUBNAME = "subname";

        /**
         * GESTURE is filled only by playerGestureEvent; SWITCH is filled by playerSwitchEvent and
         * also used as an extra slot by playerErrorEvent and playerInitialized.
         */
        public static final String GESTURE = "gesture";

        public static final String SWITCH = "switch";

        public static final String MODE = "mode";

        /**
         * Numbered generic slots. PARA5 and PARA6 carry an int and a long in
         * liTvPlayerFirebaseEvent but strings elsewhere, so readers of these keys must expect both
         * types.
         */
        public static final String PARA1 = "para1";
        public static final String PARA2 = "para2";
        public static final String PARA3 = "para3";
        public static final String PARA4 = "para4";
        public static final String PARA5 = "para5";
        public static final String PARA6 = "para6";
        public static final String PARA7 = "para7";
        public static final String PARA8 = "para8";
        public static final String PARA9 = "para9";
        public static final String ITEM_NAME = "item_name";

        /**
         * Used only by cancelPackages2Event.
         */
        public static final String LINK_TEXT = "link_text";
    }

    /**
     * Action codes for the onboarding methods. Values are scoped to the method that reads them and
     * overlap across groups: 1 is both CLICK_SKIP_BUTTON and CLICK_RECOMMEND, 2 is both
     * CLICK_LOGIN_BUTTON and CLICK_RANK, so a code means what the receiving switch says it means.
     */
    public static final int VIEW = 0, CLICK_SKIP_BUTTON = 1;

    public static final int CLICK_RECOMMEND = 1, CLICK_RANK = 2;

    /**
     * CLICK_SIGN_UP_BUTTON and CLICK_MEMBER are both 3; actionGuideTourLoginPage reads 3 as the
     * sign-up click.
     */
    public static final int CLICK_LOGIN_BUTTON = 2,
                            CLICK_SIGN_UP_BUTTON = 3,
                            CLICK_MEMBER = 3,
                            CLICK_PLAY_VIDEO_BUTTON = 4;

    public static final int CLICK_CONFIRM_BUTTON = 5;

    /**
     * Codes for actionAdPage, which maps 0, 1 and 2 to the PARA1 values view, close and click.
     */
    public static final int AD_VIEW_IMAGE = 0, AD_CLICK_SKIP_BUTTON = 1, AD_CLICK_IMAGE = 2;

    /**
     * Null until init runs with a non-null context; isAvailable tests it before every log call, so
     * while it is null all events are dropped without error.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Static so the label chosen in loginButtonClick survives until loginSuccess, even when that
     * call comes through another instance; loginSuccess resets it to the empty string after
     * logging.
     */
    public static String loginButtonName = "";

    /**
     * A null context leaves the handle null instead of throwing, turning the instance into a
     * logger that does nothing.
     */
    public FridayFirebaseAnalytics(Context context) {
        if (context != null) {
            init(context);
        }
    }

    /**
     * Only the constructor calls this, so the handle is always null on entry here; the check keeps
     * a second call from replacing an existing handle.
     */
    private void init(Context context) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        // Runs after the handle is assigned, because setDevice is itself guarded by isAvailable
        // and would do nothing earlier.
        setDevice();
    }

    /**
     * Passes a null bundle, so the event carries no custom parameters.
     */
    public void launchApp() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.LAUNCH_APP, null);
        }
    }

    //儀表台guide tour - Skip button
    public void clickSkipBtnGuideTourPage(int clickType) {
        // Maps the onboarding page index to a skip label: 0 gives page1_skip, 1 gives page2_skip
        // and 2 gives page3_skip. The first two cases use VIEW and CLICK_SKIP_BUTTON only for
        // their numeric values 0 and 1.
        String clickName = null;

        switch (clickType) {
            case VIEW:
                clickName = "page1_skip";
                break;

            case CLICK_SKIP_BUTTON:
                clickName = "page2_skip";
                break;

            case 2:
                clickName = "page3_skip";
                break;
        }

        // Any other index, such as 3, leaves clickName null and nothing is logged.
        if (clickName != null && isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, clickName);
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    //儀表台guide tour page flow - 看過的 page
    public void viewGuideTourPage(int viewPageCount) {
        // Page count 0, 1 or 2 becomes page1, page2 or page3; any other count, including a
        // negative one, logs nothing.
        String page = null;

        switch (viewPageCount) {

            case 0:
                page = "page1";
                break;

            case 1:
                page = "page2";
                break;

            case 2:
                page = "page3";
                break;
        }

        if (page != null && isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, page);
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    // 儀表台guide tour page3 確認
    public void clickConfirmButtonGuideTourPage() {
        // Unlike the indexed onboarding methods, this logs a single fixed NAME value with no code
        // to map.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, "page3_confirm");
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    //儀表台guide tour - 登入頁面
    public void actionGuideTourLoginPage(int actionType) {

        // Accepts VIEW 0, CLICK_SKIP_BUTTON 1, CLICK_LOGIN_BUTTON 2 and CLICK_SIGN_UP_BUTTON 3;
        // for example 2 logs loginPage_login. Other codes, including CLICK_PLAY_VIDEO_BUTTON 4,
        // log nothing.
        String finalName = null;

        switch (actionType) {
            case VIEW:
                finalName = "loginPage_view";
                break;

            case CLICK_SKIP_BUTTON:
                finalName = "loginPage_skip";
                break;

            case CLICK_LOGIN_BUTTON:
                finalName = "loginPage_login";
                break;

            case CLICK_SIGN_UP_BUTTON:
                finalName = "loginPage_signup";
                break;
        }

        if (finalName != null && isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, finalName);
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    //儀表台任務一頁面
    public void actionMission1Page(int actionType) {

        // Only VIEW and CLICK_SKIP_BUTTON are mapped. The label goes under SUBNAME, not NAME as in
        // the guide-tour methods, so reports on ONBOARDING must read both keys.
        String finalName = null;

        switch (actionType) {
            case VIEW:
                finalName = "preference_view";
                break;

            case CLICK_SKIP_BUTTON:
                finalName = "preference_skip";
                break;
        }

        if (finalName != null && isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.SUBNAME, finalName);
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    //儀表台任務二頁面
    public void actionMission2Page(int actionType) {

        String finalName = null;

        // Maps 0 to playany_view, 1 to playany_skip and 4 to playany_play; codes 2 and 3 match no
        // case and log nothing.
        switch (actionType) {

            case VIEW:
                finalName = "playany_view";
                break;

            case CLICK_SKIP_BUTTON:
                finalName = "playany_skip";
                break;

            case CLICK_PLAY_VIDEO_BUTTON:
                finalName = "playany_play";
                break;
        }

        if (finalName != null && isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.SUBNAME, finalName);
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    //儀表台 - 任務一集點的completion彈窗確認鈕
    public void clickMission1Confirm(String itemName) {
        // The caller's item name goes under ITEM_NAME with no NAME or SUBNAME, which separates
        // this ONBOARDING event from the other onboarding labels.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.ITEM_NAME, itemName);
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    //儀表台 - BONUS頁面執行任務按鈕
    public void clickExecuteMissionButtonInBonus() {
        // The bonus-page button and the completion message share the ONBOARDING event and the BTN
        // key, differing only by the fixed BTN value.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, "bonus_playany_click");
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    //儀表台 - BONUS任務完成訊息
    public void msgMissionCompletedInBonus() {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, "bonus_playany_msg");
            firebaseAnalytics.logEvent(CustomEvent.ONBOARDING, bundle);
        }
    }

    // 直播頻道內點擊節目表
    public void clickProgramInLiveChannel(String channelName, String pointsName, String pointsUrl) {

        // The four live-channel methods share one layout: channel under CHANNEL_NAME, programme
        // name under NAME, URL under PARA1 and a fixed action label under PARA2.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.CHANNEL_NAME, channelName);
            bundle.putString(CustomParam.NAME, pointsName);
            bundle.putString(CustomParam.PARA1, pointsUrl);
            bundle.putString(CustomParam.PARA2, "點擊節目表");

            firebaseAnalytics.logEvent(CustomEvent.LIVE_CHANNEL, bundle);
        }
    }

    // 點擊頻道
    public void playLiveChannel(String channelName) {
        // Only CHANNEL_NAME and PARA2 are set; NAME and PARA1 are absent from this event rather
        // than empty.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.CHANNEL_NAME, channelName);
            bundle.putString(CustomParam.PARA2, "點擊頻道");

            firebaseAnalytics.logEvent(CustomEvent.LIVE_CHANNEL, bundle);
        }
    }

    //直播頻道內預約節目
    public void clickBookingProgramInLiveChannel(String channelName, String pointsName, String pointsUrl) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.CHANNEL_NAME, channelName);

            bundle.putString(CustomParam.NAME, pointsName);
            bundle.putString(CustomParam.PARA1, pointsUrl);
            bundle.putString(CustomParam.PARA2, "預約");

            firebaseAnalytics.logEvent(CustomEvent.LIVE_CHANNEL, bundle);
        }
    }

    //直播頻道內觀看節目
    public void watchLiveChannelByProgram(String channelName, String pointsName, String pointsUrl) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.CHANNEL_NAME, channelName);

            bundle.putString(CustomParam.NAME, pointsName);
            bundle.putString(CustomParam.PARA1, pointsUrl);
            bundle.putString(CustomParam.PARA2, "觀看");

            firebaseAnalytics.logEvent(CustomEvent.LIVE_CHANNEL, bundle);
        }
    }

    // 推薦清單點擊
    public void clickRecommendList(String category) {
        // Shares CLICK_RECOMMEND_LIST with the titled overload and the category, user and AI
        // variants; only the keys present and their values distinguish them in reports.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LIST_NAME, category);

            firebaseAnalytics.logEvent(CustomEvent.CLICK_RECOMMEND_LIST, bundle);
        }
    }

    // 推薦清單點擊 (含節目名稱)
    public void clickRecommendList(String category, String programTitle) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LIST_NAME, category);
            bundle.putString(CustomParam.NAME, programTitle);

            firebaseAnalytics.logEvent(CustomEvent.CLICK_RECOMMEND_LIST, bundle);
        }
    }

    // 類別推薦清單點擊
    public void clickCategoryRecommendList(String category, String programTitle) {
        // Builds exactly the bundle of clickRecommendList(String, String), so the two calls cannot
        // be told apart in the logged data.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LIST_NAME, category);
            bundle.putString(CustomParam.NAME, programTitle);


            firebaseAnalytics.logEvent(CustomEvent.CLICK_RECOMMEND_LIST, bundle);
        }
    }

    // 使用者推薦清單點擊
    public void clickUserRecommendList(String category, String programTitle, String programUrl) {
        // The program URL is stored under MODE, the same key viewRecommendList uses for its list
        // type.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LIST_NAME, category);
            bundle.putString(CustomParam.NAME, programTitle);
            bundle.putString(CustomParam.MODE, programUrl);

            firebaseAnalytics.logEvent(CustomEvent.CLICK_RECOMMEND_LIST, bundle);
        }
    }

    // 推薦清單曝光
    public void viewRecommendList(String category, String listType) {
        // listType under MODE marks the kind of list; viewCategoryRecommendList sends the same
        // event without MODE.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LIST_NAME, category);
            bundle.putString(CustomParam.MODE, listType);

            firebaseAnalytics.logEvent(CustomEvent.VIEW_RECOMMEND_LIST, bundle);
        }
    }

    // 類別推薦清單曝光
    public void viewCategoryRecommendList(String category) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LIST_NAME, category);

            firebaseAnalytics.logEvent(CustomEvent.VIEW_RECOMMEND_LIST, bundle);
        }
    }

    // 頂部排行
    public void clickChartList(String category) {
        // Logs the chart click under its own event with only the category.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LIST_NAME, category);

            firebaseAnalytics.logEvent(CustomEvent.CLICK_CHART_LIST, bundle);
        }
    }

    // 會員專區 (點進 Member Navigation Bar)
    public void clickMemberNavigationBar() {
        // Bare MEMBER event; the button methods reuse MEMBER with a BTN label, so a MEMBER event
        // without BTN marks this navigation-bar entry.
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER, null);
        }
    }

    // 商城
    public void menuPoints() {
        // Logs MEMBER_BONUS without parameters; the record, news and activity methods each use
        // their own bonus event name.
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_BONUS, null);
        }
    }

    // 商城 - 點擊集點任務 Button
    public void clickMissionPointButton() {
        // Logs under MEMBER with a fixed BTN label rather than under one of the bonus events.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, "任務集點");

            firebaseAnalytics.logEvent(CustomEvent.MEMBER, bundle);
        }
    }

    // 商城(紀錄)
    public void pointsRecord() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_BONUS_RECORD, null);
        }
    }

    // 商城(最新消息)
    public void pointsNews() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_BONUS_NEWS, null);
        }
    }

    // 商城(活動回饋)
    public void pointsCollection() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_BONUS_ACTIVITY, null);
        }
    }

    // 商城(回饋區)
    public void pointsExchange(@Nullable String name) {
        if (isAvailable()) {
            // TextUtils.isEmpty treats both null and "" as empty, so either sends the event with
            // no bundle; a non-empty name is attached under GIFT_NAME.
            if (TextUtils.isEmpty(name)) {
                firebaseAnalytics.logEvent(CustomEvent.MEMBER_BONUS_GIFT, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(CustomParam.GIFT_NAME, name);

                firebaseAnalytics.logEvent(CustomEvent.MEMBER_BONUS_GIFT, bundle);
            }
        }
    }

    // 訊息通知 - 點擊前往
    public void clickGoButton(String messageTitle) {
        // The message title is the only parameter and identifies which notification was followed.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MESSAGE_TITLE, messageTitle);

            firebaseAnalytics.logEvent(CustomEvent.MEMBER_VIEW_MESSAGE, bundle);
        }
    }

    // 優惠券兌換
    public void redeemPage(String name) {
        // redeemPage and redeemSuccess both use the NAME key, so one code name can be matched
        // between the attempt and the success event.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, name);
            firebaseAnalytics.logEvent(CustomEvent.PROMOCODE, bundle);
        }
    }

    // 優惠券兌換成功
    public void redeemSuccess(String name) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, name);
            firebaseAnalytics.logEvent(CustomEvent.PROMOCODE_COMPLETE, bundle);
        }
    }

    // 會員設定
    public void menuSettings() {
        // Logs under MEMBER with a fixed BTN label, not under MEMBER_SETTINGS.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, "設定");

            firebaseAnalytics.logEvent(CustomEvent.MEMBER, bundle);
        }
    }

    // 播放器手勢
    public void playerGestureEvent(String name) {
        // Gesture name under GESTURE only; the PLAYER event name is shared with playerSwitchEvent
        // and the playerClickEvent overloads.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.GESTURE, name);


            firebaseAnalytics.logEvent(CustomEvent.PLAYER, bundle);
        }
    }

    public void playerSwitchEvent(String name) {
        // Same shape as playerGestureEvent but uses the SWITCH key.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.SWITCH, name);


            firebaseAnalytics.logEvent(CustomEvent.PLAYER, bundle);
        }
    }

    /**
     * Ten caller strings map one-to-one onto NAME, SUBNAME, MODE, ITEM_NAME, PARA1 to PARA4,
     * SWITCH and PARA9. Every parameter is a String, so swapping two arguments still compiles and
     * mislabels the data.
     */
    public void playerErrorEvent(String name, String subName, String mode,
                                 String movieName, String formatStatus, String apiResult,
                                 String watchMode, String apiAMCode, String stringParameterTwo, String stringParameterThree) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, name);
            bundle.putString(CustomParam.SUBNAME, subName);
            bundle.putString(CustomParam.MODE, mode);
            bundle.putString(CustomParam.ITEM_NAME, movieName);
            bundle.putString(CustomParam.PARA1, formatStatus);
            bundle.putString(CustomParam.PARA2, apiResult);
            bundle.putString(CustomParam.PARA3, watchMode);
            bundle.putString(CustomParam.PARA4, apiAMCode);
            bundle.putString(CustomParam.SWITCH, stringParameterTwo);
            bundle.putString(CustomParam.PARA9, stringParameterThree);

            firebaseAnalytics.logEvent(CustomEvent.PLAYER_ERROR, bundle);
        }
    }

    /**
     * Sends a member id under PARA1 with mode, event name and subname to the OTHER_SERVICES event.
     */
    public void fridayActivityButtonAction(String mode, String eventName, String subName, String memberId) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, mode);
            bundle.putString(CustomParam.NAME, eventName);
            bundle.putString(CustomParam.SUBNAME, subName);
            bundle.putString(CustomParam.PARA1, memberId);

            firebaseAnalytics.logEvent(CustomEvent.OTHER_SERVICES, bundle);
        }
    }

    /**
     * userFeedbackObject is dereferenced for every field, so a null object throws a
     * NullPointerException when the handle is present; with no handle nothing is read.
     */
    public void playerInitialized(UserFeedbackObject userFeedbackObject) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();

            bundle.putString(CustomParam.NAME, userFeedbackObject.getPlatform());
            bundle.putString(CustomParam.SUBNAME, userFeedbackObject.getOsVersion());
            bundle.putString(CustomParam.MODE, userFeedbackObject.getMode());
            bundle.putString(CustomParam.ITEM_NAME, userFeedbackObject.getStreamingId());
            bundle.putString(CustomParam.SWITCH, userFeedbackObject.getDrmType());
            bundle.putString(CustomParam.PARA1, userFeedbackObject.getAppVersion());
            bundle.putString(CustomParam.PARA2, userFeedbackObject.getMovieName());
            bundle.putString(CustomParam.PARA3, userFeedbackObject.getMemberId());

            // PARA4 is the device's current time at the call, not a value from the feedback
            // object, formatted as year-month-day and 24-hour time to the second in the default
            // locale; a new SimpleDateFormat per call means no formatter instance is shared
            // between threads.
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            bundle.putString(CustomParam.PARA4, dateFormat.format(date));
            bundle.putString(CustomParam.PARA5, userFeedbackObject.getNetworkType());
            bundle.putString(CustomParam.PARA6, userFeedbackObject.getStreamingUrl());
            bundle.putString(CustomParam.PARA7, userFeedbackObject.getDestIp());

            bundle.putString(CustomParam.PARA8, userFeedbackObject.getDrmLevel());

            firebaseAnalytics.logEvent(CustomEvent.PLAYER_INITIALIZED, bundle);
        }
    }

    /**
     * Logged under the literal event allError, which also receives DRM, streaming-request and
     * purchase failures; MODE urlToken_reuse identifies this case and the token itself goes under
     * PARA1.
     */
    public void onPlayerTokenReuseEvent(String itemName, String name, String subName, String urlToken) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, "urlToken_reuse");
            bundle.putString(CustomParam.ITEM_NAME, itemName);
            bundle.putString(CustomParam.NAME, name);
            bundle.putString(CustomParam.SUBNAME, subName);
            bundle.putString(CustomParam.PARA1, urlToken);


            firebaseAnalytics.logEvent("allError", bundle);
        }
    }

    /**
     * Logs to the logout event with member id, uuid and API result in PARA1 to PARA3.
     */
    public void onTokenGetFailureEvent(String name, String subName, String memberId,
                                       String uuid, String apiResult) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, name);
            bundle.putString(CustomParam.SUBNAME, subName);
            bundle.putString(CustomParam.PARA1, memberId);
            bundle.putString(CustomParam.PARA2, uuid);
            bundle.putString(CustomParam.PARA3, apiResult);

            firebaseAnalytics.logEvent(CustomEvent.LOGOUT, bundle);
        }
    }

    /**
     * Eight strings fill MODE, ITEM_NAME, NAME, SUBNAME and PARA1 to PARA4 of an allError event;
     * unlike the other allError methods, MODE comes from the caller here.
     */
    public void onPlayerDrmEvent(String mode,
                                 String movieName,
                                 String deviceID,
                                 String mspToken,
                                 String destinationIPAddress,
                                 String drmServerURL,
                                 String errorMessage,
                                 String errorCode) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, mode);
            bundle.putString(CustomParam.ITEM_NAME, movieName);
            bundle.putString(CustomParam.NAME, deviceID);
            bundle.putString(CustomParam.SUBNAME, mspToken);
            bundle.putString(CustomParam.PARA1, destinationIPAddress);
            bundle.putString(CustomParam.PARA2, drmServerURL);
            bundle.putString(CustomParam.PARA3, errorMessage);
            bundle.putString(CustomParam.PARA4, errorCode);

            firebaseAnalytics.logEvent("allError", bundle);
        }
    }

    /**
     * Fixed MODE API marks these allError entries as API results; the ten caller values fill
     * ITEM_NAME, NAME, SUBNAME and PARA1 to PARA7 in argument order.
     */
    public void onPlayerRequestStreamingGetEvent(String movieName,
                                                 String apiName,
                                                 String httpMethod,
                                                 String apiResult,
                                                 String tvodVodToken,
                                                 String subscriptionType,
                                                 String result,
                                                 String watchMode,
                                                 String urlTokenUsage,
                                                 String delete) {

        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, "API");
            bundle.putString(CustomParam.ITEM_NAME, movieName);
            bundle.putString(CustomParam.NAME, apiName);
            bundle.putString(CustomParam.SUBNAME, httpMethod);
            bundle.putString(CustomParam.PARA1, apiResult);
            bundle.putString(CustomParam.PARA2, tvodVodToken);
            bundle.putString(CustomParam.PARA3, subscriptionType);
            bundle.putString(CustomParam.PARA4, result);
            bundle.putString(CustomParam.PARA5, watchMode);
            bundle.putString(CustomParam.PARA6, urlTokenUsage);
            bundle.putString(CustomParam.PARA7, delete);

            firebaseAnalytics.logEvent("allError", bundle);
        }
    }

    // Firebase 是否已初始化
    private boolean isAvailable() {
        // True once init has stored a handle; the field is never cleared, so a true result holds
        // for the rest of the instance's life.
        return firebaseAnalytics != null;
    }

    // 裝置類型
    private void setDevice() {
        if (isAvailable()) {
            // One fixed value on every device, set once per construction.
            firebaseAnalytics.setUserProperty("Device", "android_phone");
        }
    }

    public void setUserType(int type) {
        if (isAvailable()) {
            String userType;

            // Types 1, 2 and 3 become General_member, Paid_member and Trial_member; any other
            // value, such as 0 or -1, is reported as Visitors. The property attaches to events
            // logged afterwards.
            switch (type) {
                case 1:
                    userType = "General_member";
                    break;

                case 2:
                    userType = "Paid_member";
                    break;

                case 3:
                    userType = "Trial_member";
                    break;

                default:
                    userType = "Visitors";
            }

            firebaseAnalytics.setUserProperty("User_Types", userType);
        }
    }

    // 點擊登入按鈕
    public void loginButtonClick(String login) {
        if (isAvailable()) {
            // Stored before the event is built so loginSuccess can repeat the same BTN; it is
            // stored only when the handle exists.
            loginButtonName = login;

            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, login);
            bundle.putString(CustomParam.MODE, "點擊");

            firebaseAnalytics.logEvent(CustomEvent.MEMBER_LOG_IN, bundle);
        }
    }

    // 儀表台廣告圖
    public void actionAdPage(int type, String layoutTitle) {
        // Other type values leave clickName null and skip logging. MODE is always image and the
        // layout title goes under NAME, so type 2 sends PARA1 click.
        String clickName = null;

        switch (type) {
            case AD_VIEW_IMAGE:
                clickName = "view";
                break;

            case AD_CLICK_SKIP_BUTTON:
                clickName = "close";
                break;

            case AD_CLICK_IMAGE:
                clickName = "click";
                break;
        }

        if (clickName != null && isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, "image");
            bundle.putString(CustomParam.NAME, layoutTitle);
            bundle.putString(CustomParam.PARA1, clickName);

            firebaseAnalytics.logEvent(CustomEvent.AD_SPLASH, bundle);
        }
    }

    // 登入成功
    public void loginSuccess() {
        // Reuses the label saved by loginButtonClick, then clears it; without a prior click, or on
        // a second success after one click, BTN is the empty string.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, loginButtonName);
            bundle.putString(CustomParam.MODE, "登入成功");

            firebaseAnalytics.logEvent(CustomEvent.MEMBER_LOG_IN, bundle);

            loginButtonName = "";
        }
    }

    // 登出
    public void logOut() {
        if (isAvailable()) {
            // Bare event, separate from the logout event used by onTokenGetFailureEvent.
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_LOG_OUT, null);
        }
    }

    // 會員專區 - 簽到
    public void checkIn() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_CHECK_IN, null);
        }
    }

    // 會員專區 - 觀看紀錄
    public void menuWatched() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_VIEW_RECORD, null);
        }
    }

    // 會員專區 - 我的收藏
    public void menuCollection() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_VIEW_COLLECTION, null);
        }
    }

    // 會員專區 - 預約看
    public void menuBooking() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_VIEW_RESERVATION, null);
        }
    }

    // 會員專區 - 交易紀錄
    public void menuTransaction() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_VIEW_ORDER, null);
        }
    }

    // 會員專區 - Fido2綁定生物辨識
    public void clickFido2Binding() {
        // Logs under MEMBER with a fixed BTN label like the other member buttons.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, "綁定生物辨識");

            firebaseAnalytics.logEvent(CustomEvent.MEMBER, bundle);
        }
    }

    // Google 購買階段
    public void googlePurchase(int section, String name) {
        // Sections 1 to 4 are the SVOD stages begin, checkout, iap and complete, and 5 to 8 the
        // same TVOD stages; the chosen string is itself the event name, so 6 logs
        // TVOD_order_checkout. Section 0 or 9 logs nothing.
        String event = null;
        switch (section) {
            case 1:
                event = "SVOD_order_begin";
                break;

            case 2:
                event = "SVOD_order_checkout";
                break;

            case 3:
                event = "SVOD_order_iap";
                break;

            case 4:
                event = "SVOD_order_complete";
                break;

            case 5:
                event = "TVOD_order_begin";
                break;

            case 6:
                event = "TVOD_order_checkout";
                break;

            case 7:
                event = "TVOD_order_iap";
                break;

            case 8:
                event = "TVOD_order_complete";
                break;

        }

        if (event != null && isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.ITEM_NAME, name);

            firebaseAnalytics.logEvent(event, bundle);
        }
    }

    // Google 購買錯誤
    public void googlePurchaseFailure(String itemName, int responseCode, String errorMessage) {
        // responseCode goes in as an int under NAME, where other events hold strings, so allError
        // reports see mixed types for that key. MODE IAB_IAP marks purchase failures.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, "IAB_IAP");
            bundle.putString(CustomParam.ITEM_NAME, itemName);
            bundle.putInt(CustomParam.NAME, responseCode);
            bundle.putString(CustomParam.SUBNAME, errorMessage);

            firebaseAnalytics.logEvent("allError", bundle);
        }
    }

    // LiTV channel - 點選頻道
    public void clickLiTvChannelBtn(String channelSection, String channelId) {
        // The liTv wrappers pass a mode (channel, player or menu), a fixed action label and two
        // identifiers to liTvFirebaseEvent; "-1" fills identifier slots the action lacks.
        liTvFirebaseEvent("channel", "點選頻道", channelSection, channelId);
    }

    // LiTV player - 點選頻道
    public void clickLiTvChannelItem(String channelSection, String channelId) {
        liTvFirebaseEvent("player", "點選頻道", channelSection, channelId);
    }

    // LiTV channel - 動綜節目表
    public void clickLiTvAnimaProgramBtn(String channelId) {
        // The channel id lands in NAME and SUBNAME holds "-1".
        liTvFirebaseEvent("channel", "動綜節目表", channelId, "-1");
    }

    // LiTV channel - 節目表
    public void clickLiTvProgramBtn(String channelId) {
        liTvFirebaseEvent("channel", "節目表", channelId, "-1");
    }

    // LiTV channel - 集數列表
    public void clickLiTvEpisodeListBtn(String channelId) {
        liTvFirebaseEvent("channel", "集數列表", channelId, "-1");
    }

    // LiTV channel - 集數列表_選集
    public void clickLiTvEpisodeListItem(String channelId, String serialId) {
        liTvFirebaseEvent("channel", "集數列表_選集", channelId, serialId);
    }

    // LiTV channel - 動綜列表_重播
    public void replayLiTvAnimaListItem(String channelId, String channelName) {
        liTvFirebaseEvent("channel", "動綜列表_重播", channelId, channelName);
    }

    // LiTV channel - 動綜列表_播放
    public void watchLiTvAnimaListItem(String channelId, String channelName) {
        liTvFirebaseEvent("channel", "動綜列表_播放", channelId, channelName);
    }

    // LiTV channel - 頻道時段 - 播放
    public void watchLiTvChannelTime(String channelId, String name) {
        liTvFirebaseEvent("channel", "播放", channelId, name);
    }

    // LiTV player - 動綜列表_播放
    public void playLiTvPlayerAnimaListItem(String channelId, String channelName) {
        liTvFirebaseEvent("player", "動綜列表_播放", channelId, channelName);
    }

    // LiTV - 電視頻道
    public void viewLiTvChannel() {
        // Fixed values only; NAME holds a descriptive source label instead of an identifier.
        liTvFirebaseEvent("menu", "電視頻道", "點擊menu/推播動態連結", "-1");
    }

    // LiTV player - 切換頻道
    public void clickLiTvChannlSwapBtn(String channelId) {
        liTvFirebaseEvent("player", "切換頻道", channelId, "-1");
    }

    // LiTV player - 頻道列表
    public void clickLiTvChannelListBtn() {
        // Both identifier slots hold "-1" because the action concerns no specific channel.
        liTvFirebaseEvent("player", "頻道列表", "-1", "-1");
    }

    // LiTV player - 動綜列表_重播
    public void replayLiTvPlayerAnimaListItem(String channelId, String channelName) {
        liTvFirebaseEvent("player", "動綜列表_重播", channelId, channelName);
    }

    // LiTV player - 動綜節目表
    public void clickLiTvPlayerAnimaProgramBtn(String channelId) {
        liTvFirebaseEvent("player", "動綜節目表", channelId, "-1");
    }

    // LiTV player - 節目表
    public void clickLiTvPlayerProgramBtn(String channelId) {
        liTvFirebaseEvent("player", "節目表", channelId, "-1");
    }

    // LiTV player - 集數列表
    public void clickLiTvPlayerEpisodeListBtn(String channelId) {
        liTvFirebaseEvent("player", "集數列表", channelId, "-1");
    }

    // LiTV player - 集數列表_選集
    public void clickLiTvPlayerEpisodeListItem(String channelId, String serialId) {
        liTvFirebaseEvent("player", "集數列表_選集", channelId, serialId);
    }

    // LiTV player - 畫質
    public void clickLiTvResolutionItem(String channelId) {
        liTvFirebaseEvent("player", "畫質", channelId, "-1");
    }

    // LiTV player - 設定
    public void clickLiTvSetting() {
        liTvFirebaseEvent("player", "設定", "-1", "-1");
    }

    // LiTV channel - 切換節目表
    public void swapLiTvProgram(String channelId, String channelName) {
        liTvFirebaseEvent("channel", "切換節目表", channelId, channelName);
    }

    // LiTV player - 返回
    public void clickLiTvBackBtn() {
        liTvFirebaseEvent("player", "返回", "-1", "-1");
    }

    // LiTV player - 簡介
    public void clickLiTvIntroduction() {
        liTvFirebaseEvent("player", "簡介", "-1", "-1");
    }

    // LiTV sdk error
    public void sendLiTvSdkErrorEvent(String btn, String channelId, String serialId, int code, long subcode) {
        // Routes through liTvPlayerFirebaseEvent with mode player_error, adding the int code under
        // PARA5 and the long subcode under PARA6.
        liTvPlayerFirebaseEvent("player_error", btn, channelId, serialId, code, subcode);
    }

    // LiTV channel - 排序
    public void clickLiTvSortingBtn(String channelId) {
        liTvFirebaseEvent("channel", "排序", channelId, "-1");
    }

    // LiTV channel - 購買
    public void purchaseOnLiTvChannel(String channelId) {
        liTvFirebaseEvent("channel", "購買", channelId, "-1");
    }

    // LiTV channel - 登入
    public void loginOnLiTvChannel(String channelId) {
        liTvFirebaseEvent("channel", "登入", channelId, "-1");
    }

    /**
     * The three playerClickEvent overloads send BTN alone, BTN with NAME, or BTN with NAME and
     * SUBNAME to PLAYER; the overload is picked by argument count alone.
     */
    public void playerClickEvent(String name, String clickAction) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, name);
            bundle.putString(CustomParam.NAME, clickAction);

            firebaseAnalytics.logEvent(CustomEvent.PLAYER, bundle);
        }
    }

    public void playerClickEvent(String name, String clickAction, String subName) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, name);
            bundle.putString(CustomParam.NAME, clickAction);
            bundle.putString(CustomParam.SUBNAME, subName);

            firebaseAnalytics.logEvent(CustomEvent.PLAYER, bundle);
        }
    }

    public void memberClickEvent(String name) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, name);
            firebaseAnalytics.logEvent(CustomEvent.MEMBER, bundle);
        }
    }

    /**
     * Prefixes the label, so name "order" becomes 會員專區_order; String.format turns a null name into
     * 會員專區_null.
     */
    public void memberClickEventWithPreFix(String name) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, String.format("會員專區_%s", name));
            firebaseAnalytics.logEvent(CustomEvent.MEMBER, bundle);
        }
    }

    /**
     * Same bundle as memberClickEvent, so the two cannot be told apart in logged data.
     */
    public void myAccountButton(String name) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, name);
            firebaseAnalytics.logEvent(CustomEvent.MEMBER, bundle);
        }
    }

    public void playerClickEvent(String name) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, name);

            firebaseAnalytics.logEvent(CustomEvent.PLAYER, bundle);
        }
    }

    /**
     * Common liTv layout: MODE, BTN, NAME and SUBNAME under the litv event. Callers pass "-1" as a
     * placeholder rather than omitting keys, so every liTv event carries all four.
     */
    public void liTvFirebaseEvent(String modeName, String clickAction,
                                         String title, String id) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, modeName);
            bundle.putString(CustomParam.BTN, clickAction);
            bundle.putString(CustomParam.NAME, title);
            bundle.putString(CustomParam.SUBNAME, id);

            firebaseAnalytics.logEvent(CustomEvent.LITV, bundle);
        }
    }

    /**
     * Extends the liTvFirebaseEvent layout with a typed int under PARA5 and a long under PARA6.
     */
    public void liTvPlayerFirebaseEvent(String modeName, String clickAction,
                                        String title, String id, int eventId, long param) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, modeName);
            bundle.putString(CustomParam.BTN, clickAction);
            bundle.putString(CustomParam.NAME, title);
            bundle.putString(CustomParam.SUBNAME, id);
            bundle.putInt(CustomParam.PARA5, eventId);
            bundle.putLong(CustomParam.PARA6, param);

            firebaseAnalytics.logEvent(CustomEvent.LITV, bundle);
        }
    }

    // 電視頻道廣告點擊
    public void liveEvent() {
        // Fixed BTN label for the ad click; the overload below takes the label from the caller.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, "tvchannel_ad");

            firebaseAnalytics.logEvent(CustomEvent.LIVE, bundle);
        }
    }

    public void liveEvent(String name) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, name);

            firebaseAnalytics.logEvent(CustomEvent.LIVE, bundle);
        }
    }

    public void receiveFirebaseDynamicLink(String mode, String point,
                                                  String id, String result) {
        // Point, id and result go under PARA1 to PARA3 of the deep link event beside MODE.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.MODE, mode);
            bundle.putString(CustomParam.PARA1, point);
            bundle.putString(CustomParam.PARA2, id);
            bundle.putString(CustomParam.PARA3, result);

            firebaseAnalytics.logEvent(CustomEvent.DEEP_LINK, bundle);
        }
    }

    // 取消方案
    public void cancelPackages2Event(String linkText, String plan) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LINK_TEXT, linkText);
            // plan must be non-null because isEmpty is called on it; an empty plan leaves NAME
            // out, while LINK_TEXT is always sent.
            if (!plan.isEmpty()) {
                bundle.putString(CustomParam.NAME, plan);
            }

            firebaseAnalytics.logEvent(CustomEvent.CANCEL_PACKAGE, bundle);
        }
    }

    // 取消方案結果
    public void clickCancelPackageResultEvent(String plan, boolean isSuccess) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            // Success or failure selects one of two fixed BTN labels under the shared MEMBER
            // event.
            bundle.putString(CustomParam.BTN, isSuccess ? "取消方案_成功" : "取消方案_失敗");
            bundle.putString(CustomParam.NAME, plan);

            firebaseAnalytics.logEvent(CustomEvent.MEMBER, bundle);
        }
    }

    public void viewFbBlockDialogEvent() {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, "dialogue");

            firebaseAnalytics.logEvent(CustomEvent.BLOCK_FB_SIGNUP, bundle);
        }
    }

    public void clickFbBlockDialogCancelEvent() {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, "cancel");

            firebaseAnalytics.logEvent(CustomEvent.BLOCK_FB_SIGNUP, bundle);
        }
    }

    public void clickFbBlockDialogRegisterEvent() {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, "signup");

            firebaseAnalytics.logEvent(CustomEvent.BLOCK_FB_SIGNUP, bundle);
        }
    }

    /**
     * The ad wrappers call onAdTrackingEvent with "-1" in the slots that do not apply: playback
     * stages fill the status, button taps fill the click name and onAdErrorEvent fills only the
     * error message.
     */
    public void onAdStartEvent(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "廣告播放", "-1");
    }

    public void onRequestAdEvent(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "廣告請求", "-1");
    }

    public void onRequestAdFailureEvent(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "廣告請求失敗", "-1");
    }

    public void onAdMoreDetailClickEvent(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "暸解詳情", "-1", "-1");
    }

    public void onAdSkipClickEvent(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "略過廣告", "-1", "-1");
    }

    public void onAdErrorEvent(String itemName, String channelName, String url, String errorMessage) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "-1", errorMessage);
    }

    /**
     * The Q1, Q2 and Q3 labels are passed as given; no playback position is computed here.
     */
    public void onAdPlayingQ1Event(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "廣告播放Q1", "-1");
    }

    public void onAdPlayingQ2Event(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "廣告播放Q2", "-1");
    }

    public void onAdPlayingQ3Event(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "廣告播放Q3", "-1");
    }

    public void onAdCompletedEvent(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "廣告播放結束", "-1");
    }

    public void onAdPlayingUnderQ1Event(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "-1", "廣告播放<Q1", "-1");
    }

    public void onAdPurchaseClickEvent(String itemName, String channelName, String url) {
        onAdTrackingEvent(itemName, channelName, url, "購買", "-1", "-1");
    }

    /**
     * All six values are always written, so every ads event carries ITEM_NAME item, NAME channel,
     * SUBNAME url, BTN click, MODE status and PARA1 error.
     */
    public void onAdTrackingEvent(String itemName, String channel, String url, String clickName, String videoStatus, String errorMessage) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.ITEM_NAME, itemName);
            bundle.putString(CustomParam.NAME, channel);
            bundle.putString(CustomParam.SUBNAME, url);
            bundle.putString(CustomParam.BTN, clickName);
            bundle.putString(CustomParam.MODE, videoStatus);
            bundle.putString(CustomParam.PARA1, errorMessage);

            firebaseAnalytics.logEvent("ads", bundle);
        }
    }

    /**
     * Uses the standard SEARCH event and SEARCH_TERM parameter instead of a custom event.
     */
    public void search(String query) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
        }
    }

    /**
     * The fixed NAME distinguishes this MAIN_PAGE event from viewAIPageEvent.
     */
    public void viewRecommendPageEvent() {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, "推薦");
            firebaseAnalytics.logEvent(CustomEvent.MAIN_PAGE, bundle);
        }
    }

    public void viewAIPageEvent(String itemName) {
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, "問AI");
            bundle.putString(CustomParam.ITEM_NAME, itemName);
            firebaseAnalytics.logEvent(CustomEvent.MAIN_PAGE, bundle);
        }
    }

    // 單品詳情頁
    private void onDetailPageEvent(String mode, String name, String subName, String releaseStatus) {
        // Private sink for both detail-page methods; the release status goes under PARA1.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.NAME, name);
            bundle.putString(CustomParam.SUBNAME, subName);
            bundle.putString(CustomParam.MODE, mode);
            bundle.putString(CustomParam.PARA1, releaseStatus);
            firebaseAnalytics.logEvent(CustomEvent.DETAIL_PAGE, bundle);
        }
    }

    // 單品詳情頁點擊
    public void onDetailPageClick(String mode, String name, int kind, boolean isComingSoon) {
        // Kind 1 to 4 selects the genre label; any other kind leaves SUBNAME empty. The caller's
        // mode is passed through, so kind 2 with isComingSoon false sends the drama label and
        // PARA1 已上映.
        String kindName;
        switch (kind) {
            case 1:
                kindName = "電影";
                break;

            case 2:
                kindName = "戲劇";
                break;

            case 3:
                kindName = "動漫";
                break;

            case 4:
                kindName = "綜藝";
                break;

            default:
                kindName = "";
        }

        onDetailPageEvent(mode, name, kindName, isComingSoon ? "即將上映" : "已上映");
    }

    // 單品詳情頁曝光
    public void onDetailPageView(String name, int kind, boolean isComingSoon) {
        // Same kind mapping as onDetailPageClick; the two switches must be kept in step when a
        // kind is added. MODE is fixed to view.
        String kindName;
        switch (kind) {
            case 1:
                kindName = "電影";
                break;

            case 2:
                kindName = "戲劇";
                break;

            case 3:
                kindName = "動漫";
                break;

            case 4:
                kindName = "綜藝";
                break;

            default:
                kindName = "";
        }

        onDetailPageEvent("view", name, kindName, isComingSoon ? "即將上映" : "已上映");
    }

    //收藏
    public void collect() {
        if (isAvailable()) {
            // Standard ADD_TO_WISHLIST event with no item details attached.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, null);
        }
    }

    //分享
    public void share() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, null);
        }
    }

    //選擇內容 param: content_type, item_id
    public void selectContent(int type, String id) {
        if (isAvailable()) {
            // The content type label comes from Utils.getContentTypeTitle and is logged with the
            // id under the standard SELECT_CONTENT keys.
            String contentType = Utils.getContentTypeTitle(type);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    //邀請碼
    public void inviteCode() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_GROUP_INVITATION_CODE, null);
        }
    }

    public void menuGroup() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_GROUP, null);
        }
    }

    //回顧內容 (按鈕、點選結果)
    public void onClickRecapEvent(String button, String result) {
        // Button and result go under BTN and NAME of the recap event.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, button);
            bundle.putString(CustomParam.NAME, result);

            firebaseAnalytics.logEvent(CustomEvent.RECAP, bundle);
        }
    }

    public void clickPromoteCard() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_GROUP_PURCHASE, null);
        }
    }

    public void clickGroupAddAccount() {
        if (isAvailable()) {
            firebaseAnalytics.logEvent(CustomEvent.MEMBER_GROUP_ADD_ACCOUNT, null);
        }
    }

    // 點擊 AI 推薦清單
    public void clickAIRecommendList(String category, String clickName) {
        // Builds the same bundle as clickRecommendList(String, String), with clickName under NAME.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.LIST_NAME, category);
            bundle.putString(CustomParam.NAME, clickName);

            firebaseAnalytics.logEvent(CustomEvent.CLICK_RECOMMEND_LIST, bundle);
        }
    }

    // AI 聊天入口
    public void onClickAIChatBtn(int pos, String content) {
        // Positions 1 to 3 select click_mic1 to click_mic3; any other position logs nothing. The
        // content becomes askChatGPT's last argument, which is stored under PARA5.
        switch (pos) {
            case 1:
                askChatGPT("click_mic1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", content);
                break;
            case 2:
                askChatGPT("click_mic2", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", content);
                break;
            case 3:
                askChatGPT("click_mic3", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", content);
                break;
        }
    }

    // AI 熱鍵
    public void onClickAIHoyKey(int pos) {
        // The label is click_hotkey, the position and a trailing 1, so pos 2 gives click_hotkey21
        // and pos 12 gives click_hotkey121; the empty last argument keeps PARA5 out of the bundle.
        String btn = "click_hotkey" + pos + "1";
         askChatGPT(btn, "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "");
    }

    // AI 一鍵推薦
    public void onClickAIRecommendBtn(String content) {
        askChatGPT("click_一鍵推薦", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", content);
    }

    // 點擊 GPT 推薦海報
    public void onClickGPTRecommendPoster(String mode, String itemName, String poster, String rank, String order) {
        // Sends mode to NAME, poster to PARA1, rank to PARA2 and order to PARA3 of the AI event;
        // the overload taking an int kind builds PARA2 differently.
        askChatGPT("click_片單", "-1", mode, "-1", itemName, poster, rank, order, "-1", "");
    }

    // AI 推薦重新推薦
    public void onClickGPTRetryRecommendBtn(String itemName,  String content) {
        askChatGPT("click_重新推薦", "-1", "-1", "-1", itemName, "-1", "-1", "-1", "-1", content);
    }

    // AI 聊天點擊輸入問題
    public void onClickInputQuestionBtn() {
        askChatGPT("click_輸入詢問", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "");
    }

    // AI 聊天點擊重新輸入問題
    public void onClickReInputBtn() {
        askChatGPT("click_輸入新問題", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "");
    }

    // AI 聊天點擊送出問題
    public void onClickSendGPTBtn(String content) {
        askChatGPT("click_送出問句", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", content);
    }

    // AI 聊天點擊搜尋功能
    public void onClickUserSearchBtn() {
        askChatGPT("click_搜尋功能", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "");
    }

    // AI 回覆成功
    public void  askGPTSuccess(String itemName, String keyWords, String voice, String prompt, String content) {
        // Success sets MODE 回覆成功 and places keyWords, voice, prompt and content under PARA1 to
        // PARA4; the empty final argument leaves PARA5 out.
        askChatGPT("-1", "回覆成功", "-1", "-1", itemName, keyWords, voice, prompt, content, "");
    }

    // AI 回覆空值
    public void  askGPTEmpty(String itemName, String voice, String content) {
        // voice goes under PARA2 and content under PARA4, with PARA1 and PARA3 set to "-1".
        askChatGPT("-1", "回覆空值", "-1", "-1", itemName, "-1", voice, "-1", content, "");
    }

    // AI 回覆失敗
    public void  askGPTError(String name, String itemName, String errorMessage) {
        // name lands in SUBNAME and the error message in PARA4.
        askChatGPT("-1", "回覆失敗", "-1", name, itemName, "-1", "-1", "-1", errorMessage, "");
    }

    // AI 聊天事件
    public void askChatGPT(String clickName, String chatStatus, String pageName, String subName, String itemName, String clickInformation,
                           String inputContent, String outputScore, String errorMessage, String btn) {
        // Builds the shared AI bundle: clickName to BTN, chatStatus to MODE, pageName to NAME,
        // subName to SUBNAME, itemName to ITEM_NAME and the next four values to PARA1 to PARA4.
        // btn must be non-null; an empty btn omits PARA5, which the wrappers fill with user
        // content.
        if (isAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(CustomParam.BTN, clickName);
            bundle.putString(CustomParam.MODE, chatStatus);
            bundle.putString(CustomParam.NAME, pageName);
            bundle.putString(CustomParam.SUBNAME, subName);
            bundle.putString(CustomParam.ITEM_NAME, itemName);
            bundle.putString(CustomParam.PARA1, clickInformation);
            bundle.putString(CustomParam.PARA2, inputContent);
            bundle.putString(CustomParam.PARA3, outputScore);
            bundle.putString(CustomParam.PARA4, errorMessage);
            if (!btn.isEmpty()) {
                bundle.putString(CustomParam.PARA5, btn);
            }

            firebaseAnalytics.logEvent(CustomEvent.CHAT_GPT, bundle);
        }
    }

    //AI推薦海報
    public void onClickGPTRecommendPoster(String pageName, String itemName, String clickInformation, int kind, String outputScore) {
        String name = "click_片單";
        // Chosen when the fourth argument is an int kind. itemName equal to 一鍵推薦 selects the
        // one-tap prefix and anything else, including null, the AI prefix; kind 1 to 4 adds a
        // genre label and other kinds append the number, so kind 7 gives click_AI片單_7. The result
        // is sent under PARA2.
        boolean isOneTap = "一鍵推薦".equals(itemName);
        String clickName = isOneTap ? "click_一鍵推薦片單_" : "click_AI片單_";
        String pageNameStr;
        switch (kind) {
            case 1:
                pageNameStr = clickName + "電影";
                break;

            case 2:
                pageNameStr = clickName + "戲劇";
                break;

            case 3:
                pageNameStr = clickName + "動漫";
                break;

            case 4:
                pageNameStr = clickName + "綜藝";
                break;

            default:
                pageNameStr = clickName + kind;
        }

        askChatGPT(name, "-1", pageName, "-1", itemName, clickInformation, pageNameStr, outputScore, "-1", "");
    }
}
