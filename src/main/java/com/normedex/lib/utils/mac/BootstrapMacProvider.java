/*
 * Obtains a device identifier and config service URLs from a JSON-RPC bootstrap call instead of
 * reading hardware. loadAsync runs an HTTPS POST on a new thread and parses result.DeviceId,
 * result.service_id and the result.ConfigService array. It reports them under the "wifi" key
 * through reportSuccessWithExtras. Any exception, including a non-200 status or an empty service
 * list, posts loadNextChain to the main looper. Server URLs come from a shuffled list that is
 * consumed one per request and refilled when empty.
 */
package com.normedex.lib.utils.mac;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.define.handler.AppConfigHandler;
import com.normedex.lib.utils.Log;
import com.normedex.lib.utils.web.InternetTester;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

class BootstrapMacProvider extends MacChain {
    private static final String TAG = "MacChainLiTVBootstrap";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the pending server URLs in random order. nextServerUrl removes one from the front, so
     * successive requests use different servers until the list runs out.
     */
    private ArrayList<String> serverUrls = createShuffledUrls();

    public BootstrapMacProvider() {
        Collections.shuffle(createShuffledUrls());
    }

    private ArrayList<String> createShuffledUrls() {
        ArrayList<String> list = new ArrayList<String>() {{
            add("https://proxy01.service.example/cmp/CMPv1");
            add("https://proxy02.service.example/cmp/CMPv1");
            add("https://proxy03.service.example/cmp/CMPv1");
        }};
        // Each newly built list gets its own random order.
        Collections.shuffle(list);
        return list;
    }

    /**
     * 请求 bootstrap 配置
     */
    private String requestBootstrapConfig() throws Exception {
        // Each call consumes one URL from serverUrls.
        final String url = nextServerUrl(); // cmp url.
        Log.info(TAG, " cmpURL = " + url);
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument((new URL(url)).openConnection());
        // Both connecting and reading time out after 4000 ms, which bounds how long the background
        // thread can block.
        httpsURLConnection.setConnectTimeout(4000);
        httpsURLConnection.setReadTimeout(4000);
        httpsURLConnection.setRequestMethod("POST");
        httpsURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        httpsURLConnection.setRequestProperty("Accept", "application/json");
        httpsURLConnection.setDoInput(true);
        httpsURLConnection.setDoOutput(true);
        // 发送post方式请求 数据
        DataOutputStream wr = new DataOutputStream(httpsURLConnection.getOutputStream());
        // A fresh random upper-case UUID is sent as IdentifierForVendor on every request, and
        // device_id is sent as JSON null.
        String uuid = UUID.randomUUID().toString().toUpperCase();
        String swver = AppConfigHandler.getSwverFullName();
        Log.info(TAG, " uuid = " + uuid + ", swver = " + swver);

        JSONObject jSONParams = new JSONObject();
        jSONParams.put("device_id", JSONObject.NULL);
        jSONParams.put("IdentifierForVendor", uuid);
        jSONParams.put("swver", swver);
        JSONObject jSONBootstrap = new JSONObject();
        jSONBootstrap.put("jsonrpc", "2.0");
        jSONBootstrap.put("id", 9527);
        jSONBootstrap.put("method", "ConfigService.GetBootstrapConfig");
        jSONBootstrap.put("params", jSONParams);
        Log.info(TAG, " url = " + url);
        Log.info(TAG, " request params : " + jSONBootstrap);
        // getBytes() with no argument encodes the body in the platform default charset.
        wr.write((jSONBootstrap.toString()).getBytes());
        wr.flush();
        wr.close();

        int resCode = httpsURLConnection.getResponseCode();
        String resMsg = httpsURLConnection.getResponseMessage();
        // Only status 200 is accepted. Any other code disconnects and throws, and loadAsync turns
        // that into a move to the next provider.
        if (resCode != 200) {
            Log.error(TAG, " resCode : " + resCode + ", throw exception, " + resMsg);
            httpsURLConnection.disconnect();
            throw new IOException(" " + resCode + ", " + resMsg);
        }

        InputStream in = httpsURLConnection.getInputStream();
        String response;
        try {
            response = InternetTester.readStream(in);
        } finally {
            in.close();
            httpsURLConnection.disconnect();
        }
        Log.info(TAG, " get bootstrap api result = " + response);
        return response;
    }

    private String nextServerUrl() {
        // Refills the list with a newly shuffled one once all three URLs are used; for example,
        // the fourth call starts a new round.
        if (serverUrls == null || serverUrls.isEmpty()) {
            serverUrls = createShuffledUrls();
        }
        return serverUrls.remove(0);
    }

    @Override
    public String fetchMac(String project) {
        String result = getSavedMac("wifi");
        if (result != null && !result.equals("")) {
            return result;
        }

        // No synchronous lookup is attempted, so null is returned whenever nothing is saved under
        // "wifi".
        return null;
    }

    @Override
    public void loadAsync() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String apiResult = requestBootstrapConfig();
                    JSONObject response = new JSONObject(apiResult);
                    // getJSONObject, getJSONArray and getString throw when a key is missing. A
                    // response without result, ConfigService, DeviceId or service_id therefore
                    // lands in the catch block.
                    JSONObject result = response.getJSONObject("result");
                    JSONArray configService = result.getJSONArray("ConfigService");
                    String litvDeviceId = result.getString("DeviceId");
                    String serviceId = result.getString("service_id");
                    // An empty ConfigService array is treated as a failure.
                    if (configService == null || configService.length() == 0) {
                        throw new Exception("configService is empty");
                    }

                    String[] configServiceURLs = new String[configService.length()];
                    for (int i = 0; i < configService.length(); i++) {
                        configServiceURLs[i] = configService.getString(i);
                    }
                    Log.info(TAG, " litvDeviceId = " + litvDeviceId + ", serviceId = " + serviceId + ", configServiceURLs = " + configServiceURLs);

                    reportSuccessWithExtras("wifi", litvDeviceId, configServiceURLs, serviceId);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback is posted so that loadNextChain runs on the main thread rather
                    // than on this worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadNextChain();
                        }
                    });
                }
            }
        }.start();
    }
}
