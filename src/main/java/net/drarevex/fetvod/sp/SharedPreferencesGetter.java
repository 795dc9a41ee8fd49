/*
 * Reads stored app state from Android SharedPreferences. Each public getter pairs a file name and
 * a key from SharedPreferencesKey and hands them to one of six private typed helpers. Those
 * helpers open the file through AppController.getInstance() in MODE_PRIVATE on every call and
 * return the stored value or a fixed fallback: -1 for int and long, -1f for float, "" for String,
 * and false or a caller-chosen boolean. Some getters turn those fallbacks into other defaults,
 * build display labels, split or deserialize stored text, or write back. getDownloadProfile saves
 * 480 through SharedPreferencesSetter, and getShowSpecialEventImage removes a key.
 */
package net.drarevex.fetvod.sp;

import static net.drarevex.fetvod.sp.SharedPreferencesKey.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;

/**
 * Holds no fields and only static methods, so calls need no order between them, but every one
 * depends on AppController.getInstance() returning a usable Context.
 */
public class SharedPreferencesGetter {
    /**
     * The return type is a boxed Boolean, but it is filled from a primitive, so it is never null;
     * an unset key reads as false.
     */
    public static Boolean getIsAPIDebug() {
        return getBoolean(SET, SettingItem.IS_API_DEBUG, false);
    }

    /**
     * Unlike most flags here, an unset key reads as true, so screenshots count as granted until
     * false is stored.
     */
    public static boolean getIsGrantScreenShot() {
        return getBoolean(SET, SettingItem.IS_GRANT_SCREEN_SHOT, true);
    }

    public static boolean getIsMultiView() {
        return getBoolean(USER, UserItem.IS_MULTI_VIEW);
    }

    public static Boolean getIsShowChat() {
        return getBoolean(USER, UserItem.IS_SHOW_CHAT);
    }

    public static boolean getHasChatroom() {
        return getBoolean(USER, UserItem.CHATROOM);
    }

    /**
     * A missing URL comes back as the empty string, not null, so callers must test for emptiness
     * rather than null.
     */
    public static String getChatUrl() {
        return getString(USER, UserItem.CHATURL);
    }

    public static boolean getMultiViewTutorialVisible() {
        return getBoolean(USER, UserItem.MULTI_VIEW_TUTORIAL_VISIBLE);
    }

    public static String getDRMUniqueIdentifier() {
        return getString(SET, SettingItem.DRM_UNIQUE_IDENTIFIER);
    }

    public static String getApiUrl() {
        return getString(SET, SettingItem.API_URL);
    }

    public static String getCommunityUrl() {
        return getString(SET, SettingItem.COMMUNITY_URL);
    }

    /** The origin of the wish pool and issue report scripts, e.g. "http://127.0.0.1:8080/"; unset, their own. */
    public static String getScriptUrl() {
        return getString(SET, SettingItem.SCRIPT_URL);
    }

    public static String getViewCounterUrl() {
        return getString(SET, SettingItem.VIEW_COUNTER_URL);
    }

    public static String getUserlogUrl() {
        return getString(SET, SettingItem.USERLOG_URL);
    }

    public static String getUID() {
        return getString(USER, UserItem.UID);
    }

    public static String getMarketingDescription() {
        return getString(USER, UserItem.MARKETING_DESC);
    }

    public static String getToken() {
        return getString(USER, UserItem.TOKEN);
    }

    public static String getDeviceToken() {
        return getString(USER, UserItem.DEVICE_TOKEN);
    }

    /**
     * The expiry is kept as text in SET and returned unparsed, "" when nothing has been saved.
     */
    public static String getTokenExpire() {
        return getString(SET, SettingItem.AKAMAI_TOKEN_EXPIRE);
    }

    /**
     * Returns -1 when no volume has been stored, which callers must keep apart from a real level.
     */
    public static int getVolume() {
        return getInteger(SET, SettingItem.VOLUME);
    }

    public static boolean getIsMute() {
        return getBoolean(SET, SettingItem.IS_MUTE);
    }

    public static boolean getIsOnline() {
        return getBoolean(SET, SettingItem.IS_ONLINE);
    }

    public static boolean getIsBackground() {
        return getBoolean(SET, SettingItem.IS_BACKGROUND);
    }

