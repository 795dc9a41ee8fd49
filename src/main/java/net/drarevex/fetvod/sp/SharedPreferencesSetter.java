/*
 * Saves app, user and player settings to Android SharedPreferences and never reads them back,
 * except in two setters that build on the stored value. Each public setter sends one value to a
 * private overload picked by the value's Java type. That overload opens the named preferences
 * file, mostly "user" or "set", through the AppController singleton, writes one key and applies
 * it. SharedPreferencesGetter must read the same file names and key strings that are written here.
 * Composite methods such as setDefault, saveMemberData and clearMemberData call several setters in
 * turn, and each of those writes is applied on its own.
 */
package net.drarevex.fetvod.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;

/**
 * Holds no state; every member is static and every value lives in the preferences files.
 */
public class SharedPreferencesSetter {

    /****************************************************************************
     ****************************** setter function ***********************************
     ****************************************************************************/
    public static void setDrmTypeByUser(int type) {

        // Masking with 0xfffe clears bit 0 and every bit above bit 15 before storing, e.g. 5
        // becomes 4, 0x10003 becomes 2, and -1 becomes 65534.
        setSharedPreferences("user", "drmTypeByUser", type & 0xfffe);
    }

    public static void setFCoinBalance(int balance) {

        setSharedPreferences("user", "fcoin_balance", balance);
    }

    public static void setBookingMessage(String message) {

        setSharedPreferences("user", "booking_message", message);
    }

    public static void resetAppStartingFlow() {

        // Stores 0, which drops every bit that setAppStartingFlow has set so far.
        setSharedPreferences("set", "app_starting_flow_flag", 0);
    }

    public static void setAppStartingFlow(int flag) {

        // Reads the stored flags, ORs in the new bits and writes the result back, so bits only
        // accumulate: with 0b01 stored, flag 0b10 stores 0b11, and setting 0b01 again leaves 0b11;
        // only resetAppStartingFlow clears them.
        setSharedPreferences("set", "app_starting_flow_flag", SharedPreferencesGetter.getAppStartingFlow() | flag);
    }

    public static void setAudioProperty(AudioProperty audioProperty) {

        // Writes directly instead of using the helpers so it can store the object as its Gson JSON
        // text under player_audio_property in the "user" file; the reader must parse that JSON
        // back into AudioProperty.
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("player_audio_property", new Gson().toJson(audioProperty));
        editor.apply();
    }

    public static void setBitRate(int bitRate) {

        setSharedPreferences("user", "player_bit_rate", bitRate);
    }

    public static void setIsAutoNextPlay(boolean isAutoNextPlay) {

        setSharedPreferences("user", "player_is_auto_next_play", isAutoNextPlay);
    }

    public static void setIsSkipHeader(boolean isSkipHeader) {

        setSharedPreferences("user", "player_is_skip_header", isSkipHeader);
    }

    public static void setPurchaseInfo(String key, String enCode) {

        // The caller supplies the key, so each purchase entry in the GOOGLE_BILLING file is named
        // by whoever calls this.
        setSharedPreferences("GOOGLE_BILLING", key, enCode);
    }

    public static void setUID(String uid) {

        setSharedPreferences("user", "uid", uid);
    }

    public static void setToken(String token) {

        setSharedPreferences("user", "token", token);
    }

    public static void setDevicePublicIp(String apiIp) {

        setSharedPreferences("user", "device_public_ip", apiIp);
    }

    public static void setPointsGetDate(String getdate) {

        // The date is kept as a string in its own BONUS_POINT_DATE file, beside the points written
        // by setPoints.
        setSharedPreferences("BONUS_POINT_DATE", "BONUS_GET_DATE", getdate);
    }

    public static void setPoints(String points) {

        setSharedPreferences("BONUS_POINT_DATE", "BONUS_POINT", points);
    }

    public static void setLivePush(int isPush) {

        setSharedPreferences("set", "push_live_message", isPush);
    }

    public static void setMoviePush(int isPush) {

        setSharedPreferences("set", "push_movie_message", isPush);
    }

    public static void setIsContinuePlay(boolean isContinuePlay) {

        setSharedPreferences("user", "is_continue_play_message", isContinuePlay);
    }

