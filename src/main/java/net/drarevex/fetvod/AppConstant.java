/*
 * Gathers the app's fixed values in one place: request and result codes, intent keys,
 * content-group id lists, per-environment endpoints and client settings, and numeric codes for
 * content, member, artist, package and display choices. The class has no methods and every field
 * is static, so callers read the fields directly and nothing here runs logic. Most fields are
 * final primitives or strings set from constant expressions, which the compiler copies into each
 * caller, so changing such a value requires recompiling the code that reads it. A few fields are
 * not final and the arrays are public, so their contents can be changed at runtime and every
 * reader sees the change. Environment-specific values come in parallel sets named by prefix,
 * largely matching the APP_VERSION codes near the end.
 */
package net.drarevex.fetvod;

/**
 * Fields are grouped under the section comments, and values are not kept unique across groups, so
 * a code should only be compared against constants of its own group.
 */
public class AppConstant {
    /**
     * The two private model strings are reachable from outside only through SPECIAL_MODEL_NAMES;
     * adding a device means declaring another string here and appending it to that array.
     */
    private static final String HUAWEI_MATE_20_PRO = "LYA-L29";
    private static final String HUAWEI_MATE_20_PRO_2 = "LYA-AL00";

    /**
     * Five display labels in a fixed order, so indices 0 to 4 are the only valid positions. The
     * array reference is final but its elements are not, so any caller can overwrite an entry and
     * every other reader sees it.
     */
    public final static String[] SERVICE_NOTE_NAMES = {"常見問題", "會員服務條款", "隱私條款", "著作權保護", "關於服務"};
    // Specify the devices model name which need to compatible
    public final static String[] SPECIAL_MODEL_NAMES = {HUAWEI_MATE_20_PRO, HUAWEI_MATE_20_PRO_2};
    /**
     * These seven literals equal CONTENT_GROUP_ID_SUBTITLE_BG_1 through _7 in order, but the array
     * does not reference those constants, so changing one side does not change the other and the
     * two must be edited together.
     */
    public final static int[] SUBTITLE_BG_LIST = {850, 915, 958, 1015, 1062, 1100, 1101};
    /**
     * The seven private values below are the same numbers that SUBTITLE_BG_LIST spells out as
     * literals, from 850 up to 1101.
     */
    private static final int CONTENT_GROUP_ID_SUBTITLE_BG_1 = 850;
    private static final int CONTENT_GROUP_ID_SUBTITLE_BG_2 = 915;
    private static final int CONTENT_GROUP_ID_SUBTITLE_BG_3 = 958;
    private static final int CONTENT_GROUP_ID_SUBTITLE_BG_4 = 1015;
    private static final int CONTENT_GROUP_ID_SUBTITLE_BG_5 = 1062;
    private static final int CONTENT_GROUP_ID_SUBTITLE_BG_6 = 1100;
    private static final int CONTENT_GROUP_ID_SUBTITLE_BG_7 = 1101;

    // CONTENT_GROUP_ID
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_1 = 1169;
    /**
     * Each download-disable id is private and is visible outside this class only through
     * DOWNLOAD_DISABLE_LIST, so a new id needs both a declaration here and an entry in that array.
     */
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_2 = 1170;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_3 = 1171;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_4 = 1200;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_5 = 1394;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_6 = 1458;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_7 = 1457;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_8 = 18371;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_9 = 1550;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_10 = 1549;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_11 = 1526;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_12 = 1525;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_13 = 1700;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_14 = 1701;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_15 = 1702;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_16 = 1703;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_17 = 1818;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_18 = 1819;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_19 = 1820;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_20 = 1963;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_21 = 1964;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_22 = 1965;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_23 = 2087;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_24 = 2127;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_25 = 2128;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_26 = 2129;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_27 = 2245;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_28 = 2246;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_29 = 2247;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_30 = 2248;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_31 = 2371;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_32 = 2372;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_33 = 2468;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_34 = 2469;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_35 = 2470;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_36 = 2633;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_37 = 2634;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_38 = 2758;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_39 = 2759;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_40 = 2871;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_41 = 2872;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_42 = 2873;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_43 = 3025;
    private static final int CONTENT_GROUP_ID_DOWNLOAD_DISABLE_44 = 3024;

    /**
     * The list holds all 44 ids in suffix order, not numeric order: 1458 comes before 1457, 18371
     * before 1550, and 3025 before 3024. A membership test must therefore scan the whole array or
     * sort a copy first. A binary search on the array as it stands can miss entries.
     */
    public static final int[] DOWNLOAD_DISABLE_LIST = {
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_1,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_2,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_3,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_4,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_5,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_6,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_7,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_8,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_9,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_10,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_11,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_12,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_13,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_14,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_15,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_16,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_17,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_18,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_19,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_20,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_21,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_22,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_23,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_24,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_25,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_26,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_27,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_28,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_29,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_30,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_31,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_32,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_33,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_34,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_35,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_36,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_37,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_38,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_39,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_40,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_41,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_42,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_43,
            CONTENT_GROUP_ID_DOWNLOAD_DISABLE_44
    };