    public static boolean getDefault() {
        return getBoolean(SET, SettingItem.DEFAULT_SET);
    }

    /**
     * Defaults to true when unset, unlike the ADULT_LOCK flag below, which defaults to false.
     */
    public static boolean getIsShowAdultContent() {
        return getBoolean(SET, SettingItem.IS_SHOW_ADULT_CONTENT, true);
    }

    public static boolean gethasAnimation() {
        return getBoolean(SET, SettingItem.ANIMATION);
    }

    public static boolean getAdultLock() {
        return getBoolean(SET, SettingItem.ADULT_LOCK);
    }

    public static boolean getGuideTour() {
        return getBoolean(SET, SettingItem.GUIDE_TOUR);
    }

    public static boolean getLoginTour() {
        return getBoolean(SET, SettingItem.LOGIN_TOUR);
    }

    public static boolean getSecurityLogin() {
        return getBoolean(USER, UserItem.SECURITY_LOGIN);
    }

    public static String getAdultLockPassWord() {
        return getString(SET, SettingItem.ADULT_LOCK_PW);
    }

    /**
     * Maps the unset fallback -1 to 0; a value actually stored as -1 is also reported as 0,
     * because the two cannot be told apart.
     */
    public static int getDownloadVersion() {

        int result = getInteger(SET, SettingItem.DOWNLOAD_VERSION);
        if (result == -1)
            result = 0;

        return result;
    }

    /**
     * An unset profile reads as -1, is replaced by 480 and passed to
     * SharedPreferencesSetter.setDownloadProfile, so this getter writes on its first call; a
     * stored value such as 720 is returned untouched.
     */
    public static int getDownloadProfile() {
        int result = getInteger(SET, SettingItem.DOWNLOAD_PROFILE);
        if (result == -1) {
            result = 480;
            SharedPreferencesSetter.setDownloadProfile(result);
        }

        return result;
    }

    public static String getPreviousLoginUID() {
        return getString(USER, UserItem.PREVIOUS_LOGIN_UID);
    }

    public static String getPlatform() {
        return getString(USER, UserItem.PLATFORM);
    }

    public static String getDownloadContentIdList() {
        return getString(SET, SettingItem.DOWNLOAD_CONTENT_ID_LIST);
    }

    public static String getDevicePublicIp() {
        return getString(USER, UserItem.DEVICE_PUBLIC_IP);
    }

    public static boolean getIsContinuePlay() {
        return getBoolean(USER, UserItem.IS_CONTINUE_PLAY_MESSAGE);
    }

    public static boolean getTutorialVisible() {
        return getBoolean(USER, UserItem.TUTORIAL_VISIBLE);
    }

    /**
     * Returns -1 when no date has been saved.
     */
    public static long getNpsDateMillis() {
        return getLong(SET, SettingItem.NPS_LOCAL_DATE);
    }

    public static boolean getBigConnectMessage() {
        return getBoolean(SET, SettingItem.BIG_CONNECT_MESSAGE);
    }

    /**
     * A missing key reads as -1 and is reported as 1, so live pushes count as enabled until a
     * value is stored; a stored 0 stays 0.
     */
    public static int getLivePush() {
        int result = getInteger(SET, SettingItem.PUSH_LIVE_MESSAGE);
        if (result == -1)
            result = 1;

        return result;
    }

    /**
     * Same defaulting as getLivePush: unset gives 1, and a stored value is returned as is.
     */
    public static int getMoviePush() {
        int result = getInteger(SET, SettingItem.PUSH_MOVIE_MESSAGE);
        if (result == -1)
            result = 1;

        return result;
    }

    public static String getVersionName() {
        return getString(USER, UserItem.VERSION_NAME);
    }

    public static int getVersion() {
        return getInteger(USER, UserItem.VERSION);
    }

    public static int getDrmTypeByUser() {
        return getInteger(USER, UserItem.DRM_TYPE_BY_USER);
    }

    public static int getDrmType() {
        return getInteger(USER, UserItem.DRM_TYPE);
    }

    /**
     * getString already turns a missing key into "", so the empty check is what catches an unset
     * member; null or empty both give the sentinel "-1".
     */
    public static String getMemberID() {
        String result = getString(USER, UserItem.MEMBER_ID);
        if (result == null || result.isEmpty())
            result = "-1";

        return result;
    }

