/*
 * Opens an ad-insertion session and reports the result to a native ads manager. init POSTs to the
 * "sessionUrl" parameter on a background thread and parses the JSON reply for "manifestUrl" and
 * "trackingUrl". It resolves both against the session URL and sends one "sessionLoaded" event
 * through the native method, carrying either both URLs or an error message. The resolved tracking
 * URL is kept in a field, and downloadAdInfo GETs that URL and logs the reply. The download runs
 * either once on its own thread or every second on a Timer, which startTrackingThread and
 * stopTrackingThread create and tear down.
 */
package com.telvinex.OSMPAdMgr;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.telvinex.OSMPUtils.voLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session thread in init writes the URL and error fields, and the tracking methods read
 * mTrackingURL from other threads.
 */
public class VOOSMPMediaTailorTrackingAdaptor extends VOOSMPTrackingAdaptorBase {
    private static final String TAG = "@@@" + VOOSMPMediaTailorTrackingAdaptor.class.getSimpleName();

    public VOOSMPMediaTailorTrackingAdaptor() {
        initEventHandlerOnMainThread();
    }

    /**
     * The file is opened in append mode on each call, so each string goes after the existing
     * content; an IOException is caught and not reported.
     */
    private void appendToFile(String fileName, String s) {
        try {
            BufferedWriter file = new BufferedWriter(new FileWriter(fileName, true));
            file.append(s);
            file.close();
        } catch (IOException e) {
        }
    }

