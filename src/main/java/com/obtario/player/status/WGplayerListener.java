/*
 * Callback contract a player uses to report buffering start, progress and end, elapsed seconds,
 * end of content, errors, status text, and each transition as an old and a new state code.
 */
package com.obtario.player.status;

/**============================================================================
 * WGPlayer事件介面
 */
public interface WGplayerListener {
	abstract void onBufferingBegin();
	abstract void onTime(final int i_sec);
	abstract void onBuffering(final int i_buffer);
    abstract void onEndOfContent();
    abstract void onBufferingEnd();
    abstract void onError(final String str_error_msg);
    abstract void statusReport(final String str_report_msg);
    abstract void onPlayerStateChange(final int iState_old, final int iState_now);
}
