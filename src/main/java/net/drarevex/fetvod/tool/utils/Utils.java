package net.drarevex.fetvod.tool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.voplayer.configuration.DRMConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.UUID;

/**
 * Static helpers shared by the screens: unit and number conversions, date rules for programme
 * lists, the reminder rules (rating, TNPS survey, bonus points) kept in shared preferences, device
 * checks (screen size, rotation, network, Widevine) and the DRM type choice.
 */
public class Utils {
    private static final String TAG = "Utils";

    /** The date and time format of programme times and of the server clock ("now"). */
    private static final String PROGRAM_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /** The server clock counts as correct within two minutes of the device clock. */
    private static final long SYNC_TIME_RANGE_IN_MILLI_SEC = 1000 * 60 * 2;

    /** The rating prompt comes back at most once in this period. */
    private static final long REMIND_RATING_INTERVAL_MILLI_SEC = 30L * 24 * 60 * 60 * 1000;

    /** The format in which the member/get response stores the day of the last bonus check. */
    private static final String POINTS_GET_DATE_FORMAT = "yyyy年MM月dd日";

    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    // ---- conversions ----

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Only 1 is true: the push flags and isAgree are stored as 1 or 0, and an unset preference
     * reads as -1.
     */
    public static boolean intToBool(int i) {
        return i == 1;
    }

    /**
     * Parses a whole number, surrounding spaces allowed. Null or empty text gives 0; other text that
     * is not a whole number gives -1 (JumpPageParser reads a member link such as "9_123" as no
     * member code, not as MEMBER_HOME 0).
     */
    public static int safeStrToInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Bit rates come as text; one that is not a whole number counts as -1, so it sorts first.
     */
    public static int stringToInt(String str) {
        return safeStrToInt(str);
    }

    /**
     * True for a non-empty run of the digits 0-9 only (no sign, no decimal point).
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Formats a duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour up.
     */
    public static String generateTime(long time) {
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String getNow_yyyy_MM_dd_hh_mm_ss() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- labels ----

    /**
     * Day numbers run from 1 (Monday) to 7 (Sunday); any other number gives "".
     */
    public static String translateNumToDay(Context context, int day) {
        if (context == null) {
            return "";
        }
        switch (day) {
            case 1:
                return context.getString(R.string.utils_day_monday);
            case 2:
                return context.getString(R.string.utils_day_tuesday);
            case 3:
                return context.getString(R.string.utils_day_wednesday);
            case 4:
                return context.getString(R.string.utils_day_thursday);
            case 5:
                return context.getString(R.string.utils_day_friday);
            case 6:
                return context.getString(R.string.utils_day_saturday);
            case 7:
                return context.getString(R.string.utils_day_sunday);
            default:
                return "";
        }
    }

    /**
     * The rating levels of the API: 0 general, 1 protected, 2 parental guidance 12, 3 parental
     * guidance 15, 4 restricted (VideoContent.RATING_TYPE_R). Any other value gives "".
     */
    public static String translateVideoRating(Context context, int rating) {
        if (context == null) {
            return "";
        }
        switch (rating) {
            case 0:
                return context.getString(R.string.utils_rating_general);
            case 1:
                return context.getString(R.string.utils_rating_protected);
            case 2:
                return context.getString(R.string.utils_rating_pg12);
            case 3:
                return context.getString(R.string.utils_rating_pg15);
            case 4:
                return context.getString(R.string.utils_rating_restricted);
            default:
                return "";
        }
    }

    /**
     * The analytics label of a content type (AppConstant.CONTENT_TYPE_*).
     */
    public static String getContentTypeTitle(int type) {
        switch (type) {
            case AppConstant.CONTENT_TYPE_CHANNEL:
                return "電視頻道";
            case AppConstant.CONTENT_TYPE_MOVIE:
                return "電影";
            case AppConstant.CONTENT_TYPE_DRAMA:
                return "劇集";
            case AppConstant.CONTENT_TYPE_ANIMATE:
                return "動漫";
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                return "綜藝";
            default:
                return "";
        }
    }

    /**
     * Brings the language codes of subtitles and cast tracks to one form: "zh-TW", "zh", "chi" and
     * "zho" all give "zho", "en" and "eng" give "eng". Null gives "".
     */
    public static String mappingLanguageCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String lang = code.trim().toLowerCase(Locale.US);
        int separator = lang.indexOf('-') >= 0 ? lang.indexOf('-') : lang.indexOf('_');
        if (separator > 0) {
            lang = lang.substring(0, separator);
        }
        switch (lang) {
            // bibliographic codes and the traditional/simplified Chinese labels
            case "chi":
            case "cht":
            case "chs":
            case "cmn":
                return "zho";
            case "fre":
                return "fra";
            case "ger":
                return "deu";
            case "dut":
                return "nld";
            default:
                break;
        }
        try {
            String iso3 = new Locale(lang).getISO3Language();
            return TextUtils.isEmpty(iso3) ? lang : iso3;
        } catch (MissingResourceException e) {
            return lang;
        }
    }

