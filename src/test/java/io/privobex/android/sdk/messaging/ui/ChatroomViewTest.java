package io.privobex.android.sdk.messaging.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.jalderio.android.httptask.jaldeRioHttpUtils;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Configuration;
import io.privobex.android.sdk.messaging.ChatroomManager;
import io.privobex.android.sdk.messaging.ChatroomState;
import io.privobex.android.sdk.messaging.ui.interfaces.CredentialAuthorizeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import chatserver.ChatStub;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * The chatroom of the live channel players: the output view connects as a guest, as the players
 * do, and hands its manager to the input view; what is sent shows in the list, and a viewer who
 * comes later gets it from the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatroomViewTest {

    private static OkHttpClient sharedClient;

    private FragmentActivity activity;

    @Before
    public void pointSdkAtStub() throws Exception {
        startChatStub();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        activity = controller.get();
        activity.setTheme(R.style.ChatroomTheme);
        controller.setup();
    }

    @After
    public void stopStub() throws Exception {
        stopChatStub();
    }

    /** Starts the chat stand-in, points the SDK's hosts at it and signs the app, as on a device. */
    public static void startChatStub() throws Exception {
        int port = ChatStub.start(0);
        Configuration.chatHost = "127.0.0.1";
        Configuration.authHost = "127.0.0.1";
        Configuration.scheme = "http";
        Configuration.port = port;
        // An installed app is signed; the SDK sends the signature's hash when it validates the app.
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("30820122")};
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        if (Credential.getContext() == null) {
            Credential.setContext(RuntimeEnvironment.getApplication());
        }
        sharedClient = jaldeRioHttpUtils.getOkHttpClient();
    }

    /** Stops the stand-in and puts back the SDK's hosts and its HTTP client. */
    public static void stopChatStub() throws Exception {
        jaldeRioHttpUtils.initOkHttpClient(sharedClient.newBuilder());
        ChatStub.stop();
        Configuration.chatHost = "mgr.messaging.example";
        Configuration.authHost = "auth.service.example";
        Configuration.scheme = "https";
        Configuration.port = -1;
    }

    /**
     * The next request whose path contains pathPart gets the given status from the SDK's HTTP
     * client; the returned flag is false once it has.
     */
    public static AtomicBoolean failNextRequest(String pathPart, int code) {
        final AtomicBoolean failNext = new AtomicBoolean(true);
        jaldeRioHttpUtils.initOkHttpClient(sharedClient.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().encodedPath().contains(pathPart) && failNext.getAndSet(false)) {
                return new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                        .code(code).message("").body(ResponseBody.create(null, "")).build();
            }
            return chain.proceed(request);
        }));
        return failNext;
    }

    @Test
    public void sentMessageShowsInTheRoomAndInItsHistory() throws Exception {
        final ChatroomOutputView output = new ChatroomOutputView(activity);
        ChatroomInputView input = connectedRoom(output, "channel-7");
        LinearLayout root = (LinearLayout) output.getParent();

        input.sendMessage("hello room");
        final RecyclerView list = output.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("hello room", shownText(list));

        // A second viewer of the same channel loads the message from the room's history.
        final ChatroomOutputView later = new ChatroomOutputView(activity);
        root.addView(later, new LinearLayout.LayoutParams(600, 800));
        later.connect("channel-7", Identity.GUEST);
        final RecyclerView laterList = later.findViewById(android.R.id.list);
        waitFor(() -> laterList.getAdapter().getItemCount() == 1);
        assertEquals("hello room", shownText(laterList));
    }

    @Test
    public void historyShowsWhenTheServerFailsItOnceAndTheRetryAnswers() throws Exception {
        final ChatroomOutputView output = new ChatroomOutputView(activity);
        ChatroomInputView input = connectedRoom(output, "channel-9");
        LinearLayout root = (LinearLayout) output.getParent();
        input.sendMessage("hello again");
        final RecyclerView list = output.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The next history request meets a passing server error (503); the SDK retries it a second
        // later, and the retry's answer must reach the viewer.
        final AtomicBoolean failNext = failNextRequest("get-messages-by-chat", 503);
        final ChatroomOutputView later = new ChatroomOutputView(activity);
        root.addView(later, new LinearLayout.LayoutParams(600, 800));
        later.connect("channel-9", Identity.GUEST);
        final RecyclerView laterList = later.findViewById(android.R.id.list);
        final android.view.View laterLoading = later.findViewById(R.id.loadingBar);
        long end = System.currentTimeMillis() + 30000;
        while (laterList.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            // The retry is posted with a delay, so the main looper's clock has to move on.
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(!failNext.get());
        assertEquals(1, laterList.getAdapter().getItemCount());
        assertEquals("hello again", shownText(laterList));
        assertEquals(android.view.View.GONE, laterLoading.getVisibility());
    }

    /**
     * Lays out the output view above an input view, connects it to the channel as a guest, as the
     * players do, and waits until the room's history has loaded (the spinner goes).
     */
    private ChatroomInputView connectedRoom(ChatroomOutputView output, String channelId) throws Exception {
        final ChatroomInputView input = new ChatroomInputView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(output, new LinearLayout.LayoutParams(600, 800));
        root.addView(input);
        activity.setContentView(root);

        final ChatroomManager[] manager = new ChatroomManager[1];
        output.setCredentialAuthorizeListener(new CredentialAuthorizeListener() {
            @Override
            public void onSuccess(ChatroomManager chatroomManager) {
                manager[0] = chatroomManager;
                input.setChatroomManager(chatroomManager);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        output.connect(channelId, Identity.GUEST);
        waitFor(() -> manager[0] != null && manager[0].getChatroomState() == ChatroomState.CONNECTED);
        assertEquals(ChatroomState.CONNECTED, manager[0].getChatroomState());
        final android.view.View loading = output.findViewById(R.id.loadingBar);
        waitFor(() -> loading.getVisibility() == android.view.View.GONE);
        return input;
    }

    private static String shownText(RecyclerView list) {
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);
        assertTrue(list.getChildCount() > 0);
        TextView text = list.getChildAt(0).findViewById(android.R.id.message);
        assertNotNull(text);
        return text.getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
