/*
 * Sends one GET to a check endpoint built from a host plus the cuid and play_token query values of
 * a raw URL, and reports the result to an APIRequestListener. The constructor fixes the client,
 * the timeouts and the URL. startRunner runs getHttpResponse on a new thread and posts every
 * outcome through a Handler tied to the constructing thread. closeRunner clears the listener and
 * shuts the client down, which also ends a blocked request. The client's connection manager is
 * shut down when the request ends, so each runner performs one request.
 */
package net.drarevex.fetvod.service;

import android.net.Uri;
import android.os.Handler;

import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class APIRunner {

	private Thread thread;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the runner, so build the
	 * runner on a thread that has one; every listener call runs there.
	 */
	private Handler myHandler = new Handler();
	private HttpClient client ;
	private APIRequestListener listener;	
	private String requestUrl;
		
	/**
	 * Both the connect and the read timeout are 5000 ms, so a stalled server surfaces as
	 * ConnectTimeoutException or SocketTimeoutException in startRunner.
	 */
	public APIRunner(String API_Host, String actionUrl, APIRequestListener callback) {

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		
		client = new DefaultHttpClient(httpParameters);
		
		listener = callback;
		requestUrl = ParseURI(API_Host, actionUrl);
	}

	/**
	 * Only cuid and play_token are kept, each URL-encoded, and play_token is sent under the name
	 * playtoken; API_Host must end with its own separator. Example: host "H/" and raw "x?cuid=a
	 * b&play_token=7" give "H/checkrejected?cuid=a%20b&playtoken=7".
	 */
	public String ParseURI(String API_Host, String strRawURL)
	{
		Uri aUri = Uri.parse(strRawURL);
		return new StringBuilder(String.valueOf(API_Host)).append("checkrejected?")
			.append("cuid=")
			.append(Uri.encode(aUri.getQueryParameter("cuid")))
			.append("&")
			.append("playtoken=")
			.append(Uri.encode(aUri.getQueryParameter("play_token"))).toString();
	}

	public void startRunner() {
		// request in thread

			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The specific catches must come before catch (Exception), which maps anything
					// else, including a URI that fails to parse, to ERROR_EXCEPTION.
					try {
						final String result = getHttpResponse();

						// getHttpResponse returns null only after a non-200 status, having already
						// posted ERROR_RESPONSE_STATE_CODE, so the listener then gets that code
						// and this one.
						if(result == null){
							// error response null
							myHandler.post(new Runnable() {
			
									@Override
									public void run() {
										// Checked when the posted task runs, not when it is
										// posted, so a closeRunner in between suppresses the
										// callback.
										if (listener != null) {
											listener.onError(APIRequestListener.ERROR_SERVER_RESPONSE_NULL,
												"Server response null!");
										}
									}
							});		
						}
						else {
							
							myHandler.post(new Runnable() {
	
								@Override
								public void run() {
									if (listener != null) {
										listener.onComplete(result);
									}
								}
							});
						}
						
					} catch (final SocketTimeoutException e) {
						// error socket timeout
						e.printStackTrace();
						myHandler.post(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onError(APIRequestListener.ERROR_SOCKET_TIMEOUT,
											"Socket time out exception! " + e.toString());
									}
								}
						});
						
					} catch (final ConnectTimeoutException e) {
						// error connect timeout
						e.printStackTrace();
						myHandler.post(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onError(APIRequestListener.ERROR_CONNECT_TIMEOUT,
												"Connect time out exception! "+ e.toString());
									}
								}
						});
						
					}  catch (final SocketException e) {
						// error socket exception
						e.printStackTrace();
						myHandler.post(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onError(APIRequestListener.ERROR_SOCKET_EXCEPTION,
												"Socket exception! " + e.toString());
									}
								}
						});
						
					}catch (final UnknownHostException e) {
						// error unknown host
						e.printStackTrace();
						myHandler.post(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onError(APIRequestListener.ERROR_UNKNOWNHOST_EXCEPTION,
												"Unknown host exception! " + e.toString());
									}
								}
						});
						
					}catch (final Exception e) {
						// any other error
						e.printStackTrace();
						myHandler.post(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onError(APIRequestListener.ERROR_EXCEPTION,
												"Exception! " + e.toString());
									}
								}
						});						
					}
				}
			});

			thread.start();		
	}

	
	/**
	 * Clearing the listener first stops callbacks that are already posted from reaching it.
	 * Shutting the connection manager down unblocks a pending socket read so the thread can end,
	 * since interrupt alone does not stop blocking socket I/O.
	 */
	public void closeRunner() {
		listener = null;

		if (thread != null && thread.isAlive()) {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			thread.interrupt();
		}
	}
	
	/**
	 * Reads the whole 200 body in 1024-byte chunks and decodes it as UTF-8. An empty body yields
	 * "", a non-200 status yields null, and exceptions propagate to the catch clauses in
	 * startRunner.
	 */
	private String getHttpResponse() throws Exception {
		boolean isFail = false;
		InputStream is = null;
		String result = "";
		HttpGet httpGet = new HttpGet();

		// define the URI
		URI website = new URI(requestUrl);
		
		httpGet.setURI(website);

		// set the HTTP header
		httpGet.addHeader("Content-Type", "application/json; charset=utf-8");

		try {
			// connect and send the data
			HttpResponse response = client.execute(httpGet);
			final int status_code = response.getStatusLine().getStatusCode();

			// Response State Code is not 200
			if (status_code != 200) {
				isFail = true;
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onError(APIRequestListener.ERROR_RESPONSE_STATE_CODE,
									"Error response state code :" + status_code);
						}
					}
				});
				return null;
			}

			// Parsing response data
			is = response.getEntity().getContent();
			// Using efficient ByteArrayBuffer to store data

			byte[] data = new byte[1024];
			ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
			int readBytes = -1;
			while ((readBytes = is.read(data)) != -1)
				buffer.append(data, 0, readBytes);

			// Decode received data
			result = new String(buffer.toByteArray(), "UTF-8");
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null && !isFail) {
				is.close();
			}
			// Runs on every path, so the client can't be used again after this request.
			httpGet.abort();
			client.getConnectionManager().shutdown();
		}

		return result;
	}	
	
	public boolean isRunning(){
		return thread != null && thread.isAlive();
	}
}