    // Request code
    public static final int REQUEST_LOGIN = 200;
    /**
     * Request codes are spaced by hundreds, and most result codes below are their request code
     * plus one or more. For example, REQUEST_LOGIN 200 pairs with the 201 to 210 login results,
     * and REQUEST_DEVICE 400 pairs with 401 and 402.
     */
    public static final int REQUEST_LOGOUT = 300;
    public static final int REQUEST_POINTS = 500;
    public static final int REQUEST_PACKAGE_REDEEM = 600;
    public static final int REQUEST_DEVICE = 400;
    public static final int REQUEST_PERMISSION = 700;
    public static final int REQUEST_GUIDE_TOUR = 800;
    public static final int REQUEST_SEARCH = 900;
    public static final int REQUEST_INVITE_MEMBER = 1000;
    public static final int REQUEST_GUIDE_TOUR_MISSION = 1100;

    /**
     * These activity codes overlap other groups: 300 equals REQUEST_LOGOUT, 201 equals
     * RESULT_LOGIN_SUCCESS, 501 equals RESULT_POINTS_GO_TO_REDEEM, and 601 equals
     * RESULT_PACKAGE_REDEEM_SUCCESS. A value alone does not identify which constant was meant.
     */
    public static final int ACTIVITY_REQUEST_CODE_UI_PLAYER = 100;
    public static final int ACTIVITY_REQUEST_CODE_MULTI_VIEW_PLAYER = 201;
    public static final int ACTIVITY_REQUEST_CODE_REDEEM_NUMBER = 300;
    public static final int ACTIVITY_REQUEST_CODE_LITV_PURCHASE = 501;
    public static final int ACTIVITY_REQUEST_CODE_IAB_PURCHASE = 601;
    public static final int ACTIVITY_REQUEST_CODE_AD_IAB_PURCHASE = 602;

    // Result code
    public static final int RESULT_LOGIN_SUCCESS = 201;
    /**
     * The login results run 201 to 210 without gaps, so a range check from 201 to 210 covers every
     * login outcome, including the three deletion variants and the deleting failure.
     */
    public static final int RESULT_LOGIN_API_FAIL = 202;
    public static final int RESULT_LOGIN_DEVICE_FAIL = 203;
    public static final int RESULT_LOGIN_NOT_AGREE_SERVICE = 204;
    public static final int RESULT_LOGIN_CLOSE_WEB_VIEW = 205;
    public static final int RESULT_LOGIN_GO_TO_REDEEM = 206;
    public static final int RESULT_LOGIN_SUCCESS_DEL = 207;
    public static final int RESULT_LOGIN_SUCCESS_DEL_DIFF_USER = 208;
    public static final int RESULT_LOGIN_SUCCESS_DEL_EMPTY = 209;
    public static final int RESULT_LOGIN_FAIL_DELETING = 210;
    public static final int RESULT_PACKAGE_REDEEM_SUCCESS = 601;
    public static final int RESULT_DEVICE_SUCCESS = 401;
    public static final int RESULT_DEVICE_CANCEL = 402;
    public static final int RESULT_LOGOUT_COMPLETE = 301;
    public static final int RESULT_POINTS_GO_TO_REDEEM = 501;
    public static final int RESULT_GUIDE_TOUR_COMPLETE = 801;
    public static final int RESULT_GUIDE_TOUR_MISSION_FINISH = 1101;
    public static final int RESULT_GUIDE_TOUR_MISSION_VIDEO_FINISH = 1102;
    public static final int RESULT_SEARCH_COMPLETE = 901;
    public static final int RESULT_INVITE_SUCCESS = 1001;
    public static final int RESULT_IAB_SUCCESS = 1201;
    /**
     * Among the IAB results, cancel is 1200 and sits below success at 1201 and failure at 1202.
     * The numbers do not rank outcomes, so compare for equality rather than by order.
     */
    public static final int RESULT_IAB_CANCEL = 1200;
    public static final int RESULT_IAB_FAILURE = 1202;

    // Id
    public static int CHANNEL_ID_FRIDAY_SHOPPING = 25497;

    /**
     * These channel ids and the shopping channel id above are not final. Any code can reassign
     * them, and every later reader gets the new value instead of a copy fixed at compile time.
     */
    public static int CHANNEL_ID_EHS_1 = 24218;
    public static int CHANNEL_ID_EHS_2 = 24219;
    public static int CHANNEL_ID_EHS_3 = 24220;

