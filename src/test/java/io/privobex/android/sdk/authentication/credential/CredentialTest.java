/*
 * This test runs Credential.validate() against the local chat server that ChatroomViewTest starts
 * before each test and stops after it. The server's auth address is made to answer the first
 * request whose path contains "/api/v1/app" with 429. That first validation must fail and use up
 * the one-shot flag, and the next validation must succeed and leave the app authorized.
 */
package io.privobex.android.sdk.authentication.credential;

import static io.privobex.android.sdk.messaging.ui.ChatroomViewTest.failNextRequest;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicBoolean;

import io.privobex.android.sdk.messaging.ui.ChatroomViewTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Validation of the app with the chat SDK's auth host, here the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CredentialTest {

    @Before
    public void pointSdkAtStub() throws Exception {
        ChatroomViewTest.startChatStub();
    }

    @After
    public void stopStub() throws Exception {
        ChatroomViewTest.stopChatStub();
    }

    @Test
    public void aRateLimitedValidationIsTriedAgainOnTheNextCall() throws Exception {
        // The auth host answers the first validation with 429 Too Many Requests, a passing state.
        AtomicBoolean limitNext = failNextRequest("/api/v1/app", 429);

        Task<Void> first = waitFor(Credential.validate());
        assertFalse(first.isSuccessful());
        // The flag is false only after the interceptor has served the 429, which proves the
        // failure came from this request.
        assertFalse(limitNext.get());

        Task<Void> second = waitFor(Credential.validate());
        assertTrue(second.isSuccessful());
        assertTrue(Credential.isAuthorized());
    }

    /**
     * Runs the main looper's due work every 10 ms until the task completes or 30 s of wall time
     * pass; the final assert makes a timeout fail the test instead of returning an unfinished
     * task.
     */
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
