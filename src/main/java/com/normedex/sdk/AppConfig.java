/*
 * Holds SDK-wide settings in one lazily created instance. init supplies the application context,
 * its default SharedPreferences and a client type. A ServiceEndpoints source supplies the values
 * the getters expose, and those getters return an empty string until setConfigSource runs, so init
 * and setConfigSource must come before the values are usable. fetchData passes the stored client
 * type and the device ID to AdUrlFetcher and forwards the outcome to the caller's ResultCallback,
 * turning any HTTP error into one fixed error response.
 */
package com.normedex.sdk;

import com.normedex.sdk.data.ServiceEndpoints;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

public class AppConfig {

    public static final String VERSION = "3.0";
    /**
     * Created on the first getInstance call and then returned to every caller; nothing shown
     * resets it.
     */
    private static AppConfig instance;
    /**
     * Null until setConfigSource runs; each getter that reads it falls back to an empty string
     * while it is null.
     */
    private ServiceEndpoints configSource;
    private String clientType = "";
    private SharedPreferences preferences = null;
    private Context context = null;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void release() {

    }

    /**
     * @param context application context
     */
    public void init(Context context) {
        // Storing the application context rather than the one passed in keeps this long-lived
        // instance from holding an Activity.
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        // init overwrites the client type, so a setClientType call made before init is lost.
        clientType = "mobile";

    }

    public void fetchData(String url, ResultCallback resultCallback) {

        // The device ID is read again on every call rather than cached here.
        String deviceId = DeviceStore.getInstance().getDeviceId();
        AdUrlFetcher fetcher = new AdUrlFetcher();
        // The anonymous callback maps AdUrlFetcher's three outcomes onto the two of
        // ResultCallback.
        fetcher.fetchAdUrls(url, this.clientType, "others", deviceId, new ApiClient.ApiRequestTask.ResultCallback<MslService.LoadServiceUrlsDTO, Errors.ErrorResponse>() {
            @Override
            public void onSuccess(MslService.LoadServiceUrlsDTO response) {
                resultCallback.onSuccess(response);
            }

            @Override
            public void onFailure(Errors.ErrorResponse error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onHttpError(int statusCode, String errorMessage) {

                // Any HTTP error is reported as a generic network error
                resultCallback.onFailure(new Errors.ErrorResponse("ERR0x0000500", "網路異常，請確認網路連線後再試，謝謝！"));
            }
        });
    }

    public String getAppKey() {
        if (configSource == null) {
            return "";
        }
        return configSource.getAppKey();
    }

    public String getClientType() {
        return clientType;
    }

    /**
     * The client's IP address as the bootstrap service saw it.
     */
    public String getIp() {
        if (configSource == null) {
            return "";
        }
        return configSource.getDetectedIp();
    }

    public String getLoginUrl() {
        if (configSource == null) {
            return "";
        }

        // Reads a fixed index of the config values; the other getters below do the same with their
        // own indexes.
        return configSource.getConfigValue(0);
    }

    public String getLoadServiceUrl() {
        if (configSource == null) {
            return "";
        }

        String url = configSource.getConfigValue(5);
        Log.d(AppConfig.class.getSimpleName(), " getLoadServiceURL = " + url);
        return url;
    }

    public String getPartnerId() {
        if (configSource == null) {
            return "";
        }

        return configSource.getConfigValue(4);
    }

    public String getServiceUrl() {
        if (configSource == null) {
            return "";
        }
        return configSource.getConfigValue(20);
    }

    public String getSdkKey() {
        String sdkKey = "YOUR_SDK_KEY";

        // Returns an empty string when StringUtils.isNullLike rejects the key, otherwise the key
        // itself.
        if (StringUtils.isNullLike(sdkKey)) {
            return "";
        }

        return sdkKey;
    }

    public String getSdkPrefix() {
        // The prefix depends on the same key check as getSdkKey rather than on any stored state.
        if (StringUtils.isNullLike("YOUR_SDK_KEY")) {
            return "";
        }

        return "LTSDK01";
    }

    /**
     * Return an URL with protocol, host, port and base URL.
     *
     * @param url The URL format from service.
     * @return Return an absolute URL with scheme and host.
     */
    @NotNull
    public String resolveUrl(@NotNull String url) {
        if (url.equalsIgnoreCase("")) {
            return "";
        }

        if (url.startsWith("http")) {
            return url;
        }

        if (configSource != null) {
            return configSource.getUrlPrefix() + url;
        }

        return "";
    }

    public String getBaseUrl() {
        if (configSource == null) {
            return "";
        }

        return configSource.getConfigValue(7);
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setConfigSource(ServiceEndpoints configSource) {
        this.configSource = configSource;
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * onFailure receives both service-side errors and the fixed error built for HTTP failures.
     */
    public interface ResultCallback {
        void onSuccess(MslService.LoadServiceUrlsDTO response);

        void onFailure(Errors.ErrorResponse error);

    }

}