    // Plan Type
    public static final int PLAN_ID_PPV = 3;
    /**
     * The plan types start at 3 and 4; no plan constants for 1 or 2 are defined here.
     */
    public static final int PLAN_ID_TICKET = 4;

    // Intent
    public static final String INTENT_MESSAGE_ID = "messageId";
    /**
     * Intent extra keys, as plain strings. A writer and a reader must use the same constant,
     * because a misspelt key silently yields no value.
     */
    public static final String INTENT_MESSAGE_LINK_TYPE = "link_type";
    public static final String INTENT_MESSAGE_LINK_VALUE = "link_value";
    public static final String INTENT_MESSAGE_TITLE = "title";
    public static final String INTENT_MESSAGE_CONTENT = "message";
    public static final String INTENT_SOURCE_TYPE = "source_type";
    /**
     * The source-type values 1 to 3 are stored under the INTENT_SOURCE_TYPE key. Zero is not one
     * of them, so zero can serve as "not set" when read back.
     */
    public static final int INTENT_SOURCE_TYPE_NOTIFICATION = 1;
    public static final int INTENT_SOURCE_TYPE_MESSAGE_GO_TO = 2;
    public static final int INTENT_SOURCE_TYPE_CHROME_CAST = 3;

    // Notification channel
    public static String NOTIFICATION_CHANNEL_ID = "friDay video";
    /**
     * The channel id and name are not final, so they can be reassigned at runtime like the channel
     * ids above.
     */
    public static String NOTIFICATION_CHANNEL_NAME = "common message";

    /**
     * The event codes are consecutive values, not bit flags. EVENT_UI_INDEX_AND_CHANNEL is 5,
     * while 3 | 4 would be 7, so the combined case must be matched by its own constant.
     */
    public static final int EVENT_NONE = 0;
    public static final int EVENT_SPECIAL_EVENT = 1;
    public static final int EVENT_SYSTEM_OUT_OF_SERVICE = 2;
    public static final int EVENT_UI_INDEX = 3;
    public static final int EVENT_UI_CHANNEL = 4;
    public static final int EVENT_UI_INDEX_AND_CHANNEL = 5;

    // Account
    public static final String AUTHORIZATION_OLD_ENDPOINT_URI_FOR_LOGIN = "https://member.vod.example/fri/sso/authorize?";
    /**
     * Every authorization endpoint ends in '?', so query parameters are appended directly with no
     * separator added first.
     */
    public static final String AUTHORIZATION_OLD_ENDPOINT_URI_FOR_LOGOUT = "https://member.vod.example/fri/sso/logout?";
    public static final String AUTHORIZATION_OLD_ENDPOINT_URI_FOR_MODIFY = "https://member.vod.example/fmc/memberCenter?";
    /**
     * The non-prefixed login and logout endpoints use a different host and path from the OLD and
     * BST ones. All three MODIFY endpoints among the OLD, non-prefixed and BST sets hold the same
     * string.
     */
    public static final String AUTHORIZATION_ENDPOINT_URI_FOR_LOGIN = "https://login2.telco.example/mga/sps/oauth/oauth20/authorize?";
    public static final String AUTHORIZATION_ENDPOINT_URI_FOR_LOGOUT = "https://login2.telco.example/logout/logout?";
    public static final String AUTHORIZATION_ENDPOINT_URI_FOR_MODIFY = "https://member.vod.example/fmc/memberCenter?";
    public static final String STAGING_AUTHORIZATION_ENDPOINT_URI_FOR_LOGIN = "https://login2-test.telco.example/mga/sps/oauth/oauth20/authorize?";
    public static final String STAGING_AUTHORIZATION_ENDPOINT_URI_FOR_LOGOUT = "https://login2-test.telco.example/logout/logout?";
    public static final String STAGING_AUTHORIZATION_ENDPOINT_URI_FOR_MODIFY = "https://member-test.vod.example/fmc/memberCenter?";
    public static final String SIT_2_AUTHORIZATION_ENDPOINT_URI_FOR_LOGIN = "https://member-test.vod.example/fri/sso/authorize?";
    public static final String SIT_2_AUTHORIZATION_ENDPOINT_URI_FOR_LOGOUT = "https://member-test.vod.example/fri/sso/logout?";
    public static final String SIT_2_AUTHORIZATION_ENDPOINT_URI_FOR_MODIFY = "https://member-test.vod.example/fmc/memberCenter?";

