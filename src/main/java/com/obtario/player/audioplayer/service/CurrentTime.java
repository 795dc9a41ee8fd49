/*
 * Process-wide singleton holding the last reported playback position in seconds. update stores the
 * value and passes it to at most one listener, and notifyAll broadcasts it under the ASK_CONFIG
 * action with the CURRENT_TIME extra.
 */
package com.obtario.player.audioplayer.service;

import android.app.Service;
import android.content.Intent;

import com.obtario.player.players.AudioPlayer;
import com.obtario.player.status.WGplayerListener;

public class CurrentTime {
	public static final String TAG = "CurrentTime";

	private static CurrentTime playingTime = new CurrentTime();
	private int playingTimeSecond = 0;
	/**
	 * Only one listener is kept; addListener replaces any previous one.
	 */
	private WGplayerListener mWGplayerListener = null;

	private CurrentTime() {
	}

	public static CurrentTime getInstance() {
		return playingTime;
	}

	public void update(int playingTime, String superCaller) {
		playingTimeSecond = playingTime;
		if (mWGplayerListener != null)
			mWGplayerListener.onTime(playingTimeSecond);
	}

	public int get() {
		return playingTimeSecond;
	}

	/**
	 * Static, so it reads the singleton's value rather than any instance's; the caller supplies
	 * the Service that sends the broadcast.
	 */
	public static void notifyAll(Service service) {
		Intent intent = new Intent(AudioPlayer.ASK_CONFIG);
		intent.putExtra(AudioPlayer.CURRENT_TIME, CurrentTime.getInstance().get());
		service.sendBroadcast(intent);
	}

	public void addListener(WGplayerListener mediaplayerlistener) {
		mWGplayerListener = mediaplayerlistener;
	}

	public void removeListener(WGplayerListener mediaplayerlistener) {
		// Clears the listener only when it is the one passed in.
		if (mWGplayerListener == mediaplayerlistener)
			mWGplayerListener = null;
	}
}
