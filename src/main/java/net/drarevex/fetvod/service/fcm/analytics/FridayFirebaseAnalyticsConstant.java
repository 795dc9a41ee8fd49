/*
 * Holds only compile-time String and int constants, with no methods or state, so nothing here runs
 * and no call order applies. Values are grouped by screen or flow: service names, live channel
 * actions, detail page actions, onboarding pages, login, player errors, recommendation mode, recap
 * pages, promo steps and the member area, plus the nested classes LITV and GooglePurchase. Some
 * values are Chinese labels and others are English keys. Each field is static final with a literal
 * initializer, so the Java compiler copies its value into every class that reads it, and a changed
 * value reaches those callers only after they are recompiled.
 */
package net.drarevex.fetvod.service.fcm.analytics;

/**
 * All members are static, so callers read them through the class name and never need an instance.
 */
public class FridayFirebaseAnalyticsConstant {

    public static final String API = "API";


    public static final String FRIDAY_SERVICE_GAME_STRING = "friDay雲遊戲";
    public static final String FRIDAY_SERVICE_MUSIC_STRING = "friDay音樂";
    public static final String FRIDAY_SERVICE_SHOPPING_STRING = "friDay購物";
    /**
     * NONE and UNKNOWN hold identical text, so a receiver of that value cannot tell which of the
     * two constants produced it.
     */
    public static final String FRIDAY_SERVICE_NONE_STRING = "未知";
    public static final String UNKNOWN_STRING = "未知";

    /**
     * Live channel action labels, used as plain text with no prefix or format pattern.
     */
    public static final String LIVE_CHANNEL_CLICK_STRING = "點擊頻道";
    public static final String LIVE_CHANNEL_WATCH_STRING = "觀看";
    public static final String LIVE_CHANNEL_CLICK_PROGRAM_STRING = "點擊節目表";
    public static final String LIVE_CHANNEL_CLICK_BOOKING_STRING = "預約";

    /**
     * These values are lower-case English keys, unlike the Chinese labels around them.
     */
    public static final String EVENT_ADS = "ads";
    public static final String FB_BLOCK_SIGN_UP = "signup";
    public static final String FB_BLOCK_DIALOG = "dialogue";
    public static final String FB_BLOCK_CANCEL = "cancel";
    public static final String ASK_AI = "問AI";

    /**
     * SUCCESS is the only Chinese outcome label; failure exists only as the English FAIL_EN,
     * paired with SUCCESS_EN.
     */
    public static final String SUCCESS = "成功";
    public static final String FAIL_EN = "fail";
    public static final String SUCCESS_EN = "success";

    public static final String CONTENT_TYPE_MOVIE = "電影";
    public static final String CONTENT_TYPE_DRAMA = "戲劇";
    public static final String CONTENT_TYPE_ANIME = "動漫";
    public static final String CONTENT_TYPE_VARIETY_SHOW = "綜藝";

    public static final String DETAIL_PAGE_COLLECTION = "加入收藏";
    public static final String DETAIL_PAGE_DOWNLOAD = "下載";
    public static final String DETAIL_PAGE_NOTIFY_BOOKING = "上架通知";
    public static final String DETAIL_PAGE_RATING = "我要評分";
    public static final String DETAIL_PAGE_STAR_RATING = "大顆評分";
    public static final String DETAIL_PAGE_COMING_SOON_Y = "即將上映";
    public static final String DETAIL_PAGE_COMING_SOON_N = "已上映";
    public static final String DETAIL_PAGE_POST_COMMENT = "發表評論";
    public static final String DETAIL_PAGE_SHARE = "分享";
    /**
     * The five tab constants share the prefix "tabClick_" followed by the tab name, and no other
     * field in this class starts with that prefix, so a startsWith("tabClick_") test matches
     * exactly these.
     */
    public static final String DETAIL_PAGE_TAB_INFO = "tabClick_影片資訊";
    public static final String DETAIL_PAGE_TAG = "標籤";
    public static final String DETAIL_PAGE_TAB_COMMENT = "tabClick_評論";
    public static final String DETAIL_PAGE_TAB_ABOUT_MEDIA = "tabClick_相關影音";
    public static final String DETAIL_PAGE_TAB_RECOMMEND = "tabClick_相關推薦";
    public static final String DETAIL_PAGE_TAB_EPISODE = "tabClick_集數";
    public static final String DETAIL_PAGE_ARTIST = "人員";
    public static final String RECOMMEND = "推薦";