    // BST
    public static final String FIDO2_BINDING_URL = "https://login2.telco.example/fetid/fido2/devices";
    /**
     * The SIT_1, SIT_2 and UAT binding URLs are identical, and the production and BST ones are
     * identical to each other, so only two distinct values exist.
     */
    public static final String SIT_1_FIDO2_BINDING_URL = "https://login2-test.telco.example/fetid/fido2/devices";
    public static final String SIT_2_FIDO2_BINDING_URL = "https://login2-test.telco.example/fetid/fido2/devices";
    public static final String UAT_FIDO2_BINDING_URL = "https://login2-test.telco.example/fetid/fido2/devices";
    public static final String BST_FIDO2_BINDING_URL = "https://login2.telco.example/fetid/fido2/devices";

    /**
     * The BST login and logout endpoints equal the OLD ones, and the SIT and UAT endpoints equal
     * the SIT_2 set.
     */
    public static final String BST_AUTHORIZATION_ENDPOINT_URI_FOR_LOGIN = "https://member.vod.example/fri/sso/authorize?";
    public static final String BST_AUTHORIZATION_ENDPOINT_URI_FOR_LOGOUT = "https://member.vod.example/fri/sso/logout?";
    public static final String BST_AUTHORIZATION_ENDPOINT_URI_FOR_MODIFY = "https://member.vod.example/fmc/memberCenter?";
    public static final String SIT_AUTHORIZATION_ENDPOINT_URI_FOR_LOGIN = "https://member-test.vod.example/fri/sso/authorize?";
    public static final String SIT_AUTHORIZATION_ENDPOINT_URI_FOR_LOGOUT = "https://member-test.vod.example/fri/sso/logout?";
    public static final String SIT_AUTHORIZATION_ENDPOINT_URI_FOR_MODIFY = "https://member-test.vod.example/fmc/memberCenter?";
    public static final String UAT_AUTHORIZATION_ENDPOINT_URI_FOR_LOGIN = "https://member-test.vod.example/fri/sso/authorize?";
    public static final String UAT_AUTHORIZATION_ENDPOINT_URI_FOR_LOGOUT = "https://member-test.vod.example/fri/sso/logout?";
    public static final String UAT_AUTHORIZATION_ENDPOINT_URI_FOR_MODIFY = "https://member-test.vod.example/fmc/memberCenter?";

    /**
     * All six response types are the same string, "code", which is the OAuth 2.0 response_type
     * that requests an authorization code.
     */
    public static final String RESPONSE_TYPE = "code";
    public static final String STAGING_RESPONSE_TYPE = "code";
    public static final String SIT_RESPONSE_TYPE = "code";
    public static final String SIT_2_RESPONSE_TYPE = "code";
    public static final String UAT_RESPONSE_TYPE = "code";
    public static final String BST_RESPONSE_TYPE = "code";

    /**
     * Several environments share a client id: SIT, SIT_2 and UAT hold one value, and BST holds the
     * same value as CLIENT_OLD_ID.
     */
    public static final String STAGING_CLIENT_ID = "<staging-client-id>";
    public static final String CLIENT_ID = "<client-id>";
    public static final String CLIENT_OLD_ID = "<legacy-client-id>";
    public static final String SIT_CLIENT_ID = "<sit-client-id>";
    public static final String SIT_2_CLIENT_ID = "<sit-client-id>";
    public static final String UAT_CLIENT_ID = "<sit-client-id>";
    public static final String BST_CLIENT_ID = "<legacy-client-id>";

    /**
     * The event ids are strings, not numbers, so compare them with equals.
     */
    public static final String STAGING_LOGIN_EVENT_ID = "3202005194";
    public static final String LOGIN_EVENT_ID = "3202005193";

    /**
     * The string starts with '&', so it can only follow a query that already has at least one
     * parameter after the '?'.
     */
    public static final String REDIRECT_URL_DUMMY_STRING = "&dummy=www.telco.example";
    /**
     * Each login redirect and its logout partner differ only in the scheme, which carries a
     * ".logout" suffix, so a handler can tell the two callbacks apart by scheme alone.
     */
    public static final String CUSTOM_TABS_REDIRECT_URL = "tv.vod.example:/oauth2callback";
    public static final String CUSTOM_TABS_LOGOUT_REDIRECT_URL = "tv.vod.example.logout:/oauth2callback";
    public static final String SIT_2_CUSTOM_TABS_REDIRECT_URL = "com.sdp.appauth:/staging2/oauth2callback";
    public static final String SIT_2_CUSTOM_TABS_LOGOUT_REDIRECT_URL = "com.sdp.appauth.logout:/staging2.vod.example/oauth2callback";
    public static final String SIT_1_CUSTOM_TABS_LOGOUT_REDIRECT_URL = "com.sdp.appauth.logout:/staging1.vod.example/oauth2callback";
    public static final String SIT_1_CUSTOM_TABS_REDIRECT_URL = "com.sdp.appauth:/staging1/oauth2callback";
    public static final String UAT_CUSTOM_TABS_REDIRECT_URL = "com.sdp.appauth:/staging3/oauth2callback";
    public static final String UAT_CUSTOM_TABS_LOGOUT_REDIRECT_URL = "com.sdp.appauth.logout:/staging3.vod.example/oauth2callback";