    public static String getCode() {
        return getString(USER, UserItem.CODE);
    }

    public static String getLiTvAccessToken() {
        return getString(USER, UserItem.LITV_ACCESS_TOKEN);
    }

    /**
     * Reads from the separate POINTS file rather than USER, and the balance comes back as a
     * string, "" when unset.
     */
    public static String getPoints() {
        return getString(POINTS, PointsItem.BONUS_POINT);
    }

    public static String getPointsGetDate() {
        return getString(POINTS, PointsItem.BONUS_GET_TIME);
    }

    public static String getScope() {
        return getString(USER, UserItem.SCOPE);
    }

    public static String getCToken() {
        return getString(USER, UserItem.CTOKEN);
    }

    public static int getMemberLevel() {
        return getInteger(USER, UserItem.MEMBER_LEVEL);
    }

    public static String getMemberAccount() {
        return getString(USER, UserItem.MEMBER_ACCOUNT);
    }

    public static int getLoginType() {
        return getInteger(USER, UserItem.LOGIN_TYPE);
    }

    public static String getImageDomain() {
        return getString(USER, UserItem.IMAGE_DOMAIN);
    }

    public static int getAppStartingFlow() {
        return getInteger(SET, SettingItem.APP_STARTING_FLOW_FLAG);
    }

    public static String getModel() {
        return getString(USER, UserItem.MODEL);
    }

    public static int getScreenWidth() {
        return getInteger(USER, UserItem.SCREEN_WIDTH);
    }

    public static int getScreenHeight() {
        return getInteger(USER, UserItem.SCREEN_HEIGHT);
    }

    /**
     * Returns -1f when no ratio has been stored.
     */
    public static float getScreenRatio() {
        return getFloat(USER, UserItem.SCREEN_RATIO);
    }

    public static int getMessageCount() {
        return getInteger(USER, UserItem.MESSAGE_COUNT);
    }

    public static String getUpdate() {
        return getString(USER, UserItem.UPDATE);
    }

    /**
     * History is kept as one slash-joined string. For example, "a/b/c" splits into three entries,
     * while unset or empty text returns null instead of an empty array. String.split drops
     * trailing empty pieces, so "a/b/" gives two entries.
     */
    public static String[] getSearchHistory() {
        String history = getString(USER, UserItem.SEARCH_HISTORY);
        if (TextUtils.isEmpty(history))
            return null;

        return history.split("/");
    }


    public static String getUDID() {
        return getString(USER, UserItem.UDID);
    }

    public static String getUserAgent() {
        return getString(USER, UserItem.USER_AGENT);
    }

    public static boolean getShowAIIntroduction() {
        return getBoolean(USER, UserItem.SHOW_AI_INTRODUCTION, false);
    }

    public static String getLastSpecialLayoutUpdateTime() {
        return getString(USER, UserItem.LAST_SPECIAL_LAYOUT_UPDATE_TIME);
    }

    public static long getRequestTNPSApiDateTime() {
        return getLong(USER, UserItem.REQUEST_TNPS_API_DATE_TIME);
    }

    public static int getRemindTNPSBlock() {
        return getInteger(USER, UserItem.REMIND_TNPS_BLOCK);
    }

    public static int getCastConnectStatus() {
        return getInteger(USER, UserItem.CAST_CONNECT_STATUS);
    }

    public static String getCastDeviceId() {
        return getString(USER, UserItem.CAST_DEVICE_ID);
    }

    public static int getInfoTextSize() {
        return getInteger(SET, SettingItem.VIDEO_INFO_TEXT_SIZE);
    }

    /**
     * An unset voice reads as -1 and is reported as voice 1.
     */
    public static int getAISpeechVoice() {
        int result = getInteger(USER, UserItem.AI_SPEECH_VOICE);
        if (result == -1)
            result = 1;

        return result;
    }

    /**
     * Stored size 18 gives the middle label and 20 the large label. Any other value, including the
     * unset -1, keeps the initial small label.
     */
    public static String getInfoTextSizeText() {
        String text = "小";
        switch (getInfoTextSize()) {
            case 18:
                text = "中";
                break;
            case 20:
                text = "大";
                break;
        }

        return text;
    }

