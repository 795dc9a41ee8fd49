/*
 * Lock held as a plain flag plus a key. Locking when already locked, or unlocking when not locked,
 * only prints a stack trace and leaves the state as it was. unlock does not check the key. Every
 * call ends with a SERVICE_BUSY broadcast of the current state when a Service was given.
 */
package com.obtario.player.players;

import android.app.Service;
import android.content.Intent;

public class Lock2 {

	public static final String TAG = "Lock";

	private Service service = null;
	private boolean isLocked = false;
	private String key = null;

	public Lock2() {};

	public Lock2(Service service) {
		this.service = service;
	}

	public String getKey() {
		return key;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void lock(String key) {
		if (isLocked) {
			// only logs, does not throw; isLocked stays true
			String msg = "You can not lock the already locked object! Key = " + key;
			ExceptionPitcher.throwException(msg);
		}
		else {
			// A second lock call never reaches this line, so the first key is kept.
			this.key = key;
			isLocked = true;
		}

		sendBusyMsg();
	}

	public void unlock(String logMessage) {
		if (!isLocked) {
			// only logs, does not throw; isLocked stays false
			String msg = "You can not unlock the unlocked object!";
			ExceptionPitcher.throwException(msg);
		}
		else {
			isLocked = false;
			key = null;
		}

		sendBusyMsg();
	}

	/**
	 * サービスはビジーの時にサービスをメイン側に送信出来る
	 */
	private void sendBusyMsg() {
		if (service != null) {
			Intent intent = new Intent(AudioPlayer.SERVICE_BUSY);
			// The broadcast is sent even when the lock call had no effect, so receivers see the
			// unchanged state.
			intent.putExtra(AudioPlayer.SERVICE_BUSY, isLocked());

			service.sendBroadcast(intent);
		}
	}
}
