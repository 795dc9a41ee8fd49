/*
 * Base for the player's notification: subclasses build, cancel and release it, and all of them
 * share one fixed notification id.
 */
package com.obtario.player.audioplayer.panel;

import android.app.Notification;

public abstract class AudioNotification {
	public static final String TAG = "AudioNotification";

	/**
	 * The id that AudioService passes to startForeground, so it is the same for every subclass.
	 */
	protected static final int mId = 456132;

	public abstract Notification get();
	
	public abstract void cancel();

	public int getId() {
		return mId;
	}

	public abstract void destroy();
}
