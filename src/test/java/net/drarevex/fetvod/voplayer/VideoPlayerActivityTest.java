package net.drarevex.fetvod.voplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.BasePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiStub;

/**
 * The full screen player as a title's play button opens it: streaming/get against the API
 * stand-in gives the stream, VideoPlayerActivity opens it in the player SDK stand-in and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private Context context;
    private String api;

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void loginAgainstStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);
        // What start-up takes from specialEvent/get (the stand-in's wDRMAndroidPhone is false).
        AppConfiguration.setwDRM(false);

        AtomicReference<APIResponse> token = new AtomicReference<>();
        new APIManager.Token(context) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                token.set(response);
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
            }

            @Override
            public void onTokenError(APIResponse response) {
                token.set(response);
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }
        }.send();
        waitFor(() -> token.get() != null);

        // As LoginWebViewActivity does with the code of the sign-in page.
        AtomicReference<APIResponse> login = new AtomicReference<>();
        String bearer = SharedPreferencesGetter.getToken().substring(7);
        new APIManager(context, 1, "member/loginv2",
                new APIParams().setMemberLoginParam(bearer, "code", "0", "verifier", "app:/callback")) {
            @Override
            public void onSuccess(APIResponse response) {
                SharedPreferencesSetter.setScope(response.getJsonData().optString("scope"));
                SharedPreferencesSetter.setFetToken(response.getJsonData().optString("fetToken"));
                SharedPreferencesSetter.setUID(response.getJsonData().optString("uid"));
                login.set(response);
            }

            @Override
            public void onError(APIResponse response) {
                login.set(response);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
        waitFor(() -> login.get() != null);
        assertEquals("member", SharedPreferencesGetter.getScope());
    }

    @After
    public void stopStub() {
        AppConfiguration.setwDRM(true);
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    @Test
    public void titleOpensFullScreenAndPlays() throws Exception {
        MediaInfo title = new MediaInfo.Builder()
                .setChineseName("晨光列車")
                .setContentGroupId(1001)
                .setContentId(1001)
                .setContentType(1)
                .setContentGroupType(1)
                .setStreamingId(100101)
                .setStreamingType(2)
                .setDuration("6300")
                .setIsPreview(false)
                .build();

        AtomicReference<Intent> playerIntent = new AtomicReference<>();
        new PlayVideoIntent(context, title, false) {
            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> list, int index) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                playerIntent.set(intent);
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse apiResponse) {
                throw new AssertionError("streaming/get failed: " + apiResponse.getMessage());
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {
            }

            @Override
            public void remindContinueDialog() {
            }
        };
        waitFor(() -> playerIntent.get() != null);

        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, playerIntent.get())
                .setup().get();
        BasePlayer player = AppController.getInstance().getPlayer();
        waitFor(player::isPlaying);

        assertEquals(api.replaceAll("/apiv2/?$", "") + "/stream/100101.m3u8", player.getMediaInfo().getVideoURL());
        TextView titleView = activity.findViewById(R.id.titleView);
        assertNotNull(titleView);
        assertEquals("晨光列車", titleView.getText().toString());

        // The clock runs while it plays.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(player.getPosition() >= 3000);
    }
}
