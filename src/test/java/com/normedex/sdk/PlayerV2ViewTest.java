package com.normedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.normedex.sdk.utils.DeviceStore;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live player view as the presenter drives it: a channel URL whose playlist cannot be read is
 * played as it is, the presenter hears the load and then the prepare, a channel stopped before its
 * playlist answers is not started, and a second request for the same URL while the first start is
 * pending is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerV2ViewTest {

    private static final String URL = "http://127.0.0.1:1/live/channel.m3u8";

    private PlayerV2View view;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(context);
        // the software decoder, as picked in the player settings
        DeviceStore.getInstance().setDecoder(2);
        // shown in a window, as the SDK screen shows it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PlayerV2View(activity);
        view.setPlayerCallback((PlayerControl) Proxy.newProxyInstance(
                PlayerControl.class.getClassLoader(),
                new Class<?>[]{PlayerControl.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == long.class) return 0L;
                    return null;
                }));
        activity.setContentView(view);
    }

    @Test
    public void aChannelWhosePlaylistCannotBeReadIsPlayedAsItIs() throws InterruptedException {
        view.setVideoURL(URL);
        assertTrue(view.isLoading());

        // the playlist request runs on the parser's thread and answers on the main looper
        long end = System.currentTimeMillis() + 10000;
        while (view.isLoading() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertFalse(calls.toString(), view.isLoading());
        assertTrue(calls.contains("onLoadVideoUrl"));
        assertTrue(calls.contains("onPrepared"));
        assertTrue(calls.indexOf("onLoadVideoUrl") < calls.indexOf("onPrepared"));
    }

    @Test
    public void aChannelStoppedWhileItsPlaylistIsReadIsNotStarted() throws InterruptedException {
        view.setVideoURL(URL);
        view.stopPlayback("message card");

        // the failed playlist request answers on the main looper after the stop
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertFalse(calls.toString(), calls.contains("onPrepared"));
    }

    @Test
    public void theSameUrlIsNotLoadedAgainWhileItsStartIsPending() {
        view.setVideoURL(URL);
        view.setVideoURL(URL.toUpperCase());

        int loads = 0;
        for (String call : new ArrayList<>(calls)) {
            if (call.equals("onLoadVideoUrl")) loads++;
        }
        assertEquals(1, loads);
    }
}
