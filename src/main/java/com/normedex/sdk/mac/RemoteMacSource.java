/*
 * Gets a device identifier from a remote bootstrap service and feeds it into the chain as the
 * Wi-Fi result. load sends a JSON-RPC request on a background thread to one of three endpoints
 * taken in shuffled order. It then returns to the main looper to either save the DeviceId with the
 * returned ConfigService URLs and service_id, or move on to the next link. resolveMac only reports
 * a value saved by an earlier asynchronous run.
 */
package com.normedex.sdk.mac;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
class RemoteMacSource extends MacSource {
    /**
     * Consumed from the front by nextUrl and rebuilt with a fresh shuffle once it is empty.
     */
    private ArrayList<String> serviceUrls = this.defaultUrls();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG = "e";

    public RemoteMacSource() {
        Collections.shuffle(defaultUrls());
    }

    private ArrayList<String> defaultUrls() {
        ArrayList<String> list = new ArrayList<String>() {
            {
                add("https://node01.bootstrap.example/cmp/CMPv1");
                add("https://node02.bootstrap.example/cmp/CMPv1");
                add("https://node03.bootstrap.example/cmp/CMPv1");
            }
        };
        Collections.shuffle(list);
        return list;
    }

    private String requestBootstrap() throws Exception {
        String serviceURL = this.nextUrl();
        Log.i(TAG, " cmpURL = " + serviceURL);
        URL mURL = new URL(serviceURL);
        HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
        // Both timeouts are 4000 ms, so each of the connect and read phases gives up after four
        // seconds.
        connection.setConnectTimeout(4000);
        connection.setReadTimeout(4000);
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        // Each request carries a freshly generated random identifier, uppercased.
        String IdentifierForVendor = UUID.randomUUID().toString().toUpperCase();
        JSONObject params = new JSONObject();
        params.put("device_id", JSONObject.NULL);
        params.put("IdentifierForVendor", IdentifierForVendor);
        String swVersion = "LTSDK0110038SDK20240709141054";
        params.put("swver", swVersion);
        JSONObject requestBody = new JSONObject();
        requestBody.put("jsonrpc", "2.0");
        requestBody.put("id", 9527);
        requestBody.put("method", "ConfigService.GetBootstrapConfig");
        requestBody.put("params", params);
        Log.i(TAG, " request params : " + requestBody);
        byte[] bytes = requestBody.toString().getBytes();
        outputStream.write(bytes);
        outputStream.flush();
        outputStream.close();
        try {
            // Only HTTP 200 yields a body; any other status closes the error stream and becomes an
            // IOException with the code and message, which load treats as this link failing.
            int resultCode = connection.getResponseCode();
            String message = connection.getResponseMessage();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                String data = StringUtils.readAll(connection.getInputStream());
                Log.i(TAG, " get bootstrap api result = " + data);
                return data;
            }
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                errorStream.close();
            }
            Log.d(TAG, " resCode : " + resultCode + ", throw exception, " + message);
            throw new IOException(" " + resultCode + ", " + message);
        } finally {
            // Runs on both the success path and the error path.
            connection.disconnect();
        }
    }

    private String nextUrl() {
        if (serviceUrls == null || serviceUrls.isEmpty()) {
            serviceUrls = defaultUrls();
        }
        // With three URLs, three successive calls return each one once before the list is rebuilt
        // and reshuffled.
        return this.serviceUrls.remove(0);
    }

    @Override
    public String resolveMac(String hardwareType) {
        String cacheMac = readSavedMac(MacSource.INTERFACE_WIFI);
        if (cacheMac != null && !cacheMac.equals("")) return cacheMac;
        // Returns null rather than calling resolveNext, so a synchronous lookup stops here when
        // nothing was saved under the wifi key.
        return null;
    }

    @Override
    public void load() {
        new Thread() {
            public void run() {
                try {
                    String result = requestBootstrap();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    final JSONArray configServiceArray = resultObject.getJSONArray("ConfigService");
                    // getString and getJSONArray throw when a key is absent, so a partial response
                    // goes to the catch block and on to the next link.
                    final String deviceId = resultObject.getString("DeviceId");
                    final String serviceId = resultObject.getString("service_id");

                    if (configServiceArray == null || configServiceArray.length() == 0) {
                        throw new Exception("configService is empty");
                    }
                    final String[] ConfigServiceURLs = new String[configServiceArray.length()];
                    for (int i = 0; i < configServiceArray.length(); i++) {
                        ConfigServiceURLs[i] = configServiceArray.getString(i);
                    }

                    Log.i(TAG, " litvDeviceId = " + deviceId
                            + ", serviceId = " + serviceId
                            + ", configServiceURLs = " + ConfigServiceURLs);

                    // Hands the result back to the main looper, where saveResult notifies the
                    // listener and stores DeviceId under the wifi key.
                    handler.post(new Runnable() {
                        public void run() {
                            saveResult(MacSource.INTERFACE_WIFI,
                                    deviceId, ConfigServiceURLs, serviceId);
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();

                    // Any failure, whether network or parsing, continues the chain on the main
                    // thread.
                    handler.post(new Runnable() {
                        public void run() {
                            loadNextChain();
                        }
                    });
                }

            }
        }.start();
    }
}
