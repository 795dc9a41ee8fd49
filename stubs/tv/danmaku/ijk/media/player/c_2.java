/*
 * Stand-in for ijkplayer (not served here): the player type the project's code names under this
 * obfuscated name (app.player.PlayerService, com.normedex.lib.player.MultiPlayer). Decodes nothing.
 */
package tv.danmaku.ijk.media.player;

public interface c_2 extends IMediaPlayer {
}