    public static void setScope(String scope) {

        setSharedPreferences("user", "scope", scope);
    }

    public static void setMemberLevel(int level) {

        // The key literal "mebmer_level" is spelled as it stands, and the getter must use exactly
        // the same string or it will not find the value; the same holds for "mebmer_type" and
        // "mebmer_account".
        setSharedPreferences("user", "mebmer_level", level);
    }

    public static void setMemberType(int type) {

        setSharedPreferences("user", "mebmer_type", type);
    }

    public static void setMessageCount(int messageCount) {

        setSharedPreferences("user", "message_count", messageCount);
    }

    public static void setPlatform(String platform) {

        setSharedPreferences("user", "platform", platform);
    }

    public static void setMemberAccount(String memberAccount) {

        setSharedPreferences("user", "mebmer_account", memberAccount);
    }

    public static void setUDID(String udid) {

        setSharedPreferences("user", "UDID", udid);
    }

    public static void setVersionName(String versionName) {

        setSharedPreferences("user", "versionName", versionName);
    }

    public static void setModel(String model) {

        setSharedPreferences("user", "model", model);
    }

    public static void setsDRM(int isDRM) {

        setSharedPreferences("user", "issDrm", isDRM);
    }

    public static void setIsWhite(boolean isWhite) {

        setSharedPreferences("user", "isWhite", isWhite);
    }

    public static void setDrmType(int drmType) {

        // Applies the same 0xfffe mask as setDrmTypeByUser before storing, so the lowest bit is
        // never kept.
        setSharedPreferences("user", "drmType", drmType & 0xfffe);
    }

    public static void setIs4KWhite(boolean isFullWhite) {

        setSharedPreferences("user", "is4Kwhite", isFullWhite);

    }

    public static void setIsMultiView(boolean isMultiView) {

        setSharedPreferences("user", "isMultiView", isMultiView);
    }

    public static void setIsShowChat(boolean isShowChat) {

        setSharedPreferences("user", "isShowChat", isShowChat);
    }

    public static void setChatUrl(String chatUrl) {

        setSharedPreferences("user", "chatUrl", chatUrl);
    }

    public static void setHasChatroom(boolean isHas) {

        setSharedPreferences("user", "CHATROOM", isHas);
    }

    public static void setMarketingDescription(String marketingDescription) {

        setSharedPreferences("user", "marketing_description", marketingDescription);
    }

    public static void setLikeRule(int likeRule) {

        setSharedPreferences("user", "likeRule", likeRule);
    }

    public static void setIsUserWatchingExceedTime(boolean exceed) {

        setSharedPreferences("user", "is_user_watching_exceed_time", exceed);
    }

    public static void setRemindDateTime(long time) {

        setSharedPreferences("user", "remind_rating_date_time", time);
    }

    public static void setCheckRemindRating(boolean checkRemindRating) {

        setSharedPreferences("user", "remind_rating_checked", checkRemindRating);
    }

    public static void setUserAgent(String userAgent) {

        setSharedPreferences("user", "User-Agent", userAgent);
    }

    public static void setDeviceToken(String deviceToken) {

        setSharedPreferences("user", "device-token", deviceToken);
    }

    public static void setSubtitleSize(int size) {

        setSharedPreferences("user", "player_subtitle_size", size);
    }

    public static void setRemindTNPSBlock(int blockCount) {

        setSharedPreferences("user", "remind_tnps_block", blockCount);
    }

    public static void setRequestTNPSApiDateTime(long requestGTMDateTime) {
        setSharedPreferences("user", "request_tnps_api_date_time", requestGTMDateTime);
    }

    public static void setIsShow30DaysToMonth(Boolean isShow30daysToMonth) {
        // The boxed Boolean is unboxed to reach the boolean overload, so passing null throws
        // NullPointerException before anything is written.
        setSharedPreferences("user", "isShow_30Days_To_Mounth", isShow30daysToMonth);
    }

    public static void setCountUserWatchDate(long watchDate) {

        setSharedPreferences("user", "count_user_watching_date", watchDate);
    }