    /**
     * ACTION_CLICK and AD_PAGE_CLICK are both "click", and ACTION_VIEW and AD_PAGE_VIEW are both
     * "view", so the ad and generic actions compare equal by value.
     */
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_VIEW = "view";


    public static final String AD_PAGE_CLICK = "click";
    /**
     * The skip action's value is "close", not "skip", so code matching on text must look for
     * "close".
     */
    public static final String AD_PAGE_SKIP = "close";
    public static final String AD_PAGE_VIEW = "view";
    public static final String AD_PAGE = "image";

    /**
     * Three onboarding pages each have a plain key and a "_skip" variant; only page3 also has a
     * "_confirm" key.
     */
    public static final String PAGE1 = "page1";
    public static final String PAGE1_SKIP = "page1_skip";
    public static final String PAGE2 = "page2";
    public static final String PAGE2_SKIP = "page2_skip";
    public static final String PAGE3 = "page3";
    public static final String PAGE3_SKIP = "page3_skip";
    public static final String PAGE3_CONFIRM = "page3_confirm";

    /**
     * Keys in each group share a prefix such as "playany_" or "preference_" and differ only in the
     * action suffix.
     */
    public static final String PLAY_ANY_VIEW = "playany_view";
    public static final String PLAY_ANY_PLAY = "playany_play";
    public static final String PLAY_ANY_SKIP = "playany_skip";

    public static final String PREFERENCE_VIEW = "preference_view";
    public static final String PREFERENCE_SKIP = "preference_skip";

    public static final String BONUS_PLAY_ANY_CLICK = "bonus_playany_click";

    public static final String LOGIN_PAGE_VIEW = "loginPage_view";
    public static final String LOGIN_PAGE_LOGIN = "loginPage_login";
    public static final String LOGIN_PAGE_SKIP = "loginPage_skip";
    public static final String LOGIN_PAGE_SIGNUP = "loginPage_signup";

    public static final String BONUS_PLAY_ANY_MSG = "bonus_playany_msg";

    public static final String URL_TOKEN_REUSE = "urlToken_reuse";

    /**
     * The DRM keys keep the upper-case "DRM_" prefix, so case-sensitive matching must keep it as
     * written.
     */
    public static final String DRM_RETRY = "DRM_retry";
    public static final String DRM_EXPIRE = "DRM_expire";

    /**
     * A non-static inner class may declare these static fields only because each is a constant
     * variable; on Java versions before 16, adding a static field without a constant initializer
     * here would not compile. Fields are read as FridayFirebaseAnalyticsConstant.LITV.MENU with no
     * outer instance.
     */
    public class LITV {
        /**
         * NO_DATA is "-1", the same text as PLAYER_ERR_DRM_TYPE_NONE and RECAP_NO_DATA, so all
         * three compare equal.
         */
        public static final String NO_DATA = "-1";
        public static final String MENU = "menu";
        public static final String BACK = "返回";
        public static final String PLAYER = "player";
        public static final String LOGIN = "登入";
        public static final String INTRODUCTION = "簡介";
        public static final String RESOLUTION = "畫質";
        public static final String PROGRAM = "節目表";
        public static final String EPISODE_LIST = "集數列表";
        public static final String SORTING = "排序";
        public static final String CHANNEL = "channel";
        public static final String TV_CHANNEL = "電視頻道";
        public static final String PLAY = "播放";
        public static final String CHANNEL_LIST = "頻道列表";
        public static final String CLICK_CHANNEL = "點選頻道";

        public static final String ANIMA_LIST_PLAY = "動綜列表_播放";
        public static final String ANIMA_LIST_REPLAY = "動綜列表_重播";
        public static final String ANIMA_PROGRAM = "動綜節目表";
        public static final String CLICK_AND_NOTIFY = "點擊menu/推播動態連結";
        public static final String PURCHASE = "購買";
        public static final String SETTING = "設定";
        public static final String CHANNEL_SWAP = "切換頻道";
        public static final String EPISODE_LIST_EPI = "集數列表_選集";
        public static final String PLAYER_ERROR = "player_error";
        public static final String PROGRAM_SWAP = "切換節目表";
    }