    // ---- web pages ----

    /**
     * The official web site's detail page of a title, where it can be bought; "" for a content
     * type that has no such page.
     */
    public static String getDetailWebViewURL(int contentType, int contentId) {
        String path;
        switch (contentType) {
            case AppConstant.CONTENT_TYPE_MOVIE:
                path = OnShareButtonClickListener.SHARE_URL_MOVIE;
                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
                path = OnShareButtonClickListener.SHARE_URL_VIDEO;
                break;
            case AppConstant.CONTENT_TYPE_ANIMATE:
                path = OnShareButtonClickListener.SHARE_URL_ANIME;
                break;
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                path = OnShareButtonClickListener.SHARE_URL_SHOW;
                break;
            default:
                return "";
        }
        String website = AppConfiguration.GET_OFFICIAL_WEBSITE();
        if (TextUtils.isEmpty(website)) {
            return "";
        }
        return website + path + contentId;
    }

    /**
     * Login and logout pages open in a Custom Tab when a browser that offers Custom Tabs is
     * installed; otherwise they open in the app's WebView.
     */
    public static boolean isUsingCustomTabs(Context context) {
        if (context == null) {
            return false;
        }
        return CustomTabsClient.getPackageName(context, null) != null;
    }

    /**
     * The value of the "iu" (ad unit) parameter of an ad tag URL, or "" when it has none.
     */
    public static String findIUParameter(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String iu = Uri.parse(url).getQueryParameter("iu");
            return iu == null ? "" : iu;
        } catch (UnsupportedOperationException e) {
            return "";
        }
    }

    // ---- content rules ----

    /**
     * Titles in AppConstant.DOWNLOAD_DISABLE_LIST may not be downloaded. The list is not sorted,
     * so it is scanned in full.
     */
    public static boolean isDownloadDisableIcon(int contentId) {
        for (int id : AppConstant.DOWNLOAD_DISABLE_LIST) {
            if (id == contentId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The groups whose subtitles are shown on a background (AppConstant.SUBTITLE_BG_LIST) always
     * show them, so their subtitle list has no "off" entry.
     */
    public static boolean isRemoveCloseOptionFromSubtitleList(int contentGroupId) {
        for (int id : AppConstant.SUBTITLE_BG_LIST) {
            if (id == contentGroupId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subtitle colours given with the subtitle URL as the query parameters bgColor, bgAlpha,
     * fontColor and fontAlpha (colours as hex RGB, alphas 0-255). Returns {background colour,
     * background alpha, font colour, font alpha}, or null when the URL does not give all four.
     */
    public static long[] getSubtitleColor(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String bgColor = uri.getQueryParameter("bgColor");
            String bgAlpha = uri.getQueryParameter("bgAlpha");
            String fontColor = uri.getQueryParameter("fontColor");
            String fontAlpha = uri.getQueryParameter("fontAlpha");
            if (bgColor == null || bgAlpha == null || fontColor == null || fontAlpha == null) {
                return null;
            }
            return new long[]{
                    parseRgb(bgColor), Long.parseLong(bgAlpha.trim()),
                    parseRgb(fontColor), Long.parseLong(fontAlpha.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long parseRgb(String hex) {
        String value = hex.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        // an opaque colour as the player takes it, e.g. "000000" gives 0xFF000000
        return (int) (0xFF000000L | (Long.parseLong(value, 16) & 0xFFFFFFL));
    }

    /**
     * The buffer runs low when the measured bandwidth cannot keep up with the stream: below the
     * least bandwidth the stream consumed, capped at the upper bit rate of its kind (stream type 2
     * is video on demand, others live). Before anything was consumed nothing is low.
     */
    public static boolean isBufferLow(int streamType, long totalConsumeBandwidth, long minConsumeBandwidth, int avgBandwidth) {
        if (totalConsumeBandwidth <= 0 || minConsumeBandwidth <= 0) {
            return false;
        }
        long upper = (streamType == 2) ? AppConstant.BITRATE_UPPER_VOD : AppConstant.BITRATE_UPPER_LIVE;
        return avgBandwidth < Math.min(minConsumeBandwidth, upper);
    }

    // ---- time rules ----

    private static Date parseProgramTime(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(PROGRAM_TIME_FORMAT, Locale.US);
        format.setLenient(false);
        return format.parse(time);
    }

    /**
     * True when the server time ("yyyy/MM/dd HH:mm:ss") is within two minutes of the device
     * clock; false when it is further off or cannot be read.
     */
    public static boolean compareTheTime(String serverTime) {
        if (TextUtils.isEmpty(serverTime)) {
            return false;
        }
        try {
            Date remote = parseProgramTime(serverTime);
            return Math.abs(remote.getTime() - System.currentTimeMillis()) < SYNC_TIME_RANGE_IN_MILLI_SEC;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * True while a programme ("yyyy/MM/dd HH:mm:ss" start and end) is on air: start &lt;= now &lt;
     * end.
     */
    public static boolean isCurrentProgram(String startTime, String endTime) {
        try {
            long now = System.currentTimeMillis();
            return parseProgramTime(startTime).getTime() <= now && now < parseProgramTime(endTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /**
     * True for a programme that has not ended yet (on air or still to come).
     */
    public static boolean isNewProgram(String startTime, String endTime) {
        try {
            return System.currentTimeMillis() < parseProgramTime(endTime).getTime()
                    && !parseProgramTime(startTime).after(parseProgramTime(endTime));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /**
     * A channel's loginMin (minutes a guest may watch before the login reminder) as a delay in
     * milliseconds. -1: no reminder (unset, negative or not a number); -2: remind at once (0).
     */
    public static int getRemindLoginTimeMilliSec(String loginMin) {
        if (TextUtils.isEmpty(loginMin) || !isNumeric(loginMin.trim())) {
            return -1;
        }
        int minutes;
        try {
            minutes = Integer.parseInt(loginMin.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        if (minutes == 0) {
            return -2;
        }
        return minutes * 60 * 1000;
    }

    // ---- reminder rules ----

    public static boolean isMemberScope() {
        return AppConstant.MEMBER.equals(SharedPreferencesGetter.getScope());
    }

    private static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The rating prompt is due unless the user ticked "already rated", and then at most once in
     * 30 days. With isShowing (the caller shows the prompt now) a due prompt is recorded, so it is
     * not due again until the period has passed.
     */
    public static boolean isNeedRemindRating(boolean isShowing) {
        if (SharedPreferencesGetter.getCheckRemindRating()) {
            return false;
        }
        long now = System.currentTimeMillis();
        long last = SharedPreferencesGetter.getRemindRatingDateTime();
        boolean due = last == -1 || now - last >= REMIND_RATING_INTERVAL_MILLI_SEC || now < last;
        if (due && isShowing) {
            SharedPreferencesSetter.setRemindDateTime(now);
        }
        return due;
    }

    /**
     * Watch time is counted towards a prompt once a day: true unless today's count was already
     * used. With isConsume the count of today is marked as used.
     */
    public static boolean isNeedCountUserWatchTime(boolean isConsume) {
        long now = System.currentTimeMillis();
        long last = SharedPreferencesGetter.getCountUserWatchDate();
        boolean need = last == -1 || !isSameDay(last, now);
        if (need && isConsume) {
            SharedPreferencesSetter.setCountUserWatchDate(now);
        }
        return need;
    }

    /**
     * The survey-block check (surveyBlock/check) is asked for members only, once a day: the
     * callers store the time of each request.
     */
    public static boolean isRequestTNPSApi() {
        if (!isMemberScope()) {
            return false;
        }
        long last = SharedPreferencesGetter.getRequestTNPSApiDateTime();
        return last == -1 || !isSameDay(last, System.currentTimeMillis());
    }

    /**
     * The survey prompt is offered to members who watched long enough (the watched-time flag).
     */
    public static boolean isRemindingTNPS(boolean isRemind) {
        return isRemindingTNPSWithOutWatchingTime(isRemind) && SharedPreferencesGetter.getIsUserWatchingExceedTime();
    }

    /**
     * The survey prompt rule without the watched-time condition.
     */
    public static boolean isRemindingTNPSWithOutWatchingTime(boolean isRemind) {
        return isRemind && isMemberScope();
    }

    /**
     * The bonus (points) reminder is due for a member once a day: until member/get stored today's
     * date as the points date.
     */
    public static boolean isNeedRemindBonus() {
        if (!isMemberScope()) {
            return false;
        }
        String today = new SimpleDateFormat(POINTS_GET_DATE_FORMAT, Locale.US).format(new Date());
        return !today.equals(SharedPreferencesGetter.getPointsGetDate());
    }

    // ---- device ----

    /**
     * A device of at least 600dp smallest width that the user has not switched to phone display
     * mode (display mode 0). See isDeviceSW600(Context, boolean).
     */
    public static boolean isDeviceSW600(Context context) {
        return isDeviceSW600(context, true);
    }

    /**
     * True on a device of at least 600dp smallest width. With followDisplayMode, a tablet set to
     * phone display mode (SharedPreferences display mode 0) counts as a phone.
     */
    public static boolean isDeviceSW600(Context context, boolean followDisplayMode) {
        if (context == null) {
            return false;
        }
        boolean sw600 = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        if (sw600 && followDisplayMode) {
            return SharedPreferencesGetter.getDisplayMode() != 0;
        }
        return sw600;
    }

    /**
     * True when the app shows in portrait only: on phones, and on tablets set to phone display
     * mode.
     */
    public static boolean isVerticalDisplay() {
        return !isDeviceSW600(AppController.getInstance());
    }

    public static boolean isDeviceAutoRotate(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static Point getScreenDefaultSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable() {
        Context context = AppController.getInstance();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2g", "3g", "4g" or "5g" for the active network (the values BufferLog maps), "" when
     * there is none.
     */
    public static String getMobileNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "3g";
        }
    }

    // ---- DRM ----

    /**
     * The Widevine security level of the device: 1 (L1, hardware) to 3 (L3, software); 0 when
     * Widevine is not available.
     */
    public static double getWidevineDRMLevel() {
        String level = exeQueryWidevineDRMLevel();
        if (level.length() == 2 && level.charAt(0) == 'L' && Character.isDigit(level.charAt(1))) {
            return level.charAt(1) - '0';
        }
        return 0.0;
    }

    /**
     * The Widevine "securityLevel" property ("L1", "L3", ...), "" when it cannot be read.
     */
    public static String exeQueryWidevineDRMLevel() {
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            String level = mediaDrm.getPropertyString("securityLevel");
            return level == null ? "" : level;
        } catch (Throwable e) {
            return "";
        } finally {
            if (mediaDrm != null) {
                try {
                    mediaDrm.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * The DRM type for playback. With wDRM on the choices are Weitech DASH Widevine (8, the
     * default) and AES128 (16) where issDrm is 1; otherwise Verimatrix (4, the default), Widevine
     * (2) and AES128 under the same condition. The user's choice (the "DRM type" setting) wins
     * when it is one of these.
     */
    public static int getDrmByFridayRule() {
        int userType = SharedPreferencesGetter.getDrmType();
        boolean aes128Allowed = SharedPreferencesGetter.issDrm() == 1;
        if (userType == DRMConfiguration.DRM_TYPE_AES128 && aes128Allowed) {
            return userType;
        }
        if (AppConfiguration.iswDrm()) {
            return DRMConfiguration.DRM_TYPE_WDRM;
        }
        if (userType == DRMConfiguration.DRM_TYPE_WIDEVINE || userType == DRMConfiguration.DRM_TYPE_VERIMATRIX) {
            return userType;
        }
        return DRMConfiguration.DRM_TYPE_VERIMATRIX;
    }

    // ---- animation ----

    /**
     * Shows an animated GIF drawable in the view, looping.
     */
    public static void showGifLoop(int drawableRes, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view).asGif().load(drawableRes).into(view);
    }

    /**
     * Plays the first GIF once, then loops the second.
     */
    public static void showGifAndLoop(int firstRes, final ImageView view, final int loopRes) {
        if (view == null) {
            return;
        }
        Glide.with(view).asGif().load(firstRes).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Glide starts no load inside its own callbacks: the loop starts once this one returns.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showGifLoop(loopRes, view);
                    }
                });
                return true;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(1);
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        showGifLoop(loopRes, view);
                    }
                });
                return false;
            }
        }).into(view);
    }
}
