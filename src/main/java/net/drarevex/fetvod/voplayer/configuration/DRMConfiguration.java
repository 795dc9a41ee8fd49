/*
 * Declares constants that the player and download configurations inherit: DRM library name pairs,
 * transition result codes, DRM type flags, license and DRM server endpoints for staging and
 * production, and launch-version selectors.
 */
package net.drarevex.fetvod.voplayer.configuration;

public class DRMConfiguration{
	
	public final static String PREFERENCE_KEY_DRM_TYPE = "DRM type";
	public final static String[] DRM_STRING_VERIMATRIX_LESS_JELLY_BEAN_MR2 = {"voDRM_Verimatrix_AES128_S42", "voGetVerimatrixDRMAPI"};
	public final static String[] DRM_STRING_VERIMATRIX = {"voDRM_Verimatrix_AES128_S43", "voGetVerimatrixDRMAPI"};
	public final static String[] DRM_STRING_WIDEVINE = {"voDRMMediaCrypto", "voGetMediaCryptoDRMAPI"};

	public final static int TRANS_DRM_ERROR = -1;
	public final static int TRANS_DRM_KEEP_GOING = 0;
	public final static int TRANS_DRM_IGNORE = 1;
	public final static int TRANS_DRM_TO_4K_DASH = 2;
	
	/**
	 * The type values are distinct powers of two, so they can be combined. DRM_TYPE_MASK keeps
	 * bits 1 to 15 and drops bit 0, so (WIDEVINE | DRM_IGNORE) = 3 masked gives 2.
	 */
	public final static int DRM_TYPE_DRM_IGNORE = 1;
	public final static int DRM_TYPE_WIDEVINE = 2;
	public final static int DRM_TYPE_VERIMATRIX = 4;
	public final static int DRM_TYPE_AES128 = 16;
	public final static int DRM_TYPE_WDRM = 8;
	public final static int DRM_TYPE_MASK = 0x0000FFFE;
	
	public final static String DRM_TYPE_A = "A DRM";
	
	public static final String APP_PLAYER_LA_URL_STAGING		= "https://widevinet.video.example/?deviceId=DEVICE_ID_PLACEHOLDER";
	public static final String APP_PLAYER_LA_URL_PRODUCTION 	= "https://widevine.video.example/?deviceId=DEVICE_ID_PLACEHOLDER";

	/**
	 * The two %s slots are filled in order, token first and device ID second, for example with
	 * String.format.
	 */
	public static final String APP_PLAYER_WDRM_URL_STAGING 		= "https://drms.ascentac.com/CUSTOMER_ID_PLACEHOLDER/drms/v1/wv.rest?token=%s&deviceID=%s&p=CUSTOMER_ID_PLACEHOLDER";
	public static final String APP_PLAYER_WDRM_URL_PRODUCTION 	= "https://drms.ascentac.com/CUSTOMER_ID_PLACEHOLDER/drms/v1/wv.rest?token=%s&deviceID=%s&p=CUSTOMER_ID_PLACEHOLDER";
	
	public static final String APP_PLAYER_DRM_SERVER_STAGING 	= "acsmt.video.example";
	public static final String APP_PLAYER_DRM_SERVER_PRODUCTION = "acsm.video.example";

	/**
	 * Both subclasses use these values for their launch-version fields, and both default to
	 * staging.
	 */
	public static final int SDK_LAUNCH_VERSION_PRODUCTION = 0;
	public static final int SDK_LAUNCH_VERSION_STAGING = 1;
}
