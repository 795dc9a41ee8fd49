/*
 * Resolves the host of a URL to an IP address on a background thread and reports the host, address
 * and port through the abstract callbacks. Work starts in the constructor, so the callbacks can
 * run before a subclass's own constructor body has finished. They run on the worker thread, except
 * when starting the thread throws, in which case onError runs on the caller's thread.
 */
package net.drarevex.fetvod.tool;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;

public abstract class DnsParser {

    public String logTag;

    public DnsParser(final String url) {

        logTag = DnsParser.class.getSimpleName();

        try {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // A malformed URL or a failed lookup ends up in onError, and onSuccess is
                        // skipped.
                        int port = parsePort(url);
                        String host = parseHost(url);
                        String ip = parseIp(host);
                        onSuccess(host, ip, port);
                    } catch (Exception e) {
                        Log.e(logTag, "dns parser on error : " + e.toString());
                        onError(e);
                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            Log.e(logTag, "dns parser thread on error : " + e.toString());
            onError(e);
        }

    }

    public abstract void onSuccess(String host, String ip, int port);

    public abstract void onError(Exception exception);

    public String parseHost(String url) throws IOException {
        URL aURL = new URL(url);
        return aURL.getHost();
    }

    public int parsePort(String url) throws IOException {
        URL aURL = new URL(url);

        int port = aURL.getPort();

        if (port < 0) {
            port = aURL.getDefaultPort();
        }

        return port;
    }

    public String parseIp(String host) throws IOException {
        // getByName returns a single address; a literal IP host is returned without a lookup.
        InetAddress address = InetAddress.getByName(host);
        return address.getHostAddress();
    }
}
