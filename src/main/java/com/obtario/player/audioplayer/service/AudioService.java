/*
 * Android service that turns intent actions into calls on one static MainAudioPlayer. Clients
 * store listeners and a notification in static fields through the static setters, usually before
 * the service starts. On each start command, every non-null listener is pushed into the player,
 * and then ActionAllocator dispatches on the intent's action. The FOREGROUND and NORMAL actions
 * move the service into or out of foreground mode using the stored notification. onDestroy leaves
 * the foreground, destroys and drops the player, and deletes .aac files from the app's files
 * directory.
 */
package com.obtario.player.audioplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obtario.player.StorageIO.StorageIO;
import com.obtario.player.audioplayer.AudioPlayerListener;
import com.obtario.player.audioplayer.MainAudioPlayer;
import com.obtario.player.audioplayer.download.DownloadListener;
import com.obtario.player.audioplayer.panel.AudioNotification;
import com.obtario.player.status.WGplayerListener;

/**
 * 
 * This is a service that handles the music player.
 */
public class AudioService extends Service {
	public static final String TAG = "AudioService";

	/**
	 * Stop service status.
	 */
	public static final String NORMAL_SERVICE = "com.obtario.audioPlayer.service.BackgroundService.NORMAL";
	/**
	 * This is a foreground service which has a window that displays the music
	 * programme's status at where this is.
	 */
	public static final String FOREGROUND_SERVICE = "com.obtario.audioPlayer.service.BackgroundService.FOREGROUND";

	public static final String OPEN_SEEK_TIME = "com.obtario.audioPlayer.service.BackgroundService.OPEN_SEEK_TIME";
	public static final String OPEN_DOWNLOAD_URL = "com.obtario.audioPlayer.service.BackgroundService.OPEN_DOWNLOAD_URL";
	/**
	 * Must be set through setNotification before a FOREGROUND_SERVICE command; otherwise
	 * startForeground hits a NullPointerException, catches it, and the service stays in the
	 * background.
	 */
	private static AudioNotification mNotification = null;

	/**
	 * Static, so it outlives a service instance; onDestroy sets it to null and onCreate makes a
	 * new one, so each new service start gets a fresh player.
	 */
	private static MainAudioPlayer audioPlayer = new MainAudioPlayer();;

	/**
	 * Held statically so clients can set the listeners before the service exists; they reach the
	 * player only on the next onStartCommand.
	 */
	private static AudioPlayerListener mAudioPlayerListener = null;
	private static DownloadListener mDownloadListener = null;
	private static WGplayerListener mWGPlayerListener = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound; it is controlled only through startService
		// intents.
		return null;
	}

	public void onCreate() {
		super.onCreate();
		if (audioPlayer == null) {
			audioPlayer = new MainAudioPlayer();
		}
		// Done on every onCreate because onDestroy throws away the previous player.
		audioPlayer.setService(this);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId);
		// Listeners are applied again on every command, so a listener set after the service
		// started takes effect on the next intent. For a null listener the player's setter is not
		// called.
		if (mDownloadListener != null) {
			audioPlayer.setDownloadListener(mDownloadListener);
		}
		if (mAudioPlayerListener != null) {
			audioPlayer.setAudioPlayerListener(mAudioPlayerListener);
		}
		if (mWGPlayerListener != null) {
			audioPlayer.setWGplayerListener(mWGPlayerListener);
		}

		// Dispatch comes after the listeners are pushed, so the player already holds them when the
		// command runs.
		new ActionAllocator().execute(intent);

		return result;
	}

	public void onDestroy() {
		super.onDestroy();
		// Foreground mode and the notification are cleared before the player is destroyed.
		stopForeground();
		audioPlayer.destroy(TAG + ".onDestroy()");
		audioPlayer = null;
		
		// Removes files ending in .aac under the app's files directory.
		StorageIO.DeleteFileType(getFilesDir(), getFilesDir().getPath(), ".aac");
		// System.gc() はメモリの回収を提供してくれる。ガベッジコレクションはいつもまわっているので、どうしても必要な場合に使う。
		System.gc();
	}

	public static void setDownloadListener(DownloadListener downloadlistener) {
		mDownloadListener = downloadlistener;
	}

	public static void setAudioPlayerListener(AudioPlayerListener audioPlayerlistener) {
		mAudioPlayerListener = audioPlayerlistener;
	}

	public static void setWGplayerListener(WGplayerListener wgPlayerlistener) {
		mWGPlayerListener = wgPlayerlistener;
	}
	
	public static void setNotification(AudioNotification notification) {
		mNotification = notification;
	}
	
	public static boolean isNotificationNull(){
		return mNotification == null;
	}
	
	public static boolean isListenerNull() {
		return mWGPlayerListener == null || mAudioPlayerListener == null || mDownloadListener == null;
	}

	/**
	 * Maps one intent action to one player call. A null intent is ignored, and so is an action
	 * that matches none of the constants.
	 */
	private class ActionAllocator {
		public void execute(Intent intent) {
			if (intent != null) {
				String command = intent.getAction();
				if (command.equals(FOREGROUND_SERVICE)) {
					startForeground();
				}
				else if (command.equals(NORMAL_SERVICE)) {
					stopForeground();
				}
				else if (command.equals(PlayerAction.PAUSE)) {
					audioPlayer.pause();
				}
				else if (command.equals(PlayerAction.RESUME)) {
					audioPlayer.resume();
				}
				else if (command.equals(PlayerAction.SEEK)) {
					// The seconds are read from an extra whose key is the SEEK action string
					// itself, as AudioPlayer.seek writes it.
					int positionSec = intent.getExtras().getInt(PlayerAction.SEEK);
					audioPlayer.seek(positionSec, TAG);
				}
				else if (command.equals(PlayerAction.OPEN)) {
					String download_url = intent.getExtras().getString(OPEN_DOWNLOAD_URL);
					int seekTime = intent.getExtras().getInt(OPEN_SEEK_TIME);
					// A missing extra reads as 0, so a seek time of 0 or less opens from the start
					// with the one-argument open; for example, 30 opens at second 30.
					if (seekTime <= 0) {
						audioPlayer.open(download_url);
					}else{
						audioPlayer.open(download_url, seekTime);
					}
				}
				else if (command.equals(PlayerAction.STOP)) {
					audioPlayer.stop();
				}
			}
		}
	}

	private void startForeground() {
		try {
			startForeground(mNotification.getId(), mNotification.get());
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	private void stopForeground() {
		// true removes the notification shown by startForeground; the stored notification object
		// is also cancelled when one is set.
		stopForeground(true);
		if(mNotification != null)
			mNotification.cancel();
	}
}
