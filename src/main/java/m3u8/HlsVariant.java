package m3u8;

/**
 * One variant stream of an HLS master playlist (#EXT-X-STREAM-INF): its bandwidth and URL.
 */
public class HlsVariant {
    private final int bandwidth;
    private final String url;

    public HlsVariant(int bandwidth, String url) {
        this.bandwidth = bandwidth;
        this.url = url;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public String getUrl() {
        return url;
    }
}
