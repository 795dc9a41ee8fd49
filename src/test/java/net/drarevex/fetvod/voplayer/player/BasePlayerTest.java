package net.drarevex.fetvod.voplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.ArrayList;
import java.util.List;

import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.voplayer.appBehavior.AppBehaviorManager;
import net.drarevex.fetvod.voplayer.configuration.DRMConfiguration;
import net.drarevex.fetvod.voplayer.listener.PlayerCallback;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The player's rules: the DRM of the stream decides how it is opened, a resumed title starts at
 * its saved position, and the player follows the activity it plays in.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePlayerTest {

    private BasePlayer player;
    private final List<String> events = new ArrayList<>();

    @Before
    public void createPlayer() {
        // A title of 1:45:00 in the SDK stand-in (its sources are live without end otherwise).
        VOCommonPlayerImpl.setSourceDuration(6300000);
        player = new BasePlayer();
        player.createPlayer(RuntimeEnvironment.getApplication());
        player.setPlayerCallback(new PlayerCallback() {
            public void onAdEventEnd() { }
            public void onAdEventError(int msgType, String val) { }
            public void onAdEventStart() { }
            public void onError(long eventId, String message, AppBehaviorManager.APP_BEHAVIOR_EVENT_ID id, int p1, int p2) {
                events.add("error:" + VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.valueOf((int) eventId).name() + ":" + id.name());
            }
            public void onError(VOCommonPlayer p, int errorCode, int param) {
                events.add("error:" + errorCode);
            }
            public void onNotAutoProcessFinished() { }
            public void onOpenCompleted() {
                events.add("open");
            }
            public void onPlayCompleted() { }
            public void onPlaybackPositionChanged(long curPos, long duration) { }
            public void onPlayerDefaultConfigCompleted() {
                events.add("config");
            }
            public void onRenderStart() {
                events.add("render");
            }
            public void onSeekCompleted() { }
            public void onSeeking() { }
            public void onStartBuffer() { }
            public void onStateChanged() { }
            public void onStopBuffer() { }
            public void onVideoSizeChanged(int width, int height) { }
        });
    }

    @After
    public void liveSourcesAgain() {
        VOCommonPlayerImpl.setSourceDuration(0);
    }

    private MediaInfo title(int resumeSec) {
        MediaInfo info = new MediaInfo.Builder().setChineseName("晨光列車").setContentId(1001).setContentType(1)
                .setStreamingId(100101).setStreamingType(2).setIsPreview(false).build();
        info.setVideoURL("http://127.0.0.1:1/stream/100101.m3u8");
        info.setVideoPositionSec(resumeSec);
        return info;
    }

    @Test
    public void drmOfTheStreamDecidesHowItOpens() throws Exception {
        // Widevine needs a licence server, which the stand-in SDK never reaches: playback stops.
        player.getConfig().setDRMConfiguration(DRMConfiguration.DRM_TYPE_WIDEVINE);
        player.setMediaInfo(title(0));
        player.open(true);
        CategoryFilterActivityTest.waitRunning(() -> !events.isEmpty());
        assertEquals("error:VO_OSMP_SRC_CB_DRM_FAIL:APP_BEHAVIOR_STOP_PLAY", events.get(0));
        assertFalse(player.isPlaying());
        assertFalse(player.isHlsDrm());

        // Verimatrix is set up through its library and server and the source opens; a resumed
        // title starts at its saved position.
        events.clear();
        player.getConfig().setDRMConfiguration(DRMConfiguration.DRM_TYPE_VERIMATRIX);
        player.setMediaInfo(title(95));
        player.open(true);
        CategoryFilterActivityTest.waitRunning(player::isPlaying);
        assertEquals("open", events.get(0));
        assertEquals("config", events.get(1));
        assertTrue(events.contains("render"));
        assertTrue(player.isHlsDrm());
        assertTrue(player.getPosition() >= 95000);
    }

    @Test
    public void playerFollowsTheActivityItPlaysIn() throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(player);
        player.getConfig().setDRMConfiguration(DRMConfiguration.DRM_TYPE_VERIMATRIX);
        player.setMediaInfo(title(0));
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).create();
        player.enableActivityLifecycleListener(true);
        player.open(true);
        host.start().resume();
        CategoryFilterActivityTest.waitRunning(player::isPlaying);

        host.pause();
        assertTrue(player.isPause());
        host.resume();
        CategoryFilterActivityTest.waitRunning(player::isPlaying);

        // Another activity going away leaves it alone; its own ends the session.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        host.resume();
        assertTrue(player.isPlaying());
        host.pause().stop().destroy();
        assertFalse(player.isPlaying());
        assertTrue(player.isStop());
    }
}
