package com.obtario.player.players;

/**
 * Sleep for the player threads' polling loops: an interrupt ends the wait early and is kept set
 * on the thread, so the loop around it can see it.
 */
public class Sleeper {

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