    /**
     * The BST custom-tab redirects equal the production ones, and the BST logout redirect equals
     * LOGOUT_REDIRECT_URL; only BST_REDIRECT_URL differs from production.
     */
    public static final String REDIRECT_URL = "https://tv.vod.example/app/login_result";
    public static final String LOGOUT_REDIRECT_URL = "https://tv.vod.example";
    public static final String BST_CUSTOM_TABS_REDIRECT_URL = "tv.vod.example:/oauth2callback";
    public static final String BST_CUSTOM_TABS_LOGOUT_REDIRECT_URL = "tv.vod.example.logout:/oauth2callback";
    public static final String BST_REDIRECT_URL = "https://tvb.vod.example/app/login_result";
    public static final String BST_LOGOUT_REDIRECT_URL = "https://tv.vod.example";
    public static final String SIT_1_REDIRECT_URL = "https://staging1.tv.vod.example/app/login_result";
    public static final String SIT_1_LOGOUT_REDIRECT_URL = "https://staging1.tv.vod.example";
    public static final String SIT_2_REDIRECT_URL = "https://staging2.tv.vod.example/app/login_result";
    public static final String SIT_2_LOGOUT_REDIRECT_URL = "https://staging2.tv.vod.example";
    public static final String UAT_REDIRECT_URL = "https://staging3.tv.vod.example/app/login_result";
    public static final String UAT_LOGOUT_REDIRECT_URL = "https://staging3.tv.vod.example";

    // Landing type
    public static final int LANDING_TYPE_TVOD1 = 1;
    /**
     * Landing types and package codes share the numbers 4 to 8 with matching names, but at 1 and 2
     * they are swapped: TVOD1 is 1 and SVOD is 2 here, while PACKAGE_CODE_SVOD is 1 and
     * PACKAGE_CODE_TVOD is 2. Code 3 also means different things, so do not pass one kind of code
     * where the other is expected.
     */
    public static final int LANDING_TYPE_SVOD = 2;
    public static final int LANDING_TYPE_TVOD3 = 3;
    public static final int LANDING_TYPE_EST = 4;
    public static final int LANDING_TYPE_MULTI_VIEW = 5;
    public static final int LANDING_TYPE_4K = 6;
    public static final int LANDING_TYPE_CONCERT = 7;
    public static final int LANDING_TYPE_LIGHT_PACKAGE = 8;

    // Video Quality
    public static final int PROFILE_0 = 0;
    /**
     * The profiles are vertical resolutions, and PROFILE_0 stands for the automatic choice, as its
     * label PROFILE_TEXT_0 shows.
     */
    public static final int PROFILE_360 = 360;
    public static final int PROFILE_480 = 480;
    public static final int PROFILE_540 = 540;
    public static final int PROFILE_720 = 720;
    public static final int PROFILE_1080 = 1080;

    /**
     * Each label pairs with the profile constant of the same suffix; for example, PROFILE_720 maps
     * to "720p".
     */
    public static final String PROFILE_TEXT_0 = "自動";
    public static final String PROFILE_TEXT_360 = "360p";
    public static final String PROFILE_TEXT_480 = "480p";
    public static final String PROFILE_TEXT_540 = "540p";
    public static final String PROFILE_TEXT_720 = "720p";
    public static final String PROFILE_TEXT_1080 = "1080p";

    // SUBTITLE
    public static final int SUBTITLE_PARAMETER_COUNT = 4;
    /**
     * The four indices 0 to 3 address one subtitle setting array of length
     * SUBTITLE_PARAMETER_COUNT, which is 4, so a new parameter needs both a new index and a larger
     * count.
     */
    public static final int SUBTITLE_BG_COLOR_INDEX = 0;
    public static final int SUBTITLE_BG_ALPHA_INDEX = 1;
    public static final int SUBTITLE_FONT_COLOR_INDEX = 2;
    public static final int SUBTITLE_FONT_ALPHA_INDEX = 3;
    public static final int SUBTITLE_BOTTOM_STANDARD = 99;
    public static final int SUBTITLE_ZOOM_IN_STANDARD = 97;

