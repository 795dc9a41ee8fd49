/*
 * Defines the fixed vocabulary that the client's backend calls share: integer result codes,
 * relative endpoint paths, request and response field names, and HTTP header names and values.
 * Every member is static, so callers read the fields from the class itself and no instance or call
 * order is involved. A small group of non-final String fields is the only state here that code can
 * change. The final ints and Strings are compile-time constants, which Java copies into each class
 * that reads them, so a changed value only takes effect in code that is recompiled against it.
 */
package net.drarevex.fetvod.service.api.setting;

/**
 * Most of the class is grouped loosely, with codes, paths and keys mixed together, but the last
 * block is sorted by constant name. To find a value, search for its string or number rather than
 * relying on where it sits.
 */
public class APIConstant {
    /**
     * REQUEST_SUCCESS, REQUEST_ERROR_SYSTEM_FAIL and REQUEST_ERROR_AUTH_FAIL use the three-digit
     * HTTP status numbers 200, 500 and 401. The 50001 to 50003 codes below have five digits, so a
     * comparison against one group can never match a value from the other by accident.
     */
    public static final int REQUEST_SUCCESS = 200;
    public static final int REQUEST_ERROR_SYSTEM_FAIL = 500;
    /**
     * 50001, 50002 and 50003 differ from every other int in the class, so each can be told apart
     * by value alone.
     */
    public static final int REQUEST_ERROR_NETWORK_FAIL = 50001;
    public static final int REQUEST_ERROR_PATH_IS_EMPTY = 50002;
    public static final int REQUEST_ERROR_TOKEN_RETRY_MAX = 50003;
    public static final int REQUEST_ERROR_AUTH_FAIL = 401;
    public final static int RESPONSE_ERROR_PURCHASED_FAILURE = 2180;
    public final static int RESPONSE_ERROR_REPEAT_APPLY = 2188;

    public final static int REQUEST_ERROR_DEVICE_OVER = 3001;
    public final static int RESPONSE_ERROR_CODE_SERVICE = 9001;
    public final static int RESPONSE_ERROR_NEW_FB_USER_ERROR = 3002;

    /**
     * Three stream codes share a number with a download code below: 1003 with
     * REQPONSE_DL_ERR_NO_LOGIN, 1005 with REQPONSE_DL_ERR_NO_PAID, and 1006 with
     * REQPONSE_DL_ERR_IP_INVALID. A received 1005 therefore matches both names. One switch
     * statement cannot list both names of a pair, because Java rejects duplicate case labels.
     */
    public final static int REQUEST_ERROR_STREAM_AUTH_FAIL = 1003;
    public final static int REQUEST_ERROR_STREAM_ILLEGAL_IP = 1006;
    public final static int REQUEST_ERROR_STREAM_NO_PAY = 1005;
    /**
     * Codes from 2221 to 2244 are spread across the stream, search, concert and download groups.
     * For example, 2223 is a download code that falls between the stream codes 2222 and 2224. A
     * numeric range check such as 2220 to 2245 would therefore mix groups, so compare against the
     * named constants.
     */
    public final static int REQUEST_ERROR_STREAM_STOP = 2222;
    public final static int REQUEST_ERROR_STREAM_STOP_OTHER_DEVICE = 2221;
    public final static int REQUEST_ERROR_STREAM_FREE_TVOD = 2241;
    public final static int REQUEST_ERROR_STREAM_MONTHLY_PPV = 2240;
    public final static int REQUEST_ERROR_STREAM_WILL_EXPIRED = 2224;

    public final static int REQUEST_ERROR_SEARCH_KEYWORD_TOO_LONG = 2227;
    public final static int RESPONSE_ERROR_CONCERT_CAN_NOT_PAY = 2244;
    public final static int RESPONSE_ERROR_CONCERT_NO_PAY = 2243;
    /**
     * RESPONSE_ERROR_CONCERT_AUTH_FAIL is 1016, which is neither REQUEST_ERROR_STREAM_AUTH_FAIL
     * (1003) nor RESPONSE_DL_ERR_NO_PAID_EST (1015). Each auth-failure name needs its own check.
     */
    public final static int RESPONSE_ERROR_CONCERT_AUTH_FAIL = 1016;


    public final static int REQPONSE_DL_ERR_OFFLINE_PLAY_DISABLE = 2300;

    public static final String MSG_ERROR_DEFAULT = "";

    public final static int REQPONSE_DL_ERR_SERVER_DISABLE = 2223;

    /**
     * Download codes appear in both the 1000s (1003, 1005, 1006, 1007, 1015) and the 2000s (2017,
     * 2038, 2161, 2162, 2223, 2300), so the thousands digit does not identify a download error.
     */
    public final static int REQPONSE_DL_ERR_CLIENT_ID_ERROR = 1007;
    public final static int REQPONSE_DL_ERR_CLIENT_ID_EMPTY = 2038;
    public final static int REQPONSE_DL_ERR_CONTENT_NOT_PUBLISH = 2162;
    public final static int REQPONSE_DL_ERR_CONTENT_ID_ERROR = 2161;
    public final static int REQPONSE_DL_ERR_NO_PAID = 1005;
    public final static int RESPONSE_DL_ERR_NO_PAID_EST = 1015;
    public final static int REQPONSE_DL_ERR_NOT_SVOD = 2017;

    /**
     * The three REQUEST_DO_ flags are 0, 1 and -1 and differ from each other. REQUEST_DO_NOTHING
     * shares -1 with NO_DATA, and REQUEST_DO_REJECT_BREAK shares 1 with
     * REQUEST_CATEGORY_TYPE_SORT_BY_EPISODE. A stored int alone does not show which set it came
     * from.
     */
    public static final int REQUEST_DO_REJECT_KEEP_GOING = 0;
    public static final int REQUEST_DO_REJECT_BREAK = 1;
    public static final int REQUEST_DO_NOTHING = -1;
    /**
     * These two repeat 1003 and 1006, the values of the stream auth and illegal-IP codes, even
     * though they are declared apart from the other download codes.
     */
    public final static int REQPONSE_DL_ERR_NO_LOGIN = 1003;
    public final static int REQPONSE_DL_ERR_IP_INVALID = 1006;

    /*VERSION*/
    public static final String VERSION = "Version";

