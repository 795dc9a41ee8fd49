/*
 * StateManager calls this after every set, passing the new state and a trace string that names the
 * caller.
 */
package com.obtario.player.audioplayer.state;

public interface Observer {
	public void update(State state, String superCaller);
}
