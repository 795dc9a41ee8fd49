/*
 * Static facade that clients use to drive AudioService. Each control method builds an explicit
 * intent to AudioService carrying a PlayerAction or service-mode action, then calls startService.
 * The get*Intent methods build the same intents without sending them. The getters read the
 * CurrentTime, ValueRecoder and StateManager singletons directly. The notification and listener
 * checks delegate to AudioService's static fields.
 */
package com.obtario.player.players;

import android.content.Context;
import android.content.Intent;

import com.obtario.player.Download.DownloadMessageObserver;
import com.obtario.player.audioplayer.panel.AudioNotification;
import com.obtario.player.audioplayer.service.AudioService;
import com.obtario.player.audioplayer.service.CurrentTime;
import com.obtario.player.audioplayer.service.PlayerAction;
import com.obtario.player.audioplayer.service.ValueRecoder;
import com.obtario.player.audioplayer.state.StateManager;

public class AudioPlayer {
	public static final String TAG = "AudioPlayer";
	public static final String version = "2.1.1021";
	private static final Class<AudioService> TARGET_INTENT_CLASS = AudioService.class;
	public static final String ASK_CONFIG = "com.obtario.player.AudioPlayer.ASK_CONFIG";
	public static final String CURRENT_TIME = "com.obtario.player.AudioPlayer.CURRENT_TIME";
	public static final String SERVICE_BUSY = "com.obtario.audioPlayer.service.SERVICE_BUSY";

	private AudioPlayer() {}

	public static String getVersion() {
		return version;
	}
	/**
	 * Set user agent.
	 * @param userAgent
	 */
	public static void setUserAgent(String userAgent) {
		DownloadMessageObserver.setStrUserAgentExtraAppend(userAgent);
	}

	/**
	 * A null context or URL, or a negative second, is dropped silently. A second of 0 plays from
	 * the start, because the service treats 0 or less as no seek.
	 */
	public static void open(Context context, String music_url, int fromWhichSecond) {
		if (context == null) {
			return;
		}
		if (music_url == null) {
			return;
		}
		if (fromWhichSecond < 0) {
			return;
		}
		Intent intent = new Intent(context, TARGET_INTENT_CLASS);
		intent.setAction(PlayerAction.OPEN);
		intent.putExtra(AudioService.OPEN_SEEK_TIME, fromWhichSecond);
		intent.putExtra(AudioService.OPEN_DOWNLOAD_URL, music_url);
		context.startService(intent);
	}
	
	/**
	 * シークの情報をサービスに送信する。
	 * 
	 * @param context
	 * @param targetPositionWithSec
	 */
	public static void seek(Context context, int targetPositionWithSec) {
		// Unlike open, there is no input check here. The seconds go under an extra keyed by the
		// SEEK action.
		Intent intent;
		intent = new Intent(context, TARGET_INTENT_CLASS);
		intent.setAction(PlayerAction.SEEK);
		intent.putExtra(PlayerAction.SEEK, targetPositionWithSec);
		context.startService(intent);
	}

	public static void resume(Context context) {
		startService(context, PlayerAction.RESUME);
	}

	public static void pause(Context context) {
		startService(context, PlayerAction.PAUSE);
	}

	public static void stop(Context context) {
		startService(context, PlayerAction.STOP);
	}

	/**
	 * Returns null for the same inputs that open ignores, so callers must check for null.
	 */
	public static Intent getOpenIntent(Context context, String music_url, int fromWhichSecond) {
		Intent intent;

		if (context == null || music_url == null || fromWhichSecond < 0) {
			intent = null;
		}else{
			intent = new Intent(context, TARGET_INTENT_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction(PlayerAction.OPEN);
			intent.putExtra(AudioService.OPEN_SEEK_TIME, fromWhichSecond);
			intent.putExtra(AudioService.OPEN_DOWNLOAD_URL, music_url);
		}
		return intent;
	}

	public static Intent getResumeIntent(Context context) {
		return get(context, PlayerAction.RESUME, TARGET_INTENT_CLASS);
	}

	public static Intent getPauseIntent(Context context) {
		return get(context, PlayerAction.PAUSE, TARGET_INTENT_CLASS);
	}

	public static Intent getStopIntent(Context context) {
		return get(context, PlayerAction.STOP, TARGET_INTENT_CLASS);
	}

	public static int getCurrentTime() {
		return CurrentTime.getInstance().get();
	}

	public static int getBitRate(){
		return ValueRecoder.getInstance().getBitRate();
	}
	
	public static int getDuration() {
		// The float duration is cut to an int toward zero; for example, 183.9 becomes 183.
		return Double.valueOf(ValueRecoder.getInstance().getDuration()).intValue();
	}
	
	public static int getState() {
		// Returns State.value() codes, for example PLAYING 4, PAUSED 5, BUFFERING 6, TRYPLAY 7 and
		// UNINITIALIZED -1.
		return StateManager.getInstance().get().value();
	}

	/**
	 * 通知はnullの時にtrue
	 * @return 通知はnullの時にtrue
	 */
	public static boolean isNotificationNull(){
		return AudioService.isNotificationNull();
	}
	
	/**
	 * リスナーが一つでもnullがあればtrue。
	 * @return	リスナーが一つでもnullがあればtrue
	 */
	public static boolean isListenerNull() {
		return AudioService.isListenerNull() ;
	}

	/**
	 * Notificationをセットする
	 * @param notification
	 */
	public static void setNotification(AudioNotification notification) {
		AudioService.setNotification(notification);
	}

	/**
	 * Foreground mode needs setNotification to have been called first, or the service cannot show
	 * its notification.
	 */
	public static void startService(Context context, boolean isForeground) {
		if (isForeground) {
			startService(context, AudioService.FOREGROUND_SERVICE);
		}else{
			startService(context, AudioService.NORMAL_SERVICE);
		}
	}
	
	/**
	 * Stopping the service runs its onDestroy, which releases the player and deletes the .aac
	 * files.
	 */
	public static void stopService(Context context){
		Intent intent = new Intent(context, TARGET_INTENT_CLASS);
		context.stopService(intent);
	}
	
	// private method
	private static void startService(Context context, String action) {
		Intent intent = new Intent(context, TARGET_INTENT_CLASS);
		intent.setAction(action);
		context.startService(intent);
	}
	
	private static <T> Intent get(Context context, String action, Class<T> target) {
		Intent intent = new Intent(context, target);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction(action);
		return intent;
	}

}