    /**
     * VERSION and HEADER_VERSION both hold "Version", and this field holds lower-case "version".
     * HTTP header names are matched without regard to case, so all three work as a header name.
     * String.equals and map lookups are case-sensitive, however, so as parameter or field keys
     * "version" and "Version" are different.
     */
    public static final String VERSION_LOWER_CASE = "version";

    /**
     * DEFAULTWORD through CONTENT_ID_LIST are public static but not final. Each one is read at run
     * time rather than copied into callers, none can serve as a switch case label, and an
     * assignment from any class changes the value that every later reader sees.
     */
    public static String DEFAULTWORD = "defaultWord";
    /**
     * FCOINBALANCE holds "totalAvailable", and lookups must use that string as written.
     */
    public static String FCOINBALANCE = "totalAvailable";
    public static String AVATAR_URL = "avatarUrl";
    public static String PROMPT = "prompt";
    public static String CURRENTTIME = "currentTime";
    /**
     * ERRORMESSAGE has the same value as the final ERROR_MESSAGE declared later. While neither has
     * been reassigned, both refer to one interned "errorMessage" String. Once this non-final field
     * is reassigned, == between them is false, but equals still compares the characters.
     */
    public static String ERRORCODE = "errorCode";
    public static String ERRORMESSAGE = "errorMessage";
    /**
     * The four EVENT_INSERT_ values are the plain lower-case words "open", "close", "login" and
     * "logout". They are separate from the path PATH_EVENT_INSERT ("event/insert").
     */
    public static String EVENT_INSERT_OPEN = "open";
    public static String EVENT_INSERT_CLOSE = "close";
    public static String EVENT_INSERT_LOGIN = "login";
    public static String EVENT_INSERT_LOGOUT = "logout";
    public static String DRAMA_TAG_LIST = "dramaTagList";
    /**
     * MOVIE_DESC, TIME_DESC and TAG_DESC use snake_case ("movie_desc"), as do CODE_VERIFIER and
     * DO_REJECT. Most other keys, such as MOVIE_TAG_LIST ("movieTagList"), are camelCase, so no
     * single naming rule produces every key.
     */
    public static String MOVIE_DESC = "movie_desc";
    public static String MOVIE_TAG_LIST = "movieTagList";
    public static String SUMMARIZE = "summarize";
    public static String TIME_DESC = "time_desc";
    public static String TAGS = "tags";
    public static String TAG_DESC = "tag_desc";
    public static String CONTENT_ID_LIST = "contentIdList";

    /**
     * PATH_ values are relative endpoint paths. None begins with a slash or carries a host or
     * query string, and each segment is joined with "/", as in "categoryMenu/list".
     */
    public static final String PATH_CATEGORY_MENU_LIST = "categoryMenu/list";
    public static final String TITLE = "title";
    public static final String MENU_ID = "menuId";
    public static final String PATH_CATEGORY_MENU_REVIEW = "categoryMenu/review";
    public static final String PATH_FUN_LIST = "fun/list";
    public static final String PATH_FUN_GET = "fun/get";
    public static final String PATH_NEW_LIST = "new/list";

    /**
     * CODE and AUTH_CODE both hold "code". Equal compile-time String constants are the same
     * interned object, so either name addresses the same field. PATH_TV_CODE_GET ("code/get") is a
     * separate path constant.
     */
    public static final String CODE = "code";
    /**
     * Paths mark versions in two ways. Some add a suffix to the last word, as in "token/getv2",
     * "member/loginv2" and "member/logoutv2". Others add a separate "/v2.0" segment, as in
     * "category/search/v2.0". No single rule turns an unversioned path into its versioned form.
     */
    public static final String PATH_TOKEN_GET_V2 = "token/getv2";
    public static final String PATH_FAMILY_GROUP_ADD = "familyGroup/add";
    public static final String PATH_FAMILY_GROUP_INFO = "familyGroup/info";
    public static final String PATH_FAMILY_GROUP_DELETE = "familyGroup/delete";
    public static final String TEMPLATE_ID = "templateId";
    public static final String DESCRIPTION = "description";
    public static final String SCOPE = "scope";

    public static final String PATH_LIVE_PROGRAM_LIST = "liveProgram/list";
    public static final String ENTRY = "entry";
    public static final String UDID = "udid";
    public static final String MODEL = "model";
    public static final String OS = "os";
    public static final String PATH_INDEX_PAGE_GET = "indexPage/get";
    public static final String IS_MORE = "isMore";
    public static final String CATEGORY_ID = "categoryId";
    public static final String FILTER_TYPE = "filterType";
    public static final String DEVICE_ID = "deviceId";
    /**
     * TOKEN and API_TOKEN both hold "token". ACCESS_TOKEN, CTOKEN, FET_TOKEN, ID_TOKEN,
     * PURCHASE_TOKEN, THIRD_PARTY_TOKEN and V_TOKEN each hold a different camelCase name, so the
     * bare "token" key matches none of them.
     */
    public static final String TOKEN = "token";
    public static final String CATEGORY_TYPE = "categoryType";

    /**
     * NO_DATA is an int value, not a key. At -1 it lies below every positive result code here, so
     * it cannot be mistaken for one of them.
     */
    public static final int NO_DATA = -1;
    public static final String AUTH_CODE = "code";
    /**
     * Unlike the non-final ERRORMESSAGE, this field is a compile-time constant, so it can be used
     * where Java requires one, such as a case label or an annotation value.
     */
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String EVENT_MESSAGE = "eventMessage";

    public static final String API_TOKEN = "token";
    public static final String API_RESPONSE_CONTENT = "content";

    public static final String KEEPID = "keepId";
    public static final String PATH_PLAY_LIST = "play/list";
    public static final String UID = "uid";
    public static final String DATA = "data";
    /**
     * TYPE, AD_ERROR_TYPE and PURCHASE_TYPE all hold "type". Editing one of them changes only the
     * string sent or read by that name's users, even though all three currently address the same
     * field name.
     */
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String TEXT_CONTENT = "textContent";
    public static final String IMAGE_URL = "imageUrl";
    public static final String RATING_LOCK = "ratingLock";
    public static final String LIST_ID = "listId";
    public static final String PATH_MESSAGE_DELETE = "message/delete";
    public static final String PATH_PLAY_DELETE = "play/delete";

