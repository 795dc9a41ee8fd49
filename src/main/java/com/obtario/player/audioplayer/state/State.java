package com.obtario.player.audioplayer.state;

/**
 * The codes are not in declaration order: TRYPLAY is 7 and BUFFERING is 6. Listeners receive these
 * codes, not ordinals.
 */
public enum State {
	// static stats
	/** State of an Player that was not successfully initialized upon creation! */
	UNINITIALIZED(-1, "State of an Player that was not successfully initialized upon creation!"),
	/** State of an Player that is ready to be used! */
	INITIALIZED(0, "State of an Player that is ready to be used!"),

	// dynamic stats
	/** The Player is loading! */
	LOADING(1, "The Player is loading!"),
	/** The Player is closing! */
	CLOSED(2, "The Player is closing!"),
	/** The Player is stopped! */
	STOPPED(3, "The Player is stopped!"),
	/** The Player is playing! */
	PLAYING(4, "The Player is playing!"),
	/** The Player is paused! */
	PAUSED(5, "The Player is paused!"),
	/** The Player is going to play! */
	TRYPLAY(7, "The Player is going to play!"),
	/** The Player is buffering! */
	BUFFERING(6, "The Player is buffering!.");

	public static final String TAG = "State";

	private String description = null;
	private int value = 0;

	private State(int intValue, String description) {
		value = intValue;
		this.description = description;
	}

	/**
	 * @return the value
	 */
	public int value() {
		return value;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
}
