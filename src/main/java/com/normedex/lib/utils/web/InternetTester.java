/*
 * Runs a staged connectivity diagnosis on a background thread and ends it with one coded result.
 * connect() first asks NetworkChecker about transport, internet access and DNS. It then compares
 * the device clock with a remote time service. Next it walks a fixed list of TestTarget entries,
 * sending ranged GET probes to a public web site and JSON-RPC POST probes to three service
 * proxies. Each probe records attempted, passed, responseTime and stopOnFail in its shared
 * TestTarget, and the run tallies those flags to choose an error code. Each outcome passes through
 * the notifyError override, which can send a tagged log via LogReporter before handing on to
 * LiveServiceClient.
 */
package com.normedex.lib.utils.web;

import app.client.LiveServiceClient;
import app.crypto.NetworkChecker;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.logging.LogReporter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class InternetTester extends LiveServiceClient {

    public static final String TAG = "InternetTester";
    public static final boolean LOG_ENABLED = true;
    public static final boolean STRICT_MODE = false;
    public static final boolean FORCE_FAIL = false;

    private static InternetTester instance = null;

    /**
     * Holds one probe's request and its outcome. url, post and postMeta are inputs set by
     * initTargets or checkClockSkew. The remaining fields are written by measureGet or testPost
     * and are reset by connect before each pass over the list.
     */
    public class TestTarget
    {
        public String url = "";
        public JSONObject postMeta = null;
        public boolean post = false;

        public boolean attempted = false;
        /**
         * -1 means no timing was recorded. It stays -1 when a probe throws before reaching its
         * timing step, because the catch blocks leave it untouched.
         */
        public long responseTime = -1;
        public boolean passed = false;
        /**
         * Only measureGet sets this, and only for a failed probe of googleUrl; connect then stops
         * walking the target list.
         */
        public boolean stopOnFail = false;
    }

    /**
     * Each static helper forwards to the matching private instance method on the given tester, and
     * the anonymous Runnable in connect calls through them.
     */
    public static String runGetTest(InternetTester internetTester, TestTarget testObject) {
        return internetTester.measureGet(testObject);
    }

    public static String runPostTest(InternetTester internetTester, TestTarget testObject) {
        return internetTester.testPost(testObject);
    }

    public static boolean runNetworkCheck(InternetTester internetTester) {
        return internetTester.checkNetwork();
    }

    public static boolean runClockCheck(InternetTester internetTester) {
        return internetTester.checkClockSkew();
    }

    /**
     * Returns the live list field with a raw type, so callers cast it, and any change they make to
     * its entries carries into later runs.
     */
    public static ArrayList getTargets(InternetTester internetTester) {
        return internetTester.targets;
    }

    private final String timeUrl = "http://worldclockapi.com/api/json/utc/now";
    private final String googleUrl = "https://www.google.com.tw";
    private final String litvUrl = "https://www.tv-service.example";
    private final String cmpUrl1 = "https://twproxy01.svc.example/cmp/CMPv1";
    private final String cmpUrl2 = "https://twproxy02.svc.example/cmp/CMPv1";
    private final String cmpUrl3 = "https://twproxy03.svc.example/cmp/CMPv1";
    private final String cdnConfig =
            "[{\"cdn\":\"hinet\",\"speed\":\"http://test-cds.cdn.hinet.net/test_400m.zip\",\"ttfb\":\"https://vodfree.cdn.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"tvlive.cdn.example\",\"traceroute\":\"tvlive.cdn.example\"},{\"cdn\":\"gcp\",\"speed\":\"http://pc-gcp.svc.example/vod/content/show-vod17037-000025M001/hls-cl-pcb4/show-vod17037-000025M001-audio_eng=128000-video=5968000-48.ts\",\"ttfb\":\"http://pc-gcp.svc.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"s-sec-gcpstream.svc.example\",\"traceroute\":\"s-sec-gcpstream.svc.example\"},{\"cdn\":\"aws\",\"speed\":\"https://speedtest.cloudfront.example/test_400m.zip\",\"ttfb\":\"https://vod.cloudfront.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"vod.cloudfront.example\",\"traceroute\":\"vod.cloudfront.example\"}]";
    private final String payload = "NobwRAxgJgdmBcYAWBLGBTALmANGAzgA7rpQLKaaHwD0Nm6+mAtNPgHTQzuoabt96jTAH0ALAAYJAW3YAvFIVxhKAMwBG5JJUL5aNADYpMAN1UAnEiYinmqCEgCGMDAc6weaLAKw0TAeygaCH8YBjDDYxNmKHNHaUdmAKgAJgBGMQBOMWYpPLSAWSk0yNskA3xWA2Zpf3UUA3RS6Nj4xOT0rJy84qKJNOZHAFcoFH8AXjSUzLyklCh0CYB2TIA2WYBmNPZMfGVCNABzciNTMpQHZ1d3bl5vPmVMOIh0c38hhhOo88uXdDcuJ4+D5sABfHDgLjkQ4QJR4IgkMiIbRUfSnEyECDMGGEdj4azsdE7Ex+QLBULhTDNZj4JD+ADuSUCaSWEg2S1yeRSAFY+iV0XYKlVmJj1GJqbSGUyoCy2Ryejy+YMRmMROgYIdJikAByzEzzRbjblrXVSZhibU7PZ4NSaZE6NFRTHY2F4glE0ykoIhMLqqkC1oJaWdbKc/J86nlSoQaq1eqNamB9qBEPdHqFYrK0YTKYzM36hbLNabba7fZHciVfDoLE4piWeJuiCEqLEx7PV7vT6IKs1l26J7oRv45sekxgcGQ2DkRz060EYikLQ6PR0KAbABWhA2AGtVBvuUMDKoIAAPTgGd5QCwUkFCJjiKSyBRwlSYDTLqirmjrmCOQgAJ4mKYACO/jHugF5XjeYR3sk5K+hEAZxEGHQZKGPT9BGApRsKcYNE0yFtMG6FpuGmbDNmWp5hIcyFuMKzrGaWxWuWGrkL+/5AaB4GqJBMbQW8sEPDaHZvB86AcRsf6AcBJhgRBUEjDB/APKCAC6QAA=";

    private ArrayList<TestTarget> targets = new ArrayList<>();

    /**
     * Lazily creates one shared instance under the class lock. The constructor is still public, so
     * constructing directly gives a separate instance with its own target list.
     */
    public static synchronized InternetTester getInstance() {
        if (instance == null) {
            instance = new InternetTester();
        }
        return instance;
    }

    /**
     * Targets are built once per instance, and their attempted, passed and stopOnFail flags are
     * reset at the start of each run in connect().
     */
    public InternetTester() {
        targets.clear();
        targets = null;

        targets = new ArrayList<>();
        initTargets();
    }

    /**
     * Forwards unchanged to the base class. context, deviceId, serialNumber and deviceType, which
     * later methods read, are not declared here and so come from LiveServiceClient.
     */
    @Override
    public void init(Context context, String deviceId, String serialNumber, DeviceType deviceType, ClientListener clientListener)
    {
        super.init(context, deviceId, serialNumber, deviceType, clientListener);
    }

    /**
     * Builds the fixed probe order that connect walks: two GET probes of googleUrl, then POST
     * probes of cmpUrl1, cmpUrl2 and cmpUrl3. The CMP count of three is what connect's cmpFailed
     * == 3 check relies on.
     */
    private void initTargets()
    {
        TestTarget meta1 = new TestTarget();
        meta1.url = googleUrl;
        meta1.post = false;
        targets.add(meta1);

        TestTarget meta2 = new TestTarget();
        meta2.url = googleUrl;
        meta2.post = false;
        targets.add(meta2);

        // A JSON-RPC 2.0 request for ConfigService.GetBootstrapConfig. It reads deviceId and
        // serialNumber at construction time, and the same JSONObject instance is shared by all
        // three POST targets.
        JSONObject data = new JSONObject();
        try {
            data.put("jsonrpc","2.0");
            data.put("id",1990);
            data.put("method","ConfigService.GetBootstrapConfig");


            JSONObject params = new JSONObject();
            params.put("device_id", deviceId);
            params.put("swver", serialNumber);

            data.put("params",params);
        }
        catch(Exception e) {
            e.printStackTrace();
        }


        TestTarget meta3 = new TestTarget();
        meta3.url = cmpUrl1;
        meta3.post = true;
        meta3.postMeta = data;
        targets.add(meta3);

        TestTarget meta4 = new TestTarget();
        meta4.url = cmpUrl2;
        meta4.post = true;
        meta4.postMeta = data;
        targets.add(meta4);

        TestTarget meta5 = new TestTarget();
        meta5.url = cmpUrl3;
        meta5.post = true;
        meta5.postMeta = data;
        targets.add(meta5);
    }

    /**
     * Concatenates every line of the stream with the line breaks dropped, so a two-line body
     * "a\nb" comes back as "ab". Closing the reader also closes the stream passed in.
     */
    public static String readStream(InputStream is)
            throws IOException
    {
        InputStream in = new BufferedInputStream(is);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));

        StringBuilder sb = new StringBuilder();
        String line;

        while ((line = br.readLine()) != null) {
            sb.append(line);
        }

        br.close();
        return sb.toString();
    }

    /**
     * Sends a GET to testObject.url and records the pass or fail and the elapsed time in
     * testObject. It returns the response body only when the URL is timeUrl and the status is 200;
     * otherwise it returns "". checkClockSkew depends on that returned body.
     */
    private String measureGet(TestTarget testObject)
    {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

        try
        {
            // The clock starts before the connection is opened, so every later offset includes
            // connection setup, TLS and the wait for the status line.
            long startTimeLong = Calendar.getInstance().getTime().getTime();
            notifyWarning("ResponseTime(" + sdf.format(startTimeLong) + "):" + "0ms");

            URL url = new URL(testObject.url);
            HttpURLConnection httpUrlConnection;
            HttpsURLConnection httpsUrlConnection;
            testObject.attempted = true;

            URLConnection conn = url.openConnection();
            // The connection is wrapped by Firebase Performance monitoring, and the wrapped object
            // is what gets configured and read from here on.
            conn = (URLConnection) FirebasePerfUrlConnection.instrument(conn);

            int respCode;
            if (conn instanceof HttpsURLConnection) {
                httpsUrlConnection = (HttpsURLConnection) conn;
                httpUrlConnection = null;
                // HTTPS connections get their socket factory replaced by
                // LogReporter.TlsSocketFactory, built around the factory the connection already
                // had.
                httpsUrlConnection.setSSLSocketFactory(new LogReporter.TlsSocketFactory(httpsUrlConnection.getSSLSocketFactory()));

                httpsUrlConnection.setRequestMethod("GET");
                httpsUrlConnection.setConnectTimeout(1500);
                httpsUrlConnection.setReadTimeout(1500);
                // Asks for bytes 1 through 5, so a server that honors Range answers 206 with a
                // tiny body. A server that ignores the header answers 200, and that status also
                // counts as a pass below.
                httpsUrlConnection.setRequestProperty("range", "bytes=1-5");
                httpsUrlConnection.setRequestProperty("cache-control", "no-cache");
                httpsUrlConnection.connect();
                respCode = httpsUrlConnection.getResponseCode();
            } else {
                httpUrlConnection = (HttpURLConnection) conn;
                httpsUrlConnection = null;
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.setConnectTimeout(1500);
                httpUrlConnection.setReadTimeout(1500);
                // The time URL gets no Range header because its whole JSON body is read on a 200
                // and parsed by checkClockSkew.
                if (!testObject.url.equalsIgnoreCase(timeUrl)) {
                    httpUrlConnection.setRequestProperty("range", "bytes=1-5");
                }
                httpUrlConnection.setRequestProperty("cache-control", "no-cache");
                httpUrlConnection.connect();
                respCode = httpUrlConnection.getResponseCode();
            }

            notifyWarning("ResponseCode:" + respCode);

            long convertTime = Calendar.getInstance().getTime().getTime();
            Date convertTimeDate = new Date(convertTime);
            // This interval covers everything up to getResponseCode. The later getBody offsets are
            // taken again from the same start, and they add almost nothing because no body is read
            // on most branches.
            long interval = convertTime - startTimeLong;
            notifyWarning("ResponseTime(" + sdf.format(convertTimeDate) + "):" + interval + "ms");

            // Only 206 and 200 pass. Any other status, such as 404 or 500, marks the target failed
            // but still records its time.
            if (respCode == 206) {

                long timeOffset;
                long getBodyTimeLong = Calendar.getInstance().getTime().getTime();
                Date getBodyTimeDate = new Date(getBodyTimeLong);
                timeOffset = getBodyTimeLong - startTimeLong;
                notifyWarning("ResponseTime(" + "getBody" + ")(" + sdf.format(getBodyTimeDate) + "):" + timeOffset + "ms");
                notifyWarning(timeOffset + "ms, 通常為250ms以內");
                testObject.responseTime = timeOffset;
                testObject.passed = true;

            } else if (respCode == 200) {

                long timeOffset;
                long getBodyTimeLong = Calendar.getInstance().getTime().getTime();
                Date getBodyTimeDate = new Date(getBodyTimeLong);
                timeOffset = getBodyTimeLong - startTimeLong;
                notifyWarning("ResponseTime(" + "getBody" + ")(" + sdf.format(getBodyTimeDate) + "):" + timeOffset + "ms");
                testObject.responseTime = timeOffset;
                testObject.passed = true;
                // Only the clock probe reads the body. Other 200 responses are judged on the
                // status code alone.
                if (testObject.url.equalsIgnoreCase(timeUrl)) {
                    result = readStream(conn.getInputStream());
                }

            } else {
                long timeOffset;
                long getBodyTimeLong = Calendar.getInstance().getTime().getTime();
                Date getBodyTimeDate = new Date(getBodyTimeLong);
                timeOffset = getBodyTimeLong - startTimeLong;
                notifyWarning("ResponseTime(" + "getBody" + ")(" + sdf.format(getBodyTimeDate) + "):" + timeOffset + "ms");
                testObject.responseTime = timeOffset;
                testObject.passed = false;

                // A failure of the public web site means the general connection is down, so
                // connect stops probing the remaining targets.
                if (testObject.url.equalsIgnoreCase(googleUrl)) {
                    testObject.stopOnFail = true;
                }
            }

            // Only one of the two references is non-null, and it depends on which branch handled
            // the connection.
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }

            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        catch(Exception e)
        {
            // Timeouts (1500 ms to connect, 1500 ms to read), malformed URLs and I/O errors land
            // here. They mark the target failed without setting responseTime, and a failure of
            // googleUrl still sets stopOnFail.
            e.printStackTrace();

            notifyWarning("Orz !!! Exception");
            testObject.passed = false;

            if (testObject.url.equalsIgnoreCase(googleUrl)) {
                testObject.stopOnFail = true;
            }
        }

        notifyWarning(testObject.url + " test done! status = " + testObject.passed);

        return result;
    }

    /**
     * True only for a non-empty string that parses as a JSON object with a "result" key, as in a
     * JSON-RPC success reply. A reply such as {"error":{...}} or text that is not JSON gives
     * false.
     */
    private boolean hasResult(String resString)
    {
        boolean validObject = false;
        if (resString != null && !resString.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(resString);
                if (jsonObject.has("result")) {
                    validObject = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return validObject;
    }

    /**
     * POSTs the target's JSON to its URL and passes it only when a 200 or 206 reply carries a
     * JSON-RPC "result". It returns whatever body was read, including an error body, or "" if
     * nothing was read.
     */
    private String testPost(TestTarget testObject)
    {
        String result = "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        HttpsURLConnection urlConnection = null;
        try
        {
            long startTimeLong = Calendar.getInstance().getTime().getTime();
            notifyWarning("ResponseTime(" + sdf.format(startTimeLong) + "):" + "0ms");
            notifyWarning("testObject postMeta:" + testObject.postMeta.toString());

            URL url = new URL(testObject.url);
            testObject.attempted = true;

            URLConnection conn = url.openConnection();
            conn = (URLConnection) FirebasePerfUrlConnection.instrument(conn);

            // The cast assumes an HTTPS URL. A plain http target would throw ClassCastException
            // here, and the outer catch would then record a failure.
            urlConnection = (HttpsURLConnection) conn;
            urlConnection.setSSLSocketFactory(new LogReporter.TlsSocketFactory(urlConnection.getSSLSocketFactory()));
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(2000);
            urlConnection.setReadTimeout(2000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");

            // With no postMeta the request body is empty, which gives zero bytes written.
            String postData = "";
            if (testObject.postMeta != null) {
                postData = testObject.postMeta.toString();
            }
            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            os.write(postData.getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();

            // The request body has already been written and closed, so this call waits for and
            // returns the server's status. It is bounded by the 2000 ms read timeout.
            int responseCode = urlConnection.getResponseCode();
            notifyWarning("ResponseCode:" + responseCode);

            long timeOffset;
            long convertTime = Calendar.getInstance().getTime().getTime();
            Date convertTimeDate = new Date(convertTime);
            timeOffset = convertTime - startTimeLong;
            notifyWarning("ResponseTime(" + sdf.format(convertTimeDate) + "):" + timeOffset + "ms");

            // For a 206, the pass depends on the body's content through hasResult, not on the
            // status alone.
            if (responseCode == 206) {
                String responseString = readStream(urlConnection.getInputStream());
                notifyWarning("responseString:" + responseString);

                try {
                    long getBodyTimeLong = Calendar.getInstance().getTime().getTime();
                    Date getBodyTimeDate = new Date(getBodyTimeLong);
                    timeOffset = getBodyTimeLong - startTimeLong;
                    notifyWarning("ResponseTime(" + "getBody" + ")(" + sdf.format(getBodyTimeDate) + "):" + timeOffset + "ms");
                    notifyWarning(timeOffset + "ms, 通常為250ms以內");
                    testObject.responseTime = timeOffset;
                    testObject.passed = hasResult(responseString);
                    result = responseString;

                } catch (Exception e) {
                    e.printStackTrace();

                    // the connection is closed on this path
                    urlConnection.disconnect();
                    notifyWarning("Orz !!! Exception");
                    testObject.passed = false;
                    notifyWarning(testObject.url + " test done! status = " + testObject.passed);
                    return responseString;
                }
            } else if (responseCode == 200) {
                // For a 200, an empty body still leaves result as "", and hasResult("") then marks
                // the target failed.
                String responseString = readStream(urlConnection.getInputStream());
                if (responseString != null && !responseString.equals("")) {
                    notifyWarning("responseString:" + responseString);
                    result = responseString;

                } else {
                    notifyWarning("responseString(null or empty)");
                }

                long getBodyTimeLong = Calendar.getInstance().getTime().getTime();
                Date getBodyTimeDate = new Date(getBodyTimeLong);
                timeOffset = getBodyTimeLong - startTimeLong;
                notifyWarning("ResponseTime(" + "getBody" + ")(" + sdf.format(getBodyTimeDate) + "):" + timeOffset + "ms");
                testObject.responseTime = timeOffset;
                testObject.passed = hasResult(responseString);
            } else {
                // For any other status the body is taken from the error stream, and the target
                // fails whatever that body holds.
                String responseString = readStream(urlConnection.getErrorStream());
                if (responseString != null && !responseString.equals("")) {
                    notifyWarning("responseString:" + responseString);
                    result = responseString;

                } else {
                    notifyWarning("responseString(null or empty):" + responseString);
                }

                long getBodyTimeLong = Calendar.getInstance().getTime().getTime();
                Date getBodyTimeDate = new Date(getBodyTimeLong);
                timeOffset = getBodyTimeLong - startTimeLong;
                notifyWarning("ResponseTime(" + "getBody" + ")(" + sdf.format(getBodyTimeDate) + "):" + timeOffset + "ms");
                testObject.responseTime = timeOffset;
                testObject.passed = false;
            }

            urlConnection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            notifyWarning("Orz !!! Exception");
            testObject.passed = false;
        }

        notifyWarning(testObject.url + " test done! status = " + testObject.passed);
        return result;
    }

    /**
     * Runs the whole diagnosis on a new thread and returns at once. Each stage that reports an
     * error ends the run, so exactly one final code is reported per completed run.
     */
    @Override
    public void connect() {

        notifyWarning("開始進行網路異常測試");
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // checkNetwork returns true only after it has itself reported an error, so there
                // is nothing left to do here.
                if (runNetworkCheck(InternetTester.this)) {
                    return;
                }

                // A device clock more than 10 whole minutes off ends the run. This check comes
                // before the HTTP probes, whose TLS handshakes can fail when the clock is badly
                // wrong.
                if (!runClockCheck(InternetTester.this)) {

                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String nowDate =  sdf.format(date);
                    // The error message has the device's current time appended, formatted as
                    // yyyy/MM/dd HH:mm:ss.
                    notifyError(2, "ERR0x0004004", "裝置時間錯誤，請重新開機，如仍無法使用，請電洽Streamora客服：(02)5550-0100。" + nowDate);
                    return;
                }

                // Clears the outcome flags left by any earlier run on the same shared targets.
                // This keeps the tally below from counting stale results.
                for (TestTarget testObject : (ArrayList<TestTarget>)getTargets(InternetTester.this)) {
                    testObject.attempted = false;
                    testObject.passed = false;
                    testObject.stopOnFail = false;
                    testObject.responseTime = -1;
                }

                for (TestTarget testObject : (ArrayList<TestTarget>)getTargets(InternetTester.this)) {
                    // Stops probing once the base client reports it is closed. Targets never
                    // reached keep attempted false, so the tally skips them.
                    if (isClosed()) {
                        break;
                    }

                    notifyWarning("");
                    notifyWarning("target:" + testObject.url);
                    if (testObject.post) {
                        runPostTest(InternetTester.this, testObject);
                    } else {
                        runGetTest(InternetTester.this, testObject);
                    }

                    // Set only when a googleUrl probe fails, so CMP probes are skipped when the
                    // general web is unreachable.
                    if (testObject.stopOnFail) {
                        break;
                    }
                }

                // Counts failures only among attempted targets. For example, if googleUrl passed
                // and two of the three CMPv1 URLs failed, cmpFailed is 2 and googleFailed stays
                // false.
                int cmpFailed = 0;
                boolean googleFailed = false;
                for (TestTarget testObject : (ArrayList<TestTarget>)getTargets(InternetTester.this)) {
                    if (testObject.attempted) {
                        if (!testObject.passed) {
                            if (testObject.url.equalsIgnoreCase(googleUrl)) {
                                googleFailed = true;
                            }
                            if (testObject.url.contains("CMPv1")) {
                                cmpFailed++;
                            }
                        }
                    }
                }

                // A failure of the public web site outranks any CMP result.
                if (googleFailed) {
                    notifyError(2, "ERR0x0004005", "網路連線失敗，請檢查網路設定是否正常，或洽網路業者。");
                    return;
                }

                // No CMP failure gives level 0 with ERR0x0004099, which reportResult tags as
                // net.tester.success.
                if (cmpFailed <= 0) {
                    notifyError(0, "ERR0x0004099", "連線Streamora失敗，請先重新開機，如仍無法使用，請電洽Streamora客服：(02)5550-0100");
                    return;
                }

                // All three CMP proxies failed.
                if (cmpFailed == 3) {
                    notifyError(2, "ERR0x0004006", "抱歉，目前 Streamora 服務無法使用，工程師緊急處理中，請稍後再試。");
                    return;
                }

                // Reached when cmpFailed is 1 or 2, meaning some proxies answered and some did
                // not.
                notifyError(2, "ERR0x0004007", "抱歉，目前 Streamora 服務不穩定，工程師緊急處理中，請稍後再試。");
            }
        }).start();
    }

    /**
     * True when called on the thread that owns the main Looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Returns true when it has reported a fatal network error, and false when connect should go on
     * to the next stage. The conditions are checked in order, transport then internet access then
     * DNS, so only the first failing one is reported.
     */
    private boolean checkNetwork()
    {
        notifyWarning("開始進行網路狀態檢查");

        // Without a context NetworkChecker cannot be asked, so the caller goes straight on to the
        // HTTP probes.
        if (context == null) {
            notifyWarning("沒設context，往下檢查吧");
            return false;
        }

        // All three checks run before any of them is examined, so the DNS check still runs even
        // when no transport is present.
        boolean linkOn = NetworkChecker.getInstance(context).hasAnyTransport(context);
        boolean websiteOK = NetworkChecker.getInstance(context).hasInternetAccess(context);
        boolean dnsDomainOK = NetworkChecker.getInstance(context).checkDns();

        if (linkOn && websiteOK && dnsDomainOK) {
            notifyWarning("網路線有接，網路是可用的");
        } else {
            if (!linkOn) {
                // 網路未連線，請檢查網路線或無線網路是否有正常連接
                notifyWarning("網路線可能沒接喔");
                notifyError(2, "ERR0x0004001", "網路未連線，請檢查網路線或無線網路是否有正常連接");
                return true;
            } else if (!websiteOK) {
                notifyWarning("網路線有接，但網路可能不通");
                notifyError(2, "ERR0x0004002", "網路未連線，請重新啟動網路相關裝置，如仍有問題，請洽網路業者。");
                return true;
            } else if (!dnsDomainOK) {
                notifyWarning("cmp domain無法轉換成ip UnknownHostException ");
                notifyError(2, "ERR0x0004003", "網路連線失敗，請檢查網路設定是否正常，或洽網路業者。");
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false only when the remote time could be read and differs from the device clock by
     * more than 10 whole minutes. Any failure to get or parse the remote time counts as a pass.
     */
    private boolean checkClockSkew()
    {
        TestTarget meta0 = new TestTarget();
        meta0.url = timeUrl;
        meta0.post = false;

        String result = measureGet(meta0);

        // measureGet returns "" unless the time URL answered 200, so an unreachable time service
        // skips the comparison.
        if (result != null && !result.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("currentFileTime")) {
                    DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String remoteFileTime = jsonObject.getString("currentFileTime");
                    Date currentDate = Calendar.getInstance().getTime();
                    // file time (100 ns ticks since 1601) to Unix epoch milliseconds
                    Date remoteDate = new Date(Long.parseLong(remoteFileTime)/10000 - 11644473600000L);
                    // The direction of the difference does not matter: a clock that is 12 minutes
                    // ahead and one that is 12 minutes behind both give 720000 ms.
                    long timeOffset = Math.abs(remoteDate.getTime() - currentDate.getTime());
                    notifyWarning("現在時間為：" + sdf.format(currentDate));
                    notifyWarning("網路時間為：" + sdf.format(remoteDate));
                    int minutesOver;
                    if (timeOffset > 0) {
                        // Integer division truncates. 720000 ms gives 12 minutes and fails, while
                        // 659999 ms gives 10 minutes and passes, because only more than 10 fails.
                        minutesOver = (int)(timeOffset/(1000 * 60));
                        notifyWarning("系統時間差為：" + minutesOver + " 分鐘");
                        if (minutesOver > 10) {
                            return false;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the offset is 10 minutes or less, when the JSON lacks currentFileTime, or
        // when parsing threw.
        return true;
    }

    /**
     * Every error raised in this class comes through here. It is logged as a warning, reported
     * through reportResult, and only then passed to the base client's listener handling.
     */
    @Override
    public void notifyError(int level, String errorCode, String msg) {

        notifyWarning("測試完畢：status code = " + level);
        notifyWarning("測試完畢：" + msg);

        String debugInfo = LiveServiceClient.getDeviceInfo();
        String partNum = "";
        // Takes the first 7 characters only when the serial has 8 or more. For example,
        // "ABCDEFGH12" gives "ABCDEFG", while a serial of exactly 7 characters gives "".
        if (serialNumber != null && serialNumber.length() > 7) {
            partNum = serialNumber.substring(0, 7);
        }

        reportResult(deviceType, partNum, "", deviceId, debugInfo, errorCode, msg);

        super.notifyError(level, errorCode, msg);
    }

    /**
     * Maps the error code to a log tag, with unrecognized codes staying net.tester.unknown. It
     * sends a report only for the tv device type, and sdkVer arrives as "" from notifyError.
     */
    private void reportResult(DeviceType deviceType, String partNo, String sdkVer, String deviceId, String deviceInfo, String errorCode, String hintMessage)
    {
        String logTag = "net.tester.unknown";
        switch (errorCode) {
            case "ERR0x0004001":
                logTag = "net.tester.eth.unconnected";
                break;
            case "ERR0x0004002":
                logTag = "net.tester.eth.unavailable";
                break;
            case "ERR0x0004003":
                logTag = "net.tester.cmp.unknownHost";
                break;
            case "ERR0x0004004":
                logTag = "net.tester.systemTimeError";
                break;
            case "ERR0x0004005":
                logTag = "net.tester.web.google";
                break;
            case "ERR0x0004006":
                logTag = "net.tester.cmp.unavailable";
                break;
            case "ERR0x0004007":
                logTag = "net.tester.cmp.unstable";
                break;
            case "ERR0x0004099":
                logTag = "net.tester.success";
                break;
            case "ERR0x00040X1":
                logTag = "net.tester.web.litv";
                break;
            case "ERR0x00040X2":
                logTag = "net.tester.web.all.fail";
                break;
            default:
                break;
        }

        // Device types other than tv send nothing, though the tag is still computed above.
        switch(deviceType) {
            case tv:
                LogReporter.getInstance().sendLiTVLog(partNo, sdkVer, "",
                        deviceId, deviceInfo, logTag,
                        errorCode, InternetTester.class.getSimpleName(), "0", null);
                break;
            default:
                break;
        }
    }
}
