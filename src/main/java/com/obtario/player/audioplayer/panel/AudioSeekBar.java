/*
 * Abstract seek-bar change listener; subclasses supply the SeekBar callbacks and can read the
 * shared player state.
 */
package com.obtario.player.audioplayer.panel;

import android.widget.SeekBar;

import com.obtario.player.audioplayer.state.State;
import com.obtario.player.audioplayer.state.StateManager;

public abstract class AudioSeekBar implements SeekBar.OnSeekBarChangeListener {
	public void setProgress(int progress) throws Exception {
		State state = StateManager.getInstance().get();
	}
}