    public static int getVideoProfile() {
        return getInteger(SET, SettingItem.VIDEO_PROFILE);
    }

    /**
     * Turns the stored profile into a label: 0 gives the automatic label, and 480, 540, 720 and
     * 1080 give matching pixel labels. Anything else, such as the unset -1, keeps "480p".
     */
    public static String getVideoProfileText() {
        String text = "480p";
        switch (getVideoProfile()) {
            case 0:
                text = "自動";
                break;
            case 480:
                text = "480p";
                break;
            case 540:
                text = "540p";
                break;
            case 720:
                text = "720p";
                break;
            case 1080:
                text = "1080p";
                break;
        }

        return text;
    }

    public static int getFCoinBalance() {
        return getInteger(USER, UserItem.FCOINBALANCE);
    }

    public static int getMemberType() {
        return getInteger(USER, UserItem.MEMBER_TYPE);
    }

    public static String getMemberUpdateTime() {
        return getString(USER, UserItem.MEMBER_UPDATE_TIME);
    }

    public static Boolean getIsShow30DaysToMonth() {
        return getBoolean(USER, UserItem.IS_SHOW_30_DAYS_TO_MONTH, false);
    }

    public static int getLikeRule() {
        return getInteger(USER, UserItem.LIKE_RULE);
    }

    public static long getRemindRatingDateTime() {
        return getLong(USER, UserItem.REMIND_RATING_DATE_TIME);
    }

    public static boolean getCheckRemindRating() {
        return getBoolean(USER, UserItem.REMIND_RATING_CHECKED);
    }

    /**
     * Looks up a caller-supplied key in the IAB file and returns "" when that key has never been
     * saved.
     */
    public static String getPurchaseInfo(String key) {
        return getString(IAB, key);
    }

    public static String getFetToken() {
        return getString(USER, UserItem.FET_TOKEN);
    }

    public static boolean getIs4KWhite() {
        return getBoolean(USER, UserItem.IS_4K_WHITE);
    }

    public static boolean getIsWhite() {
        return getBoolean(USER, UserItem.IS_WHITE);
    }

    public static boolean getIsUserWatchingExceedTime() {
        return getBoolean(USER, UserItem.IS_USER_WATCHING_EXCEED_TIME);
    }

    public static long getCountUserWatchDate() {
        return getLong(USER, UserItem.COUNT_USER_WATCHING_DATE);
    }

    /**
     * fileName picks a per-caller preferences file rather than SET or USER. The primitive long is
     * auto-boxed, so the result is never null and is -1 when unset.
     */
    public static Long getCurrentTime(String fileName) {
        return getLong(fileName, VideoHistory.VIDEO_CURRENT_TIME);
    }

    /**
     * Reads the second VideoHistory key from the same caller-named file as getCurrentTime, with -1
     * when unset.
     */
    public static Long getDurationTime(String fileName) {
        return getLong(fileName, VideoHistory.VIDEO_DURATION_TIME);
    }

    public static boolean getCastIntroEnable() {
        return getBoolean(USER, UserItem.CAST_INTRO_ENABLE);
    }

    public static boolean getCastSessionIsKickDevice() {
        return getBoolean(USER, UserItem.CAST_SESSION_IS_KICK_DEVICE);
    }

    public static boolean getCastIgnoreVideoResume() {
        return getBoolean(USER, UserItem.CAST_IGNORE_VIDEO_RESUME);
    }

    public static boolean getIsSkipHeader() {
        return getBoolean(USER, UserItem.PLAYER_IS_SKIP_HEADER, false);
    }

    public static String getCastSessionId() {
        return getString(USER, UserItem.CAST_SESSION_ID);
    }

    public static int getVideoSubtitle() {
        return getInteger(USER, UserItem.PLAYER_VIDEO_SUBTITLE);
    }

    /**
     * Reads the raw JSON with a null default instead of going through getString. An unset key
     * therefore reaches Gson as null, and Gson returns null for null input; malformed JSON makes
     * fromJson throw.
     */
    public static Subtitle getVideoSubtitleObject() {
        SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences(USER, Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(UserItem.PLAYER_VIDEO_SUBTITLE_OBJECT, null);
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Subtitle.class);
    }

