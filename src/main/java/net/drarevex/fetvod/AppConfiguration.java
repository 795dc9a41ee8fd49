/*
 * Holds process-wide static settings for the app and derives environment-specific endpoints and
 * IDs from them. Runtime flags live in static fields with plain setters and getters. A few reads
 * go straight to SharedPreferencesGetter on every call, and setApiDebug also writes through
 * SharedPreferencesSetter. The CDN flag gates the crash-state getters and the play update
 * frequency, and resetSetting returns most flags to their defaults in an order that lets the crash
 * state clear. Every GET_ method switches on Constant.APP_VERSION, giving one value for each of 0
 * to 4 and an empty string, or 0 for the int getter, for anything else.
 */
package net.drarevex.fetvod;

import android.text.TextUtils;

import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;

/**
 * 管理應用程式全域的變數
 *
 */
public class AppConfiguration {

    /**
     * Only setApiDebug writes this, and it also persists the value to shared preferences. Nothing
     * in this class loads it back from preferences, so it starts false in each process until set.
     */
    private static boolean apiDebug;

    /**
     * Gates isDbCrash, getDbCrashType, setDbCrashFlag and getPlayUpdateFreq. Turning it off hides
     * the stored crash state from readers without erasing the two crash fields.
     */
    private static boolean cdnFlag;

    private static boolean loginV2Flag = true;

    private static boolean detectFlag;

    private static int eventType;

    /**
     * Holds the last non-empty flag that setDbCrashFlag accepted while the CDN flag was on.
     * Readers reach it only through getDbCrashType, which applies the same CDN gate.
     */
    private static String dbCrashType = "";

    private static String popupMsg = "";

    /**
     * Only the flag string "911" latches this to true. While it is true and CDN is on,
     * setDbCrashFlag returns early, so the stored state cannot be replaced.
     */
    private static boolean dbCrash;

    private static boolean android30DayFreeFlag = false;

    /**
     * Starts true, and resetSetting never touches it, so a reset leaves the last setwDRM value in
     * place.
     */
    private static boolean wDrm = true;

    private static boolean launchAd = false;

    private static double drmLevel;

    private static String drmLevelString;

    // 是否為智能櫃機
    private static boolean aiCabinet = true;

    /**
     * Minus one is both the initial value and what resetSetting restores, so readers can treat it
     * as "no chatroom channel set".
     */
    private static int eventChannelId = -1;

    private static String eventChatroomName = "";

    /**
     * resetSetting does not touch this, so it survives a settings reset, as do apiDebug, wDrm, the
     * two DRM level fields and aiCabinet.
     */
    private static float appUserDefaultBrightness;

    private static boolean googleApiAvailability;

    private static boolean googleIABFlag;

    /**
     * 重置設定
     */
    public static void resetSetting() {
        // The CDN flag is cleared first on purpose. If it ran after setDbCrashFlag, a crash state
        // already latched by "911" would make setDbCrashFlag return early, and the stale crash
        // type would reappear once CDN was turned back on.
        setCdnFlag(false);
        setDetectFlag(false);
        // Clears the field to false even though its initializer is true, so the value after a
        // reset differs from the value at class load.
        setLoginV2Flag(false);
        setEventType(0);
        // CDN is now off, so isDbCrash reports false and the call falls to the clearing branch,
        // wiping both dbCrashType and dbCrash.
        setDbCrashFlag("");
        setPopupMsg("");
        set30DayFreeFlag(false);
        setLaunchAd(false);
        setChannelIdForChatroom(-1);
        setNameForChatroom("");
        setGoogleApiAvailability(false);
        setGoogleIABFlag(false);
        // Besides the static fields, the reset also clears the view counter held by the
        // AppController singleton.
        AppController.getInstance().resetViewCounter();
    }

    public static void setCdnFlag(boolean cdnFlag) {
        AppConfiguration.cdnFlag = cdnFlag;
    }

