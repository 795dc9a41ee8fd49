/*
 * Holds one player's playback, subtitle, DRM, analytics and app settings as mutable fields with
 * getters and setters. Some setters also write the value to shared preferences through
 * SharedPreferencesSetter, while the others change memory only. resetUserWatchVideoSetting first
 * restores hard-coded defaults and then overwrites part of them with SharedPreferencesGetter
 * values, so stored user choices win over the defaults. setZoomMode also sets
 * isSubtitleAdjustPosition. The default* fields form a separate set that the reset leaves
 * untouched.
 */
package net.drarevex.fetvod.voplayer.configuration;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;

import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public class PlayerConfiguration extends DRMConfiguration {

	// Player Debug Mode
	public static boolean DEBUG;

	// Ad setting
	private int adPlayingPassInMilliSec = 0;
	private boolean enableMediaAds;
	private String AdUrl;

	// Audio
	private AudioProperty audioProperty;
	private String audioName;

	// Bitrate
	private int bitRate = 0;
	/**
	 * Both thresholds start at fixed values (3500000 and 500000) and change only through their
	 * setters; neither is persisted or reset.
	 */
	private int bitrateThreshold_uppper = 3500000;// High bitrate
	private int bitrateThreshold_lower = 500000;// Low bitrate

	// DRM
	private int DRMConfiguration;
	/**
	 * Starts as an empty string, not null, until setDrmUniqueIdentifier replaces it.
	 */
	private String DrmUniqueIdentifier = "";
	private boolean is4kContent = false;

	// Analytics
	private boolean enableAnalyticsAgent = false;
	/**
	 * Analytics export starts enabled and the agent starts disabled; neither value is persisted.
	 */
	private boolean enableAnalyticsExport = true;
	private String CUID;

	// Player setting
	private float videoSpeed = 1.0f;
	private int videoProfile = 0;
	/**
	 * -1 is the starting subtitle selection, and the reset writes it again before the preferences
	 * override it.
	 */
	private int videoSubtitle = -1;
	private VO_OSMP_ASPECT_RATIO screenRatio = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;
	private VO_OSMP_ZOOM_MODE zoomMode = VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX;
	private Subtitle subtitleObject;
	/**
	 * Has no initializer, so it reads 0 until a reset sets -1 or setPlayerResolution is called.
	 */
	private int playerResolution;
	/**
	 * Stays false until a reset, which sets true and then takes the stored preference.
	 */
	private boolean isAutoNextPlay;

	// Player definition
	private int playerLaunchVersion = SDK_LAUNCH_VERSION_STAGING;
	private String playerAgent;
	/**
	 * The referer defaults to a fixed host name until setPlayerReferer replaces it.
	 */
	private String playerReferer = "video.example";
	
	// Default setting for watching video
	private float defaultVideoSpeed;
	private int defaultVideoProfile;
	private int defaultVideoSubtitle;
	private VO_OSMP_ASPECT_RATIO defaultScreenRatio;
	private VO_OSMP_ZOOM_MODE defaultZoomMode;
	
	
	// App version and platform
	private String appVersionName;
	private String appVersionCode;
	/**
	 * Defaults to the literal "Android Phone", which matches neither APP_PLATFORM_* constant until
	 * setAppPlatform replaces it.
	 */
	private String appPlatform = "Android Phone";

	// Custom subtitle
	private boolean subtitleBackground = false;
	private boolean isSubtitleAdjustPosition = false;
	private int subtitleAdjustPercent = 0;
	/**
	 * Holds one of SUBTITLE_SIZE_S, _M or _B (0 to 2), with medium as the default.
	 */
	private int subtitleSize = PlayerConfiguration.SUBTITLE_SIZE_M;
	private boolean subtitleBackgroundVisible = false;

	// Header setting
	private boolean isSkipHeader;
	
	// SectionPoint
	private boolean sectionPointVisible = true;

	/**
	 * Runs parallel to FFRATE_TYPE: both have six entries, and the label at each index names the
	 * rate at that index, e.g. index 3 is "1.25x" and 1.25f.
	 */
	public static final String[] FFRATE_TEXT = { "0.5x", "0.75x", "1x", "1.25x", "1.5x", "2x" };

	public static final float[] FFRATE_TYPE = { 0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f };
	
	/**
	 * HTTP header names that pair with the playerReferer and playerAgent values.
	 */
	public static final String PLAYER_HTTP_HEADER_REFERER = "Referer";
	public static final String PLAYER_HTTP_HEADER_USER_AGENT = "User-Agent";
	
	public static final int SUBTITLE_SIZE_S = 0;
	public static final int SUBTITLE_SIZE_M = 1;
	public static final int SUBTITLE_SIZE_B = 2;
	
	public static final String APP_PLATFORM_TABLET = "AndroidTablet";
	public static final String APP_PLATFORM_PHONE = "AndroidPhone";
	
	/**
	 * The hard-coded values come first because getDefaultSettingFromSharePreference then
	 * overwrites videoSubtitle, videoProfile, subtitleSize, isSkipHeader, isAutoNextPlay and
	 * audioProperty. screenRatio, zoomMode, videoSpeed, audioName, playerResolution, is4kContent,
	 * subtitleBackground and isSubtitleAdjustPosition keep the hard-coded values.
	 */
	private void getDefaultSetting() {
		videoProfile = 0;
		subtitleBackground = false;
		subtitleSize = PlayerConfiguration.SUBTITLE_SIZE_M;
		screenRatio = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;
		// zoomMode is assigned directly rather than through setZoomMode, so
		// isSubtitleAdjustPosition is set explicitly to false to match letterbox.
		zoomMode = VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX;
		isSubtitleAdjustPosition = false;
		videoSpeed = 1.0f;
		videoSubtitle = -1;
		audioName = "";
		playerResolution = -1;
		audioProperty = null;
		isSkipHeader = false;
		isAutoNextPlay = true;
		is4kContent = false;
		
		getDefaultSettingFromSharePreference();
	}
	
	/**
	 * Also loads bitRate, subtitleObject and subtitleBackgroundVisible, which the hard-coded step
	 * does not touch, so only the preferences replace their in-memory values.
	 */
	private void getDefaultSettingFromSharePreference() {
		videoSubtitle = SharedPreferencesGetter.getVideoSubtitle();
		subtitleObject = SharedPreferencesGetter.getVideoSubtitleObject();
		isSkipHeader = SharedPreferencesGetter.getIsSkipHeader();
		isAutoNextPlay = SharedPreferencesGetter.getIsAutoNextPlay();
		videoProfile = SharedPreferencesGetter.getVideoProfile();
		bitRate = SharedPreferencesGetter.getBitRate();
		subtitleSize = SharedPreferencesGetter.getSubtitleSize();
		subtitleBackgroundVisible = SharedPreferencesGetter.getSubtitleBackgroundVisible();
		audioProperty = SharedPreferencesGetter.getAudioProperty();
	}

	public int getAdPlayingPassInMilliSec() {
		return adPlayingPassInMilliSec;
	}

	public String getAdUrl() {
		return AdUrl;
	}

	/**
	 * Joins name and code with a dot, e.g. "2.1" and "15" give "2.1.15"; an unset part appears as
	 * "null".
	 */
	public String getAppFullVersion() {
		return appVersionName + "." + appVersionCode;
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

	public String getAudioName() {
		return audioName;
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

	public int getBitrateThreshold_uppper() {
		return bitrateThreshold_uppper;
	}

	public String getCUID() {
		return CUID;
	}

	public int getDRMConfiguration() {
		return DRMConfiguration;
	}
	
	public VO_OSMP_ASPECT_RATIO getDefaultScreenRatio() {
		return defaultScreenRatio;
	}
	
	public int getDefaultVideoProfile() {
		return defaultVideoProfile;
	}
	
	public float getDefaultVideoSpeed() {
		return defaultVideoSpeed;
	}
	
	/**
	 * Reads the preference on every call and ignores the defaultVideoSubtitle field, so
	 * setDefaultVideoSubtitle does not change this result.
	 */
	public int getDefaultVideoSubtitle() {
		return SharedPreferencesGetter.getVideoSubtitle();
	}
	
	public VO_OSMP_ZOOM_MODE getDefaultZoomMode() {
		return defaultZoomMode;
	}

	public String getDrmUniqueIdentifier() {
		return DrmUniqueIdentifier;
	}

	public boolean getEnableAnalyticsAgent() {
		return enableAnalyticsAgent;
	}

	public boolean getEnableAnalyticsExport() {
		return enableAnalyticsExport;
	}

	public boolean getEnableMediaAds() {
		return enableMediaAds;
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

	public int getPlayerResolution() {
		return playerResolution;
	}

	public VO_OSMP_ASPECT_RATIO getScreenRatio() {
		return screenRatio;
	}

	public boolean getSectionPointVisible() {
		return sectionPointVisible;
	}

	public int getSubtitleAdjustPercent() {
		return subtitleAdjustPercent;
	}

	public boolean getSubtitleBackgroundVisible() {
		return subtitleBackgroundVisible;
	}

	public Subtitle getSubtitleObject() {
		return subtitleObject;
	}
	
	public int getSubtitleSize() {
		return subtitleSize;
	}

	public int getVideoProfile() {
		return videoProfile;
	}

	public float getVideoSpeed() {
		return videoSpeed;
	}

	public int getVideoSubtitle() {
		return videoSubtitle;
	}

	public VO_OSMP_ZOOM_MODE getZoomMode() {
		return zoomMode;
	}

	public boolean isAutoNextPlay() {
		return isAutoNextPlay;
	}

	public boolean isIs4kContent() {
		return is4kContent;
	}

	public boolean isSkipHeader() {
		return isSkipHeader;
	}
	
	public boolean isSubtitleAdjustPosition() {
		return isSubtitleAdjustPosition;
	}
	
	public boolean isSubtitleBackground() {
		return subtitleBackground;
	}
	
	/**
	 * Discards in-memory-only changes to the fields that getDefaultSetting covers; values stored
	 * by the write-through setters come back from preferences.
	 */
	public void resetUserWatchVideoSetting(){
		getDefaultSetting();
	}

	public void setAdPlayingPassInMilliSec(int adPlayingPassInMilliSec) {
		this.adPlayingPassInMilliSec = adPlayingPassInMilliSec;
	}

	public void setAdUrl(String adUrl) {
		AdUrl = adUrl;
	}

	public void setAppPlatform(String appPlatform) {
		this.appPlatform = appPlatform;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public void setAudioProperty(AudioProperty audioProperty) {
		this.audioProperty = audioProperty;
		// Writes through to preferences, as do setAutoNextPlay, setBitRate, setSkipHeader,
		// setSubtitleBackgroundVisible, setSubtitleObject, setSubtitleSize, setVideoProfile and
		// setVideoSubtitle; the other setters change memory only.
		SharedPreferencesSetter.setAudioProperty(audioProperty);
	}

	public void setAutoNextPlay(boolean isAutoNextPlay) {
		this.isAutoNextPlay = isAutoNextPlay;
		SharedPreferencesSetter.setIsAutoNextPlay(isAutoNextPlay);
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
		SharedPreferencesSetter.setBitRate(bitRate);
	}

	public void setBitrateThreshold_lower(int bitrateThreshold_lower) {
		this.bitrateThreshold_lower = bitrateThreshold_lower;
	}

	public void setBitrateThreshold_uppper(int bitrateThreshold_uppper) {
		this.bitrateThreshold_uppper = bitrateThreshold_uppper;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	/**
	 * Stores a DRM type such as the inherited DRM_TYPE_* values; the field has no default, so it
	 * reads 0 until this is called.
	 */
	public void setDRMConfiguration(int dRMType) {
		this.DRMConfiguration = dRMType;
	}
	
	public void setDefaultScreenRatio(VO_OSMP_ASPECT_RATIO defaultScreenRatio) {
		this.defaultScreenRatio = defaultScreenRatio;
	}
	
	public void setDefaultVideoProfile(int defaultVideoProfile) {
		this.defaultVideoProfile = defaultVideoProfile;
	}
	
	public void setDefaultVideoSpeed(float defaultVideoSpeed) {
		this.defaultVideoSpeed = defaultVideoSpeed;
	}
	
	public void setDefaultVideoSubtitle(int defaultVideoSubtitle) {
		this.defaultVideoSubtitle = defaultVideoSubtitle;
	}
	
	public void setDefaultZoomMode(VO_OSMP_ZOOM_MODE defaultZoomMode) {
		this.defaultZoomMode = defaultZoomMode;
	}

	public void setDrmUniqueIdentifier(String drmUniqueIdentifier) {
		DrmUniqueIdentifier = drmUniqueIdentifier;
	}

	public void setEnableAnalyticsAgent(boolean enableAnalyticsAgent) {
		this.enableAnalyticsAgent = enableAnalyticsAgent;
	}

	public void setEnableAnalyticsExport(boolean enableAnalyticsExport) {
		this.enableAnalyticsExport = enableAnalyticsExport;
	}
	
	public void setEnableMediaAds(boolean enableMediaAds) {
		this.enableMediaAds = enableMediaAds;
	}
	
	public void setIs4kContent(boolean is4kContent) {
		this.is4kContent = is4kContent;
	}

	/**
	 * Sets the user-agent value that getPlayerAgent returns.
	 */
	public void setPlayerAgent(String referer) {
		this.playerAgent = referer;
	}

	public void setPlayerLaunchVersion(int playerLaunchVersion) {
		this.playerLaunchVersion = playerLaunchVersion;
	}

	public void setPlayerReferer(String referer) {
		this.playerReferer = referer;
	}
	
	public void setPlayerResolution(int playerResolution) {
		this.playerResolution = playerResolution;
	}

	public void setScreenRatio(VO_OSMP_ASPECT_RATIO screenRatio) {
		this.screenRatio = screenRatio;
	}

	public void setSectionPointVisible(boolean sectionPointVisible) {
		this.sectionPointVisible = sectionPointVisible;
	}

	public void setSkipHeader(boolean isSkipHeader) {
		this.isSkipHeader = isSkipHeader;
		SharedPreferencesSetter.setIsSkipHeader(isSkipHeader);
	}

	public void setSubtitleAdjustPercent(int subtitleAdjustPercent) {
		this.subtitleAdjustPercent = subtitleAdjustPercent;
	}

	public void setSubtitleAdjustPosition(boolean isSubtitleAdjustPosition) {
		this.isSubtitleAdjustPosition = isSubtitleAdjustPosition;
	}

	/**
	 * Not persisted, unlike setSubtitleBackgroundVisible; the reset sets this flag back to false.
	 */
	public void setSubtitleBackground(boolean background) {
		this.subtitleBackground = background;
	}

	public void setSubtitleBackgroundVisible(boolean subtitleBackgroundVisible) {
		this.subtitleBackgroundVisible = subtitleBackgroundVisible;
		SharedPreferencesSetter.setSubtitleBackgroundVisiable(subtitleBackgroundVisible);
	}

	public void setSubtitleObject(Subtitle subtitleObject) {
		this.subtitleObject = subtitleObject;
		SharedPreferencesSetter.setVideoSubtitleObject(subtitleObject);
	}
	
	public void setSubtitleSize(int subtitleSize) {
		this.subtitleSize = subtitleSize;
		SharedPreferencesSetter.setSubtitleSize(subtitleSize);
	}

	public void setVideoProfile(int videoProfile) {
		this.videoProfile = videoProfile;
		SharedPreferencesSetter.setVideoProfile(videoProfile);
	}

	/**
	 * Kept in memory only; the reset returns the speed to 1.0f.
	 */
	public void setVideoSpeed(float videoSpeed) {
		this.videoSpeed = videoSpeed;
	}

	public void setVideoSubtitle(int videoSubtitle) {
		this.videoSubtitle = videoSubtitle;
		SharedPreferencesSetter.setVideoSubtitle(videoSubtitle);
	}

	public void setZoomMode(VO_OSMP_ZOOM_MODE zoomMode) {
		this.zoomMode = zoomMode;
		// Letterbox turns subtitle position adjustment off, and every other zoom mode turns it on,
		// which overrides any earlier setSubtitleAdjustPosition call.
		if (zoomMode == VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX)
			isSubtitleAdjustPosition = false;
		else
			isSubtitleAdjustPosition = true;
	}
}
