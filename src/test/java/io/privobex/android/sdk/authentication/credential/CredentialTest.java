package io.privobex.android.sdk.authentication.credential;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.tasks.Task;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import io.privobex.android.sdk.authentication.internal.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import chatserver.ChatStub;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Validation of the app with the chat SDK's auth host, here the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CredentialTest {

    private OkHttpClient shared;

    @Before
    public void pointSdkAtStub() throws Exception {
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
        Credential.setContext(app);
        shared = jaldeRioHttpUtils.getOkHttpClient();
    }

    @After
    public void stopStub() throws Exception {
        jaldeRioHttpUtils.initOkHttpClient(shared.newBuilder());
        ChatStub.stop();
        Configuration.chatHost = "mgr.messaging.example";
        Configuration.authHost = "auth.service.example";
        Configuration.scheme = "https";
        Configuration.port = -1;
    }

    @Test
    public void aRateLimitedValidationIsTriedAgainOnTheNextCall() throws Exception {
        // The auth host answers the first validation with 429 Too Many Requests, a passing state.
        final AtomicBoolean limitNext = new AtomicBoolean(true);
        jaldeRioHttpUtils.initOkHttpClient(shared.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().encodedPath().startsWith("/api/v1/app") && limitNext.getAndSet(false)) {
                return new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                        .code(429).message("Too Many Requests").body(ResponseBody.create(null, "")).build();
            }
            return chain.proceed(request);
        }));

        Task<Void> first = waitFor(Credential.validate());
        assertFalse(first.isSuccessful());
        assertFalse(limitNext.get());

        Task<Void> second = waitFor(Credential.validate());
        assertTrue(second.isSuccessful());
        assertTrue(Credential.isAuthorized());
    }

    private static <T> Task<T> waitFor(Task<T> task) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(task.isComplete());
        return task;
    }
}
