/*
 * Sends requests through the app's own classes, APIManager subclasses and APIManager.Token,
 * against ApiStub. Each callback puts its APIResponse in an AtomicReference, and waitFor polls
 * until one is set. The token fetched first is kept in SharedPreferences and used by later calls.
 * Two tests rebuild APIConfiguration to turn the 401 replay on or off: with it on, a token the
 * server never issued is replaced and the call still succeeds; with it off, the 401 reaches
 * onError.
 */
package net.drarevex.fetvod.service.api;

import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.startApiStub;
import static net.drarevex.fetvod.detail.DetailPagesMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConfiguration;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiStub;

/**
 * The app's own request path (APIManager, Volley, APIResponse) against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {

    private Context context;

    @Before
    public void pointAppAtStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The app's own switch to a non-production API (MemberMainFragment's API URL dialog).
        startApiStub();
    }

    @After
    public void stopStub() {
        ApiStub.stop();
        Constant.APP_VERSION = 0;
    }

    /**
     * The request is never sent by an explicit call here, so construction alone must start it.
     * Both onSuccess and onError store the response, so callers receive either outcome and check
     * its status themselves.
     */
    private APIResponse call(String path, APIParams params) throws InterruptedException {
        // An AtomicReference gives the anonymous class a final holder that it can write to.
        AtomicReference<APIResponse> result = new AtomicReference<>();
        new APIManager(context, 1, path, params) {
            @Override
            public void onSuccess(APIResponse response) {
                result.set(response);
            }

            @Override
            public void onError(APIResponse response) {
                result.set(response);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private void getToken() throws InterruptedException {
        AtomicReference<APIResponse> result = new AtomicReference<>();
        new APIManager.Token(context) {
            @Override
            public void onTokenSuccess(APIResponse response) {
                result.set(response);
            }

            @Override
            public void onTokenRetryMaxFail(APIResponse response) {
            }

            @Override
            public void onTokenError(APIResponse response) {
                result.set(response);
            }

            @Override
            public void onTokenFinish(APIResponse response) {
            }
        }.send();
        waitFor(() -> result.get() != null);
        // The token request must end with HTTP status 200 before any other call uses the token.
        assertEquals(200, result.get().getStatus());
    }

    @Test
    public void tokenThenConfigThenContentList() throws Exception {
        getToken();
        // The stored token carries the "Bearer " prefix and the stored scope is "default".
        assertTrue(SharedPreferencesGetter.getToken().startsWith("Bearer "));
        assertEquals("default", SharedPreferencesGetter.getScope());

        APIResponse config = call("config/get", new APIParams().setConfigGetParam("1", "Robolectric"));
        assertTrue(config.isSuccess());
        // An imageDomain equal to the stub's shows that the answer came from this stub.
        assertEquals(ApiStub.imageDomain(), config.getJsonData().optString("imageDomain"));
        assertEquals(0, config.getJsonData().optInt("update"));

        APIResponse list = call("new/get", new APIParams().setNewGetParam(0, 3, false));
        assertTrue(list.isSuccess());
        JSONArray contentList = list.getJsonData().getJSONArray("contentList");
        assertEquals(3, contentList.length());
        // Three items come back while count is larger, so count reports the whole list, not the
        // page.
        assertTrue(list.getJsonData().optInt("count") > 3);
        // newest first: each effectiveDate is on or before the one above it
        for (int i = 1; i < contentList.length(); i++) {
            String above = contentList.getJSONObject(i - 1).getString("effectiveDate");
            String below = contentList.getJSONObject(i).getString("effectiveDate");
            // The dates are compared as strings, which orders them as dates only while every value
            // has the same fixed-width format.
            assertTrue(above.compareTo(below) >= 0);
        }
    }

    @Test
    public void staleTokenIsRefreshedAndTheCallReplayed() throws Exception {
        // MainActivity.setInitData turns on the 401 replay this way.
        new APIConfiguration.Builder().setDomain(SharedPreferencesGetter.getApiUrl())
                .setDefaultRetry(true).setDebug(true).setTimeOut(15).setRetryCount(3).build();
        // The stub never issued this token, so the first call is refused and the replay has to
        // fetch a new token.
        SharedPreferencesSetter.setToken("Bearer token-from-an-earlier-run");

        APIResponse config = call("config/get", new APIParams().setConfigGetParam("1", "Robolectric"));

        assertTrue(config.isSuccess());
        assertEquals(ApiStub.imageDomain(), config.getJsonData().optString("imageDomain"));
        // A changed stored token shows that the refresh took place before the replayed call
        // succeeded.
        assertNotEquals("Bearer token-from-an-earlier-run", SharedPreferencesGetter.getToken());
        assertNotNull(config.getJsonData());
    }

    @Test
    public void withoutReplayABadTokenReachesOnErrorAs401() throws Exception {
        // With default retry off, a refused call is not replayed.
        new APIConfiguration.Builder().setDefaultRetry(false).setTimeOut(15).setRetryCount(3).build();
        SharedPreferencesSetter.setToken("Bearer not-issued");

        APIResponse response = call("new/get", new APIParams().setNewGetParam(0, 3, false));

        // The refusal reaches onError with HTTP status 401 and API code 1001.
        assertEquals(401, response.getStatus());
        assertEquals(1001, response.getCode());
    }
}
