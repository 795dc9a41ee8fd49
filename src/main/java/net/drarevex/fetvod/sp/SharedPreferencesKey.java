/*
 * Names the preference files and keys that SharedPreferencesGetter reads. Four top-level constants
 * are file names passed to getSharedPreferences, and each nested class groups keys: PointsItem for
 * POINTS, SettingItem for SET and UserItem for USER. VideoHistory keys live in files whose names
 * the caller supplies. The string values are the identifiers stored on the device, so renaming a
 * constant is harmless, but changing its text leaves data saved earlier unreachable.
 */
package net.drarevex.fetvod.sp;

/**
 * Holds only static constants and nested key groups.
 */
public class SharedPreferencesKey
{
    /**
     * File name for app-wide settings, shared by every SettingItem key.
     */
    public static final String SET = "set";
    /**
     * File name for account, device and player state, shared by every UserItem key.
     */
    public static final String USER = "user";
    /**
     * File name for bonus-point data; the on-disk text differs from the constant name, and that
     * text is what must stay fixed.
     */
    public static final String POINTS = "BONUS_POINT_DATE";
    /**
     * File name for purchase records; its keys come from callers of getPurchaseInfo rather than
     * from a group here.
     */
    public static final String IAB = "GOOGLE_BILLING";

    /**
     * Keys in the POINTS file; both are read back as strings.
     */
    public static class PointsItem
    {
        public static final String BONUS_POINT = "BONUS_POINT";

        /**
         * The constant name says TIME while the stored text says DATE; only the text is matched
         * when reading.
         */
        public static final String BONUS_GET_TIME = "BONUS_GET_DATE";
    }

    /**
     * Keys in the SET file. SharedPreferencesGetter reads each one with a single type (boolean,
     * int, long or String), and a value written with another type makes that read throw.
     */
    public static class SettingItem
    {
        public static final String ANIMATION = "animation";
        /**
         * Read as an int, where only a stored 0 turns auto play off.
         */
        public static final String AUTO_PLAY_ENABLE_SYS = "auto_play_enable_sys";
        public static final String DEFAULT_SET = "default_set";

        public static final String API_URL = "api_url";
        public static final String COMMUNITY_URL = "community_url";
        public static final String SCRIPT_URL = "script_url";
        public static final String VIEW_COUNTER_URL = "view_counter_url";
        public static final String USERLOG_URL = "userlog_url";
        public static final String AKAMAI_TOKEN_EXPIRE = "akamai_token_expire";
        /**
         * Mixed case, unlike its neighbours; the stored key must match this exact text.
         */
        public static final String DRM_UNIQUE_IDENTIFIER = "DRMUniqueIdentifier";
        public static final String GUIDE_TOUR = "r3_0_guide_tour";
        public static final String LOGIN_TOUR = "login_tour";
        public static final String IS_API_DEBUG = "is_api_debug";
        public static final String IS_GRANT_SCREEN_SHOT = "is_grant_screen_shot";

        /**
         * Both push keys are ints whose unset state is reported as 1.
         */
        public static final String PUSH_LIVE_MESSAGE = "push_live_message";
        public static final String PUSH_MOVIE_MESSAGE = "push_movie_message";
        /**
         * Read as a long, -1 when unset.
         */
        public static final String NPS_LOCAL_DATE = "nps_local_date";
        public static final String BIG_CONNECT_MESSAGE = "big_connect_message";

        public static final String ADULT_LOCK = "adult_lock";
        public static final String ADULT_LOCK_PW = "adult_lock_pw";

        public static final String IS_MUTE = "is_mute";
        public static final String IS_ONLINE = "is_online";
        public static final String IS_BACKGROUND = "is_background";
        public static final String IS_SHOW_ADULT_CONTENT = "is_show_adult_content";
        public static final String VOLUME = "volume";

        /**
         * Read as an int; unset is reported as 0.
         */
        public static final String DOWNLOAD_VERSION = "download_version";

        public static final String DOWNLOAD_CONTENT_ID_LIST = "download_content_id_list";
        /**
         * Read as an int; the first read with nothing stored saves 480 here.
         */
        public static final String DOWNLOAD_PROFILE = "download_profile";
        public static final String APP_STARTING_FLOW_FLAG = "app_starting_flow_flag";
        /**
         * Read as an int; 0, 480, 540, 720 and 1080 map to display labels, and anything else shows
         * as 480p.
         */
        public static final String VIDEO_PROFILE = "video_profile";
        /**
         * Read as an int; 18 and 20 map to the middle and large labels, and any other value maps
         * to the small label.
         */
        public static final String VIDEO_INFO_TEXT_SIZE = "video_info_text_size";
    }

    /**
     * Keys in the USER file. Like SettingItem, each is read with one fixed type, and the
     * JSON-holding keys are read as raw strings.
     */
    public static class UserItem
    {
        public static final String IS_SHOW_CHAT = "isShowChat";
        public static final String IS_MULTI_VIEW = "isMultiView";
        public static final String CHATURL = "chatUrl";
        public static final String CHATROOM = "CHATROOM";
        public static final String MULTI_VIEW_TUTORIAL_VISIBLE = "multi_view_tutorial_visible";

        public static final String UID = "uid";
        public static final String MARKETING_DESC = "marketing_description";
        public static final String TOKEN = "token";
        /**
         * Uses a hyphen where most keys use underscores; reads only find the entry if this text
         * matches exactly.
         */
        public static final String DEVICE_TOKEN = "device-token";
        public static final String UPDATE = "update";
        public static final String PREVIOUS_LOGIN_UID = "previous_login_uid";
        public static final String PLATFORM = "platform";
        public static final String DEVICE_PUBLIC_IP = "device_public_ip";
        /**
         * Capitals and a hyphen are part of the stored key and must stay as written.
         */
        public static final String USER_AGENT = "User-Agent";
        public static final String IS_CONTINUE_PLAY_MESSAGE = "is_continue_play_message";
        public static final String TUTORIAL_VISIBLE = "tutorial_visible_version_2";
        public static final String SHOW_AI_INTRODUCTION = "show_ai_introduction";
        public static final String LAST_SPECIAL_LAYOUT_UPDATE_TIME = "last_special_layout_update_time";
        public static final String UDID = "UDID";

