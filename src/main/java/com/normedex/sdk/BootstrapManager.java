/*
 * Fetches the bootstrap configuration from a remote RPC endpoint. setEnvironment picks the host,
 * and a saved preference overrides the region's default. initialize builds a
 * ConfigService.GetBootstrapConfig request that carries the SDK key and one device identifier,
 * then runs it as an ApiClient task and hands the caller's callback to that task. The request,
 * parser and task stay in fields so cancel can stop the latest run and reset its parser.
 */
package com.normedex.sdk;

import com.normedex.sdk.data.ServiceEndpoints;

import androidx.annotation.VisibleForTesting;

import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.UUID;

class BootstrapManager implements BootstrapContract {

    private final static String TAG = "Bootstrap";
    private static final int CONNECT_TIMEOUT_MS = 4_000;
    private static final int READ_TIMEOUT_MS = 4_000;
    /**
     * Only the first entry of each list is read, and only by setEnvironment.
     */
    private static final ArrayList<String> PRIMARY_URLS = new ArrayList<String>() {{
        add("https://api.sdk.example/cdi/v2/rpc");
    }};
    private static final ArrayList<String> SECONDARY_URLS = new ArrayList<String>() {{
        add("https://s-api.sdk.example/cdi/v2/rpc");
    }};
    private static final ArrayList<String> DEV_URLS = new ArrayList<String>() {{
        add("https://d-api.sdk.example/cdi/v2/rpc");
    }};


    private ApiClient.ApiRequestTask<ServiceEndpoints, Errors.ErrorResponse> bootstrapTask;
    private ApiClient.ApiRequest request;
    private ApiClient.GsonResponseParser<ServiceEndpoints, Errors.ErrorResponse> responseTask;

    /**
     * Holds the primary host until setEnvironment runs, so initialize works without it, and a
     * later setEnvironment affects only requests built after it.
     */
    private String bootstrapUrl = PRIMARY_URLS.get(0);

    /**
     * One shared instance: it goes to callback.onFailure when the SDK key is empty, and
     * getErrorResult returns it.
     */
    private final Errors.ErrorResponse errorResult = new Errors.ErrorResponse("ERR0x0000718", "資料存取異常，如仍有疑惑，請電洽客服：(02)0000-0000");

    public BootstrapManager() {
    }

    @Override
    public void initialize(ApiClient.ApiRequestTask.ResultCallback callback) {
        // A missing vendor id is replaced by an upper-case random UUID and saved, so later runs
        // reuse the same id.
        String sdkDeviceId = DeviceStore.getInstance().getVendorId();
        if (StringUtils.isNullLike(sdkDeviceId)) {
            sdkDeviceId = UUID.randomUUID().toString().toUpperCase();
            DeviceStore.getInstance().setVendorId(sdkDeviceId);
        }
        String deviceId = DeviceStore.getInstance().getDeviceId();

        String swVersion = AppConfig.getInstance().getSdkKey();
        // The early failure needs a callback; with a null callback an empty key does not stop the
        // request.
        if (StringUtils.isEmpty(swVersion) && callback != null) {
            callback.onFailure(errorResult);
            return;
        }

        Log.d(TAG, " [init flow] request GetBootstrapConfig url = " + bootstrapUrl);

        ApiClient.ApiRequest.Builder builder = new ApiClient.ApiRequest.Builder()
                .setUrl(bootstrapUrl)
                .setId(1)
                .setConnectTimeout(CONNECT_TIMEOUT_MS)
                .setReadTimeout(READ_TIMEOUT_MS)
                .setMethod("ConfigService.GetBootstrapConfig")
                .addParam("swver", swVersion);
        // Exactly one identifier is sent: device_id when DeviceStore has one, otherwise
        // IdentifierForVendor with the SDK-generated id.
        if (StringUtils.isNullLike(deviceId)) {
            builder.addParam("IdentifierForVendor", sdkDeviceId);
        } else {
            builder.addParam("device_id", deviceId);
        }
        request = builder.build2();

        // The anonymous TypeToken subclasses keep the generic types at run time, so Gson can build
        // ServiceEndpoints and ErrorResponse objects.
        responseTask = new ApiClient.GsonResponseParser<ServiceEndpoints,
                Errors.ErrorResponse>(new TypeToken<ServiceEndpoints>() {
        }, new TypeToken<Errors.ErrorResponse>() {
        });
        // Each call replaces the stored task and parser, so cancel reaches only the most recent
        // request.
        bootstrapTask = new ApiClient.ApiRequestTask<>(request, responseTask, callback);
        bootstrapTask.executeOnExecutor(ApiClient.ApiRequestTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void setEnvironment(@RegionType int region) {
        ArrayList<String> urls = PRIMARY_URLS;
        // Any other value, including REGION_DEFAULT, keeps the primary list.
        switch (region) {
            case REGION_DEV:
                urls = DEV_URLS;
                break;
            case REGION_STAGING:
                urls = SECONDARY_URLS;
                break;
        }
        // A saved "sdk_bootstrap_url" points the SDK at another bootstrap host (tests: the stand-in).
        bootstrapUrl = AppConfig.getInstance().getPreferences().getString("sdk_bootstrap_url", urls.get(0));
    }

    @Override
    public void cancel() {
        // A task that is already cancelled stays in the field; the parser is reset on its own
        // either way.
        if (bootstrapTask != null && !bootstrapTask.isCancelled()) {
            bootstrapTask.cancel(true);
            bootstrapTask = null;
        }

        if (responseTask != null) {
            responseTask.reset();
            responseTask = null;
        }
    }

    @VisibleForTesting
    public String getBootstrapUrl() {
        return bootstrapUrl;
    }

    @VisibleForTesting
    public Errors.ErrorResponse getErrorResult() {
        return errorResult;
    }
}
