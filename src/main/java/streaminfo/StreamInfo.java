/*
 * A plain mutable holder of one stream's identity, language, URL, bitrate, dimensions, MIME type
 * and duration.
 */
package streaminfo;

public class StreamInfo {
    public String id;
    public String language;
    public String url;
    public int bitrate;
    public int width;
    public int height;
    public String mimeType;
    public int duration;
}