    /**
     * 1 * 60 * 1000 gives 60,000 milliseconds, computed in int arithmetic at compile time.
     */
    public static final int ONE_MINUTE_MILLI_SEC = 1 * 60 * 1000;

    // Date
    public static final int SIXTY_SECONDS_MILLI_SEC = 1 * 60 * 1000;
    /**
     * SIXTY_SECONDS_MILLI_SEC is also 60,000 and TWENTY_MINUTES_MILLI_SEC is 20 * 60 * 1000 =
     * 1,200,000. Both fit easily in an int.
     */
    public static final int TWENTY_MINUTES_MILLI_SEC = 20 * 60 * 1000;

    // Common
    public static final int NO_DATA = -1;

    // Initialization
    public static final String DEFAULT = "default";
    /**
     * DEFAULT_INT is -1, the same as NO_DATA, so a stored -1 cannot tell "never set" apart from
     * "no data".
     */
    public static final String DEFAULT_DEVICE = "default device";
    public static final int DEFAULT_DETECT_FREQUENCY = 60;
    public static final int DEFAULT_INT = -1;
    public static final String DEFAULT_STRING_EMPTY = "";
    public static final boolean DEFAULT_BOOLEAN_FALSE = false;

    // Auto play
    public final static int AUTO_PLAY_ENABLE = 1;
    /**
     * Auto play is tri-state: 1 means on, 0 means off, and -1 means no choice yet. A boolean
     * cannot hold the third case.
     */
    public final static int AUTO_PLAY_DISABLE = 0;
    public final static int AUTO_PLAY_DEFAULT = -1;

    // Rating lock
    public final static int RATING_LOCK_NO = 0;
    /**
     * The rating lock defines only 0 and 2; no constant is given for 1.
     */
    public final static int RATING_LOCK_PG = 2;
    /**
     * The default is kept as a String so leading zeros survive, which would be lost if it were
     * parsed to an int.
     */
    public static final String ADULT_LOCK_PWD_DEFAULT = "0000";

    // Logical return value for check member tag
    public final static int STATUS_TAG_REMOVE = 4;
    /**
     * The reminder outcomes are negative, -1 and -2, so they cannot clash with the non-negative
     * tag status 4. However, -1 equals NO_DATA and DEFAULT_INT.
     */
    public final static int REMIND_LOGIN_CANCEL_TIME_OUT = -1;
    public final static int REMIND_LOGIN_DIRECT_REMIND = -2;

    // User level
    public final static String MEMBER = "member";

    // Screen Size
    public static final int DEVICE_SCREEN_SIZE_DEFAULT = 0;
    /**
     * The screen sizes rise from 0 to 5 with SW_600 placed at 4, between LARGE and XLARGE. A
     * magnitude check such as size >= DEVICE_SCREEN_SIZE_LARGE therefore also matches SW_600 and
     * XLARGE.
     */
    public static final int DEVICE_SCREEN_SIZE_SMALL = 1;
    public static final int DEVICE_SCREEN_SIZE_NORMAL = 2;
    public static final int DEVICE_SCREEN_SIZE_LARGE = 3;
    public static final int DEVICE_SCREEN_SIZE_SW_600 = 4;
    public static final int DEVICE_SCREEN_SIZE_XLARGE = 5;

    // Event Source Type
    public static final boolean CLICK_FROM_PUSH_NOTIFICATION = true;
    /**
     * Because the source is a boolean, only these two click origins can be expressed; a third
     * origin would need a different type.
     */
    public static final boolean CLICK_FROM_GOTO_BUTTON = false;

    // Login Key
    public static final String LOGIN_TYPE_FRIDAY = "0";
    /**
     * Login types are the strings "0" and "1", so compare them with equals rather than ==.
     */
    public static final String LOGIN_TYPE_FB = "1";

    /**
     * The flag is a String, not an int, so compare it with equals.
     */
    public static final String DB_CRASH_FLAG = "911";

    // Msg Action Type
    public static final int CONTENT_TYPE_CHANNEL = -1;
    /**
     * Content types run from -1 for channel to 4. Zero means all types, so a filter must treat 0
     * as "no restriction" rather than as a category.
     */
    public static final int CONTENT_TYPE_ALL = 0;
    public static final int CONTENT_TYPE_MOVIE = 1;
    public static final int CONTENT_TYPE_DRAMA = 2;
    public static final int CONTENT_TYPE_ANIMATE = 3;
    public static final int CONTENT_TYPE_VARIETY_SHOW = 4;

    /**
     * This category id is the string "24" and is unrelated to CONTENT_TYPE_DRAMA, which is 2. The
     * two belong to different code spaces.
     */
    public static final String CATEGORY_ID_DRAMA = "24";

