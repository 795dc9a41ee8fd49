/*
 * Builds and carries the settings a multi-view player session starts with. createDefaultConfig
 * fills them from a MultiViewInfo, the installed package, device build values, stored preferences
 * and AppConfiguration. The object is then passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor copy the fields in one fixed order, so a field added to
 * one side must be added to the other at the same position, or every later read lands on the wrong
 * value.
 */
package net.drarevex.fetvod.fridayinterface;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.voplayer.configuration.DRMConfiguration;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public class MultiViewPlayConfiguration extends DRMConfiguration implements Parcelable {
    public static final int MULTI_VIEW_REQUEST_CODE = 0X0C9;
    public static final String APP_PLATFORM_TABLET = "AndroidTablet";
    public static final String APP_PLATFORM_PHONE = "AndroidPhone";
    public static final String PLAYER_HTTP_HEADER_REFERER = "Referer";
    public static final String PLAYER_HTTP_HEADER_USER_AGENT = "User-Agent";
    public static final int MULTI_VIEW_MODE_VIEWS = 1;
    public static final int MULTI_VIEW_MODE_PORTRAIT = 2;
    /**
     * Copied from MultiViewInfo in createDefaultConfig; set only when the video URL is non-empty.
     */
    private int mainStreamingId;
    private int multiViewMode;
    /**
     * Set only for streaming type 2, to 2400 under CDN or 120 otherwise; left at 0 for every other
     * type.
     */
    private int playUpdateTime;


    private String drmUniqueIdentifier;
    private int bitrateThreshold_lower;
    private int bitrateThreshold_upper;
    private boolean enableAnalyticsAgent = false;
    private boolean enableAnalyticsExport = true;
    private boolean sectionPointVisible;
    private String CUID;
    /**
     * Starts at 4; createDefaultConfig turns it into 5 (0x04 | 0x01) when a video URL exists, and
     * otherwise leaves it unchanged.
     */
    private int DRMConfig = 4;
    private int videoProfile = 0;
    /**
     * Position in MultiViewInfo's subtitle list, not a subtitle id; 0 unless a later default entry
     * is found.
     */
    private int videoSubtitleIndex = 0;
    private VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode = VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX;
    private int playerLaunchVersion = 1;
    private String appVersionName;
    private String appVersionCode;
    /**
     * The initial value differs from APP_PLATFORM_PHONE by a space; createDefaultConfig replaces
     * it with the constant.
     */
    private String appPlatform = "Android Phone";
    private String playerReferer = "video.vod.example";
    private String playerAgent;

    //subtitle setting
    public static final int SUBTITLE_SIZE_B = 0, SUBTITLE_SIZE_M = 1, SUBTITLE_SIZE_S = 2;

    /**
     * Holds one of SUBTITLE_SIZE_B, SUBTITLE_SIZE_M or SUBTITLE_SIZE_S; streaming type 2 switches
     * it to S.
     */
    private int subtitleSize = SUBTITLE_SIZE_M;
    private boolean sutitleBackground;
    private boolean isSubtitleAdjustPosition;
    private int subtitleAdjustPercent;
    // the sound track config
    private AudioProperty audioProperty;
    // the bit rate config
    private int bitRate;

    /**
     * Used before createDefaultConfig, so every field keeps its initializer or the Java default
     * until that method or a setter runs.
     */
    public MultiViewPlayConfiguration() {

    }

    /**
     * Steps run in order and may stop early. A null info returns with nothing changed. An empty
     * video URL returns after platform, launch version, version strings, agent, bitrate thresholds
     * and CUID are set, so the DRM identifier, analytics flags, referer, stream id, view mode,
     * update time, subtitle settings, profile and zoom keep their earlier values.
     */
    public void createDefaultConfig(Context context, MultiViewInfo multiViewInfo) {
        if (null == multiViewInfo) {
            return;
        }

        this.setAppPlatform(APP_PLATFORM_PHONE);

        // Launch version is 0 only when Constant.APP_VERSION is 0; any other value gives 1.
        if (Constant.APP_VERSION == 0) {
            this.setPlayerLaunchVersion(0);
        } else {
            this.setPlayerLaunchVersion(1);
        }

        // If the package lookup throws, pInfo stays null and the fixed fallbacks below are used
        // instead of crashing.
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.setAppVersionCode(String.valueOf(pInfo == null ? "100" : pInfo.versionCode));
        String versionName = pInfo == null ? "6.3.0.0" : pInfo.versionName;
        this.setAppVersionName(versionName);

        // Shape of the result is "BRAND MODEL,Android RELEASE,versionName", with a space only
        // between brand and model, and it reuses the same versionName given to setAppVersionName.
        String playerAgent = Build.BRAND + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE + "," + versionName;
        this.setPlayerAgent(playerAgent);

        int bitrateThreshold_upper;
        // Live content gets an upper threshold of 10,000,000 and everything else 5,000,000; the
        // lower threshold is 500,000 either way.
        if (multiViewInfo.getContentType() == MultiViewInfo.MEDIA_CONTENT_TYPE_LIVE)
            bitrateThreshold_upper = 10000000;
        else
            bitrateThreshold_upper = 5000000;

        int bitrateThreshold_lower = 500000;

        this.setBitrateThreshold_lower(bitrateThreshold_lower);
        this.setBitrateThreshold_upper(bitrateThreshold_upper);

        // Only a stored scope equal to "member" exposes the stored UID; any other scope, including
        // null, gives "-".
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            this.setCUID(SharedPreferencesGetter.getUID());
        } else {
            this.setCUID("-");
        }

        if (!TextUtils.isEmpty(multiViewInfo.getVideoUrl())) {
            // Resets to 0x04 first, so the OR always yields 5 whatever DRMConfig held before.
            this.setDRMConfig(0x04);
            this.setDRMConfig(this.getDRMConfig() | 0x01);
        } else {
            return;
        }
        this.setDrmUniqueIdentifier(SharedPreferencesGetter.getDRMUniqueIdentifier());
        this.setEnableAnalyticsAgent(false);
        // Export analytics is off under CDN and on otherwise, while the agent flag is always
        // cleared here.
        if (AppConfiguration.isCdn()) {
            this.setEnableAnalyticsExport(false);
        } else {
            this.setEnableAnalyticsExport(true);
        }
        this.setPlayerReferer("video.vod.example");

        this.setMainStreamingId(multiViewInfo.getMainStreamingId());
        this.setMultiViewMode(multiViewInfo.getMultiViewMode());

        // Update time, small subtitle size, visible section points and the subtitle index are only
        // set for streaming type 2; other types keep prior values for all four.
        if (multiViewInfo.getStreamingType() == 2) {
            if (AppConfiguration.isCdn()) {
                this.setPlayUpdateTime(2400);
            } else {
                this.setPlayUpdateTime(120);
            }

            this.setSubtitleSize(SUBTITLE_SIZE_S);
            this.setSectionPointVisible(true);

            int videoSubtitleIndex = 0;
            // The scan runs only when the info reports no subtitle and the content is not live; in
            // any other case the index stays 0.
            if (!multiViewInfo.isHaveSubtitle()) {
                // 字幕的預設index選定,  抓字幕的 isDefault  為 true 就是預設
                if (multiViewInfo.getContentType() != MultiViewInfo.MEDIA_CONTENT_TYPE_LIVE) {
                    if (multiViewInfo.getSubtitleArrayList() != null) {
                        ArrayList<Subtitle> subtitleArrayList = multiViewInfo.getSubtitleArrayList();
                        // The loop does not stop at the first match, so the last default wins:
                        // with entries [A, B default, C default] the index is 2. Null entries are
                        // skipped, and with no default the index stays 0.
                        for (int i = 0; i < subtitleArrayList.size(); i++) {
                            Subtitle subtitle = subtitleArrayList.get(i);
                            if (subtitle != null && subtitle.isDefault) {
                                videoSubtitleIndex = i;
                            }
                        }
                    }
                }
            }
            this.setVideoSubtitleIndex(videoSubtitleIndex);
        }

        // Profile and zoom are reset to 0 and letterbox on every path that reaches here,
        // overriding anything set earlier.
        this.setVideoProfile(0);
        this.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
    }

    /**
     * Booleans are written as one byte each, 1 or 0. The field order here is the contract the
     * Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drmUniqueIdentifier);
        dest.writeInt(this.bitrateThreshold_lower);
        dest.writeInt(this.bitrateThreshold_upper);
        dest.writeByte(this.enableAnalyticsAgent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableAnalyticsExport ? (byte) 1 : (byte) 0);
        dest.writeString(this.CUID);
        dest.writeInt(this.DRMConfig);
        dest.writeInt(this.videoProfile);
        dest.writeInt(this.videoSubtitleIndex);
        dest.writeInt(this.playerLaunchVersion);
        dest.writeString(this.appVersionName);
        dest.writeString(this.appVersionCode);
        dest.writeString(this.appPlatform);
        dest.writeString(this.playerReferer);
        dest.writeString(this.playerAgent);
        dest.writeInt(this.subtitleSize);
        dest.writeByte(sectionPointVisible ? (byte) 1 : 0);
        dest.writeByte(sutitleBackground ? (byte) 1 : 0);
        dest.writeByte(isSubtitleAdjustPosition ? (byte) 1 : 0);
        dest.writeInt(subtitleAdjustPercent);
        dest.writeInt(multiViewMode);
        dest.writeInt(mainStreamingId);
        dest.writeInt(playUpdateTime);
        // The nested AudioProperty is written with the same flags; a null value is allowed by
        // writeParcelable and comes back as null.
        dest.writeParcelable(this.audioProperty, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A non-zero byte means true, so any byte
     * other than 0 restores a flag as set.
     */
    public MultiViewPlayConfiguration(Parcel in) {
        this.drmUniqueIdentifier = in.readString();
        this.bitrateThreshold_lower = in.readInt();
        this.bitrateThreshold_upper = in.readInt();
        this.enableAnalyticsAgent = in.readByte() != 0;
        this.enableAnalyticsExport = in.readByte() != 0;
        this.CUID = in.readString();
        this.DRMConfig = in.readInt();
        this.videoProfile = in.readInt();
        this.videoSubtitleIndex = in.readInt();
        this.playerLaunchVersion = in.readInt();
        this.appVersionName = in.readString();
        this.appVersionCode = in.readString();
        this.appPlatform = in.readString();
        this.playerReferer = in.readString();
        this.playerAgent = in.readString();
        this.subtitleSize = in.readInt();
        this.sectionPointVisible = in.readByte() != 0;
        this.sutitleBackground = in.readByte() != 0;
        this.isSubtitleAdjustPosition = in.readByte() != 0;
        this.subtitleAdjustPercent = in.readInt();
        this.multiViewMode = in.readInt();
        this.mainStreamingId = in.readInt();
        this.playUpdateTime = in.readInt();
        // AudioProperty's class loader is passed so the nested object can be rebuilt in the
        // receiving process.
        this.audioProperty = in.readParcelable(AudioProperty.class.getClassLoader());
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an empty array.
     */
    public static final Creator<MultiViewPlayConfiguration> CREATOR = new Creator<MultiViewPlayConfiguration>() {
        @Override
        public MultiViewPlayConfiguration createFromParcel(Parcel source) {
            return new MultiViewPlayConfiguration(source);
        }

        @Override
        public MultiViewPlayConfiguration[] newArray(int size) {
            return new MultiViewPlayConfiguration[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public AudioProperty getAudioProperty() {
        return audioProperty;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getBitrateThreshold_lower() {
        return bitrateThreshold_lower;
    }

    public int getBitrateThreshold_upper() {
        return bitrateThreshold_upper;
    }

    public String getCUID() {
        return CUID;
    }

    /**
     * Returns the combined value, for example 5 after createDefaultConfig with a video URL.
     */
    public int getDRMConfig() {
        return DRMConfig;
    }

    public String getDrmUniqueIdentifier() {
        return drmUniqueIdentifier;
    }

    public int getMainStreamingId() {
        return mainStreamingId;
    }

    public int getMultiViewMode() {
        return multiViewMode;
    }

    /**
     * Returns 0 unless createDefaultConfig took the streaming type 2 branch or the setter was
     * called.
     */
    public int getPlayUpdateTime() {
        return playUpdateTime;
    }

    public String getPlayerAgent() {
        return playerAgent;
    }

    public int getPlayerLaunchVersion() {
        return playerLaunchVersion;
    }

    public String getPlayerReferer() {
        return playerReferer;
    }

    public int getSubtitleAdjustPercent() {
        return subtitleAdjustPercent;
    }

    public int getSubtitleSize() {
        return subtitleSize;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    /**
     * The result indexes MultiViewInfo's subtitle list at the time createDefaultConfig ran.
     */
    public int getVideoSubtitleIndex() {
        return videoSubtitleIndex;
    }

    public VOOSMPType.VO_OSMP_ZOOM_MODE getZoomMode() {
        return zoomMode;
    }

    public boolean isEnableAnalyticsAgent() {
        return enableAnalyticsAgent;
    }

    public boolean isEnableAnalyticsExport() {
        return enableAnalyticsExport;
    }

    public boolean isSectionPointVisible() {
        return sectionPointVisible;
    }

    public boolean isSubtitleAdjustPosition() {
        return isSubtitleAdjustPosition;
    }

    public boolean isSutitleBackground() {
        return sutitleBackground;
    }

    //All Setter
    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAudioProperty(AudioProperty audioProperty) {
        this.audioProperty = audioProperty;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setBitrateThreshold_lower(int bitrateThreshold_lower) {
        this.bitrateThreshold_lower = bitrateThreshold_lower;
    }

    public void setBitrateThreshold_upper(int bitrateThreshold_upper) {
        this.bitrateThreshold_upper = bitrateThreshold_upper;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }

    /**
     * Replaces the whole value; to add a flag, OR it with getDRMConfig first, as
     * createDefaultConfig does.
     */
    public void setDRMConfig(int DRMConfig) {
        this.DRMConfig = DRMConfig;
    }

    public void setDrmUniqueIdentifier(String drmUniqueIdentifier) {
        this.drmUniqueIdentifier = drmUniqueIdentifier;
    }

    public void setEnableAnalyticsAgent(boolean enableAnalyticsAgent) {
        this.enableAnalyticsAgent = enableAnalyticsAgent;
    }

    public void setEnableAnalyticsExport(boolean enableAnalyticsExport) {
        this.enableAnalyticsExport = enableAnalyticsExport;
    }

    public void setMainStreamingId(int mainStreamingId) {
        this.mainStreamingId = mainStreamingId;
    }

    public void setMultiViewMode(int multiViewMode) {
        this.multiViewMode = multiViewMode;
    }

    public void setPlayUpdateTime(int playUpdateTime) {
        this.playUpdateTime = playUpdateTime;
    }

    public void setPlayerAgent(String playerAgent) {
        this.playerAgent = playerAgent;
    }

    public void setPlayerLaunchVersion(int playerLaunchVersion) {
        this.playerLaunchVersion = playerLaunchVersion;
    }

    public void setPlayerReferer(String playerReferer) {
        this.playerReferer = playerReferer;
    }

    public void setSectionPointVisible(boolean sectionPointVisible) {
        this.sectionPointVisible = sectionPointVisible;
    }

    public void setSubtitleAdjustPercent(int subtitleAdjustPercent) {
        this.subtitleAdjustPercent = subtitleAdjustPercent;
    }

    /**
     * Setter name drops the "is" prefix while the field keeps it; both refer to the same flag that
     * isSubtitleAdjustPosition returns.
     */
    public void setSubtitleAdjustPosition(boolean subtitleAdjustPosition) {
        isSubtitleAdjustPosition = subtitleAdjustPosition;
    }

    public void setSubtitleSize(int subtitleSize) {
        this.subtitleSize = subtitleSize;
    }

    public void setSutitleBackground(boolean sutitleBackground) {
        this.sutitleBackground = sutitleBackground;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    /**
     * No range check is made, so callers must pass an index valid for the subtitle list they use.
     */
    public void setVideoSubtitleIndex(int videoSubtitleIndex) {
        this.videoSubtitleIndex = videoSubtitleIndex;
    }

    /**
     * createDefaultConfig overwrites this with letterbox whenever it gets past its early returns.
     */
    public void setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode) {
        this.zoomMode = zoomMode;
    }
}
