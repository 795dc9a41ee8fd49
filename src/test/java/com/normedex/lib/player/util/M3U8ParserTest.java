package com.normedex.lib.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The quality list of an HLS channel: each variant of the master playlist is offered under the
 * URL the player will open for it.
 */
@RunWith(RobolectricTestRunner.class)
public class M3U8ParserTest {

    private static final String MASTER = "https://cdn.example.com:8443/live/ch1/master.m3u8";

    @Test
    public void variantUrlsKeepThePortOfTheMasterUrl() throws InterruptedException {
        M3U8Parser parser = new M3U8Parser("");
        // the master playlist as the downloader stored it a moment ago
        parser.setMasterUrl(MASTER);
        parser.setM3u8Content("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080\n"
                + "1080/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720\n"
                + "720/index.m3u8\n");
        parser.setLastFetchTime(System.currentTimeMillis());

        final HashMap<String, String>[] urls = new HashMap[1];
        parser.fetchMasterPlaylist(MASTER, new M3U8Parser.BitrateSelectionListener() {
            @Override
            public void onLabelsReady(ArrayList<String> labels, HashMap<String, String> urlMap) {
                urls[0] = urlMap;
            }

            @Override
            public void onResult(String resultUrl, String error) {
                throw new AssertionError(error);
            }
        });

        // the parser answers from its own thread through the main looper
        long end = System.currentTimeMillis() + 10000;
        while (urls[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertNotNull(urls[0]);
        assertEquals("https://cdn.example.com:8443/live/ch1/1080/index.m3u8", urls[0].get("5000000"));
        assertEquals("https://cdn.example.com:8443/live/ch1/720/index.m3u8", urls[0].get("2500000"));
    }
}