    // New UI
    public final static int SORT_TYPE_RELATED = 0;
    /**
     * The sort type is 0 for related and 1 for popular, with no other values defined.
     */
    public final static int SORT_TYPE_POPULAR = 1;

    /**
     * Mark types are 1 to 4, so 0 is free to mean "no mark".
     */
    public final static int MARK_TYPE_FRIDAY = 1;
    public final static int MARK_TYPE_FAVORITE = 2;
    public final static int MARK_TYPE_WANT = 3;
    public final static int MARK_TYPE_SHARE = 4;
    /**
     * The default score of 3 belongs to the MARK_TYPE_FRIDAY kind of mark.
     */
    public final static int MARK_FRIDAY_DEFAULT_SCORE = 3;

    // Member plan id
    public final static int MEMBER_TYPE_BASIC = 1;
    /**
     * Member plan ids start at 1; there is no constant for 0.
     */
    public final static int MEMBER_TYPE_PAY = 2;
    public final static int MEMBER_TYPE_EXPERIENCE = 3;

    // Artist type
    public final static int ARTIST_TYPE_DIRECTOR = 1;
    /**
     * Artist types run from 1 to 10 with no gaps, so the range 1 to 10 validates any of them.
     */
    public final static int ARTIST_TYPE_ACTOR = 2;
    public final static int ARTIST_TYPE_SCREENWRITER = 3;
    public final static int ARTIST_TYPE_HOST = 4;
    public final static int ARTIST_TYPE_PRODUCER = 5;
    public final static int ARTIST_TYPE_GUEST = 6;
    public final static int ARTIST_TYPE_ANIMATE_DIRECTOR = 7;
    public final static int ARTIST_TYPE_DUBBING = 8;
    public final static int ARTIST_TYPE_AUTHOR = 9;
    public final static int ARTIST_TYPE_ANIMATE_CHARACTER = 10;

    // Bit rate
    public static final int BITRATE_UPPER_VOD = (int) 5E6;
    /**
     * Each bitrate is a double literal cast to int. 5E6 becomes 5,000,000, 30E6 becomes 30,000,000
     * and 1E7 becomes 10,000,000, all well below Integer.MAX_VALUE.
     */
    public static final int BITRATE_UPPER_4K_VOD = (int) 30E6;
    public static final int BITRATE_UPPER_LIVE = (int) 1E7;

    // Buffer
    public static final int LOW_BUFFER_MILLI_SEC = 0;

    // API DOMAIN
    public static final String API_UAT_DOMAIN_NAME = "https://api-s3.tv.vod.example/apiv2/";
    /**
     * Every API domain ends with a slash, so relative endpoint paths must be appended without a
     * leading slash.
     */
    public static final String API_BST_DOMAIN_NAME = "https://api-b.tv.vod.example/apiv2/";
    public static final String API_PRO_DOMAIN_NAME = "https://api.tv.vod.example/apiv2/";
    public static final String API_SIT_1_DOMAIN_NAME = "https://api-s1.tv.vod.example/apiv2/";
    public static final String API_SIT_2_DOMAIN_NAME = "https://api-s2.tv.vod.example/apiv2/";

    // OFFICIAL WEB SITE UN-REFRESH TOKEN DOMAIN
    public static final String OFFICIAL_WEBSITE_DOMAIN_NAME_UAT = "https://staging3.tv.vod.example/";
    /**
     * The BST and production website domains are identical, and each domain ends with a slash.
     */
    public static final String OFFICIAL_WEBSITE_DOMAIN_NAME_BST = "https://tv.vod.example/";
    public static final String OFFICIAL_WEBSITE_DOMAIN_NAME_PRO = "https://tv.vod.example/";
    public static final String OFFICIAL_WEBSITE_DOMAIN_NAME_SIT_1 = "https://staging1.tv.vod.example/";
    public static final String OFFICIAL_WEBSITE_DOMAIN_NAME_SIT_2 = "https://staging2.tv.vod.example/";

    // SHARE URL DOMAIN
    public static final String SHARE_URL_DOMAIN = "https://tv.vod.example/";
    /**
     * The share domains also end with a slash; the BST entry uses a different host from the
     * production entry.
     */
    public static final String UAT_SHARE_URL_DOMAIN = "https://staging3.tv.vod.example/";
    public static final String BST_SHARE_URL_DOMAIN = "https://api-b.tv.vod.example/";
    public static final String SIT_2_SHARE_URL_DOMAIN = "https://staging2.tv.vod.example/";
    public static final String SIT_1_SHARE_URL_DOMAIN = "https://staging1.tv.vod.example/";

