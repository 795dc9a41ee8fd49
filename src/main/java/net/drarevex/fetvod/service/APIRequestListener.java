/*
 * Callback contract through which APIRunner reports a request's outcome on its handler's thread:
 * the body text goes to onComplete, or one of the codes below with a readable message goes to
 * onError.
 */
package net.drarevex.fetvod.service;

public interface APIRequestListener {
	/**
	 * On Complete
	 */
	public void onComplete(String response);

	/**
	 * Error occurs
	 */
	public void onError(int errorCode, String msg);

	/**
	 * Error code
	 */
	public static final int ERROR_RESPONSE_STATE_CODE = 1601;
	public static final int ERROR_SOCKET_TIMEOUT = 1602;
	public static final int ERROR_CONNECT_TIMEOUT = 1603;
	public static final int ERROR_SOCKET_EXCEPTION = 1604;
	public static final int ERROR_UNKNOWNHOST_EXCEPTION = 1605;
	public static final int ERROR_EXCEPTION = 1606;
	/**
	 * Sent when getHttpResponse returns null, which happens after a non-200 status.
	 */
	public static final int ERROR_SERVER_RESPONSE_NULL = 1607;
	public static final int ERROR_CREATE_JSON_FAIL = 1608;
	public static final int ERROR_JSON_DATA_LOST = 1609;
	public static final int ERROR_JSON_RESULTCODE_WRONG = 1610;
}