    public static void setLoginV2Flag(boolean loginV2Flag) {
        AppConfiguration.loginV2Flag = loginV2Flag;
    }

    public static void setDetectFlag(boolean flag) {
        AppConfiguration.detectFlag = flag;
    }

    public static boolean isDetect() {
        return detectFlag;
    }

    public static int getEventType() {
        return eventType;
    }

    public static void setEventType(int event) {
        AppConfiguration.eventType = event;
    }

    public static boolean isCdn() {
        return cdnFlag;
    }

    public static boolean isLoginV2() {
        boolean flag;
        flag = true;

        return flag;
    }

    /**
     * Keeps the static field and the stored preference in step. isApiDebug reads only the field,
     * never the preference.
     */
    public static void setApiDebug(boolean debug) {
        AppConfiguration.apiDebug = debug;
        SharedPreferencesSetter.setIsAPIDebug(debug);
    }

    public static boolean isApiDebug() {
        return AppConfiguration.apiDebug;
    }

    /**
     * Returns the stored type only while CDN is on. With CDN off, callers get an empty string even
     * if a type is still stored.
     */
    public static String getDbCrashType() {
        if (isCdn()) {
            return dbCrashType;
        }
        return "";
    }

    /**
     * Gated on CDN like getDbCrashType, so a latched crash reads as false while CDN is off and as
     * true again once CDN is back on.
     */
    public static boolean isDbCrash() {
        if (isCdn()) {
            return dbCrash;
        }
        return false;
    }

