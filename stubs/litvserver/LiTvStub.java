// Stand-in for the live-TV SDK's backend: a small local server answering the SDK's
// JSON-RPC calls and HLS playlists over HTTPS (the SDK's clients only take https connections) and
// serving the EPG database and logos over HTTP, from stubs/litvserver/channels.json. Not the real service.
package litvserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Binds 127.0.0.1. {@code https://127.0.0.1:<port>/cdi/v2/rpc} is the bootstrap service; its answer
 * names the other services (/ccc/rpc, /load/rpc, /puid/rpc, /adlog/rpc on the same port), the live
 * playlists (/hls/CDN.m3u8, same port) and the HTTP file port: /epg/litv_tv_HASH_v1.zip, /pics/...
 * (placeholder PNG).
 * The certificate (stub.p12, for 127.0.0.1) is self-signed: start() makes HttpsURLConnection in
 * this JVM trust it (and only it) until stop().
 */
public final class LiTvStub {

    private static final char[] PASSWORD = "litvstub".toCharArray();

    private static HttpsServer rpcServer;
    private static HttpServer fileServer;
    private static ExecutorService executor;
    private static SSLSocketFactory previousFactory;
    private static String rpcOrigin;
    private static String fileOrigin;
    private static volatile LiTvData data;
    private static volatile Rpc rpc;

    private LiTvStub() {
    }

    /** Starts both ports (rpcPort 0 = any free port) and returns the bootstrap URL. */
    public static synchronized String start(int rpcPort) throws IOException, GeneralSecurityException {
        if (rpcServer != null) {
            return bootstrapUrl();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = keyStore()) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext serverTls = tls();
        serverTls.init(kmf.getKeyManagers(), null, null);

        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "litv-stub");
            t.setDaemon(true);
            return t;
        });
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, rpcPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        https.createContext("/", LiTvStub::handleRpc);
        https.createContext("/hls/", LiTvStub::handleHls);
        https.setExecutor(executor);
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/epg/", LiTvStub::handleEpg);
        http.createContext("/pics/", LiTvStub::handlePicture);
        http.setExecutor(executor);

        rpcOrigin = "https://127.0.0.1:" + https.getAddress().getPort();
        fileOrigin = "http://127.0.0.1:" + http.getAddress().getPort();
        data = LiTvData.load();
        rpc = new Rpc(data, rpcOrigin, fileOrigin);

        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("litvstub", keys.getCertificate("litvstub"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientTls = tls();
        clientTls.init(null, tmf.getTrustManagers(), null);
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());

        https.start();
        http.start();
        rpcServer = https;
        fileServer = http;
        return bootstrapUrl();
    }

    public static synchronized void stop() {
        if (rpcServer != null) {
            rpcServer.stop(0);
            fileServer.stop(0);
            executor.shutdownNow();
            HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
            rpcServer = null;
            fileServer = null;
            rpc = null;
        }
    }

    /** Forgets puids and stream sessions; the data file is read again. */
    public static synchronized void reset() throws IOException {
        if (rpcServer != null) {
            data = LiTvData.load();
            rpc = new Rpc(data, rpcOrigin, fileOrigin);
        }
    }

    /** The ConfigService.GetBootstrapConfig URL, the one setting the SDK needs. */
    public static String bootstrapUrl() {
        return rpcOrigin + Rpc.BOOTSTRAP_PATH;
    }

    /** The HTTP origin of the EPG file and pictures (as the bootstrap answer names it). */
    public static String fileOrigin() {
        return fileOrigin;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        System.out.println("LiTV SDK stand-in: bootstrap " + start(port) + "  files " + fileOrigin());
        Thread.currentThread().join();
    }

    /**
     * The JVM's first TLS provider: SunJSSE in a plain JVM, Conscrypt under Robolectric (where
     * SunJSSE cannot start, as Conscrypt's EC parameters refuse SunJSSE's binary curves).
     */
    private static SSLContext tls() throws GeneralSecurityException {
        return SSLContext.getInstance("TLS");
    }

    /** -Dlitvstub.keystore, else the class path resource, else stubs/litvserver/stub.p12. */
    private static InputStream keyStore() throws IOException {
        String path = System.getProperty("litvstub.keystore");
        if (path != null) {
            return new FileInputStream(path);
        }
        InputStream in = LiTvStub.class.getResourceAsStream("/litvserver/stub.p12");
        return in != null ? in : new FileInputStream(new File("stubs/litvserver/stub.p12"));
    }

    private static void handleRpc(HttpExchange ex) throws IOException {
        JsonObject reply;
        int status = 200;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
                reply = Rpc.error(null, "-32600", "POST a JSON-RPC request");
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                Rpc current = rpc;
                if (current == null) {
                    status = 503;
                    reply = Rpc.error(null, "-32000", "Service stopped");
                } else {
                    reply = current.handle(ex.getRequestURI().getPath(), req,
                            ex.getRemoteAddress().getAddress().getHostAddress());
                }
            }
        } catch (RuntimeException e) {
            // a body that is not a JSON object
            status = 400;
            reply = Rpc.error(null, "-32700", "Parse error: " + e.getMessage());
        }
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The current EPG zip; a file name of an older hash is gone (404). */
    private static void handleEpg(HttpExchange ex) throws IOException {
        LiTvData d = data;
        String name = ex.getRequestURI().getPath().substring("/epg/".length());
        if (!name.equals("litv_tv_" + d.epgHash() + "_v1.zip")) {
            send(ex, 404, "text/plain", "no such EPG file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/zip", d.epgZip());
    }

    /** An 8x8 grey PNG for every logo and card image. */
    private static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR4nGOYiQMwDC0JANZccsFhdpeBAAAAAElFTkSuQmCC");

    private static void handlePicture(HttpExchange ex) throws IOException {
        send(ex, 200, "image/png", PLACEHOLDER_PNG);
    }

    /** Variant heights and bandwidths of the master playlists; an SD channel ("hd": 0) has the last two. */
    private static final int[][] VARIANTS = {{1080, 5000000}, {720, 2000000}, {480, 800000}, {360, 300000}};

    /**
     * /hls/CDN.m3u8: the channel's master playlist (variants /hls/CDN/HEIGHT.m3u8, as the SDK's
     * parser picks a quality from BANDWIDTH and RESOLUTION);
     * /hls/CDN/HEIGHT.m3u8: a live playlist of the last three 6-second segments by the clock;
     * /hls/CDN/N.ts: a segment of MPEG-TS null packets (nothing to decode; the player stand-in decodes nothing).
     */
    private static void handleHls(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/hls/".length());
        String cdn = path.contains("/") ? path.substring(0, path.indexOf('/'))
                : path.endsWith(".m3u8") ? path.substring(0, path.length() - 5) : "";
        JsonObject channel = data.channelByCdn(cdn);
        if (channel == null) {
            send(ex, 404, "text/plain", ("no channel " + cdn).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.contains("/")) {
            StringBuilder master = new StringBuilder("#EXTM3U\n");
            for (int i = channel.get("hd").getAsInt() == 1 ? 0 : 2; i < VARIANTS.length; i++) {
                master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(VARIANTS[i][1]).append(",RESOLUTION=")
                        .append(VARIANTS[i][0] * 16 / 9).append('x').append(VARIANTS[i][0]).append('\n')
                        .append(cdn).append('/').append(VARIANTS[i][0]).append(".m3u8\n");
            }
            send(ex, 200, "application/vnd.apple.mpegurl", master.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith(".m3u8")) {
            long seq = System.currentTimeMillis() / 6000 - 2;
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n")
                    .append("#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
            for (long n = seq; n < seq + 3; n++) {
                m3u8.append("#EXTINF:6.0,\n").append(n).append(".ts\n");
            }
            send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] ts = new byte[188 * 8];
        Arrays.fill(ts, (byte) 0xFF);
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
            ts[i + 1] = 0x1F;
            ts[i + 2] = (byte) 0xFF;
            ts[i + 3] = 0x10;
        }
        send(ex, 200, "video/mp2t", ts);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