    /**
     * CATEGORY_TYPE is the key "categoryType", and these two ints, 1 and 2, are the only
     * category-type values named in the class.
     */
    public static final int REQUEST_CATEGORY_TYPE_SORT_BY_EPISODE = 1;
    public static final int REQUEST_CATEGORY_TYPE_SORT_BY_IMAGE = 2;
    public static final String ACTION = "action";
    public static final String PATH_PLAY_STOP = "play/stop";
    public static final String PATH_MEMBER_GET = "member/get";
    public static final String MEMBER = "member";
    /**
     * A path value does not always match its constant name. PATH_CONFIG is "config/get",
     * PATH_LAUNCH_AD is "launchAd/get" and PATH_AI_CABINET_LIST is "aiCabinet/get", so read the
     * string rather than the name's suffix to learn the verb.
     */
    public static final String PATH_CONFIG = "config/get";
    public static final String DEVICE_MAX_COUNT = "deviceMaxCount";
    public static final String CHINESE_NAME = "chineseName";
    public static final String FORCE = "force";
    public static final String PATH_YEAR_LIST = "year/list";
    public static final String PATH_KEYWORD_SEARCH = "keyword/search";
    public static final String KEYWORD = "keyword";

    /**
     * PATH_CATEGORY_FILTER_LIST ("categoryfilter/list") and PATH_F_CATEGORY_FILTER_LIST
     * ("fcategoryFilter/list") differ both in the leading f and in the case of the F in Filter.
     * They are different strings and cannot stand in for each other.
     */
    public static final String PATH_CATEGORY_FILTER_LIST = "categoryfilter/list";
    /**
     * This path, PATH_CONTENT_SEARCH and PATH_SEARCH_TAG_LIST end in a separate "/v2.0" segment,
     * and the dot is a literal path character.
     */
    public static final String PATH_CATEGORY_SEARCH_LIST = "category/search/v2.0";
    public static final String CATEGORY = "category";

    public static final String PATH_CATEGORY_LIST = "category/list";
    public static final String SORT = "sort";
    /**
     * YEARS, AREA_IDS, CATEGORY_IDS, KEYWORDS and CONTENT_TAG_IDS are plural keys beside the
     * singular KEYWORD, CATEGORY_ID, AREA_ID and YEAR_ID. A value sent under one form is not read
     * under the other.
     */
    public static final String YEARS = "years";
    public static final String AREA_IDS = "areaIds";
    public static final String CATEGORY_IDS = "categoryIds";
    public static final String KEYWORDS = "keywords";
    public static final String CONTENT_TAG_IDS = "contentTagIds";
    public static final String PATH_AREA_LIST = "area/list";
    public static final String PATH_POSITION_GET = "position/get";
    public static final String PATH_CONTENT_LIST = "content/list";
    /**
     * The value is "crId", with a capital I.
     */
    public static final String CRID = "crId";

    //apn start
    public static final String PATH_APN_LIST = "memberApn";
    /**
     * PATH_APN_LIST is the single segment "memberApn" with no slash, unlike the two-part form of
     * PATH_APN_SET ("apn/update") and PATH_APN_MESSAGESEND_UPDATE ("messageSend/update").
     */
    public static final String PATH_APN_SET = "apn/update";
    public static final String PATH_APN_MESSAGESEND_UPDATE = "messageSend/update";
    /**
     * "isApn" is a prefix of IS_APN_MOVIE ("isApnMovie") and IS_APN_LIVE ("isApnLive"). A prefix
     * match on it would catch all three keys, so match each one exactly.
     */
    public static final String IS_APN = "isApn";
    //apn end
    public final static String PATH_AD_CODE_GET = "adCode/get";

    public static final String DETECT_FLAG = "detectFlag";
    public static final String IS_EST = "isEst";

    public final static String AD_SUCCESS_COUNT = "adSuccessCount";
    public static final String CLICK_URL = "clickUrl";
    /**
     * AD_APP_PLATFORM and PLATFORM both hold "platform". HEADER_PLATFORM is "Platform", which
     * differs only in case. As an HTTP header name it matches these, but as a parameter or field
     * key it does not.
     */
    public final static String AD_APP_PLATFORM = "platform";
    public final static String AI_TYPE = "aiType";
    public final static String AD_CAST = "adCast";
    public final static String AD_ROLL = "adRoll";
    public final static String AD_LIST = "adList";
    public final static String RESPONSE_ENABLE_CHROMECAST = "enableChromecast";
    public final static String RESPONSE_ENABLE_PLAY = "enablePlay";

    /**
     * adInfo/get, adInfo/log and adCast/put end in different words. The "put" in a path is only
     * text and is independent of the HTTP method a request is sent with.
     */
    public final static String PATH_AD_INFO_GET = "adInfo/get";
    public final static String PATH_AD_INFO_LOG = "adInfo/log";
    public final static String PATH_AD_CAST_PUT = "adCast/put";

    //Ad
    public final static String AD_ERROR_TYPE = "type";
    public final static String AD_SERVER = "adser";
    public final static String AD_DEVICE = "device";
    public static final String PLATFORM = "platform";
    public final static String RESPONSE_AD_RULE = "rule";
    public static final String FUN_ID = "funId";
    public static final String FRIDAY_ID = "fridayId";
    public static final String AREA_ID = "areaId";
    public static final String IS_SUSPEND = "isSuspend";
    public static final String ARTIST_TYPE = "artistType";

    public static final String PATH_REFERRAL_INFO = "referralCode/info";
    public static final String PATH_PACKAGE_BUY = "package/buy";
    public static final String PACKAGE_NAME = "packageName";
    public static final String REDEEM_TYPE = "redeemType";
    public static final String CODE_VERIFIER = "code_verifier";
    public static final String PURCHASE_TOKEN = "purchaseToken";
    public final static String AVATAR_ID = "avatarId";

    public static final String RESPONSE_GOOGLE_IAB_FLAG = "googleIABFlag";
    /**
     * C1_RANKING_ID ("C1RankingId") and C2_RANKING_ID ("C2RankingId") start with a capital C,
     * unlike RANKING_ID ("rankingId"), and exact lookups must match that case.
     */
    public static final String C1_RANKING_ID = "C1RankingId";
    public static final String NEW_ID = "newId";
    public static final String EVENT_TRANSFER_URL = "transferUrl";
    public static final String IMGURL = "imgurl";
    public static final String MESSAGE = "message";