    public static void setDbCrashFlag(String flag) {

        // This is the latch check. With CDN on and "911" already recorded, the call is ignored, so
        // neither a different flag nor an empty one can undo it here.
        if (isDbCrash()) {
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so either value takes the clearing branch
        // below.
        if (isCdn() && !TextUtils.isEmpty(flag)) {
            // With CDN on, "911" stores type "911" and sets dbCrash to true. Any other text, such
            // as "abc", is stored as the type with dbCrash false, and a later "911" can still
            // latch over it.
            if ("911".equals(flag)) {
                dbCrashType = flag;
                dbCrash = true;
            } else {
                AppConfiguration.dbCrashType = flag;
                AppConfiguration.dbCrash = false;
            }
        } else {
            // Reached when CDN is off or the flag is null or empty. Both fields are erased here,
            // not just hidden as the getters would do.
            dbCrashType = "";
            dbCrash = false;
        }
    }

    public static String getPopupMsg() {
        return popupMsg;
    }

    public static void setPopupMsg(String msg) {
        AppConfiguration.popupMsg = msg;
    }

    public static boolean get30dayFreeFlag() {
        return AppConfiguration.android30DayFreeFlag;
    }

    public static void set30DayFreeFlag(boolean flag) {
        AppConfiguration.android30DayFreeFlag = flag;
    }

    public static boolean iswDrm() {
        return AppConfiguration.wDrm;
    }

    public static void setwDRM(boolean flag) {
        AppConfiguration.wDrm = flag;
    }

    public static boolean getLaunchAd() {
        return AppConfiguration.launchAd;
    }

    public static void setLaunchAd(boolean flag) {
        AppConfiguration.launchAd = flag;
    }

    public static void setDrmLevel(double level) {
        AppConfiguration.drmLevel = level;
    }

    public static double getDrmLevel() {
        return AppConfiguration.drmLevel;
    }

    public static String getDrmLevelString() {
        return drmLevelString;
    }

    public static void setDrmLevelString(String drmLevelString) {
        AppConfiguration.drmLevelString = drmLevelString;
    }

    public static void setAICabinet(boolean flag) {
        AppConfiguration.aiCabinet = flag;
    }

    public static boolean getAICabinet() {
        return AppConfiguration.aiCabinet;
    }

    public static int getMemberType() {
        // Read from preferences on each call instead of being cached in a field, so it always
        // reflects the stored member type.
        return SharedPreferencesGetter.getMemberType();
    }

    public static int getPlayUpdateFreq() {
        // With CDN on this returns 1200000, twenty times the 60000 returned otherwise.
        return isCdn() ? 1200000 : 60000;
    }

    public static void setAppUserDefaultBrightness(float brightness) {
        AppConfiguration.appUserDefaultBrightness = brightness;
    }

    public static float getAppUserDefaultBrightness() {
        return appUserDefaultBrightness;
    }

    public static boolean isMember() {
        String userScope = SharedPreferencesGetter.getScope();
        // The literal is the receiver, so a null scope from preferences yields false instead of
        // throwing.
        return "member".equals(userScope);
    }

    public static boolean isPayUser() {
        // Only member type 2 counts as paying. Like getMemberType, this reads preferences on each
        // call.
        return SharedPreferencesGetter.getMemberType() == 2;
    }

    public static void setChannelIdForChatroom(int eventChannelId) {
        AppConfiguration.eventChannelId = eventChannelId;
    }

    public static int getChannelIdForChatroom() {
        return AppConfiguration.eventChannelId;
    }

    public static void setNameForChatroom(String eventChatroomName) {
        AppConfiguration.eventChatroomName = eventChatroomName;
    }

    public static String getNameForChatroom() {
        return AppConfiguration.eventChatroomName;
    }

    public static void setGoogleApiAvailability(boolean flag) {
        AppConfiguration.googleApiAvailability = flag;
    }

    public static boolean isGoogleApiAvailability() {
        return AppConfiguration.googleApiAvailability;
    }

    public static void setGoogleIABFlag(boolean flag) {
        AppConfiguration.googleIABFlag = flag;
    }

    public static boolean isGoogleIABFlag() {
        return AppConfiguration.googleIABFlag;
    }

    public static String GET_OFFICIAL_WEBSITE() {
        String link;
        // Values 0 and 4 share the same site. Any APP_VERSION outside 0 to 4 gives an empty
        // string, so callers that build links from it must check for that.
        switch (Constant.APP_VERSION) {
            case 0:
                link = "https://video.streaming.example/";
                break;
            case 1:
                link = "https://staging1.video.streaming.example/";
                break;
            case 2:
                link = "https://staging2.video.streaming.example/";
                break;
            case 3:
                link = "https://staging3.video.streaming.example/";
                break;
            case 4:
                link = "https://video.streaming.example/";
                break;
            default:
                link = "";
                break;
        }
        return link;
    }

    public static String GET_REDIRECT_URL() {
        String url;
        // Unlike GET_OFFICIAL_WEBSITE, value 4 returns a different host from value 0 here.
        switch (Constant.APP_VERSION) {
            case 0:
                url = "https://video.streaming.example/app/login_result";
                break;
            case 1:
                url = "https://staging1.video.streaming.example/app/login_result";
                break;
            case 2:
                url = "https://staging2.video.streaming.example/app/login_result";
                break;
            case 3:
                url = "https://staging3.video.streaming.example/app/login_result";
                break;
            case 4:
                url = "https://videob.streaming.example/app/login_result";
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_TNPS_URL(int streamingId) {
        String url;
        // The streaming ID is inserted with %d, so a negative ID keeps its minus sign in the query
        // string.
        switch (Constant.APP_VERSION) {
            case 0:
                url = String.format("https://video.streaming.example/m/survey?streamingId=%d&platform=Android Phone", streamingId);
                break;
            case 1:
                url = String.format("https://staging1.video.streaming.example/m/survey?streamingId=%d&platform=Android Phone", streamingId);
                break;
            case 2:
                url = String.format("https://staging2.video.streaming.example/m/survey?streamingId=%d&platform=Android Phone", streamingId);
                break;
            case 3:
                url = String.format("https://staging3.video.streaming.example/m/survey?streamingId=%d&platform=Android Phone", streamingId);
                break;
            case 4:
                url = String.format("https://video.streaming.example/m/survey?streamingId=%d&platform=Android Phone", streamingId);
                break;
            default:
                url = "";
                break;
        }
        // The guard skips the empty default. replaceAll takes a regex, but a single space matches
        // literally, so for ID 42 the query ends "streamingId=42&platform=Android%20Phone".
        if (!TextUtils.isEmpty(url)) {
            url = url.replaceAll(" ", "%20");
        }
        return url;
    }

    public static String GET_CHROMECAST_ID() {
        String id;
        // Values 1 to 3 share one cast ID, and 0 and 4 share the other.
        switch (Constant.APP_VERSION) {
            case 0:
                id = "<CAST_APP_ID>";
                break;
            case 1:
                id = "<CAST_APP_ID_STAGING>";
                break;
            case 2:
                id = "<CAST_APP_ID_STAGING>";
                break;
            case 3:
                id = "<CAST_APP_ID_STAGING>";
                break;
            case 4:
                id = "<CAST_APP_ID>";
                break;
            default:
                id = "";
                break;
        }
        return id;
    }

    public static String GET_CUSTOM_TABS_REDIRECT_URL() {
        String url;
        // Returns custom-scheme callback strings rather than https URLs. Values 0 and 4 share one;
        // values 1 to 3 use a second scheme and differ only in the numbered path segment.
        switch (Constant.APP_VERSION) {
            case 0:
                url = "video.streaming.example:/oauth2callback";
                break;
            case 1:
                url = "com.sdp.appauth:/staging1/oauth2callback";
                break;
            case 2:
                url = "com.sdp.appauth:/staging2/oauth2callback";
                break;
            case 3:
                url = "com.sdp.appauth:/staging3/oauth2callback";
                break;
            case 4:
                url = "video.streaming.example:/oauth2callback";
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_CUSTOM_TABS_LOGOUT_REDIRECT_URL() {
        String url;
        // Uses the logout variant of each scheme used by GET_CUSTOM_TABS_REDIRECT_URL, following
        // the same grouping of values 0 and 4 against 1 to 3.
        switch (Constant.APP_VERSION) {
            case 0:
                url = "video.streaming.example.logout:/oauth2callback&dummy=www.telecom.example";
                break;
            case 1:
                url = "com.sdp.appauth.logout:/staging1.streaming.example/oauth2callback";
                break;
            case 2:
                url = "com.sdp.appauth.logout:/staging2.streaming.example/oauth2callback";
                break;
            case 3:
                url = "com.sdp.appauth.logout:/staging3.streaming.example/oauth2callback&dummy=www.telecom.example";
                break;
            case 4:
                url = "video.streaming.example.logout:/oauth2callback&dummy=www.telecom.example";
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_FIDO2_BINDING_URL() {
        String url;
        // Cases 1, 2 and 3 fall through to one shared test host, while 0 and 4 both return the
        // other host.
        switch (Constant.APP_VERSION) {
            case 0:
                url = "https://login2.telecom.example/fetid/fido2/devices";
                break;
            case 1:
            case 2:
            case 3:
                url = "https://login2-test.telecom.example/fetid/fido2/devices";
                break;
            case 4:
                url = "https://login2.telecom.example/fetid/fido2/devices";
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_LOGOUT_REDIRECT_URL() {
        String url;
        // These URLs have no trailing slash, unlike GET_OFFICIAL_WEBSITE, so anyone appending a
        // path must add the separator.
        switch (Constant.APP_VERSION) {
            case 0:
                url = "https://video.streaming.example";
                break;
            case 1:
                url = "https://staging1.video.streaming.example";
                break;
            case 2:
                url = "https://staging2.video.streaming.example";
                break;
            case 3:
                url = "https://staging3.video.streaming.example";
                break;
            case 4:
                url = "https://video.streaming.example";
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_AUTHORIZATION_CLIENT_ID() {
        String id;
        // Each case picks between two client IDs based on isLoginV2. Values 1 to 3 share one pair
        // of IDs and 0 and 4 share the other pair.
        switch (Constant.APP_VERSION) {
            case 0:
                if (isLoginV2()) {
                    id = "<CLIENT_ID_V2>";
                } else {
                    id = "<CLIENT_ID>";
                }
                break;
            case 1:
                if (isLoginV2()) {
                    id = "<CLIENT_ID_V2_STAGING>";
                } else {
                    id = "<CLIENT_ID_STAGING>";
                }
                break;
            case 2:
                if (isLoginV2()) {
                    id = "<CLIENT_ID_V2_STAGING>";
                } else {
                    id = "<CLIENT_ID_STAGING>";
                }
                break;
            case 3:
                if (isLoginV2()) {
                    id = "<CLIENT_ID_V2_STAGING>";
                } else {
                    id = "<CLIENT_ID_STAGING>";
                }
                break;
            case 4:
                if (isLoginV2()) {
                    id = "<CLIENT_ID_V2>";
                } else {
                    id = "<CLIENT_ID>";
                }
                break;
            default:
                id = "";
                break;
        }
        return id;
    }

    public static String GET_AUTHORIZATION_LOGIN() {
        String url;
        // Every returned endpoint ends in "?", so callers append query parameters directly. The
        // isLoginV2 result picks between the login2 authorize path and the member SSO path.
        switch (Constant.APP_VERSION) {
            case 0:
                if (isLoginV2()) {
                    url = "https://login2.telecom.example/mga/sps/oauth/oauth20/authorize?";
                } else {
                    url = "https://member.streaming.example/fri/sso/authorize?";
                }
                break;
            case 1:
                if (isLoginV2()) {
                    url = "https://login2-test.telecom.example/mga/sps/oauth/oauth20/authorize?";
                } else {
                    url = "https://member-test.streaming.example/fri/sso/authorize?";
                }
                break;
            case 2:
                if (isLoginV2()) {
                    url = "https://login2-test.telecom.example/mga/sps/oauth/oauth20/authorize?";
                } else {
                    url = "https://member-test.streaming.example/fri/sso/authorize?";
                }
                break;
            case 3:
                if (isLoginV2()) {
                    url = "https://login2-test.telecom.example/mga/sps/oauth/oauth20/authorize?";
                } else {
                    url = "https://member-test.streaming.example/fri/sso/authorize?";
                }
                break;
            case 4:
                if (isLoginV2()) {
                    url = "https://login2.telecom.example/mga/sps/oauth/oauth20/authorize?";
                } else {
                    url = "https://member.streaming.example/fri/sso/authorize?";
                }
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_PROVISION_URL() {
        String url;
        // Value 4 uses the same alternate host as GET_REDIRECT_URL, not value 0's host.
        switch (Constant.APP_VERSION) {
            case 0:
                url = "https://video.streaming.example/m/provision";
                break;
            case 1:
                url = "https://staging1.video.streaming.example/m/provision";
                break;
            case 2:
                url = "https://staging2.video.streaming.example/m/provision";
                break;
            case 3:
                url = "https://staging3.video.streaming.example/m/provision";
                break;
            case 4:
                url = "https://videob.streaming.example/m/provision";
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_AUTHORIZATION_LOGOUT() {
        String url;
        // Follows GET_AUTHORIZATION_LOGIN: isLoginV2 chooses between two logout endpoints, and
        // each ends in "?" ready for appended parameters.
        switch (Constant.APP_VERSION) {
            case 0:
                if (isLoginV2()) {
                    url = "https://login2.telecom.example/logout/logout?";
                } else {
                    url = "https://member.streaming.example/fri/sso/logout?";
                }
                break;
            case 1:
                if (isLoginV2()) {
                    url = "https://login2-test.telecom.example/logout/logout?";
                } else {
                    url = "https://member-test.streaming.example/fri/sso/logout?";
                }
                break;
            case 2:
                if (isLoginV2()) {
                    url = "https://login2-test.telecom.example/logout/logout?";
                } else {
                    url = "https://member-test.streaming.example/fri/sso/logout?";
                }
                break;
            case 3:
                if (isLoginV2()) {
                    url = "https://login2-test.telecom.example/logout/logout?";
                } else {
                    url = "https://member-test.streaming.example/fri/sso/logout?";
                }
                break;
            case 4:
                if (isLoginV2()) {
                    url = "https://login2.telecom.example/logout/logout?";
                } else {
                    url = "https://member.streaming.example/fri/sso/logout?";
                }
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_AUTHORIZATION_RESPONSE_TYPE() {
        String responseType;
        // Every known value gets "code"; only an unknown APP_VERSION gives an empty string.
        switch (Constant.APP_VERSION) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                responseType = "code";
                break;
            default:
                responseType = "";
                break;
        }
        return responseType;
    }

    public static String GET_AUTHORIZATION_MODIFY() {
        String url;
        // Both branches of each isLoginV2 test return the same string, so the result depends only
        // on APP_VERSION.
        switch (Constant.APP_VERSION) {
            case 0:
                if (isLoginV2()) {
                    url = "https://member.streaming.example/fmc/memberCenter?";
                } else {
                    url = "https://member.streaming.example/fmc/memberCenter?";
                }
                break;
            case 1:
                if (isLoginV2()) {
                    url = "https://member-test.streaming.example/fmc/memberCenter?";
                } else {
                    url = "https://member-test.streaming.example/fmc/memberCenter?";
                }
                break;
            case 2:
                if (isLoginV2()) {
                    url = "https://member-test.streaming.example/fmc/memberCenter?";
                } else {
                    url = "https://member-test.streaming.example/fmc/memberCenter?";
                }
                break;
            case 3:
                if (isLoginV2()) {
                    url = "https://member-test.streaming.example/fmc/memberCenter?";
                } else {
                    url = "https://member-test.streaming.example/fmc/memberCenter?";
                }
                break;
            case 4:
                if (isLoginV2()) {
                    url = "https://member.streaming.example/fmc/memberCenter?";
                } else {
                    url = "https://member.streaming.example/fmc/memberCenter?";
                }
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public static String GET_LOGIN_EVENT_ID() {
        String id;
        // The ID comes back as a String, not a number. Values 1 to 3 share one ID, and 0 and 4
        // share the other.
        switch (Constant.APP_VERSION) {
            case 0:
                id = "3202005193";
                break;
            case 1:
            case 2:
            case 3:
                id = "3202005194";
                break;
            case 4:
                id = "3202005193";
                break;
            default:
                id = "";
                break;
        }
        return id;
    }

    public static String GET_SHARE_URL_DOMAIN() {
        String domain;
        // Ends in a slash like GET_OFFICIAL_WEBSITE, but value 4 has its own subdomain here rather
        // than value 0's host.
        switch (Constant.APP_VERSION) {
            case 0:
                domain = "https://video.streaming.example/";
                break;
            case 1:
                domain = "https://staging1.video.streaming.example/";
                break;
            case 2:
                domain = "https://staging2.video.streaming.example/";
                break;
            case 3:
                domain = "https://staging3.video.streaming.example/";
                break;
            case 4:
                domain = "https://vbmspxyb.video.streaming.example/";
                break;
            default:
                domain = "";
                break;
        }
        return domain;
    }

    public static int GET_LITV_SDK_VERSION() {
        int version;
        // This is the only getter whose fallback is not an empty string. An unknown APP_VERSION
        // gives 0, the same as values 0 and 4, while 1 and 2 give 1 and 3 gives 2.
        switch (Constant.APP_VERSION) {
            case 0:
                version = 0;
                break;
            case 1:
                version = 1;
                break;
            case 2:
                version = 1;
                break;
            case 3:
                version = 2;
                break;
            case 4:
                version = 0;
                break;
            default:
                version = 0;
                break;
        }
        return version;
    }
}