    public static void setDownloadVersion(int downloadVersion)
    {
        // Goes to the "set" file rather than "user", so code that clears or reads only the user
        // file does not touch it.
        setSharedPreferences("set", "download_version", downloadVersion);
    }

    public static void setTokenExpire(String tokenExpire)
    {
        setSharedPreferences("set", "akamai_token_expire", tokenExpire);
    }

    public static void setLastSpecialLayoutUpdateTime(String dateTime) {
        setSharedPreferences("user", "last_special_layout_update_time", dateTime);
    }

    public static void setShowSpecialEventImage(boolean isShow) {
        setSharedPreferences("user", "show_special_event_image", isShow);
    }

    public static void setFetToken(String fetToken) {
        setSharedPreferences("user", "FET_token", fetToken);
    }

    public static void setCode(String code) {
        setSharedPreferences("user", "authorizationCode", code);
    }

    public static void setTutorialVisible(boolean visible) {
        setSharedPreferences("user", "tutorial_visible_version_2", visible);
    }

    public static void setMultiViewTutorialVisible(boolean visible) {
        setSharedPreferences("user", "multi_view_tutorial_visible", visible);
    }

    public static void setIsShowAdultContent(boolean isShow) {
        setSharedPreferences("set", "is_show_adult_content", isShow);
    }

    public static void setIsGrantScreenShot(boolean isGrant) {
        setSharedPreferences("set", "is_grant_screen_shot", isGrant);
    }


    public static void setPreviousLoginUID(String previousLoginUID) {
        setSharedPreferences("user", "previous_login_uid", previousLoginUID);
    }

    public static void setSecurityLogin(boolean isSecurityLogin){
        setSharedPreferences("user", "security_login", isSecurityLogin);
    }

    public static void setLoginType(int loginType){
        setSharedPreferences("user", "login_type", loginType);
    }

    public static void setShowAIIntroduction(boolean showAIIntroduction) {

        setSharedPreferences("user", "show_ai_introduction", showAIIntroduction);
    }

    public static void setAISpeechVoice(int mode) {

        setSharedPreferences("user", "ai_speech_voice", mode);
    }

    public static void setLiTvAccessToken(String token) {
        setSharedPreferences("user", "litv_access_token", token);
    }

    public static void setVersion(int version){
        setSharedPreferences("user", "version", version);
    }

    public static void setImageDomain(String imageDomain){
        setSharedPreferences("user", "image_domain", imageDomain);
    }

    public static void setIgnoreScreenSizeNotify(boolean ignore){
        setSharedPreferences("user", "ignore_screen_size_notify", ignore);

    }

    public static void saveMemberData(int memberType, int memberLevel, int messageCount, String memberAccount) {

        // Four separate applies, one per field, in the order type, level, message count, account.
        setMemberType(memberType);
        setMemberLevel(memberLevel);
        setMessageCount(messageCount);
        setMemberAccount(memberAccount);
    }

