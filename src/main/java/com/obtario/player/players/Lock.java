/*
 * Lock owned by a caller name. isLocked is false for the owner, whether it is passed as caller or
 * superCaller. lock succeeds when the lock is free to that caller or when the key matches. When a
 * Service was given, each lock change broadcasts SERVICE_BUSY.
 */
package com.obtario.player.players;

import android.app.Service;
import android.content.Intent;

public class Lock {
	public static final String TAG = "Lock";
	
	private Service service = null;
	
	private String owner = null;
	private String key = null;

	public Lock(){};
	
	public Lock(Service service){
		this.service = service;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * With owner "A", isLocked("X", "A") is false, while isLocked("X", "B") is true.
	 */
	public boolean isLocked(String superCaller, String caller) {
		if (owner == null) {
			return false;
		}else if (owner.equals(superCaller) || owner.equals(caller)) {
			return false;
		}else{
			return true;
		}
	}

	/**
	 * A takeover with the matching key changes only the owner and keeps the stored key.
	 */
	public void lock(String superCaller, String caller, String key, String logMessage) {
		if (!isLocked(superCaller, caller)) {
			// you can lock it
			owner = caller;
			this.key = key;
		}
		else if (this.key != null && this.key.equals(key)) {
			// with right key
			owner = caller;
		}
		
		sendBusyMsg(superCaller, caller);
	}

	public void unlockForcibly(String logMessage) {
		owner = null;
		key = null;
		// With owner null, isLocked(null, null) is false, so the broadcast reports not busy.
		sendBusyMsg(null, null);
	}

	public void unlock(String superCaller, String caller, String logMessage) {
		if (!isLocked(superCaller, caller)) {
			// you can unlock if it is not locked
			owner = null;
			key = null;
		}

		sendBusyMsg(superCaller, caller);
	}

	/**
	 * サービスはビジーの時にサービスをメイン側に送信出来る
	 */
	private void sendBusyMsg(String superCaller, String caller) {
		if(service != null) {
			Intent intent = new Intent(AudioPlayer.SERVICE_BUSY);
			// Busy is judged against the callers passed in, so the owner is told the lock is not
			// busy.
			intent.putExtra(AudioPlayer.SERVICE_BUSY, isLocked(superCaller, caller));
	
			service.sendBroadcast(intent);
		}
	}
}