    public static int getSubtitleSize() {
        return getInteger(USER, UserItem.PLAYER_SUBTITLE_SIZE);
    }

    public static boolean getSubtitleBackgroundVisible() {
        return getBoolean(USER, UserItem.PLAYER_SUBTITLE_BACKGROUND_VISIBLE, false);
    }

    /**
     * Follows the same JSON pattern as getVideoSubtitleObject: null when nothing is stored,
     * otherwise an AudioProperty parsed by a fresh Gson instance.
     */
    public static AudioProperty getAudioProperty() {
        SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences(USER, Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(UserItem.PLAYER_AUDIO_PROPERTY, null);
        Gson gson = new Gson();

        return gson.fromJson(jsonString, AudioProperty.class);
    }

    public static int getBitRate() {
        return getInteger(USER, UserItem.PLAYER_BIT_RATE);
    }

    public static boolean getIsAutoNextPlay() {
        return getBoolean(USER, UserItem.PLAYER_IS_AUTO_NEXT_PLAY, true);
    }

    public static int getDisplayMode() {
        return getInteger(USER, UserItem.DISPLAY_MODE);
    }

    public static String getBookingMessage() {
        return getString(USER, UserItem.BOOKING_MESSAGE);
    }

    // Clears any stored flag and always reports the image as shown.
    public static boolean getShowSpecialEventImage() {
        // apply() queues the removal without blocking, so the write to disk may finish after this
        // method returns.
        SharedPreferences.Editor edit = AppController.getInstance().getSharedPreferences(USER, Context.MODE_PRIVATE).edit();
        edit.remove(UserItem.SHOW_SPECIAL_EVENT_IMAGE);
        edit.apply();
        return true;
    }

    /**
     * A stored 1 gives true and a stored 0 gives false. Any other value, including the unset -1,
     * gives true only above Android 11 (API 30). For example, unset on API 31 gives true, and on
     * API 30 gives false.
     */
    public static boolean getAutoPlayEnableUser() {
        int autoPlayEnableUserAndroid11 = getInteger(USER, UserItem.AUTO_PLAY_ENABLE_USER_ANDROID_11);
        return autoPlayEnableUserAndroid11 == 1 || (autoPlayEnableUserAndroid11 != 0 && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R);

    }

    /**
     * Only a stored 0 yields false; the unset -1, 1 or any other number yields true.
     */
    public static boolean getAutoPlayEnableSys() {
        int autoPlay = getInteger(SET, SettingItem.AUTO_PLAY_ENABLE_SYS);
        return autoPlay == 1 || autoPlay != 0;
    }

    /**
     * Only an exact stored 1 counts as blocked; unset (-1) and 0 both give false.
     */
    public static boolean isRemindTNPSBlock() {
        return getRemindTNPSBlock() == 1;
    }

    public static boolean isIgnoreScreenSizeNotify() {
        return getBoolean(USER, UserItem.IGNORE_SCREEN_SIZE_NOTIFY);
    }

    /**
     * The literal key "issDrm" has the same text as UserItem.IS_SDRM, so both name one entry in
     * USER.
     */
    public static int issDrm() {
        return getInteger(USER, "issDrm");
    }

    public static int getLiveChannelListMode() {
        return getInteger(USER, UserItem.LIVE_CHANNEL_LIST_MODE);
    }

    /**
     * Opens the named file on every call. SharedPreferences throws ClassCastException if the key
     * holds a non-int value, so each key must always be written with one type.
     */
    private static int getInteger(String fileName, String key) {
        SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, -1);
    }

    /**
     * Missing keys come back as "" rather than null, which is why callers test with isEmpty.
     */
    private static String getString(String fileName, String key) {
        SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Lets the caller choose the result for a missing key; used where a setting should default to
     * true.
     */
    private static boolean getBoolean(String fileName, String key, boolean bool) {
        SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, bool);
    }

    /**
     * Missing keys read as false.
     */
    private static boolean getBoolean(String fileName, String key) {
        SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Missing keys read as -1, the value time and date getters treat as unset.
     */
    private static long getLong(String fileName, String key) {
        SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, -1);
    }

    /**
     * Missing keys read as -1f.
     */
    private static float getFloat(String fileName, String key) {
        SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, -1f);
    }
}