        public static final String VERSION_NAME = "versionName";
        public static final String VERSION = "version";

        public static final String DRM_TYPE = "drmType";
        public static final String DRM_TYPE_BY_USER = "drmTypeByUser";
        public static final String MEMBER_ID = "member_id";
        public static final String CODE = "authorizationCode";
        public static final String LITV_ACCESS_TOKEN = "litv_access_token";
        public static final String SCOPE = "scope";
        public static final String CTOKEN = "cToken";
        /**
         * MEMBER_LEVEL, MEMBER_ACCOUNT and MEMBER_TYPE are stored under text spelled "mebmer";
         * that spelling is the saved key and has to stay unchanged to keep existing data readable.
         */
        public static final String MEMBER_LEVEL = "mebmer_level";
        public static final String MEMBER_ACCOUNT = "mebmer_account";
        public static final String LOGIN_TYPE = "login_type";
        public static final String SECURITY_LOGIN = "security_login";
        public static final String IMAGE_DOMAIN = "image_domain";

        public static final String MODEL = "model";
        public static final String SCREEN_WIDTH = "screenWidth";
        public static final String SCREEN_HEIGHT = "screenHeight";
        public static final String SCREEN_RATIO = "screenRatio";

        /**
         * Holds one slash-joined string that the getter splits back into an array.
         */
        public static final String SEARCH_HISTORY = "search_history";

        public static final String MESSAGE_COUNT = "message_count";
        public static final String REQUEST_TNPS_API_DATE_TIME = "request_tnps_api_date_time";
        public static final String REMIND_TNPS_BLOCK = "remind_tnps_block";
        public static final String CAST_CONNECT_STATUS = "cast_connect_status";
        public static final String CAST_DEVICE_ID = "cast_device_id";
        public static final String AI_SPEECH_VOICE = "ai_speech_voice";

        public static final String FCOINBALANCE = "fcoin_balance";
        public static final String MEMBER_TYPE = "mebmer_type";
        public static final String LIKE_RULE = "likeRule";
        public static final String REMIND_RATING_CHECKED = "remind_rating_checked";
        public static final String REMIND_RATING_DATE_TIME = "remind_rating_date_time";
        public static final String FET_TOKEN = "FET_token";
        public static final String IS_4K_WHITE = "is4Kwhite";
        public static final String IS_WHITE = "isWhite";
        public static final String IS_USER_WATCHING_EXCEED_TIME = "is_user_watching_exceed_time";
        public static final String COUNT_USER_WATCHING_DATE = "count_user_watching_date";
        public static final String MEMBER_UPDATE_TIME = "member_update_time";
        /**
         * The stored text differs in spelling from the constant name; reads go by the text, so it
         * must stay as written.
         */
        public static final String IS_SHOW_30_DAYS_TO_MONTH = "isShow_30Days_To_Mounth";
        public static final String BOOKING_MESSAGE = "booking_message";
        public static final String CAST_INTRO_ENABLE = "cast_intro_enable";
        public static final String CAST_SESSION_IS_KICK_DEVICE = "cast_session_is_kick_device";
        public static final String CAST_IGNORE_VIDEO_RESUME = "cast_ignore_video_resume";
        public static final String CAST_SESSION_ID = "cast_session_id";
        public static final String PLAYER_IS_SKIP_HEADER = "player_is_skip_header";
        public static final String PLAYER_VIDEO_SUBTITLE = "player_video_subtitle";
        /**
         * Holds Subtitle JSON parsed with Gson; PLAYER_AUDIO_PROPERTY holds AudioProperty JSON in
         * the same way.
         */
        public static final String PLAYER_VIDEO_SUBTITLE_OBJECT = "player_video_subtitle_object";
        public static final String PLAYER_SUBTITLE_SIZE = "player_subtitle_size";
        public static final String PLAYER_SUBTITLE_BACKGROUND_VISIBLE = "player_subtitle_background_visible";
        public static final String PLAYER_AUDIO_PROPERTY = "player_audio_property";
        public static final String PLAYER_BIT_RATE = "player_bit_rate";
        public static final String PLAYER_IS_AUTO_NEXT_PLAY = "player_is_auto_next_play";
        public static final String DISPLAY_MODE = "display_mode";
        /**
         * Removed by every getShowSpecialEventImage call, so no value survives once that getter
         * has run.
         */
        public static final String SHOW_SPECIAL_EVENT_IMAGE = "show_special_event_image";
        public static final String IGNORE_SCREEN_SIZE_NOTIFY = "ignore_screen_size_notify";
        /**
         * Same text as the literal passed in issDrm, which reads this entry as an int.
         */
        public static final String IS_SDRM = "issDrm";
        public static final String LIVE_CHANNEL_LIST_MODE = "live_channel_list_mode";
        /**
         * Int key: 1 forces auto play on, 0 forces it off, and any other value depends on the API
         * level.
         */
        public static final String AUTO_PLAY_ENABLE_USER_ANDROID_11 = "auto_play_enable_user_android_11";
    }
    /**
     * Keys repeated inside each caller-named per-video file and read as longs, -1 when unset.
     */
    public static class VideoHistory {
        public static final String VIDEO_CURRENT_TIME = "video_current_time";
        public static final String VIDEO_DURATION_TIME = "video_duration_time";
    }
}