    private void downloadAdInfo() {
        URL trackingURLObj;
        try {
            // A null or malformed tracking URL ends the download here after logging.
            trackingURLObj = new URL(this.mTrackingURL);
        } catch (MalformedURLException e) {
            voLog.d(TAG,"MediaTailor tracking URL is not valid: " + this.mTrackingURL);
            return;
        }

        HttpURLConnection connection = null;
        try {
            // The Firebase wrapper adds performance monitoring to the connection, and its result
            // is cast back to HttpURLConnection.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(trackingURLObj.openConnection());

            // optional default is GET
            connection.setRequestMethod("GET");

            //add request header
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            // Because gzip is offered, the body may come back compressed, so the reader chosen
            // below depends on the returned Content-Encoding.
            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");

            int responseCode = connection.getResponseCode();
            voLog.d(TAG,"GET response code: " + responseCode);
            // The body is read only for codes below 300; a 302 or 404, for example, logs just the
            // code.
            if(responseCode < 300) {
                BufferedReader in;
                // Only an exact "gzip" encoding is decompressed; "deflate", a missing header or
                // any other value is read as plain text.
                if ("gzip".equals(connection.getContentEncoding())) {
                    in = new BufferedReader(
                            new InputStreamReader(new GZIPInputStream(connection.getInputStream())));
                }else {
                    in = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                // readLine drops line terminators, so a multi-line body is joined without breaks;
                // the text is used only for the log.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                voLog.d(TAG,"GET response: " + response);
            }
        } catch (MalformedURLException e) {
            voLog.d(TAG,"MediaTailor tracking URL is not valid: " + this.mTrackingURL);
        } catch (ProtocolException e) {
        } catch (IOException e) {
        }finally {
            // This runs after success and after each caught failure, so the connection is released
            // either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Each call starts a new thread for a single download, which keeps the blocking network I/O
     * off the caller's thread.
     */
    private void downloadAdInfoInThread() {
        Thread downloadAdInfoThread = new Thread(new Runnable() {
            public void run() {
                downloadAdInfo();
            }
        });
        downloadAdInfoThread.start();
    }

    private boolean isDebug() {
        boolean enablePrintLog = voLog.enablePrintLog();
        String debugFlag = enablePrintLog ? "on" : "off";
        voLog.d(TAG,"debug is " + debugFlag);
        return enablePrintLog;
    }

    /**
     * Polling starts only once a session load has set the tracking URL and no task is scheduled,
     * so a repeated call while polling does nothing.
     */
    private void startTrackingThread() {
        if (this.mTrackingURL == null)
        {
            return;
        }
        if (this.mTrackingTimerTask != null) {
            return;
        }
        this.mTrackingTimer = new Timer();
        this.mTrackingTimerTask = new TimerTask() {
            public void run() {
                downloadAdInfo();
            }
        };
        // The first run comes after 1000 ms and later runs come every 1000 ms on the Timer's
        // single thread; with this fixed-delay form, a slow request pushes the later runs back.
        this.mTrackingTimer.schedule(this.mTrackingTimerTask, 1000L, 1000L);
    }

    /**
     * cancel drops pending runs but does not interrupt one in progress; clearing both fields lets
     * startTrackingThread build a fresh timer.
     */
    private void stopTrackingThread() {
        if (this.mTrackingTimer != null) {
            this.mTrackingTimer.cancel();
            this.mTrackingTimer = null;
            this.mTrackingTimerTask = null;
        }
    }

    private final VOOSMPMediaTailorTrackingAdaptor mAdaptor = this;
    /**
     * Null means no failure has been recorded for the current attempt; a non-null value becomes
     * the event's "errorMessage".
     */
    private String mSessionLoadingError = null;
    private String mContentURL = null;
    /**
     * Absolute tracking URL from the last session load that yielded both URLs; it stays null until
     * then.
     */
    private String mTrackingURL = null;
    private Timer mTrackingTimer = null;
    private TimerTask mTrackingTimerTask = null;
    /**
     * Passes the event as a JSON string to the native ads manager identified by the native
     * context.
     */
    private native void nativeSendSDKEventToAdsMgr(long nativeContext, String eventData);

    @Override
    public boolean initializeJavaSDK() {
        return init();
    }

    // POSTs to the session URL on a background thread and reports the manifest and
    // tracking URLs (or the loading error) to the ads manager as a "sessionLoaded" event
    public boolean init(){
        // Without a sessionUrl parameter this returns false and starts no thread; otherwise it
        // returns true at once, before the request finishes, and the outcome arrives only through
        // the native event.
        String urlString = getStringParam("sessionUrl");
        if (urlString == null) {
            return false;
        }
        Thread openSessionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                mSessionLoadingError = null;
                // The two arrays are index-aligned: index 0 becomes contentURL and index 1 becomes
                // trackingURL.
                String[] subUrlNames = {"manifestUrl", "trackingUrl"};
                String[] subUrlStrings = {null, null};
                HttpURLConnection conn = null;
                JSONObject jsonResponse = null;
                try {
                    url = new URL(urlString);
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    // The connect phase and each read are bounded at 10 seconds.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");

                    //add request header
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0");
                    conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                    conn.setRequestProperty("Accept-Encoding", "gzip,deflate");

                    int responseCode = conn.getResponseCode();
                    voLog.d(TAG,"POST response code: " + responseCode);
                    // A code of 300 or more leaves both URLs null, so a 500 reply, for example, is
                    // reported as "Session response does not contain 'manifestUrl'" with empty
                    // URLs.
                    if (responseCode < 300) {
                        BufferedReader in;
                        if ("gzip".equals(conn.getContentEncoding())) {
                            in = new BufferedReader(
                                    new InputStreamReader(new GZIPInputStream(conn.getInputStream())));
                        }
                        else {
                            in = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));
                        }
                        String inputLine;
                        StringBuffer response = new StringBuffer();

                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();
                        voLog.d(TAG,"POST response: " + response);
                        // A body that is not JSON throws JSONException here and is reported as not
                        // being in JSON format.
                        jsonResponse = new JSONObject(response.toString());
                        for (int i = 0; i < subUrlStrings.length; ++i) {
                            // org.json's getString throws JSONException for a missing key, which
                            // sends control to the JSONException handler.
                            subUrlStrings[i] = jsonResponse.getString(subUrlNames[i]);
                            if (subUrlStrings[i] == null) {
                                break;
                            }

                            // generate absolute url from relative url
                            try {
                                // Resolution uses the session URL as base: a value with its own
                                // scheme is kept as is, and a path starting with "/" takes the
                                // session URL's scheme and host.
                                subUrlStrings[i] = new URL(url, subUrlStrings[i]).toString();
                            } catch (MalformedURLException e) {
                                break;
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    voLog.d(TAG,"MediaTailor session URL is not valid: " + urlString);
                    mSessionLoadingError = "Session URL is not valid";
                } catch (final ProtocolException e) {
                    mSessionLoadingError = "Session request error";
                } catch (final SocketTimeoutException exception) {
                    // This handler sits ahead of the IOException handler because it catches a
                    // subclass, so the 10-second limits get their own message instead of "IO
                    // error".
                    mSessionLoadingError = "Connection timeout";
                } catch (IOException e) {
                    mSessionLoadingError = "IO error";
                } catch (JSONException e) {
                    mSessionLoadingError = "Session response is not in JSON format";
                    // Clears any URL parsed before the failure, so a reply with manifestUrl but no
                    // trackingUrl reports neither.
                    for (int i = 0; i < subUrlStrings.length; ++i) {
                        subUrlStrings[i] = null;
                    }
                } finally {
                    // Because this block runs whether the request succeeded or threw, each attempt
                    // sends one event.
                    if (conn != null) {
                        conn.disconnect();
                    }

                    boolean hasAllSubUrls = true;
                    for (int i = 0; i < subUrlStrings.length; ++i) {
                        if (subUrlStrings[i] == null) {
                            // An error set earlier is kept, and only the first null URL is named.
                            if (mSessionLoadingError == null) {
                                mSessionLoadingError = "Session response does not contain '" + subUrlNames[i] + "'";
                            }
                            hasAllSubUrls = false;
                            break;
                        }
                    }

                    if (jsonResponse == null) {
                        jsonResponse = new JSONObject();
                    }
                    else {
                        // The raw keys are removed so the event keeps the reply's other keys and
                        // carries the resolved URLs under their new names.
                        for (String subUrlName : subUrlNames) {
                            jsonResponse.remove(subUrlName);
                        }
                    }

                    JSONObjectPutString(jsonResponse, "eventSource", "MediaTailor");
                    JSONObjectPutString(jsonResponse, "eventType", "sessionLoaded");
                    if (hasAllSubUrls) {
                        // The fields change only when both URLs were found, so a failed load
                        // leaves earlier values in place.
                        mContentURL = subUrlStrings[0];
                        mTrackingURL = subUrlStrings[1];
                        JSONObjectPutString(jsonResponse, "contentURL", subUrlStrings[0]);
                        JSONObjectPutString(jsonResponse, "trackingURL", subUrlStrings[1]);
                    }
                    else {
                        // On failure the keys are still sent, with empty strings instead of URLs.
                        JSONObjectPutString(jsonResponse, "contentURL", "");
                        JSONObjectPutString(jsonResponse, "trackingURL", "");
                    }
                    if (mSessionLoadingError != null) {
                        JSONObjectPutString(jsonResponse, "errorMessage", mSessionLoadingError);
                    }
                    voLog.d(TAG,"SDK event: " + jsonResponse.toString());
                    nativeSendSDKEventToAdsMgr(getNativeContext(), jsonResponse.toString());
                }
            }
        });
        openSessionThread.start();
        return true;
    }

    /**
     * Returns true without touching the session fields or the tracking timer.
     */
    public boolean unInit() {
        return true;
    }

    @Override
    public boolean unInitializeJavaSDK() {
        return unInit();
    }

    public int nextMsg = 0;
}
