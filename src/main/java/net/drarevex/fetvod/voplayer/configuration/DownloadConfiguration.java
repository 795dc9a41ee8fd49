/*
 * Holds the downloader's DRM type and launch version, which default to the inherited DRM_TYPE_WDRM
 * (8) and SDK_LAUNCH_VERSION_STAGING (1); the setters replace them without validation.
 */
package net.drarevex.fetvod.voplayer.configuration;

public class DownloadConfiguration extends DRMConfiguration{
	
	private int downloaderLaunchVersion = SDK_LAUNCH_VERSION_STAGING;
	private int DRMConfiguration = DRM_TYPE_WDRM;
	
	public int getDRMConfiguration() {
		return DRMConfiguration;
	}
	public int getDownloaderLaunchVersion() {
		return downloaderLaunchVersion;
	}
	public void setDRMConfiguration(int dRMType) {
		this.DRMConfiguration = dRMType;
	}
	public void setDownloaderLaunchVersion(int downloaderLaunchVersion) {
		this.downloaderLaunchVersion = downloaderLaunchVersion;
	}

}
