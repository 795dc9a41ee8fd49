package com.jalderio.android.httptask.error;

import com.jalderio.android.interfaces.error.ErrorObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Why an HTTP call failed, as one of a few mapping ids.
 */
public class HttpTaskError extends ErrorObject<Throwable> {
    public static final int ERR_UNKNOWN = 1;
    public static final int ERR_TIMEOUT = 2;
    public static final int ERR_UNKNOWN_HOST = 3;
    public static final int ERR_CONNECT = 4;
    public static final int ERR_SSL = 5;
    public static final int ERR_CANCELED = 6;
    public static final int ERR_BAD_RESPONSE = 7;

    public HttpTaskError(int mappingId) {
        super(mappingId);
    }

    public HttpTaskError(int mappingId, String message) {
        super(mappingId, message);
    }

    /**
     * The mapping id of a failed call: cancelled, timed out, host unknown, no connection, TLS
     * failure, an answer that could not be read, or unknown.
     */
    public static int getThrowableMappingId(Call<?> call, Throwable t) {
        if (call != null && call.isCanceled()) {
            return ERR_CANCELED;
        }
        if (t instanceof SocketTimeoutException) {
            return ERR_TIMEOUT;
        }
        if (t instanceof UnknownHostException) {
            return ERR_UNKNOWN_HOST;
        }
        if (t instanceof ConnectException) {
            return ERR_CONNECT;
        }
        if (t instanceof SSLException) {
            return ERR_SSL;
        }
        if (t instanceof IOException) {
            return ERR_UNKNOWN;
        }
        return ERR_BAD_RESPONSE;
    }

    /**
     * The error body of an unsuccessful response, read as the given type; null when there is
     * none or it cannot be read.
     */
    public static <T> T parseError(Retrofit retrofit, Response<?> response, Class<T> type) {
        ResponseBody body = response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
            return converter.convert(body);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
