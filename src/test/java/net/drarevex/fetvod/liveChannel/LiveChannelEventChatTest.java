package net.drarevex.fetvod.liveChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.privobex.android.sdk.authentication.internal.Configuration;
import io.privobex.android.sdk.messaging.ChatroomState;
import io.privobex.android.sdk.messaging.ui.ChatroomInputView;
import io.privobex.android.sdk.messaging.ui.ChatroomOutputView;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import chatserver.ChatStub;
import stubserver.ApiStub;

/**
 * A special-event channel with chat, opened as the channel list opens it: the event player asks
 * the API stand-in for the channel's info, its chatroom joins the chat stand-in as a guest, and a
 * message sent in the room shows in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelEventChatTest {

    @Before
    public void pointAppAtStubs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);

        int port = ChatStub.start(0);
        Configuration.chatHost = "127.0.0.1";
        Configuration.authHost = "127.0.0.1";
        Configuration.scheme = "http";
        Configuration.port = port;
        // An installed app is signed; the SDK sends the signature's hash when it validates the app.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("30820122")};
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);

        AtomicReference<Boolean> token = new AtomicReference<>();
        new APIManager.Token(app) {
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
    public void stopStubs() throws Exception {
        ApiStub.stop();
        ChatStub.stop();
        Constant.APP_VERSION = 0;
    }

    @Test
    public void eventChannelChatroomShowsAMessageSentInTheRoom() throws Exception {
        ChannelMenu menu = new ChannelMenu(new JSONObject()
                .put("channelId", 901).put("channelName", "特別活動").put("eventChannel", true));
        Bundle bundle = new Bundle();
        bundle.putParcelable(LiveChannelEventPlayerActivity.KEY_O_CHANNEL_MENU, menu);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveChannelEventPlayerActivity.class);
        intent.putExtras(bundle);
        LiveChannelEventPlayerActivity activity =
                Robolectric.buildActivity(LiveChannelEventPlayerActivity.class, intent).setup().get();

        waitFor(() -> activity.findViewById(R.id.chat_room) != null);
        ChatroomOutputView output = activity.findViewById(R.id.chat_room);
        ChatroomInputView input = activity.findViewById(android.R.id.inputArea);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_room_layout).getVisibility());
        View loading = output.findViewById(io.privobex.android.sdk.messaging.ui.R.id.loadingBar);
        waitFor(() -> output.getChatroomManager() != null
                && output.getChatroomManager().getChatroomState() == ChatroomState.CONNECTED
                && loading.getVisibility() == View.GONE);

        input.sendMessage("hello event");
        RecyclerView list = output.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);
        assertTrue(list.getChildCount() > 0);
        TextView text = list.getChildAt(0).findViewById(android.R.id.message);
        assertEquals("hello event", text.getText().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