    /**
     * The same inner-class rule applies here: the int and String fields compile as static members
     * only because each has a constant initializer.
     */
    public class GooglePurchase {
        public static final String IAB_IAP = "IAB_IAP";

        /**
         * Each order step has an int code and an event name. SVOD steps run 1 to 4 and TVOD steps
         * 5 to 8 in the same order (begin, checkout, iap, complete), so a TVOD code is the
         * matching SVOD code plus 4, for example SVOD_ORDER_IAP 3 and TVOD_ORDER_IAP 7. Nothing in
         * this class converts a code to its name; they are paired only by naming.
         */
        public static final int SVOD_ORDER_BEGIN = 1;
        public static final String EVENT_SVOD_ORDER_BEGIN = "SVOD_order_begin";

        public static final int SVOD_ORDER_CHECKOUT = 2;
        public static final String EVENT_SVOD_ORDER_CHECKOUT = "SVOD_order_checkout";

        public static final int SVOD_ORDER_IAP = 3;
        public static final String EVENT_SVOD_ORDER_IAP = "SVOD_order_iap";

        public static final int SVOD_ORDER_COMPLETE = 4;
        public static final String EVENT_SVOD_ORDER_COMPLETE = "SVOD_order_complete";

        public static final int TVOD_ORDER_BEGIN = 5;
        public static final String EVENT_TVOD_ORDER_BEGIN = "TVOD_order_begin";

        public static final int TVOD_ORDER_CHECKOUT = 6;
        public static final String EVENT_TVOD_ORDER_CHECKOUT = "TVOD_order_checkout";

        public static final int TVOD_ORDER_IAP = 7;
        public static final String EVENT_TVOD_ORDER_IAP = "TVOD_order_iap";

        public static final int TVOD_ORDER_COMPLETE = 8;
        public static final String EVENT_TVOD_ORDER_COMPLETE = "TVOD_order_complete";

        /**
         * EVENT_ALL_ERROR has no int code beside it, unlike the order steps.
         */
        public static final String EVENT_ALL_ERROR = "allError";
    }

    /**
     * The DRM type is "-1" when there is none, otherwise the name of the streaming format, DASH or
     * HLS.
     */
    public static final String PLAYER_ERR_LIVE_EVENT = "首頁直播";
    public static final String PLAYER_ERR_MODE_NORMAL = "normal";
    public static final String PLAYER_ERR_DRM_TYPE_NONE = "-1";
    public static final String PLAYER_ERR_DRM_TYPE_DASH = "DASH";
    public static final String PLAYER_ERR_DRM_TYPE_HLS = "HLS";


    public static final String RECOMMEND_MODE_AI = "AI";
    public static final String RECOMMEND_MODE_DEFAULT = "default";

    public static final String RECAP_NO_DATA = "-1";
    /**
     * The recap click labels all start with "click_" and the recap page labels below with "page_",
     * so the two kinds can be told apart by prefix.
     */
    public static final String CLICK_RECOMMEND_RECAP_BTN = "click_首頁年度回顧banner";
    public static final String CLICK_MEMBER_MAIN_RECAP_BTN = "click_會員專區年度回顧banner";
    public static final String CLICK_MEMBER_MENU_RECAP_BTN = "click_年度回顧menu";
    public static final String CLICK_RECAP_SHARE = "click_分享";
    public static final String CLICK_RECAP_DOWNLOAD = "click_下載";

    public static final String RECAP_PAGE_HOURS = "page_觀看時數";
    public static final String RECAP_PAGE_TIMES = "page_次數";
    public static final String RECAP_PAGE_VIDEO_COUNT = "page_片數";
    public static final String RECAP_PAGE_RANKING = "page_影片排行";
    public static final String RECAP_PAGE_TAG = "page_影片類型";
    public static final String RECAP_PAGE_ACTOR_ACTRESS = "page_演員";
    public static final String RECAP_PAGE_SUMMARY = "page_總結";
    /**
     * Promo code steps are numbered 1 to 3 in the suffix after "Sn_step".
     */
    public static final String PROMO_CODE_STEP_1 = "Sn_step1";
    public static final String PROMO_CODE_STEP_2 = "Sn_step2";
    public static final String PROMO_CODE_STEP_3 = "Sn_step3";

