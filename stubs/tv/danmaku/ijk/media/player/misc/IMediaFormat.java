/* Stand-in for ijkplayer (not served here): a track's format, read by key. */
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {
    String getString(String name);
}