    public static final String RANKING_ID = "rankingId";
    public static final String PATH_CATEGORY_RECOMMEND_LIST = "categoryRecommend/list";
    public static final String PATH_CATEGORY_MENU_RECOMMEND = "categoryMenu/recommend";
    public static final String PATH_CATEGORY_MENU_TEMPLATE = "categoryMenu/template";
    public static final String PATH_CATEGORY_MENU_GET = "categoryMenu/get";
    public static final String ACCESS_TOKEN = "accessToken";
    /**
     * BEARER keeps its trailing space, so concatenating it with a token produces the full value.
     * For example, "Bearer " + "abc" gives "Bearer abc". Without the space the two would run
     * together as "Bearerabc".
     */
    public static final String BEARER = "Bearer ";
    public static final String CTOKEN = "cToken";


    public static final String PATH_SPECIAL_EVENT_DETECT = "specialEvent/detect";
    public static final String SPECIFIED_MEMBER_ID = "specifiedMemberId";
    public static final String PATH_SPECIAL_EVENT_GET = "specialEvent/get";

    public static final String PATH_SPECIAL_EVENT_INSERT = "specialEvent/insert";
    public static final String EVENT_ID = "eventId";


    public static final String MEMBER_ID = "memberId";
    public static final String PATH_CANCELREASON_LIST = "cancelReason/list";
    public static final String PATH_MEMBER_CANCELAPPLY = "member/cancelApply";
    public static final String SERVICE_NOTE_LIST = "serviceNoteList";
    public static final String CANCEL_REASON_LIST = "cancelReasonList";
    public static final String PATH_SERVICE_NOTE_LIST = "serviceNote/list";
    public static final String PATH_SERVICE_AGREE = "service/agree";
    public static final String PATH_TV_CODE_GET = "code/get";

    public static final String APPLY_RECORD_ID = "applyRecordId";


    /**
     * The login, logout and token endpoints each exist as two separate paths, for example
     * "member/login" and "member/loginv2", or "token/get" and "token/getv2". The related key
     * RESPONSE_LOGIN_V2_FLAG ("loginV2Flag") is declared near the end.
     */
    public final static String PATH_MEMBER_LOGIN_V2 = "member/loginv2";
    public final static String PATH_TOKEN_GET = "token/get";
    public final static String PATH_EST_CONTENT_GET = "estcontent/get";
    /**
     * LOGIN_TYPE and HEADER_LOGIN_TYPE both hold "loginType". It is the only camelCase value among
     * the header-name constants, whose other values are written as words like "Device-Token" or
     * "Platform".
     */
    public static final String LOGIN_TYPE = "loginType";
    public static final String THIRD_PARTY_TOKEN = "thirdPartyToken";
    public static final String DEVICE_LIST = "deviceList";
    public static final String FET_TOKEN = "fetToken";
    public static final String FOLLOW = "follow";
    public static final String PATH_NEW_GET = "new/get";
    public static final String PATH_MENU_LIST = "menu/list";
    public static final String DEVICES = "devices";

    /**
     * PATH_FIXED_CABINET_GET ("fixedCabinet/get"), PATH_CABINET_GET ("cabinet/get"),
     * PATH_F_CABINET_GET ("fcabinet/get") and PATH_AI_CABINET_LIST ("aiCabinet/get") are four
     * distinct strings, all ending in "/get".
     */
    public static final String PATH_FIXED_CABINET_GET = "fixedCabinet/get";
    public static final String PATH_DEVICE_LIST = "device/list";
    public static final String PATH_DEVICE_CANCEL = "device/cancel";
    public static final String PATH_REVIEW_LIST = "review/list";

    public static final String PATH_WANT_LIST = "want/list";
    public static final String WANT_LIST = "wantList";
    public static final String MARK_TYPE = "markType";
    public static final String PATH_WORD_CLOUD_LIST = "wordCloud/list";
    public static final String PATH_MEMBER_MARK = "member/mark";
    public static final String RESPONSE_UPDATE = "update";

    //推薦RECOMMEND
    public static final String PATH_RECOMMEND_LIST = "recommend/list";
    public static final String RECOMMEND_ID = "recommendId";
    public static final String RECOMMEND_CONTENT_ID = "recommendContentId";
    public static final String SRC_RECOMMEND_ID = "srcRecommendId";


    //Message Center
    public static final String PATH_MESSAGE_LIST = "message/list";
    public static final String SHOW_WANT_LIST = "showWantList";
    public static final String MESSAGE_LIST = "messageList";
    public final static String RESPONSE_MESSAGE_READ = "messageRead";

    public static final String PATH_MESSAGE_GET = "message/get";
    public static final String MESSAGE_ID = "messageId";
    public static final String PATH_CONTENT_GET = "content/get";


    public static final String PATH_PLAY_TAG_LIST = "playTag/list";
    public static final String PLAY_TAG_LIST = "playTagList";
    public static final String WANT_TAG_LIST = "wantTagList";
    /**
     * BOOK_TAG_LIST and BOOKING_TAG_LIST both hold "bookTagList". BOOKING_CONTENT_LIST holds
     * "bookingContentList", so the tag-list key uses "book", not "booking".
     */
    public static final String BOOK_TAG_LIST="bookTagList";
    public static final String PATH_WANT_TAG_LIST = "wantTag/list";
    public static final String PATH_BOOKTAG_LIST="bookTag/list";
    public static final String CONTENT_ID = "contentId";
    public static final String MODE = "mode";

    public static final String PATH_EPISODE_LIST = "episode/list";
    public static final String TEXT = "text";
    public static final String PATH_MEMBER_COMMENT_LIST = "memberComment/list";
    public static final String PATH_CONTENT_MARK_SEARCH = "contentMark/search";
    public static final String REVIEWER_ID = "reviewerId";
    public static final String SCORE = "score";
    public static final String YEAR_ID = "yearId";
    public static final String PATH_CAN_LIKE_GET = "canLike/get";
    public static final String COMMENT_ID = "commentId";
    public static final String PATH_MEMBER_COMMENT_LIKE_UPDATE = "memberCommentLike/update";
    public static final String LIKE_STATUS = "likeStatus";
    public static final String DO_REJECT = "do_reject";
    public static final String PATH_MEMBER_COMMENT_UPDATE = "memberComment/update";
    public static final String PATH_COMMUNITY_FAN_LIST = "communityFan/list";
    public static final String CRITIC_ID = "criticId";
    public static final String NAME = "name";
    public static final String FEEDBACK_TYPE = "feedbackType";
    public static final String FEEDBACK_MSG = "feedbackMsg";
    public static final String CHANNEL_ID = "channelId";
    public static final String STAR_SCOPE = "starScope";
    public static final String CRITIC_NAME = "criticName";
    public static final String PATH_VIDEO_COMMENT_LIST = "videoComment/list";
    public static final String PATH_MEMBER_COMMENT_GET = "memberComment/get";
    public static final String DEVICE_REMAIN_COUNT = "deviceRemainCount";