    /**
     * MEMBER_PREFIX is a java.util.Formatter pattern with one %s; String.format(MEMBER_PREFIX,
     * MEMBER_COLLECTION) yields "會員專區_收藏清單". Formatting it with no argument throws
     * MissingFormatArgumentException.
     */
    public static final String MEMBER_PREFIX = "會員專區_%s";
    public static final String MEMBER_LOGIN_CLICK = "點擊";
    public static final String MEMBER_LOGIN_SUCCESS = "登入成功";
    public static final String MEMBER_LOGIN_BTN_TYPE_FB = "FACEBOOK登入";
    public static final String MEMBER_LOGIN_BTN_TYPE_FRIDAY = "會員登入";
    public static final String MEMBER_LOGIN_BTN_TYPE_FET_NET = "遠傳用戶登入";
    public static final String MEMBER_LOGIN_BTN_TYPE_REGISTER = "註冊";
    /**
     * This value equals LITV.LOGIN, and MEMBER_SETTINGS equals LITV.SETTING, so the member and
     * LITV labels cannot be told apart by text.
     */
    public static final String MEMBER_LOGIN_BTN_TYPE_LOGIN = "登入";
    public static final String MEMBER_COLLECTION = "收藏清單";
    public static final String MEMBER_BOOKING = "預約紀錄";
    public static final String MEMBER_WISH_POOL = "影片許願池";
    public static final String MEMBER_COMMENT = "我的評論";
    /**
     * These four use the "用戶評論_" prefix; the MY_COMMENT_ fields at the end of the class use
     * "我的評論_" with the same four suffixes plus one for editing the nickname.
     */
    public static final String MEMBER_COMMENT_POST_LIST = "用戶評論_發表評論";
    public static final String MEMBER_COMMENT_WANT_LIST = "用戶評論_收藏片單";
    public static final String MEMBER_COMMENT_FOLLOWING_LIST = "用戶評論_正在追蹤";
    public static final String MEMBER_COMMENT_FANS_LIST = "用戶評論_擁有粉絲";
    public static final String MEMBER_MESSAGE = "訊息中心";
    public static final String MEMBER_WATCHED = "觀看紀錄";
    public static final String MEMBER_DOWNLOAD = "下載管理";
    public static final String MEMBER_DEVICE = "裝置管理";
    public static final String MEMBER_TRANSACTION = "消費紀錄";
    public static final String MEMBER_SERIAL_NUMBER = "序號兌換";
    public static final String MEMBER_REDEEM_RECORD = "序號兌換紀錄";
    public static final String MEMBER_POINT = "紅利集點";
    public static final String MEMBER_CHECK_IN = "簽到送點";
    public static final String MEMBER_INVITE_FRIEND = "推薦好友";
    public static final String MEMBER_TV_CODE = "TV驗證碼";
    public static final String MEMBER_MY_ACCOUNT = "我的帳號與方案";
    public static final String MEMBER_SHARE_ACCOUNT = "共享帳號管理";
    public static final String MEMBER_MISSION_POINT = "任務集點";
    /**
     * Formatting MEMBER_FUN_BTN_PREFIX with "會員服務條款" gives exactly MEMBER_FUN_MEMBER_SERVICE; the
     * five MEMBER_FUN_ fields below are stored already in that formatted form, and MEMBER_FUN_BTN
     * is the same prefix without "_%s".
     */
    public static final String MEMBER_FUN_BTN_PREFIX = "功能選項_%s";
    public static final String MEMBER_FUN_BTN = "功能選項";
    public static final String MEMBER_BTN_FCOIN = "遠傳幣專區";
    public static final String MEMBER_FUN_MEMBER_SERVICE = "功能選項_會員服務條款";
    public static final String MEMBER_FUN_MEMBER_PRIVATE = "功能選項_隱私條款";
    public static final String MEMBER_FUN_MEMBER_COPYRIGHT = "功能選項_著作權保護";
    public static final String MEMBER_FUN_MEMBER_ABOUT_US = "功能選項_關於服務";
    public static final String MEMBER_FUN_REGULAR_ISSUE = "功能選項_常見問題";
    /**
     * This shares the "消費紀錄_" prefix with the MEMBER_TRANS_ fields further down.
     */
    public static final String MEMBER_BTN_FCOIN_DETAIL = "消費紀錄_遠傳幣明細";

