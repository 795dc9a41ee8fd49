/*
 * Integer codes for player states: initial, loading, closed, stopped, playing, paused and
 * buffering, each a distinct value from 0 to 6.
 */
package com.obtario.player.status;

/**============================================================================
 * WGPlayer狀態列舉
 */
public interface WGPlayerState {
	static final int WGPLAYER_STATE_INIT		= 0;
	static final int WGPLAYER_STATE_LOADING		= 1;
	static final int WGPLAYER_STATE_CLOSED		= 2;
	static final int WGPLAYER_STATE_STOP		= 3;
	static final int WGPLAYER_STATE_PLAY		= 4;
	static final int WGPLAYER_STATE_PAUSE		= 5;
	static final int WGPLAYER_STATE_BUFFERING	= 6;
}