    //CABINET
    public static final String NETWORK_TYPE = "networkType";
    public static final String PATH_CABINET_GET = "cabinet/get";
    public static final String PATH_CABINET_MEMBER_LIST = "cabinet/memberlist";

    //gift
    public static final String PATH_POINTS_COLLECT = "bonusGetEvent/list";
    /**
     * The points endpoints use the prefixes "bonusGetEvent", "bonusUsePresent" and "bonusPoint".
     * The word POINTS in the constant names never appears in the paths sent.
     */
    public static final String PATH_POINTS_COLLECT_INFO = "bonusGetEvent/detail";
    public static final String PATH_POINTS_CHECK_IN = "bonusGetEvent/appLogin";
    public static final String PATH_POINTS_COLLECT_BANNER = "bonusGetEvent/banner";

    //gift exchange
    public static final String PATH_POINTS_EXCHANGE = "bonusUsePresent/list";
    public static final String PATH_POINTS_EXCHANGE_INFO = "bonusUsePresent/detail";
    /**
     * exchange, keepRequest and keepCancel are three separate paths under "bonusUsePresent",
     * rather than one path with an action parameter.
     */
    public static final String PATH_POINTS_EXCHANGE_INFO_EXCHANGE = "bonusUsePresent/exchange";
    public static final String PATH_POINTS_EXCHANGE_INFO_KEEP = "bonusUsePresent/keepRequest";
    public static final String PATH_POINTS_EXCHANGE_INFO_CANCEL = "bonusUsePresent/keepCancel";
    /**
     * RANGE_MIN and RANGE_MAX hold the keys "pointRangeMin" and "pointRangeMax". Nothing in this
     * class relates their values to each other.
     */
    public static final String RANGE_MIN = "pointRangeMin";
    public static final String RANGE_MAX = "pointRangeMax";
    //my gifts
    public static final String PATH_POINTS_MYGIFTS = "bonusUsePresent/presentList";

    //point record
    public static final String PATH_POINTS_RECORD_INFO = "bonusPoint/get";
    /**
     * "getBonusHistory" puts the verb first inside the segment, unlike the two-part form of
     * "bonusPoint/get".
     */
    public static final String PATH_POINTS_RECORD_HISTORY = "bonusPoint/getBonusHistory";

    //points news
    public static final String PATH_POINTS_NEWS = "bonusPoint/getMemberEventList";
    public static final String PATH_POINTS_NEWS_INFO = "bonusPoint/getMemberEventDetail";
    public static final String ACTIVITY_ID = "activityId";

    public static final String PATH_PLACEMENT_ACTIVITY = "placement/activity";
    public static final String PATH_AI_CABINET_LIST = "aiCabinet/get";
    public static final String CABINET_LIST = "cabinetList";
    public static final String PATH_PROGRAM_LIST = "program/list";
    public static final String VALUE = "value";
    public static final String PATH_PROGRAM_BOOKING = "program/booking";
    public static final String PATH_CONTENT_BOOKING = "content/booking";
    public static final String PATH_BOOKING_PROGRAM_LIST = "bookingProgram/list";
    public static final String PROGRAM_LIST = "programList";
    /**
     * PATH_CONTENT_PLAY_UPDATE is "play/update", under the play resource with "play/list",
     * "play/delete" and "play/stop", not under "content/".
     */
    public static final String PATH_CONTENT_PLAY_UPDATE = "play/update";
    public static final String STOP_TIME = "stopTime";
    public static final String ACTOR_LIST = "actorList";

    public static final String PATH_BEST_RECOMMEND_LIST = "bestRecommend/list";

    public static final String FIXED_CABINET_ID = "fixedCabinetId";
    public static final String TEMPLATE = "template";
    public static final String PARENT_ID = "parentId";

    public static final String PATH_ON_BOARDING_CABINET_GET = "onboardingCabinet/get";
    public static final String PATH_ON_BOARDING_CATEGORY_TAG_LIST = "onboardingCategoryTag/list";

    public static final String PATH_RECENTLY_PLAY_LIST = "recentlyPlay/list";

    public static final String DAY = "day";
    public static final String COUNT = "count";
    public static final String OFFSET = "offset";
    /**
     * APP_VERSION ("appVersion") and USER_AGENT ("userAgent") are field keys. They are separate
     * from the header names HEADER_VERSION ("Version") and HEADER_AGENT ("User-Agent").
     */
    public static final String APP_VERSION = "appVersion";
    public static final String USER_AGENT = "userAgent";

    public static final String PRODUCT_ID = "productId";

    // coupon
    public static final String COUPON = "coupon";

    public static final String PATH_TOPIC_EVENT_GET = "topicEvent/get";

    public static final String PATH_EVENT_INSERT = "event/insert";
    public static final String EVENT_TYPE = "eventType";
    /**
     * CONTENT_TYPE is the field key "contentType", not the Content-Type header. The header value
     * is HEADER_CONTENT_TYPE_TEXT.
     */
    public static final String CONTENT_TYPE = "contentType";
    public static final String USER_DATA = "userData";
    public static final String EVENT_CHANNEL = "eventChannel";
    public static final String PATH_PACKAGE_MENU_2_LIST = "packageMenu2/list";

    public static final String PATH_BANNER_LIST = "banner/list";

    public static final String MISSION_ID = "missionId";
    public static final String PATH_MISSION_COMPLETE = "mission/complete";
    public static final String PATH_MISSION_STATUS = "mission/status";

