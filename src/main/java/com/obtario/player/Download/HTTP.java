package com.obtario.player.Download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP file download for the players. One download runs at a time: Stop() aborts it, and
 * the players' one-second onTimer() ticks abort it once it has read nothing for TIMEOUT_TICKS.
 * A failed request throws an IOException whose message is "HTTP " and the status code.
 */
public class HTTP {

	private static final int TIMEOUT_TICKS = 10;

	private static volatile HttpURLConnection sConnection;
	private static volatile int sIdleTicks;
	private static volatile boolean sStopped;

	public static void Stop() {
		sStopped = true;
		HttpURLConnection connection = sConnection;
		if (connection != null)
			connection.disconnect();
	}

	public static void onTimer() {
		if (sConnection != null && ++sIdleTicks >= TIMEOUT_TICKS)
			Stop();
	}

	/**
	 * Downloads url into destPath, or into a file of that name under dir when destPath is not
	 * absolute. With append the bytes are added to an existing file. The two last flags are
	 * accepted for the callers' sake; this download has no use for them.
	 */
	public boolean downloadFile(boolean append, File dir, String url, String destPath, boolean flag1, boolean flag2)
			throws IOException {
		File dest = new File(destPath);
		if (!dest.isAbsolute())
			dest = new File(dir, destPath);
		OutputStream out = new FileOutputStream(dest, append);
		try {
			return fetch(url, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Copies the body of url into out; false when the download was stopped before its end.
	 */
	static boolean fetch(String url, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_TICKS * 1000);
		connection.setReadTimeout(TIMEOUT_TICKS * 1000);
		sIdleTicks = 0;
		sStopped = false;
		sConnection = connection;
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code);
			long expected = connection.getContentLength();
			long total = 0;
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[16 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					sIdleTicks = 0;
				}
			} finally {
				in.close();
			}
			return expected < 0 || total == expected;
		} catch (IOException e) {
			// A stopped or timed-out download ends as not downloaded, so the caller retries.
			if (sStopped)
				return false;
			throw e;
		} finally {
			sConnection = null;
			connection.disconnect();
		}
	}
}
