/*
 * Callback receiving the time taken to open a file and that file's name.
 */
package com.obtario.player.audioplayer;

public interface AudioPlayerListener {
	public void notifyOpenFileCostTime(double time,String curPlayingFileName);
}
