package net.drarevex.fetvod;

public class MediaPlayerConfig {
	
	// True for playReady Widevine SDK
	// False for Widevine player
	public static final boolean isPlayReadySDK = false;

}