    public static final String MEMBER_EST = "數位珍藏";
    public static final String MEMBER_SETTINGS = "設定";
    public static final String FIDO2_BINDING = "綁定生物辨識";
    public static final String MEMBER_ADULT_LOCK = "情慾鎖";
    /**
     * Each on/off pair differs only in the last character after the underscore: 開 for on, 關 for
     * off.
     */
    public static final String MEMBER_ADULT_CATEGORY_ON = "顯示限制級分類_開";
    public static final String MEMBER_ADULT_CATEGORY_OFF = "顯示限制級分類_關";
    public static final String MEMBER_SWITCH_DISPLAY_MODE = "顯示模式";
    public static final String MEMBER_MESSAGE_MOVIE_ON = "電影訊息通知_開";
    public static final String MEMBER_MESSAGE_MOVIE_OFF = "電影訊息通知_關";
    public static final String MEMBER_MESSAGE_NEWS_ON = "新聞訊息通知_開";
    public static final String MEMBER_MESSAGE_NEWS_OFF = "新聞訊息通知_關";
    public static final String MEMBER_DOWNLOAD_QUALITY = "影片預設下載畫質";
    /**
     * Each quality variant is MEMBER_DOWNLOAD_QUALITY followed by "_" and the level.
     */
    public static final String MEMBER_DOWNLOAD_QUALITY_BETTER = "影片預設下載畫質_較高";
    public static final String MEMBER_DOWNLOAD_QUALITY_STANDARD = "影片預設下載畫質_標準";
    public static final String MEMBER_COMMON_QUESTION = "常見問題";
    public static final String MEMBER_ISSUE_REPORT = "問題反饋";
    public static final String MEMBER_MORE_CONTACT = "更多聯絡方式";
    public static final String MEMBER_ACCOUNT_DELETING = "刪除帳號";
    public static final String MEMBER_PURCHASE = "方案購買";
    public static final String MEMBER_SERIAL_NUM_CHOICE_VIDEO = "序號兌換紀錄_前往選片";
    public static final String MEMBER_SERIAL_NUM_RECORD_DETAIL = "序號兌換紀錄_兌換明細";
    public static final String MEMBER_TRANS_CHOICE_VIDEO = "消費紀錄_前往選片";
    public static final String MEMBER_TRANS_TRANSACTION_DETAIL = "消費紀錄_明細";

    /**
     * Four of these end with "_", so text appended by concatenation forms the full label, for
     * example MEMBER_CANCEL_PACKAGE_REASON + "1" gives "取消原因_1"; MEMBER_CANCEL_PACKAGE has no
     * trailing underscore and is used as is.
     */
    public static final String MEMBER_CANCEL_PACKAGE = "取消方案";
    public static final String MEMBER_CANCEL_PACKAGE_RENEW = "續留方案_";
    public static final String MEMBER_CANCEL_PACKAGE_RECOMMEND = "挽留片單_";
    public static final String MEMBER_CANCEL_PACKAGE_REASON = "取消原因_";
    public static final String MEMBER_CANCEL_PACKAGE_COMPLETE = "完成取消_";

    public static final String MY_COMMENT_EDIT_NAME = "我的評論_編輯暱稱";
    public static final String MY_COMMENT_FOLLOWING_LIST = "我的評論_正在追蹤";
    public static final String MY_COMMENT_FANS_LIST = "我的評論_擁有粉絲";
    public static final String MY_COMMENT_WANT_LIST = "我的評論_收藏片單";
    public static final String MY_COMMENT_POST_LIST = "我的評論_發表評論";

}
