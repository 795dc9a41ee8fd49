/*
 * Reads and writes the SDK's device settings through typed getters and setters, each mapped to one
 * preference key. The store holds no values of its own: every call asks AppConfig for its
 * SharedPreferences again. So it starts working once AppConfig has been initialised, with no need
 * to recreate the instance. Writes use apply(), so later reads see the new value at once while the
 * save to disk happens in the background.
 */
package com.normedex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.normedex.sdk.AppConfig;

/**
 * The SDK's per-device settings and identifiers (puid, vendor id, MAC address, Google ad id, last
 * channel, player quality/decoder/aspect ratio/volume/brightness, guide and cache-clean state),
 * kept in the preferences that AppConfig.init(context) opens. Before init, reads give the defaults
 * and writes are dropped.
 */
public final class DeviceStore {
    /**
     * Key names under which the values are stored in the shared preferences. Renaming one makes
     * values stored earlier unreachable, and reads then fall back to their defaults.
     */
    private static final String KEY_PUID = "sdk_puid";
    private static final String KEY_VENDOR_ID = "sdk_vendor_id";
    private static final String KEY_MAC_ADDRESS = "sdk_mac_address";
    private static final String KEY_GOOGLE_AD_ID = "sdk_google_ad_id";
    private static final String KEY_LIMIT_AD_TRACK = "sdk_limit_ad_track";
    private static final String KEY_LAST_CDN_CODE = "sdk_last_cdn_code";
    private static final String KEY_USER_TOKEN = "sdk_user_token";
    private static final String KEY_PREFERRED_CDN = "sdk_preferred_cdn";
    private static final String KEY_QUALITY = "sdk_quality";
    private static final String KEY_DECODER = "sdk_decoder";
    private static final String KEY_ASPECT_RATIO = "sdk_aspect_ratio";
    private static final String KEY_VOLUME = "sdk_volume";
    private static final String KEY_BRIGHTNESS = "sdk_brightness";
    private static final String KEY_SHOW_GUIDE = "sdk_show_guide";
    private static final String KEY_TRACK_PANEL_VISIBLE = "sdk_track_panel_visible";
    private static final String KEY_LAST_CLEAN_CACHE_TIME = "sdk_last_clean_cache_time";

    private static DeviceStore instance;

    private DeviceStore() {
    }

    /**
     * Created lazily on the first call. The method is synchronized so two threads can't build two
     * instances.
     */
    public static synchronized DeviceStore getInstance() {
        if (instance == null) {
            instance = new DeviceStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getPreferences();
    }

    /**
     * Each typed read returns def when the preferences are not available yet. SharedPreferences
     * also returns def when the key is absent.
     */
    private String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    private int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    private long getLong(String key, long def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getLong(key, def);
    }

    private boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getBoolean(key, def);
    }

    /**
     * Returns null before AppConfig is initialised, and each put helper then skips the write.
     */
    private SharedPreferences.Editor edit() {
        SharedPreferences p = prefs();
        return p == null ? null : p.edit();
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor e = edit();
        if (e != null) e.putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor e = edit();
        if (e != null) e.putInt(key, value).apply();
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor e = edit();
        if (e != null) e.putLong(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = edit();
        if (e != null) e.putBoolean(key, value).apply();
    }

    public String getPuid() { return getString(KEY_PUID, ""); }
    public void setPuid(String puid) { putString(KEY_PUID, puid); }

    public String getVendorId() { return getString(KEY_VENDOR_ID, ""); }
    public void setVendorId(String vendorId) { putString(KEY_VENDOR_ID, vendorId); }

    public String getStoredMacAddress() { return getString(KEY_MAC_ADDRESS, ""); }
    public void setMacAddress(String macAddress) { putString(KEY_MAC_ADDRESS, macAddress); }

    /** The device is known by its MAC address once one is stored, else by the generated vendor id. */
    public String getDeviceId() {
        // The stored MAC is used unless StringUtils.isNullLike rejects it. Otherwise the vendor id
        // is returned, which can itself be the empty default if none was saved.
        String mac = getStoredMacAddress();
        if (!StringUtils.isNullLike(mac)) return mac;
        return getVendorId();
    }

    public String getGoogleAdId() { return getString(KEY_GOOGLE_AD_ID, ""); }
    public void setGoogleAdId(String googleAdId) { putString(KEY_GOOGLE_AD_ID, googleAdId); }

    /** The ad id sent with ad requests: empty while the user limits ad tracking. */
    public String getAdId() {
        // Limiting defaults to true, so the ad id stays empty until setLimitAdTrack(false) has
        // been stored.
        if (getBoolean(KEY_LIMIT_AD_TRACK, true)) return "";
        return getGoogleAdId();
    }
    public boolean isLimitAdTrack() { return getBoolean(KEY_LIMIT_AD_TRACK, true); }
    public void setLimitAdTrack(boolean limit) { putBoolean(KEY_LIMIT_AD_TRACK, limit); }

    public String getAppVersion() {
        Context context = AppConfig.getInstance().getContext();
        // The version is the empty string when there is no context, when the package lookup
        // throws, or when the package has no versionName.
        if (context == null) return "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getLastCdnCode() { return getString(KEY_LAST_CDN_CODE, ""); }
    public void setLastCdnCode(String cdnCode) { putString(KEY_LAST_CDN_CODE, cdnCode); }

    public String getUserToken() { return getString(KEY_USER_TOKEN, ""); }
    public String getPreferredCdn() { return getString(KEY_PREFERRED_CDN, ""); }

    /**
     * Stored as a VideoQuality value code. Until one is saved, the default is the 480p code.
     */
    public int getQuality() { return getInt(KEY_QUALITY, VideoQuality.QUALITY_480P.getValue()); }
    public void setQuality(int quality) { putInt(KEY_QUALITY, quality); }

    // Until the person picks one in the settings: the player's own default, 1 (hardware).
    public int getDecoder() { return getInt(KEY_DECODER, 1); }
    public void setDecoder(int decoder) { putInt(KEY_DECODER, decoder); }

    public int getAspectRatio() { return getInt(KEY_ASPECT_RATIO, 0); }
    public void setAspectRatio(int aspectRatio) { putInt(KEY_ASPECT_RATIO, aspectRatio); }

    /**
     * Volume defaults to 100 when nothing is stored.
     */
    public int getVolume() { return getInt(KEY_VOLUME, 100); }
    public void setVolume(int volume) { putInt(KEY_VOLUME, volume); }

    public void setBrightness(int brightness) { putInt(KEY_BRIGHTNESS, brightness); }

    public boolean shouldShowGuide() { return getBoolean(KEY_SHOW_GUIDE, true); }
    public void setShowGuide(boolean show) { putBoolean(KEY_SHOW_GUIDE, show); }

    public void setTrackPanelVisible(boolean visible) { putBoolean(KEY_TRACK_PANEL_VISIBLE, visible); }

    // The quality menu's pick (its VideoQuality code), which the next streams open with.
    public void setPermissionStatus(int status) { putInt(KEY_QUALITY, status); }

    /**
     * A value of 0 means no clean time has been stored yet. updateLastCleanCacheTime stores the
     * current wall-clock time in milliseconds since the epoch, so callers can subtract the two to
     * get the time since the last clean.
     */
    public long getLastCleanCacheTime() { return getLong(KEY_LAST_CLEAN_CACHE_TIME, 0L); }
    public void updateLastCleanCacheTime() { putLong(KEY_LAST_CLEAN_CACHE_TIME, System.currentTimeMillis()); }
}
