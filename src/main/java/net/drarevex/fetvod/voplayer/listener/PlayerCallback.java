/*
 * Callback contract a player implementation uses to report ad, open, buffering, seek, playback
 * position, render, state and error events to the object that owns it.
 */
package net.drarevex.fetvod.voplayer.listener;

import com.telvinex.OSMPPlayer.VOCommonPlayer;

import net.drarevex.fetvod.voplayer.appBehavior.AppBehaviorManager;

public interface PlayerCallback
{
    public void onAdEventEnd();
    public void onAdEventError(int msgType, String val);
    public void onAdEventStart();
    /**
     * There are two error overloads. This one carries an app behavior event id, a message and two
     * integer params. The next one passes the player object with a raw error code and one param.
     */
    public void onError(long eventId, String message, AppBehaviorManager.APP_BEHAVIOR_EVENT_ID behaviorEventId, int param1, int param2);
    public void onError(VOCommonPlayer player, int errorCode, int param);
    public void onNotAutoProcessFinished();
    public void onOpenCompleted();
    public void onPlayCompleted();
    public void onPlaybackPositionChanged(long curPos, long duration);
    public void onPlayerDefaultConfigCompleted();
    public void onRenderStart();
    public void onSeekCompleted();
    public void onSeeking();
    public void onStartBuffer();
    public void onStateChanged();
    public void onStopBuffer();
    public void onVideoSizeChanged(int width, int height);

}
