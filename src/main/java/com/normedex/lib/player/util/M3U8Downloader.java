/*
 * Fetches a playlist over HTTPS on the parser's single worker thread and reports the outcome by
 * posting one task to the parser's main-thread handler. The parser's masterUrl, m3u8Content and
 * lastFetchTime act as a one-entry cache: a repeat request for the same URL, compared
 * case-insensitively, within 1000 ms reuses the stored text. Otherwise those fields are reset, the
 * response is read line by line, and the text and fetch time are stored before SuccessTask is
 * posted, so the callback reads the new content.
 */
package com.normedex.lib.player.util;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.player.util.M3U8Parser.M3u8FetchCallback;
import com.normedex.lib.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

class M3U8Downloader implements Runnable {
    public final M3U8Parser parser;
    public final String url;
    public final M3u8FetchCallback callback;

    public M3U8Downloader(M3U8Parser parser, String url, M3u8FetchCallback callback) {
        this.parser = parser;
        this.url = url;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // All three must hold. Example: a fetch stored at t=10000 and a request at t=10600
            // gives 600 < 1000, so the cached text is used. At t=11000 the difference is 1000,
            // which is not below the limit, so it downloads again. An empty stored text always
            // forces a download.
            if (this.parser.getMasterUrl().equalsIgnoreCase(this.url) && !this.parser.getM3u8Content().isEmpty() && new Date().getTime() - this.parser.getLastFetchTime() < 1000) {
                Log.info(M3U8Parser.TAG, "downloadM3U8String use cache masterUrlResult");
                this.parser.getMainHandler().post(new CachedSuccessTask(this));
                return;
            }
            // The cache is cleared before the request, so if this download fails the empty content
            // keeps the next call from reusing stale text. currentIndex restarts at 0.
            this.parser.setMasterUrl(this.url);
            this.parser.setM3u8Content("");
            this.parser.setCurrentIndex(0);
            StringBuilder sb = new StringBuilder();
            Log.info(M3U8Parser.TAG, "downloadM3U8String m3u8_url(executor):" + this.url);
            // The cast needs an HTTPS connection. Any other kind throws ClassCastException, which
            // the generic catch below reports.
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(this.url).openConnection());
            this.parser.applyRequestHeaders(httpsURLConnection);
            httpsURLConnection.setRequestMethod("GET");
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()))) {
                Log.info(M3U8Parser.TAG, "downloadM3U8String start get string");
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are rejoined with "\n" whatever ending the server used, so the stored
                    // text always ends with a newline when it is non-empty.
                    sb.append(readLine);
                    sb.append("\n");
                }
            } finally {
                // Runs even when reading throws, so the connection is released before the catch
                // blocks post their error.
                httpsURLConnection.disconnect();
            }
            this.parser.setM3u8Content(sb.toString());
            this.parser.setLastFetchTime(new Date().getTime());
            this.parser.getMainHandler().post(new SuccessTask(this));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            this.parser.getMainHandler().post(new MalformedUrlErrorTask(this));
        } catch (IOException e) {
            e.printStackTrace();
            this.parser.getMainHandler().post(new IoErrorTask(this));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            this.parser.getMainHandler().post(new IndexErrorTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            this.parser.getMainHandler().post(new GenericErrorTask(this));
        }
        Log.info(M3U8Parser.TAG, "downloadM3U8String currentThread: " + Thread.currentThread().getName());
    }
}