    // Provision
    public static final String PROVISION_URL = "https://tv.vod.example/m/provision";
    /**
     * The BST provision URL differs from production, while the UAT and SIT URLs follow the staging
     * naming pattern.
     */
    public static final String BST_PROVISION_URL = "https://tvb.vod.example/m/provision";
    public static final String UAT_PROVISION_URL = "https://staging3.tv.vod.example/m/provision";
    public static final String SIT_2_PROVISION_URL = "https://staging2.tv.vod.example/m/provision";
    public static final String SIT_1_PROVISION_URL = "https://staging1.tv.vod.example/m/provision";

    // Chromecast
    public static final String CHROME_CAST_APP_ID = "<cast-app-id>";
    /**
     * Only two distinct cast app ids exist: production and BST share one, and the three staging
     * environments share the other.
     */
    public static final String SIT_1_CHROME_CAST_APP_ID = "<staging-cast-app-id>";
    public static final String SIT_2_CHROME_CAST_APP_ID = "<staging-cast-app-id>";
    public static final String UAT_CHROME_CAST_APP_ID = "<staging-cast-app-id>";
    public static final String BST_CHROME_CAST_APP_ID = "<cast-app-id>";

    // APP VERSION
    public static final int APP_VERSION_PRODUCTION = 0;
    /**
     * The environment selector runs from 0 for production to 4. Its names line up with the SIT_1,
     * SIT_2, UAT and BST prefixes used on the per-environment constants above.
     */
    public static final int APP_VERSION_STAGING_SIT_1 = 1;
    public static final int APP_VERSION_STAGING_SIT_2 = 2;
    public static final int APP_VERSION_STAGING_UAT = 3;
    public static final int APP_VERSION_STAGING_BST = 4;

    // API VERSION
    public static final int API_MAX_COUNT = 21;

    // More settings
    public static final String MORE_CONTACT_URL = "https://www.telco.example/content/cbu/tw/help-center/contact-us.html";
    public static final String TABLET_VERSION_DOWNLOAD_URL = "https://drive.google.com/drive/folders/0B-z0f9VniEpkZVpaVWZfR3RhZk0";

    /**
     * The points menu templates are numbered 1 to 4, with no zero entry.
     */
    public static final int PointsMENU_TEMPLATE_NEWS = 1;
    public static final int PointsMENU_TEMPLATE_COLLECT = 2;
    public static final int PointsMENU_TEMPLATE_EXCHANGE = 3;
    public static final int PointsMENU_TEMPLATE_MYGIFT = 4;

    /**
     * PACKAGE_GROUP_MEMBER takes code 3 inside the PACKAGE_CODE run, so packages cannot be told
     * apart from the member group by prefix alone.
     */
    public static final int PACKAGE_CODE_SVOD = 1;
    public static final int PACKAGE_CODE_TVOD = 2;
    public static final int PACKAGE_GROUP_MEMBER = 3;
    public static final int PACKAGE_CODE_EST = 4;
    public static final int PACKAGE_CODE_MULTI_VIEW = 5;
    public static final int PACKAGE_CODE_4K = 6;
    public static final int PACKAGE_CODE_CONCERT = 7;
    public static final int PACKAGE_CODE_LIGHT_PACKAGE = 8;

    // Text size
    public static final int TEXT_SIZE_S = 16;
    /**
     * Each size in points pairs with the label of the same suffix: 16 with S, 18 with M and 20
     * with L.
     */
    public static final int TEXT_SIZE_M = 18;
    public static final int TEXT_SIZE_L = 20;
    public static final String TEXT_SIZE_S_TEXT = "小";
    public static final String TEXT_SIZE_M_TEXT = "中";
    public static final String TEXT_SIZE_L_TEXT = "大";

    // TNPS survey
    public static final String PLATFORM = "Android Phone";
    /**
     * Each survey URL holds one %d placeholder filled by String.format. For example,
     * String.format(PROD_TNPS_URL, 42) puts 42 in the streamingId parameter. PLATFORM is joined at
     * compile time, so the result is still a compile-time constant.
     */
    public static final String PROD_TNPS_URL = "https://tv.vod.example/m/survey?streamingId=%d&platform=" + PLATFORM;
    public static final String BST_TNPS_URL = "https://tv.vod.example/m/survey?streamingId=%d&platform=" + PLATFORM;
    public static final String SIT_1_TNPS_URL = "https://staging1.tv.vod.example/m/survey?streamingId=%d&platform=" + PLATFORM;
    public static final String UAT_TNPS_URL = "https://staging3.tv.vod.example/m/survey?streamingId=%d&platform=" + PLATFORM;
    public static final String SIT_2_TNPS_URL = "https://staging2.tv.vod.example/m/survey?streamingId=%d&platform=" + PLATFORM;
}
