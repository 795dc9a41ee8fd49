/*
 * Singleton holding the current player State, which starts as STOPPED. set swaps in the new state,
 * then reports the old and new int values to a single WGplayerListener, then calls update on each
 * registered Observer with the new state and a trace string. The trace string is built from the
 * caller, the state description and a timestamp.
 */
package com.obtario.player.audioplayer.state;

import com.obtario.player.status.WGplayerListener;

import java.util.ArrayList;

public class StateManager implements Subject {
	public static final String TAG = "StateManager";

	// singleton instance
	private static StateManager instance = new StateManager();

	private ArrayList<Observer> observers = null;

	// state variables
	private WGplayerListener WGPlayerObservers = null;
	private State state = State.STOPPED;

	private StateManager() {
		observers = new ArrayList<Observer>(3);
	}

	// singleton method
	public static final StateManager getInstance() {
		return instance;
	}

	public State get() {
		return state;
	}

	public void set(State state, String superCaller) {
		String tmpSuperCaller = "SuperCaller: " + superCaller + "; StateManager.set(): "
				+ state.getDescription() + "; at " + System.currentTimeMillis() + "; ";

		// The old state is captured before the overwrite so the listener gets both values; PLAYING
		// to PAUSED is reported as (4, 5).
		State tmpOldState = this.state;
		this.state = state;

		// add the state info in case of logging
		// update observers
		notifyWGPlayerObservers(tmpOldState);
		notifyObservers(tmpSuperCaller);
	}

	private void notifyWGPlayerObservers(State oldState) {
		if (WGPlayerObservers != null) {
			// There is no equality check, so setting the same state again still fires, for example
			// (4, 4).
			WGPlayerObservers.onPlayerStateChange(oldState.value(), state.value());
		}
	}

	// registration method
	public void registerListener(WGplayerListener wgPlayerListener) {
		// Replaces any previous listener; passing null stops these callbacks.
		WGPlayerObservers = wgPlayerListener;
	}

	@Override
	public void registerObserver(Observer obs) {
		// Duplicates are not checked, so an observer registered twice gets two updates per change.
		observers.add(obs);
	}

	@Override
	public void removeObserver(Observer obs) {
		// Only the first matching entry is removed.
		int index = observers.indexOf(obs);

		if (index >= 0) {
			observers.remove(index);
		}
	}

	@Override
	public void notifyObservers(String superCaller) {
		// Size is read on every pass and null entries are skipped.
		for (int index = 0; index < observers.size(); index++) {
			Observer observer = observers.get(index);
			if (observer != null) {
				observer.update(get(), superCaller + "notifyObservers(): at " + System.currentTimeMillis());
			}
		}
	}
}
