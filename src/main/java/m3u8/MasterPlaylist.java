package m3u8;

import java.util.ArrayList;
import java.util.List;

/**
 * An HLS master playlist: its own URL and the variant streams it lists.
 */
public class MasterPlaylist {
    private final String url;
    private final List<HlsVariant> variants;

    public MasterPlaylist(String url, List<HlsVariant> variants) {
        this.url = url;
        this.variants = new ArrayList<>(variants);
    }

    public String getUrl() {
        return url;
    }

    public List<HlsVariant> getVariants() {
        return variants;
    }
}
