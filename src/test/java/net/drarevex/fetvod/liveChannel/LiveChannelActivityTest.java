package net.drarevex.fetvod.liveChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.LiveChannelIntent;
import net.drarevex.fetvod.tool.utils.Constant;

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
 * The live-channel list as the action bar's live button opens it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelActivityTest {

    private Context context;

    @Before
    public void pointAppAtStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);

        AtomicReference<Boolean> token = new AtomicReference<>();
        new APIManager.Token(context) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                token.set(true);
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
                token.set(false);
            }

            @Override
            public void onTokenError(APIResponse response) {
                token.set(false);
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }
        }.send();
        waitFor(() -> token.get() != null);
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private LiveChannelActivity openChannelList() throws InterruptedException {
        AtomicReference<Intent> intent = new AtomicReference<>();
        new LiveChannelIntent(context) {
            @Override
            public void onIntentSuccess(Intent i) {
                intent.set(i);
            }

            @Override
            public void onIntentError(APIResponse res) {
            }
        };
        waitFor(() -> intent.get() != null);
        LiveChannelActivity activity =
                Robolectric.buildActivity(LiveChannelActivity.class, intent.get()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** channel/list from the stand-in becomes one row per channel, named as the server names it. */
    @Test
    public void showsTheChannelsOfTheStandIn() throws Exception {
        LiveChannelActivity activity = openChannelList();
        RecyclerView list = activity.findViewById(R.id.channelList);
        assertNotNull(list.getAdapter());
        assertTrue(list.getAdapter().getItemCount() > 1);

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        assertEquals("新聞台", ((TextView) first.itemView.findViewById(R.id.channelName)).getText().toString());
    }

    /** The mode button switches list/player mode and keeps the choice for the next visit. */
    @Test
    public void modeButtonTogglesAndRemembersTheListMode() throws Exception {
        SharedPreferencesSetter.setLiveChannelListMode(-1);
        LiveChannelActivity activity = openChannelList();

        activity.findViewById(R.id.channelSwitchModeButton).performClick();
        assertEquals(LiveChannelListFragment.MODE_LIST, SharedPreferencesGetter.getLiveChannelListMode());

        activity.findViewById(R.id.channelSwitchModeButton).performClick();
        assertEquals(LiveChannelListFragment.MODE_PLAYER, SharedPreferencesGetter.getLiveChannelListMode());
    }
}
