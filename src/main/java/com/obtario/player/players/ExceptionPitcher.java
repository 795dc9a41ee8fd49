/*
 * Creates an exception only to print its stack trace with the message; nothing is thrown back to
 * the caller.
 */
package com.obtario.player.players;

public class ExceptionPitcher {
	public static void throwException(String message) {
		try {
			throw new Exception(message);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
