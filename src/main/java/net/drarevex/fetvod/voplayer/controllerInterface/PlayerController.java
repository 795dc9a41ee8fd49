/*
 * Declares the operations a video player offers its callers: creation and release, opening a
 * surface, play, pause and stop with state queries, seeking and speed, picture settings, audio,
 * video and subtitle track choice, callback registration, and ad position and duration. Only
 * signatures appear here, so each implementation decides the order of calls and how it handles bad
 * positions or a player that was never created.
 */
package net.drarevex.fetvod.voplayer.controllerInterface;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.util.ArrayList;

import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.listener.PlayerCallback;
import net.drarevex.fetvod.voplayer.object.AudioProperty;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.MediaSession;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;

/**
 * Contract for a player built on the TelviNex OSMP library. Callers depend only on this interface,
 * so every signature change reaches every implementation and caller.
 */
public interface PlayerController {

	boolean createPlayer(Context context);

	void release();

	void init(Context context);

	PlayerConfiguration getConfig();

	/**
	 * The caller receives the view to show, and the flag tells the implementation whether to reset
	 * DRM while opening.
	 */
	voSurfaceView open(boolean resetDrm);

	void surfaceViewVisible(int flag);

	void play();

	void stop();

	void close();

	void pause();

	boolean isPlaying();

	boolean isPause();

	boolean isStop();

	void setPosition(long position);

	void setVideoSpeed(float speed);

	long getPosition();

	VOOSMPType.VO_OSMP_STATE getPlayerState();

	long getDuration();

	int getCodec();

	boolean setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO aspectRatio);

	boolean setVideoZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode);

	boolean setVideoBrightness(int value);

	int getVideoBrightness();

	void closePlayer();

	void setSubtitleSize(int size);

	MediaInfo getMediaInfo();

	void setMediaInfo(MediaInfo mediaInfo);

	ArrayList<AudioProperty> getAudioProfiles();

	ArrayList<ProfileProperty> getVideoProfiles();

	AudioProperty getAudioProfilesItem(int position);

	ProfileProperty getVideoProfilesItem(int position);

	/**
	 * Takes both a position and an int type, unlike the single-argument language and subtitle
	 * setters.
	 */
	boolean setVideoProfilePosition(int position, int type);

	boolean setLanguagePosition(int position);

	void setUpdateMediaError(boolean value);

	void enableActivityLifecycleListener(boolean value);

	void setPlayerCallback(PlayerCallback playerCallback);

	/**
	 * Takes no argument, so a caller cannot choose which of several callbacks to remove.
	 */
	void removePlayerCallback();

	MediaSession getMediaSession();

	void adjustSubtitleBoundingBox(boolean share);

	void setSubtitleBoundingBox(int top, int left, int right, int bottom);

	void stopPlayerTimer();

	void setSubtitleTrack(int position);

	void setAdPlaying(boolean value);

	long getAdPosition();

	long getAdDuration();
}
