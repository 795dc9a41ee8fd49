/*
 * Sends one wish-pool submission as an HTTP POST of URL-encoded form fields to a web-app endpoint.
 * launchGoogleExcel copies the WishPool fields into a map and getPostDataByte encodes it.
 * getHttpsURLConnectionPostByte then opens an instrumented connection and writes the body, and
 * reading the response code completes the exchange. The calls block on network I/O, and
 * WishPoolActivity makes them from a worker thread.
 */
package net.drarevex.fetvod.member.helpCenter.wishPool;

import android.content.Context;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import net.drarevex.fetvod.sp.SharedPreferencesGetter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WishPoolWebService
{
    public Context context;
    public String webAppUrl = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec";

    public WishPoolWebService(Context context)
    {
        this.context = context;
    }

    /**
     * Reads the body line by line and concatenates the lines without separators; on any failure it
     * returns whatever was read so far, and the finally block disconnects the connection.
     */
    private String getHttpsResponse(HttpURLConnection connection) {
        StringBuilder sb = new StringBuilder();

        try {
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return sb.toString();
    }

    /**
     * The body is written here, but the exchange finishes only when the caller reads the response
     * code. On an exception the connection is still returned if it was already opened, or null if
     * the failure came before openConnection returned.
     */
    private HttpURLConnection getHttpsURLConnectionPostByte(byte[] data) {
        HttpURLConnection connection = null;
        try {
            // The saved script_url origin (which may be plain http) replaces the script's own.
            String scriptUrl = SharedPreferencesGetter.getScriptUrl();
            URL obj = new URL(TextUtils.isEmpty(scriptUrl) ? webAppUrl : webAppUrl.replaceFirst("^https?://[^/]+/", scriptUrl));
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(obj.openConnection());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Builds an application/x-www-form-urlencoded body of key=value pairs joined by "&", each side
     * UTF-8 URL-encoded, so "A B" becomes "A+B". HashMap iteration decides the pair order. A null
     * value makes URLEncoder.encode throw NullPointerException, which this catch does not cover.
     */
    private byte[] getPostDataByte(Map<String, String> list) {
        StringBuilder result = new StringBuilder();
        Iterator iterator = list.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (result.length() != 0) {
                result.append('&');
            }
            try {
                result.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
                result.append('=');
                result.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void launchGoogleExcel(WishPool wishPool)
    {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("memberId", wishPool.getMemberId());
        parameters.put("nickName", wishPool.getNickName());
        parameters.put("firstType", wishPool.getFirstType());
        parameters.put("firstWish", wishPool.getFirstWish());
        parameters.put("secondType", wishPool.getSecondType());
        parameters.put("secondWish", wishPool.getSecondWish());
        parameters.put("moreCommend", wishPool.getMoreCommend());
        parameters.put("env", wishPool.getEnv());
        byte[] postData = getPostDataByte(parameters);
        HttpURLConnection connection = getHttpsURLConnectionPostByte(postData);
        if (connection == null) {
            return;
        }
        try {
            // The code is requested only to send the request and wait for the reply; both the code
            // and the body are discarded, and an IOException is only logged.
            connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            connection.disconnect();
        }
    }
}
