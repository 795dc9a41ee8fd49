/* Stand-in for ijkplayer (not served here): a format held as key/value strings. */
package tv.danmaku.ijk.media.player.misc;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaFormat implements IMediaFormat {
    private final Map<String, String> values = new HashMap<>();

    public IjkMediaFormat(Map<String, String> values) {
        this.values.putAll(values);
    }

    @Override
    public String getString(String name) {
        return values.get(name);
    }
}
