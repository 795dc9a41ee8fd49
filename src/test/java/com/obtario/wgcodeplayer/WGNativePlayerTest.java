package com.obtario.wgcodeplayer;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The default player of the video page: its progress poll tells the page when playback stalls.
 */
@RunWith(RobolectricTestRunner.class)
public class WGNativePlayerTest {

    @Test
    public void aClosedPlayerReportsNoBuffering() throws Exception {
        final List<String> events = new ArrayList<String>();
        WGNativePlayer player = new WGNativePlayer(new Handler(Looper.getMainLooper()));
        player.setLinstener(new WGCodePlayerListener() {
            public void onStatusReport(String code, String codeStr) {}
            public void onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD cmd) {}
            public void onError(String code, String codeStr) {}
            public void onEndOfContent() {}
            public void onVideoSizeChange(int width, int height) {}
            public void onTime(int sec) {}
            public void onBufferingBegin() { events.add("bufferingBegin"); }
            public void onBuffering(int percent) {}
            public void onBufferingEnd() {}
        });
        player.init();
        player.close();

        // The poll starts after 1 s and runs every 500 ms; a stall is reported after 3 polls.
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        player.release();

        assertEquals("[]", events.toString());
    }

    /** An address the player cannot take is told to the page as an error, so it waits no more for the open. */
    @Test
    public void anAddressThatCannotBeOpenedIsReportedAsAnError() {
        final List<String> events = new ArrayList<String>();
        WGNativePlayer player = new WGNativePlayer(new Handler(Looper.getMainLooper()));
        player.setLinstener(new WGCodePlayerListener() {
            public void onStatusReport(String code, String codeStr) {}
            public void onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD cmd) { events.add(cmd.name()); }
            public void onError(String code, String codeStr) { events.add("error " + code); }
            public void onEndOfContent() {}
            public void onVideoSizeChange(int width, int height) {}
            public void onTime(int sec) {}
            public void onBufferingBegin() {}
            public void onBuffering(int percent) {}
            public void onBufferingEnd() {}
        });
        player.init();
        player.open("http://127.0.0.1:9/none.mp4");
        ShadowLooper.idleMainLooper();
        player.release();

        assertEquals("[error 1]", events.toString());
    }
}