    public static void clearMemberData() {

        // The token becomes an empty string and the scope goes back to "default", so both keys
        // stay present with reset values.
        setFetToken("");
        setScope("default");
        setMemberLevel(0);
        setMessageCount(0);
        // Putting a null string through SharedPreferences.Editor removes the key instead of
        // storing a value. Member type is not reset here.
        setMemberAccount(null);

        // The analytics object is fetched and checked for null first, so the user-type call is
        // skipped when AppController has none.
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().setUserType(-1);
        }
    }

    public static void clearCToken()
    {
        // Stores an empty string rather than removing the cToken key.
        setCToken("");
    }

    public static void setSearchHistory(String text) {
        // A null or empty text writes that value straight to search_history and skips the merge;
        // null removes the key and "" stores an empty history.
        if (TextUtils.isEmpty(text)) {
            setSharedPreferences("user", "search_history", text);
            return;
        }

        // The new text goes first, followed by up to seven earlier entries that differ from it,
        // joined with "/", so at most eight entries are kept.
        String[] previousHistory = SharedPreferencesGetter.getSearchHistory();

        // With no stored history the text alone is saved.
        if (previousHistory != null) {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(text);

            // count rises only for entries that are kept, so a skipped duplicate does not use up
            // one of the seven slots; previous [b, a, c] with text "a" stores "a/b/c".
            int count = 0;
            for (String history : previousHistory) {
                // Checked before each entry, so the loop stops once seven earlier entries have
                // been appended and the rest are dropped.
                if (count == 7) {
                    break;
                }

                // Drops earlier copies of the new text so it appears only once, at the front.
                if (!history.equals(text)) {
                    stringBuilder.append("/");
                    stringBuilder.append(history);
                    count++;
                }
            }
            setSharedPreferences("user", "search_history", stringBuilder.toString());
        } else {
            setSharedPreferences("user", "search_history", text);
        }
    }

    public static void setDefault() {
        // The default_set marker is written first, before the default values that follow, each
        // through its own apply.
        setSharedPreferences("set", "default_set", true);
        setScope("default");
        // Sets the stored defaults: text size 16, video and download profile 480, animation on,
        // API URL from Constant.API_PATH, big connect message on, adult lock off with password
        // "0000", adult content shown and API debug off.
        setInfoTextSize(16);
        setVideoProfile(480);
        setDownloadProfile(480);
        sethasAnimation(true);
        setApiUrl(Constant.API_PATH);
        setBigConnectMessage(true);
        setAdultLock(false);
        setAdultLockPassWord("0000");
        setIsShowAdultContent(true);
        setIsAPIDebug(false);
    }

    public static void setInfoTextSize(int size) {
        setSharedPreferences("set", "video_info_text_size", size);
    }

    public static void setVideoProfile(int profile) {
        setSharedPreferences("set", "video_profile", profile);

    }

    public static void setDownloadProfile(int profile) {
        setSharedPreferences("set", "download_profile", profile);

    }

    public static void sethasAnimation(boolean hasAnimation) {
        setSharedPreferences("set", "animation", hasAnimation);

    }

    public static void setAutoPlayEnableSys(int autoPlayValue) {
        setSharedPreferences("set", "auto_play_enable_sys", autoPlayValue);

    }

    public static void setAutoPlayEnableUser(int autoPlayValue) {
        // Unlike setAutoPlayEnableSys, which writes to "set", this value goes to the "user" file
        // under its own key.
        setSharedPreferences("user", "auto_play_enable_user_android_11", autoPlayValue);
    }

    public static void setApiUrl(String url) {
        setSharedPreferences("set", "api_url", url);
    }

    public static void setCommunityUrl(String url) {
        setSharedPreferences("set", "community_url", url);
    }

    public static void setScriptUrl(String url) {
        setSharedPreferences("set", "script_url", url);
    }

    public static void setViewCounterUrl(String url) {
        setSharedPreferences("set", "view_counter_url", url);
    }

    public static void setUserlogUrl(String url) {
        setSharedPreferences("set", "userlog_url", url);
    }

    public static void setIsAPIDebug(boolean isAPIDebug) {
        setSharedPreferences("set", "is_api_debug", isAPIDebug);
    }

    public static void setScreenSize(int screenWidth, int screenHeight) {

        setSharedPreferences("user", "screenWidth", screenWidth);
        setSharedPreferences("user", "screenHeight", screenHeight);
        // Casting to float before the division avoids integer division, e.g. 1080x1920 stores
        // 1.7777778. A width of 0 gives Infinity, or NaN when both sizes are 0, and throws no
        // exception.
        setSharedPreferences("user", "screenRatio", (float) screenHeight / screenWidth);

    }

    public static void setIsBackground(boolean isBackground) {
        setSharedPreferences("set", "is_background", isBackground);
    }

    public static void setIsOnline(boolean online) {
        setSharedPreferences("set", "is_online", online);
    }

    public static void setDisplayMode(int mode) {
        setSharedPreferences("user", "display_mode", mode);
    }

    public static void setIsMute(boolean isMute) {
        setSharedPreferences("set", "is_mute", isMute);
    }

    public static void setVolume(int volume) {
        setSharedPreferences("set", "volume", volume);
    }

    public static void setCToken(String ctoken)
    {
        setSharedPreferences("user", "cToken", ctoken);
    }

    public static void setSubtitleBackgroundVisiable(boolean isVisiable) {

        setSharedPreferences("user", "player_subtitle_background_visible", isVisiable);
    }

    public static void setVideoSubtitle(int localeIndex) {

        setSharedPreferences("user", "player_video_subtitle", localeIndex);
    }

    /**
     * Works like setAudioProperty, storing the Subtitle as Gson JSON under
     * player_video_subtitle_object, separate from the index saved by setVideoSubtitle.
     */
    public static void setVideoSubtitleObject(Subtitle subtitle) {
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("player_video_subtitle_object", new Gson().toJson(subtitle));
        editor.apply();
    }

    public static void setBigConnectMessage(boolean isBigMessage) {
        setSharedPreferences("set", "big_connect_message", isBigMessage);
    }

    public static void setAdultLock(boolean isAdultLock)
    {
        setSharedPreferences("set", "adult_lock", isAdultLock);
    }

    public static void setDRMUniqueIdentifier(String tanDeviceID)
    {
        setSharedPreferences("set", "DRMUniqueIdentifier", tanDeviceID);
    }

    public static void setAdultLockPassWord(String password)
    {
        setSharedPreferences("set", "adult_lock_pw", password);
    }

    public static void setDownloadContentIdList(String list)
    {
        setSharedPreferences("set", "download_content_id_list", list);
    }

    public static void setLiveChannelListMode(int mode) {

        setSharedPreferences("user", "live_channel_list_mode", mode);
    }

    public static void setUpdate(String newTime) {

        setSharedPreferences("user", "update", newTime);
    }

    public static void setMemberUpdateTime(String newTime)
    {
        setSharedPreferences("user", "member_update_time", newTime);
    }

    public static void setMemberID(String memberId) {

        setSharedPreferences("user", "member_id", memberId);
    }

    public static void setCastIntroEnable(boolean value) {
        setSharedPreferences("user", "cast_intro_enable", value);
    }

    public static void setCastSessionId(String value) {
        setSharedPreferences("user", "cast_session_id", value);
    }

    public static void setCastDeviceId(String value) {
        setSharedPreferences("user", "cast_device_id", value);
    }

    public static void setCastIgnoreVideoResume(boolean value) {
        setSharedPreferences("user", "cast_ignore_video_resume", value);
    }

    public static void setCastConnectStatus(int value) {
        setSharedPreferences("user", "cast_connect_status", value);
    }

    public static void setCastSessionIsKickDevice(boolean isKickDevice) {
        setSharedPreferences("user", "cast_session_is_kick_device", isKickDevice);
    }

    public static void setLoginTour(boolean needTour) {
        setSharedPreferences("set", "login_tour", needTour);
    }

    public static void setGuideTour(boolean needTour) {
        setSharedPreferences("set", "r3_0_guide_tour", needTour);
    }

    public static void setNpsDateMillis(long value) {
        setSharedPreferences("set", "nps_local_date", value);
    }

    public static void setCurrentTime(String key, long currentTime, long duration) {
        // The caller's key names the preferences file itself, so each key gets its own file
        // holding a position and a duration under fixed names.
        setSharedPreferences(key, "video_current_time", currentTime);

        setSharedPreferences(key, "video_duration_time", duration);
    }

    //#region function for set specific type sp

    private static void setSharedPreferences(String fileName, String key, String value) {
        // Every helper follows the same steps: get the named file in private mode, open an editor,
        // put one value, then apply, which updates the in-memory copy at once and writes to disk
        // in the background without reporting failure. Passing a null string to putString removes
        // the key.
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void setSharedPreferences(String fileName, String key, int value) {
        // Chosen for int arguments; the reader must use getInt, because reading the key as another
        // type fails.
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void setSharedPreferences(String fileName, String key, long value) {
        // Chosen when the argument's static type is long, as with timestamps in milliseconds; an
        // int argument would go to the int overload instead.
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static void setSharedPreferences(String fileName, String key, float value) {
        // Only setScreenSize calls this one, for the height-to-width ratio.
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    private static void setSharedPreferences(String fileName, String key, boolean value) {
        // Used for booleans and also for the unboxed Boolean from setIsShow30DaysToMonth.
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    //#endregion
}