    public static final String DEST_IP = "destIp";
    public final static String RESPONSE_AI_CABINET = "aiCabinet";
    public static final String IS_APN_MOVIE = "isApnMovie";
    public static final String IS_APN_LIVE = "isApnLive";
    public static final String THEME_ID = "themeId";
    public static final String PATH_DOWNLOAD_INFO_GET = "downloadInfo/get";
    /**
     * The purchase paths "androidPackage/buy", "upgradePackage/buy" and "renew/buy", together with
     * the earlier "package/buy", are four separate strings. "androidPackage" is also the resource
     * for the logFail and list paths.
     */
    public static final String PATH_ANDROID_PACKAGE_BUY = "androidPackage/buy";
    public static final String PATH_UPGRADE_PACKAGE_BUY = "upgradePackage/buy";
    public static final String PATH_RENEW_BUY = "renew/buy";
    public static final String PATH_SERIAL_NUMBER_REDEEM = "serialNumber/redeem";
    public static final String PATH_ANDROID_PACKAGE_LOGFAIL = "androidPackage/logFail";
    public static final String PATH_ANDROID_PACKAGE_LIST = "androidPackage/list";
    public static final String PATH_LAUNCH_AD = "launchAd/get";

    public static final String PACKAGE = "package";
    public static final String TRANSACTION_ID = "transactionId";
    public static final String PACKAGE_CODE = "packageCode";
    public static final String PATH_CHANNEL_LIST = "channel/list";
    /**
     * The three chat query paths are the only paths in the class that begin with "api/".
     * PATH_CHAT_TOKEN ("chatToken/get") does not.
     */
    public static final String PATH_CHAT_QUICK_QUERY = "api/quickQuery";
    public static final String RESPONSE_CHATROOM_NAME = "chatRoomName";
    public static final String RESPONSE_CHAT_CHANNEL_ID = "chatChannelId";
    /**
     * RESPONSE_CHAT_ROOM is all lower-case ("chatroom"), while RESPONSE_CHATROOM_NAME is
     * "chatRoomName". Exact-match lookups must use each one as written.
     */
    public static final String RESPONSE_CHAT_ROOM = "chatroom";
    public static final String PATH_CHAT_TAG_QUERY = "api/tag/query";
    public static final String PATH_CHAT_TOKEN = "chatToken/get";
    public static final String PATH_CHAT_KEYWORD_QUERY = "api/keyword/query";
    public static final String RESPONSE_CHANNEL_LIST = "channelList";
    public static final String RESPONSE_CHATURL = "chatUrl";

    /**
     * The value matched is "isShowChat".
     */
    public static final String RESPONSE_IS_SHOW_CHAR = "isShowChat";

