/*
 * Singleton that takes a stream URL and, for URLs ending in .m3u8 or .m3u, has M3U8Parser fetch
 * the master playlist, then reports through ProxyListener.onResult. setProxyListener2 must be
 * called before initSourceUrl2, which also needs a non-null Context; otherwise it throws
 * IOException. The listener and sourceUrl are static, so every caller shares them through the
 * single instance. A separate FileDownloader path saves a URL to target.m3u8 in the cache
 * directory and, when the download completes, parses it with the m3u8 PlaylistParser in lenient
 * mode and logs the media playlist.
 */
package com.normedex.lib.player.abr.real;

import android.content.Context;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.TrackData;
import com.normedex.lib.player.util.M3U8Parser;
import com.normedex.lib.utils.Log;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealAbrProxy {
    public static final String TAG = "AbrProxy";
    public static final String USER_AGENT = "Mozilla/5.0 (Android TV; Android BOX; STB) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36";
    public static final String ERR_NOT_INITIALIZED = "please call setProxyListener(...) before initSourceUrl(...)";
    public static final String ERR_NO_CONTEXT = "need context, thx";

    /**
     * Created eagerly, and with a private constructor this is the only instance.
     */
    private static final RealAbrProxy INSTANCE = new RealAbrProxy();
    /**
     * When null, notifyResult drops results without logging.
     */
    private static ProxyListener proxyListener = null;
    private static String sourceUrl = "";
    private M3U8Parser parser;
    /**
     * Passed to each new M3U8Parser as its key.
     */
    private final String bitrateKey = "user_set_last_bitrate_for_multiplayer";
    private Context context = null;

    public interface ProxyListener {
        void onStart();

        void onError(int code, String message);

        void onResult(String url, Boolean isSuccess);

        void onPlaylistParsed();

        void onDownloadFailed();
    }

    private void notifyResult(String url, boolean isSuccess) {
        if (proxyListener != null) {
            this.log("targetUrl = " + url + ", isInitSuccess = " + isSuccess);
            proxyListener.onResult(url, Boolean.valueOf(isSuccess));
        }

    }

    public static RealAbrProxy getInstance() {
        return INSTANCE;
    }
    public String getSourceUrl() {
        return sourceUrl;
    }
    /**
     * setPath with false treats the path as a file, and forced re-download overwrites any earlier
     * target.m3u8; identity encoding asks the server for an uncompressed body.
     */
    private void startDownload(String url) {
        FileDownloader.getImpl().create(url).setPath(this.getTargetPath(), false).addHeader("User-Agent", "Mozilla/5.0 (Android TV; Android BOX; STB) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36").addHeader("Accept-Encoding", "identity").addHeader("Cache-Control", "no-cache").setForceReDownload(true).setListener(this.downloadListener).start();
    }
    /**
     * Each call replaces the parser, and the callbacks below read the parser field at the time
     * they run.
     */
    private void parseM3u8(String url) {
        this.log("init m3u8parser");
        this.parser = new M3U8Parser(bitrateKey);
        this.parser.fetchMasterPlaylist(url, new M3U8Parser.BitrateSelectionListener() {

            @Override
            public void onResult(String originalMasterUrl, String errorCode) {
                Log.error("AbrProxy", "AbrProxy m3u8parser parse fail , errorCode : " + errorCode + ", read originalURL : " + originalMasterUrl);
                RealAbrProxy.this.notifyResult(RealAbrProxy.this.parser.getMasterUrl(), false);
            }


            @Override
            public void onLabelsReady(ArrayList<String> labels, HashMap<String, String> bitrateUrls) {
                RealAbrProxy.this.log("m3u8parser onSuccess");
                if (bitrateUrls != null && !bitrateUrls.isEmpty()) {
                    String UserLastedBitrate = RealAbrProxy.this.parser.getCurrentUrl(RealAbrProxy.this.context);
                    Log.debug("AbrProxy", "AbrProxy  UserLastedBitrate : " + UserLastedBitrate);
                    if (UserLastedBitrate == null || UserLastedBitrate.equals("")) {
                        Log.error("AbrProxy", "AbrProxy m3u8parser parser bitrate fail get bitrate from map is null ");
                    }
                } else {
                    Log.error("AbrProxy", "AbrProxy m3u8parser parser bitrate fail : bitrateURLsMap is null or empty");
                }
                RealAbrProxy.this.notifyResult(RealAbrProxy.this.parser.getMasterUrl(), false);
            }
        });
    }

    private void log(String message) {
        Log.info("AbrProxy", message);
    }


    /**
     * Returns an empty string until initSourceUrl2 has set a context.
     */
    private String getTargetPath() {
        return this.context != null ? this.getCacheDirPath() + "/target.m3u8" : "";
    }

    private String getCacheDirPath() {
        return this.context != null ? this.context.getCacheDir().getAbsolutePath() : "";
    }

    /**
     * The URL and context are stored before the extension check, so a rejected URL still replaces
     * sourceUrl; FileDownloader is set up on every call.
     */
    public void initSourceUrl2(String url, Context currentContext) throws IOException {
        if (proxyListener == null) {
            throw new IOException(ERR_NOT_INITIALIZED);
        } else if (currentContext == null) {
            throw new IOException(ERR_NO_CONTEXT);
        } else {
            Boolean isM3u8 = false;
            sourceUrl = url;
            this.context = currentContext;
            FileDownloader.setup(currentContext);
            // Case-sensitive suffix test on the whole URL: ".../live.m3u8?token=x" fails and gets
            // onResult(url, false).
            if (sourceUrl != null && (sourceUrl.endsWith(".m3u8") || sourceUrl.endsWith(".m3u"))) {
                isM3u8 = true;
            }

            if (isM3u8) {
                this.parseM3u8(sourceUrl);
            } else {
                this.notifyResult(url, false);
            }

        }
    }

    public void setProxyListener2(ProxyListener listener) {
        proxyListener = listener;
    }

    private RealAbrProxy() {
    }

    /**
     * Only completed does work; the other callbacks are empty, so errors and pauses reach no
     * listener.
     */
    private final FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }

        // Parses the downloaded playlist and logs its contents
        @Override
        protected void completed(BaseDownloadTask task) {
            // The file name and speed are read only for the log line below.
            String path = task.getFilename();
            int speed = task.getSpeed();
            String url = task.getUrl();
            RealAbrProxy.this.log("masterFileDownloadListener completed: url: " + url + ", filename: " + path + ", speed: " + speed);

            try {
                // Reads the fixed target path that startDownload writes to.
                File file = new File(RealAbrProxy.this.getTargetPath());
                FileInputStream inputStream = new FileInputStream(file);
                PlaylistParser parser = new PlaylistParser(inputStream, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT);
                Playlist playlist = parser.parse();
                // The master playlist is checked first, so a media playlist's unknown tags are
                // printed only when there is no master playlist with unknown tags.
                if (playlist.hasMasterPlaylist() && playlist.getMasterPlaylist().hasUnknownTags()) {
                    System.err.println(playlist.getMasterPlaylist().getUnknownTags());
                } else if (playlist.hasMediaPlaylist() && playlist.getMediaPlaylist().hasUnknownTags()) {
                    System.err.println(playlist.getMediaPlaylist().getUnknownTags());
                } else {
                    System.out.println("Parsing without unknown tags successful");
                }

                // Only a media playlist is logged in detail; a master playlist gets only the
                // unknown-tag check above.
                if (playlist.hasMediaPlaylist()) {
                    RealAbrProxy.this.log("=====MediaPlaylist start=====");
                    MediaPlaylist mediaPlaylist = playlist.getMediaPlaylist();
                    boolean isOngoing = mediaPlaylist.isOngoing();
                    RealAbrProxy.this.log("isOngoing = " + isOngoing);
                    RealAbrProxy.this.log("MediaSequenceNumber: " + mediaPlaylist.getMediaSequenceNumber() + ", TargetDuration: " + mediaPlaylist.getTargetDuration());
                    List<TrackData> tracks = mediaPlaylist.getTracks();
                    if (tracks != null) {
                        for (TrackData trackData : tracks) {
                            // Logs each segment's program date-time, title and duration, then its
                            // URI.
                            RealAbrProxy.this.log(trackData.getProgramDateTime() + "," + trackData.getTrackInfo().title + "," + trackData.getTrackInfo().duration);
                            RealAbrProxy.this.log(trackData.getUri());
                        }
                    }

                    RealAbrProxy.this.log("=====MediaPlaylist end=====");
                }
            } catch (Exception e) {
                e.printStackTrace();
                RealAbrProxy.this.notifyResult(RealAbrProxy.this.parser.getMasterUrl(), false);
            }

            RealAbrProxy.this.notifyResult(url, true);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };


}
