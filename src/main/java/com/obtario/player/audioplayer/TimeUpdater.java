/*
 * Publishes the playback position in whole seconds while the shared state is PLAYING. It registers
 * with StateManager when built. On each PLAYING update it starts one polling thread if none is
 * running. That thread repeatedly turns the track's playback head into seconds and pushes any
 * change to CurrentTime. The thread exits once the state leaves PLAYING or the track is cleared;
 * destroy clears the track and unregisters.
 */
package com.obtario.player.audioplayer;

import android.media.AudioTrack;

import com.obtario.player.audioplayer.service.CurrentTime;
import com.obtario.player.audioplayer.state.Observer;
import com.obtario.player.audioplayer.state.State;
import com.obtario.player.audioplayer.state.StateManager;
import com.obtario.player.players.Sleeper;

class TimeUpdater implements Observer {
	public static final String TAG = "TimeUpdater";

	private int startSecond = 0;
	private volatile AudioTrack mAudioTrack = null;
	private Thread mUpdater = null;

	public TimeUpdater() {
		StateManager.getInstance().registerObserver(this);
	}

	@Override
	public void update(State pState, String pArgument) {
		switch (pState) {
		case PLAYING:
			// Only one polling thread runs at a time; after a pause the old one has exited, so a
			// new PLAYING starts a fresh one.
			if (mUpdater == null || !mUpdater.isAlive()) {
				mUpdater = new Thread(new Updater());
				mUpdater.start();
			}
			break;
		case PAUSED:
		case BUFFERING:
		case STOPPED:
		}
	}

	public void destroy() {
		setAudioTrack(null, 0);
		StateManager.getInstance().removeObserver(this);
	}

	public void setAudioTrack(AudioTrack pAudioTrack, int pStartSecond) {
		mAudioTrack = pAudioTrack;
		startSecond = pStartSecond;
	}
	
	private class Updater implements Runnable{
		
		@Override
		public void run() {
			while (mAudioTrack != null && StateManager.getInstance().get() == State.PLAYING) {
				int tempPlaybackHeadPosition;
				int tempSampleRateInHz;
				// Local copy, so a concurrent setAudioTrack(null) between the loop check and the
				// calls below cannot leave this iteration with a null track.
				AudioTrack tempAudioTrack = mAudioTrack;
				if (tempAudioTrack == null) {
					return;
				}
				
				try {
					tempPlaybackHeadPosition = tempAudioTrack.getPlaybackHeadPosition();
					tempSampleRateInHz = tempAudioTrack.getSampleRate();
				} catch (IllegalStateException event) {
					event.printStackTrace();
					return;
				}
				
				// The head counts frames from the start of this track, so with startSecond 30,
				// head 88200 and 44100 Hz the result is 30 + 2 = 32.
				int updatedCurrentTime = startSecond + tempPlaybackHeadPosition / tempSampleRateInHz;
				int lastCurrentTime = CurrentTime.getInstance().get();
				if (lastCurrentTime != updatedCurrentTime) {
					CurrentTime.getInstance().update(updatedCurrentTime, "TimeUpdater.run(): updatedCurrentTime = "+updatedCurrentTime);
				}
				
				Sleeper.sleep(1);
			}
		}
	}
}