    /**
     * From here to the end of the class, constants are in ASCII order of their names, and a few
     * int codes sit among the String keys because of that order.
     */
    public static final String ALIAS = "alias";
    public static final String BOOKING_CONTENT_LIST = "bookingContentList";
    public static final String BOOKING_TAG_LIST = "bookTagList";
    public static final String C2_RANKING_ID = "C2RankingId";
    public static final String CABINET_ID = "cabinetId";
    public static final String CLIENT_ID = "clientId";
    public static final String CONTENT_BOOKING_ACTION = "action";
    public static final String COUPON_EVENT_CONTEXT = "couponContext";
    public static final String COUPON_EVENT_ID = "couponEventId";
    public static final String COUPON_EVENT_NAME = "couponEventName";
    public static final String DETAIL_ID = "detailId";
    public static final String DISPLAY_NAME = "displayName";
    public static final String DOWNLOAD_LIST = "downloadList";
    public static final String DRM_TYPE = "drmType";
    public static final String ENGLISH_NAME = "englishName";
    /**
     * ERR_CODE_1 and ERR_CODE_2 are "errCode1" and "errCode2", separate from ERRORCODE
     * ("errorCode").
     */
    public static final String ERR_CODE_1 = "errCode1";
    public static final String ERR_CODE_2 = "errCode2";
    public static final String EVENT = "event";
    public static final String EVENT_CDN_FLAG = "cdnFlag";
    public static final String EVENT_CDN_URL = "cdnUrl";
    public static final String EVENT_PAGE_ID = "eventPageId";
    public static final String EVENT_URL = "eventUrl";
    public static final String FAMILY_GROUP_ID = "familyGroupId";
    public static final String HEADER_AGENT = "User-Agent";
    /**
     * The HTTP Authorization header name. Under the Bearer scheme its value is BEARER followed by
     * the token.
     */
    public static final String HEADER_AUTH = "Authorization";
    /**
     * This is a header value, not a header name: the form-encoding media type followed by a
     * semicolon. A parameter can be appended directly, so adding "charset=UTF-8" gives
     * "application/x-www-form-urlencoded;charset=UTF-8".
     */
    public static final String HEADER_CONTENT_TYPE_TEXT = "application/x-www-form-urlencoded;";
    public static final String HEADER_DEVICE_TOKEN = "Device-Token";
    /**
     * "FET-Token" and "Device-Token" are header names. FET_TOKEN ("fetToken") is the separate
     * field-key spelling.
     */
    public static final String HEADER_FET_TOKEN = "FET-Token";
    public static final String HEADER_LOGIN_TYPE = "loginType";
    public static final String HEADER_MODEL = "Model";
    public static final String HEADER_PLATFORM = "Platform";
    public static final String HEADER_UDID = "UDID";
    public static final String HEADER_VERSION = "Version";
    public static final String ID_TOKEN = "idToken";
    public static final String INVITE_CODE = "inviteCode";
    public static final String IP = "ip";
    /**
     * Both IS_4K_WHITE and RESPONSE_IS_4K_WHITE hold "is4Kwhite", with a capital K and a
     * lower-case w.
     */
    public static final String IS_4K_WHITE = "is4Kwhite";
    public static final String IS_BUY = "isbuy";
    public static final String IS_PPV = "isPPV";
    /**
     * IS_SDRM is "isSDRM", but RESPONSE_IS_SDRM is "issdrm". Key lookups are case-sensitive, so
     * each reaches only the field spelled exactly that way.
     */
    public static final String IS_SDRM = "isSDRM";
    public static final String IS_SPOILER = "isSpoiler";
    public static final String LENGTH = "length";
    public static final String LONG_INTRODUCTION = "longIntroduction";
    public static final String MEMBER_MESSAGE = "memberMessage";
    /**
     * MESSAGE_ID_S and PLAY_ID_S are the plural keys "messageIds" and "playIds", distinct from
     * MESSAGE_ID ("messageId").
     */
    public static final String MESSAGE_ID_S = "messageIds";
    public static final String MESSAGE_TYPE = "messageType";
    public static final String MODEL_NAME = "modelName";
    public static final String MOVIE_NAME = "movieName";
    public static final String NEW_VER = "newVer";
    public static final String PACKAGE_LIST = "packageList";
    /**
     * "4kCounter/get" starts with a digit, so it sorts ahead of every letter-led path name in this
     * block.
     */
    public static final String PATH_4K_COUNTER_GET = "4kCounter/get";
    public static final String PATH_ARTIST_LIST = "artist/list";
    public static final String PATH_AVAILABLE_AVATARS_LIST = "availableAvatars/list";
    public static final String PATH_BOOKINGCONTENT_LIST = "bookingContent/list";
    public static final String PATH_COMING_SOON_LIST = "comingSoon/list";
    public static final String PATH_COMMENT_LIST = "comment/list";
    public static final String PATH_COMMUNITY_FOLLOW_LIST = "communityFollow/list";
    public static final String PATH_COMMUNITY_FOLLOW_UPDATE = "communityFollow/update";
    public static final String PATH_CONTENT_REPO_LIST = "contentRepo/list";
    public static final String PATH_CONTENT_SEARCH = "content/search/v2.0";
    /**
     * PATH_CTOKEN ("cToken/get") and PATH_V_TOKEN_GET ("vToken/get") share their first segment
     * with the keys CTOKEN ("cToken") and V_TOKEN ("vToken"). The paths add "/get", and the keys
     * do not.
     */
    public static final String PATH_CTOKEN = "cToken/get";
    public static final String PATH_DOWNLOAD_GET = "download/get";
    public static final String PATH_DOWNLOAD_LIST_UPDATE = "downloadList/update";
    public static final String PATH_EST_CONTENT_LIST = "estcontent/list";
    public static final String PATH_EXCLUSIVE_GET = "exclusive/get";
    public static final String PATH_FCOINBALANCE_GET = "fcoinBalance/get";
    public static final String PATH_F_CABINET_GET = "fcabinet/get";
    public static final String PATH_F_CABINET_LIST = "fcabinet/list";
    public static final String PATH_F_CATEGORY_FILTER_LIST = "fcategoryFilter/list";
    public static final String PATH_F_RECOMMEND_GET = "frecommend/get";
    public static final String PATH_F_REVIEW_LIST = "freview/list";
    public static final String PATH_F_SYS_MENU_GET = "fsysMenu/get";
    public static final String PATH_F_SYS_MENU_LIST = "fsysMenu/list";
    public static final String PATH_IMAGE_LIST = "image/list";
    public static final String PATH_INDEX_PAGE_BY_TOKEN_GET = "indexPageByToken/get";
    public static final String PATH_KEYWORD_LIST = "keyword/list";
    public static final String PATH_KOREAN_LIST = "korean/list";
    public static final String PATH_MARK_GET = "mark/get";
    public static final String PATH_MEMBER_DEL = "member/del";
    public static final String PATH_MEMBER_DEL_TERMS_GET = "memberDelTerms/get";
    public static final String PATH_MEMBER_LOGIN = "member/login";
    public static final String PATH_MEMBER_LOGOUT = "member/logout";
    public static final String PATH_MEMBER_LOGOUT_V2 = "member/logoutv2";
    public static final String PATH_MEMBER_PACKAGE_LIST = "memberPackage/list";
    public static final String PATH_MEMBER_PROFILE_GET = "memberProfile/get";
    public static final String PATH_MEMBER_PROFILE_UPDATE = "memberProfile/update";
    public static final String PATH_MONTHLY_PPV_REDEEM = "monthlyPPV/redeem";
    public static final String PATH_MOST_VIEW_LIST = "mostView/list";
    public static final String PATH_NOW_GET = "now/get";
    public static final String PATH_PPVQ_LIST = "ppvQ/list";
    public static final String PATH_PPV_LIST = "ppv/list";
    public static final String PATH_RANKING_GET = "ranking/get";
    public static final String PATH_RANKING_LIST = "ranking/list";
    public static final String PATH_RECOMMEND_BY_ACTOR_LIST = "recommendByActor/list";
    public static final String PATH_RECOMMEND_GET = "recommend/get";
    public static final String PATH_RECOMMEND_LOG_PLAYED = "recommend/logplayed";
    public static final String PATH_RECOMMEND_LOG_RECOMMEND_LIST = "recommend/logrecommendlist";
    public static final String PATH_REDEEM_PACKAGE_GET = "redeemPackage/get";
    public static final String PATH_REDEEM_RECORD_LIST = "redeemRecord/list";
    public static final String PATH_SCENES_LIST = "scenes/list";
    public static final String PATH_SEARCH_TAG_LIST = "searchTag/list/v2.0";
    public static final String PATH_SPECIAL_EVENT_CHANNEL = "specialEvent/channel";
    public static final String PATH_SPECIAL_EVENT_INDEX = "specialEvent/index";
    public static final String PATH_STREAMING_GET = "streaming/get";
    public static final String PATH_SUBTITLE_LIST = "subtitle/list";
    public static final String PATH_SURVEY_BLOCK_CHECK = "surveyBlock/check";
    public static final String PATH_SURVEY_MESSAGE_CHECK = "surveyMessage/check";
    public static final String PATH_TRAILER_LIST = "trailer/list";
    public static final String PATH_TRANSACTION_RECORD_DETAIL_LIST = "transactionRecordDetail/list";
    public static final String PATH_TRANSACTION_RECORD_LIST = "transactionRecord/list";
    public static final String PATH_TRIAL_STREAMING_GET = "trialStreaming/get";
    public static final String PATH_USER_RECOMMEND_LIST = "userRecommend/list";
    public static final String PATH_USER_RECOMMEND_LOG_RECOMMEND_LIST = "userRecommend/logrecommendlist";
    /**
     * PATH_VERIFICATION_CODE_GET holds "validateCode/get", the same word as the VALIDATE_CODE key
     * ("validateCode"), even though the constant name says "verification".
     */
    public static final String PATH_VERIFICATION_CODE_GET = "validateCode/get";
    public static final String PATH_V_TOKEN_GET = "vToken/get";
    public static final String PLAN_IDS = "planIds";
    public static final String PLAY_ID_S = "playIds";
    public static final String PLAY_LIST = "playList";
    public static final String PLAY_TIME = "playTime";
    public static final String PROGRAM_ID = "programId";
    public static final String PURCHASE_TYPE = "type";
    public static final String REDEEM_RECORD_LIST = "redeemRecordList";
    public static final String REDIRECT_URL = "redirectUrl";
    public static final String RESPONSE_BITRATE = "bitrate";
    public static final String RESPONSE_BITRATE_LIST = "bitrateList";
    public static final String RESPONSE_DB_CRASH_FLAG = "dbCrashFlag";
    /**
     * 8100 is the only code in the 8000s. RESPONSE_ERROR_CODE_DEVICE_DISABLE (1008) sits next to
     * REQPONSE_DL_ERR_CLIENT_ID_ERROR (1007) but is not equal to it.
     */
    public static final int RESPONSE_ERROR_CODE_CDS_TOKEN_FAIL = 8100;
    /**
     * 2301 to 2303 are consecutive, and so are 2401 and 2402. None of these repeats a value
     * declared earlier in the class.
     */
    public static final int RESPONSE_ERROR_CODE_CHECKED_IN = 2302;
    public static final int RESPONSE_ERROR_CODE_CHECKED_IN_FINISH = 2303;
    public static final int RESPONSE_ERROR_CODE_DEVICE_DISABLE = 1008;
    public static final int RESPONSE_ERROR_CODE_NOT_MEMBER = 2301;
    public static final int RESPONSE_ERROR_EST_PURCHASED = 2401;
    /**
     * RESPONSE_ERROR_FET_TOKEN_FAILURE_CODE (4001) and RESPONSE_ERROR_FET_TOKEN_FAILURE_STATUS
     * (400) share a name stem but not a value. 400 has three digits like the HTTP-style codes at
     * the top, so comparing a 400 against 4001 fails.
     */
    public static final int RESPONSE_ERROR_FET_TOKEN_FAILURE_CODE = 4001;
    public static final int RESPONSE_ERROR_FET_TOKEN_FAILURE_STATUS = 400;
    public static final int RESPONSE_ERROR_PACKAGE_NOT_EXIST = 2402;
    public static final String RESPONSE_FREE_30_ANDROID_FLAG = "free30AndroidFlag";
    public static final String RESPONSE_HAVE_NEXT_EPISODE = "haveNextEpisode";
    /**
     * The PRE constants map to keys spelled with "last": "haveLastEpisode", "lastCid", "lastSid",
     * "lastEnableAd" and "lastEpisodeName". The NEXT constants use "next" in both name and value.
     */
    public static final String RESPONSE_HAVE_PRE_EPISODE = "haveLastEpisode";
    public static final String RESPONSE_HAVE_SUBTITLE = "haveSubtitle";
    public static final String RESPONSE_HOT_LIST = "hotList";
    public static final String RESPONSE_IMAGE_DOMAIN = "imageDomain";
    public static final String RESPONSE_IS_4K_WHITE = "is4Kwhite";
    public static final String RESPONSE_IS_MULTI_VIEW = "isMultiView";
    /**
     * RESPONSE_IS_SDRM ("issdrm") and RESPONSE_IS_WHITE ("iswhite") are entirely lower-case,
     * unlike "isMultiView" and "is4Kwhite".
     */
    public static final String RESPONSE_IS_SDRM = "issdrm";
    public static final String RESPONSE_IS_WHITE = "iswhite";
    public static final String RESPONSE_KEYWORD_LIST = "keywordList";
    public static final String RESPONSE_LAUNCH_AD = "launchAd";
    public static final String RESPONSE_LIKE_RULE = "likeRule";
    public static final String RESPONSE_LOGIN_V2_FLAG = "loginV2Flag";
    public static final String RESPONSE_MAIN_TRACK = "mainTrack";
    public static final String RESPONSE_MARKETING_DESC = "marketingDescription";
    public static final String RESPONSE_NEXT_CID = "nextCid";
    public static final String RESPONSE_NEXT_ENABLE_AD = "nextEnableAd";
    public static final String RESPONSE_NEXT_EPISODE_NAME = "nextEpisodeName";
    public static final String RESPONSE_NEXT_SID = "nextSid";
    public static final String RESPONSE_POP_UP_MSG = "popupMsg";
    public static final String RESPONSE_PRE_CID = "lastCid";
    public static final String RESPONSE_PRE_ENABLE_AD = "lastEnableAd";
    public static final String RESPONSE_PRE_EPISODE_NAME = "lastEpisodeName";
    public static final String RESPONSE_PRE_SID = "lastSid";
    public static final String RESPONSE_SEARCH_TAG_LIST = "searchTagList";
    public static final String RESPONSE_SIZE = "size";
    public static final String RESPONSE_START_TIME = "startTime";
    /**
     * "streaming" is a prefix of "streamingList" and "streamingStatus". A prefix match would catch
     * all three fields, so match each one exactly.
     */
    public static final String RESPONSE_STREAM = "streaming";
    public static final String RESPONSE_STREAMING_LIST = "streamingList";
    public static final String RESPONSE_STREAMING_STATUS = "streamingStatus";
    public static final String RESPONSE_SUBTITLE_LIST = "subtitleList";
    public static final String RESPONSE_SYNC_PLAY_TIME = "syncPlayTime";
    public static final String RESPONSE_TRACK_LIST = "trackList";
    /**
     * The value is "wDRMAndroidPhone", with a lower-case w and an upper-case DRM.
     */
    public static final String RESPONSE_WDRM_ANDROID_PHONE = "wDRMAndroidPhone";
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String SID = "sid";
    public static final String START_DATE = "startDate";
    public static final String STATUS = "status";
    public static final String STREAMING_ID = "streamingId";
    public static final String STREAMING_TYPE = "streamingType";
    public static final String STREAMING_URL = "streamingUrl";
    public static final String TRANSACTION_RECORD_LIST = "transactionRecordList";
    public static final String VALIDATE_CODE = "validateCode";
    /**
     * V_TOKEN comes after VALIDATE_CODE because "_" sorts after every capital letter in ASCII.
     */
    public static final String V_TOKEN = "vToken";
}
