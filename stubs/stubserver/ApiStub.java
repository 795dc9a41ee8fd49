// Stand-in for the app's API server: a small local HTTP server that answers the paths the
// app calls, from the catalogue in stubs/stubserver/catalogue.json. Not the real service.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Binds 127.0.0.1 on the chosen port. {@code <base>/apiv2/<path>} answers the app's form POSTs with
 * the envelope {"status","code","message","data"}; {@code /img/...} serves a placeholder PNG,
 * {@code /stream/...} the streams streaming/get and download/get name (playlists, segments,
 * subtitles) and {@code /counter/...} the event's view counter files.
 */
public final class ApiStub {

    private static HttpServer server;
    private static String origin;
    private static Api api;

    private ApiStub() {
    }

    /** Starts the stand-in (0 = any free port) and returns the API base URL, ending in "/apiv2/". */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl();
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        origin = "http://127.0.0.1:" + s.getAddress().getPort();
        api = new Api(Catalogue.load(), origin);
        s.createContext("/apiv2/", ApiStub::handleApi);
        // The community paths are also answered at the root, as their own hosts serve them.
        s.createContext("/", ApiStub::handleApi);
        s.createContext("/img/", ApiStub::handleImage);
        s.createContext("/stream/", ApiStub::handleStream);
        s.createContext("/recap/", ApiStub::handleRecapFile);
        s.createContext("/counter/", ApiStub::handleCounterFile);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
            api = null;
        }
    }

    /** Forgets tokens and everything the app wrote; the catalogue is read again. */
    public static synchronized void reset() throws IOException {
        if (server != null) {
            api = new Api(Catalogue.load(), origin);
        }
    }

    public static String baseUrl() {
        return origin + "/apiv2/";
    }

    /** The value config/get gives as imageDomain; catalogue image paths are appended to it. */
    public static String imageDomain() {
        return origin + "/img";
    }

    /** What the app posted to a form script (a path of CommunityRoutes.SCRIPT_PATHS), oldest first. */
    public static java.util.List<Map<String, String>> scriptRows(String script) {
        Api current = api;
        synchronized (current.state) {
            return new java.util.ArrayList<>(current.state.scriptRows.getOrDefault(script, new java.util.ArrayList<>()));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("API stand-in: " + start(port) + "  images: " + imageDomain());
        Thread.currentThread().join();
    }

    private static void handleApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/apiv2/") ? path.substring("/apiv2/".length()) : path.substring(1);
            Map<String, String> params = parseForm(readBody(ex.getRequestBody()));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                params.putAll(parseForm(query));
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            Api current = api;
            Api.Reply reply = current == null ? Api.Reply.error(503, 9001, "Service stopped")
                    : current.handle(path, params, headers);
            send(ex, reply.httpStatus, "application/json; charset=utf-8",
                    reply.body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 500);
            body.addProperty("code", 9001);
            body.addProperty("message", "Service error: " + e);
            send(ex, 500, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 120x160 grey PNG (a poster's shape), whatever image path is asked. */
    private static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAHgAAACgCAIAAABIaz/HAAAA3UlEQVR42u3QMQEAAAwCIKMb3RbbAxFIOREFokUjWrRoRItGtGjRiBaNaNGiES0a0aJFI1o0okWLRrRoRIsWjWjRiBYtGtGiES1aNKJFI1q0aESLRrRo0YgWjWjRohEtGtGiRSNaNKJFi0a0aESLFo1o0YgWLRrRohEtWjSiRSNatGhEi0a0aNGIFo1o0aIRLRrRokUjWjSiRYtGtGhEixaNaNGIFi0a0aIRLVo0okUjWrRoRItGtGjRiBaNaNGiES0a0aJFI1o0okWLRrRoRIsWjWjRiBYtGtGiEf1nsFCGkaUfDcEAAAAASUVORK5CYII=");

    private static void handleImage(HttpExchange ex) throws IOException {
        send(ex, 200, "image/png", PLACEHOLDER_PNG);
    }

    private static final int SEGMENT_SECONDS = 10;

    /**
     * The quality variants each stream is served in: height, width and bandwidth (bit/s), with their
     * CODECS; the first is where a player starts and what download/get hands out.
     */
    static final int[][] VARIANTS = {{720, 1280, 2800000}, {1080, 1920, 5000000}, {480, 854, 1200000}};
    private static final String[] CODECS = {"avc1.4d401f,mp4a.40.2", "avc1.640028,mp4a.40.2", "avc1.4d401e,mp4a.40.2"};

    /** The name of a stream's media playlist of the first variant ("100101-720p.m3u8"). */
    static String mediaPlaylist(int streamingId) {
        return streamingId + "-" + VARIANTS[0][0] + "p.m3u8";
    }

    /**
     * {@code <id>.m3u8}: an HLS master playlist of the stream's quality variants (#EXT-X-STREAM-INF
     * with BANDWIDTH, RESOLUTION and CODECS), each {@code <id>-<height>p.m3u8}: a media playlist of the
     * stream's length in the catalogue, in 10 s segments and ended by #EXT-X-ENDLIST. A live channel's
     * {@code live-<channel>.m3u8} is a master playlist the same way, its variants open, without end.
     * {@code <id>-<n>.ts}: segment n (MPEG-TS null packets, the player stand-in decodes nothing; the
     * variants share them); {@code <id>-<code>.vtt}: a subtitle file. Anything else, or an unknown
     * stream, is 404.
     */
    private static void handleStream(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/stream/".length());
        Api current = api;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(live-)?(\\d+)(?:-(\\w+))?\\.(m3u8|ts|vtt)").matcher(name);
        JsonObject[] found = current == null || !m.matches() || m.group(1) != null ? null
                : current.cat.stream(Integer.parseInt(m.group(2)));
        long length = found == null ? 0 : ContentRoutes.seconds(
                (found[1] != null && found[1].has("duration") ? found[1] : found[0]).get("duration").getAsString());
        int segments = (int) ((length + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
        boolean liveChannel = m.matches() && m.group(1) != null;
        boolean m3u8 = m.matches() && m.group(4).equals("m3u8");
        boolean variant = false;
        for (int[] v : VARIANTS) {
            variant |= m3u8 && (v[0] + "p").equals(m.group(3));
        }
        if (m3u8 && m.group(3) == null && (liveChannel || found != null)) {
            StringBuilder master = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
            for (int i = 0; i < VARIANTS.length; i++) {
                master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(VARIANTS[i][2]).append(",RESOLUTION=")
                        .append(VARIANTS[i][1]).append('x').append(VARIANTS[i][0]).append(",CODECS=\"").append(CODECS[i])
                        .append("\"\n").append(name.replace(".m3u8", "")).append('-').append(VARIANTS[i][0]).append("p.m3u8\n");
            }
            send(ex, 200, "application/vnd.apple.mpegurl", master.toString().getBytes(StandardCharsets.UTF_8));
        } else if (liveChannel && variant) {
            // live: the last three segments of a clock that keeps running
            long sequence = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS;
            StringBuilder live = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
            for (long i = sequence; i < sequence + 3; i++) {
                live.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nlive-").append(m.group(2)).append('-').append(i).append(".ts\n");
            }
            send(ex, 200, "application/vnd.apple.mpegurl", live.toString().getBytes(StandardCharsets.UTF_8));
        } else if (liveChannel && m.group(4).equals("ts")) {
            send(ex, 200, "video/mp2t", segment());
        } else if (found == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (variant) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < segments; i++) {
                long seconds = Math.min(SEGMENT_SECONDS, length - (long) i * SEGMENT_SECONDS);
                playlist.append("#EXTINF:").append(seconds).append(".0,\n").append(m.group(2)).append('-').append(i).append(".ts\n");
            }
            playlist.append("#EXT-X-ENDLIST\n");
            send(ex, 200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
        } else if (m.group(4).equals("ts") && m.group(3) != null && m.group(3).matches("\\d+")
                && Integer.parseInt(m.group(3)) < segments) {
            send(ex, 200, "video/mp2t", segment());
        } else if (m.group(4).equals("vtt") && m.group(3) != null) {
            String vtt = "WEBVTT\n\n00:00:01.000 --> 00:00:05.000\n" + found[0].get("chineseName").getAsString()
                    + " (" + m.group(3) + ")\n";
            send(ex, 200, "text/vtt; charset=utf-8", vtt.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Seven MPEG-TS null packets (PID 0x1FFF): a segment of the right form with no picture in it. */
    private static byte[] segment() {
        byte[] ts = new byte[7 * 188];
        java.util.Arrays.fill(ts, (byte) 0xFF);
        for (int p = 0; p < ts.length; p += 188) {
            ts[p] = 0x47;
            ts[p + 1] = 0x1F;
            ts[p + 2] = (byte) 0xFF;
            ts[p + 3] = 0x10;
        }
        return ts;
    }

    /** A recap file made by function-getRecap (plain JSON, no envelope); 404 for an unknown name. */
    private static void handleRecapFile(HttpExchange ex) throws IOException {
        Api current = api;
        String file = current == null ? null : current.recap.file(ex.getRequestURI().getPath().substring("/recap/".length()));
        byte[] body = (file == null ? "" : file).getBytes(StandardCharsets.UTF_8);
        send(ex, file == null ? 404 : 200, "application/json; charset=utf-8", body);
    }

    /** The origin the view counter setting names: the event's counter files are under it. */
    public static String counterUrl() {
        return origin + "/counter/";
    }

    /** A view counter file ("ACSIT/1430.txt"), plain text; 404 for another name. */
    private static void handleCounterFile(HttpExchange ex) throws IOException {
        Api current = api;
        String file = current == null ? null : current.live.counterFile(ex.getRequestURI().getPath().substring("/counter/".length()));
        byte[] body = (file == null ? "" : file).getBytes(StandardCharsets.UTF_8);
        send(ex, file == null ? 404 : 200, "text/plain; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    /** Parses "k=v&k=v&" (the app leaves a trailing '&'), whatever Content-Type was sent. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(k, v);
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                // a pair that is not form-encoded is skipped
            }
        }
        return map;
    }
}
