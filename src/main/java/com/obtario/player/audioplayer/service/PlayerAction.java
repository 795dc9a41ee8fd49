/*
 * Action strings that AudioPlayer puts on intents and AudioService's ActionAllocator compares
 * against; SEEK also serves as the key of the seconds extra.
 */
package com.obtario.player.audioplayer.service;

public class PlayerAction {
	public static final String STOP = "com.demo.audio.action.STOP";
	public static final String PAUSE = "com.demo.audio.action.PAUSE";
	public static final String SEEK = "com.demo.audio.action.SEEK";
	public static final String RESUME = "com.demo.audio.action.PLAY";
	public static final String OPEN = "com.demo.audio.action.OPEN";

	private PlayerAction() {
	}
}
