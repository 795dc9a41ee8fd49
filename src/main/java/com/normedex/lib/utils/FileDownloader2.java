/*
 * Each download call registers a FALSE cancel flag under its URL and starts a thread. The thread
 * opens an HTTPS connection, checks the response, and copies the body to savePath in 4096-byte
 * chunks, checking the flag before each write. Callbacks run on that thread: onSuccess after a
 * full copy, onFailure with the code for a non-200 response, or -1 with the exception when
 * anything throws. A cancelled download gets neither callback.
 */
package com.normedex.lib.utils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import com.normedex.lib.logging.LogReporter;

/**
 * Downloads URLs on their own threads; cancel flags are keyed by URL in a synchronized map shared
 * across those threads.
 */
public class FileDownloader2 {
	private static final int BUFFER_SIZE = 4096;
	/**
	 * The value becomes TRUE only through cancel. Two downloads of the same URL share a single
	 * entry.
	 */
	private final Map<String, Boolean> cancelFlags = Collections.synchronizedMap(new HashMap<String, Boolean>());
	private int timeoutMillis = 15000;

	public interface DownloadCallback {
		void onFailure(Exception exception, int responseCode);

		void onSuccess(int responseCode, String fileUrl, String filePath);
	}

	/**
	 * True for null, the empty string, or the text "null" in any letter case.
	 */
	public boolean isBlankOrNull(String str) {
		if (isNull(str)) {
			return true;
		}
		if (str.equals("")) {
			return true;
		}
		if (str.equalsIgnoreCase("null")) {
			return true;
		}
		return false;
	}

	public int getTimeoutMillis() {
		return this.timeoutMillis;
	}

	public boolean isNull(Object obj) {
		if (obj == null)
			return true;
		return false;
	}

	/**
	 * Stored in milliseconds, so 30 gives 30000.
	 */
	public void setTimeoutSeconds(int seconds) {
		this.timeoutMillis = seconds * 1000;
	}

	/**
	 * Expects the same URL string that was passed to download. A blank value, or one with no
	 * registered entry, is ignored, so cancelling before a download starts or after it ends does
	 * nothing.
	 */
	public void cancel(String fileName) {
		if (isBlankOrNull(fileName)) {
			return;
		}
		if (this.cancelFlags.containsKey(fileName)) {
			this.cancelFlags.put(fileName, Boolean.TRUE);
		}
	}

	public void download(String fileUrl, String savePath, DownloadCallback download_callback) {
		download(fileUrl, savePath, download_callback, false);
	}

	public void download(final String fileUrl, final String savePath, final DownloadCallback download_callback, final boolean isJson_enabled) {
		// The flag is registered before the thread starts, so cancel takes effect as soon as
		// download returns.
		this.cancelFlags.put(fileUrl, Boolean.FALSE);
		new Thread() {

			public void run() {
				try {
					URL localURL = new URL(fileUrl);
					// The cast requires an HTTPS URL; any other connection type throws and ends in
					// onFailure with -1.
					HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(localURL.openConnection());
					conn.setSSLSocketFactory(new LogReporter.TlsSocketFactory(
							conn.getSSLSocketFactory()));
					conn.setConnectTimeout(getTimeoutMillis());
					if (isJson_enabled) {
						conn.setRequestProperty("Content-Type", "application/json");
					}
					int res_code = conn.getResponseCode();
					Log.info("FileDownloader", "responseCode: " + res_code);
					if (res_code == HttpURLConnection.HTTP_OK) {
						String discon = conn.getHeaderField("Content-Disposition");
						String contentType = conn.getContentType();
						int content_len = conn.getContentLength();
						String saveFileUrl = "";
                        if (discon != null) {
                            int idx = discon.indexOf("filename=");
                            if (idx > 0) {
                                saveFileUrl = discon.substring(idx + 9 + 1, discon.length() - 1);
                            }
                        } else {
                            // extracts file name from URL
                            saveFileUrl = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                        }
						InputStream inputStream = conn.getInputStream();
						FileOutputStream outputStream = new FileOutputStream(savePath);
						byte[] buffer = new byte[BUFFER_SIZE];
						int bytesRead = 0;
						while ((bytesRead = inputStream.read(buffer)) != -1) {
							// The flag is checked once per chunk, so a cancel stops the copy after
							// at most one more read of up to 4096 bytes.
							if (Boolean.TRUE.equals(cancelFlags.get(fileUrl))) {
								break;
							}
							outputStream.write(buffer, 0, bytesRead);
						}
						outputStream.close();
						inputStream.close();
						if (Boolean.TRUE.equals(cancelFlags.get(fileUrl))) {
							File file = new File(savePath);
							if (!isNull(file)) {
								if (file.exists()) {
									// deleteOnExit only schedules removal for when the runtime
									// exits, so the partial file stays on disk until then.
									file.deleteOnExit();
				    			}
				    		}
							cancelFlags.remove(fileUrl);
						} else if (!isNull(download_callback)) {
							download_callback.onSuccess(res_code, fileUrl, savePath);
						}
					} else if (!isNull(download_callback)) {
						download_callback.onFailure(null, res_code);
					}
					cancelFlags.remove(fileUrl);
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					if (!isNull(download_callback)) {
						download_callback.onFailure(e, -1);
					}
				}
			}
		}.start();
	}

	/**
	 * Returns the live synchronized map itself rather than a copy.
	 */
	public static Map getCancelFlags(FileDownloader2 file_downloader) {
		return file_downloader.cancelFlags;
	}
}
