/*
 * Helpers for the messaging client that turn failed HTTP calls and Retrofit responses into
 * MessagingException types, measure an object's JSON form, and parse server timestamps.
 * toException reads the error body as an ErrorResponse and picks an exception from the HTTP
 * status, for some statuses also checking the error code; toNetworkException handles transport
 * failures. Dates go through one shared DateParser.
 */
package io.privobex.android.sdk.messaging;

import com.jalderio.android.httptask.error.HttpTaskError;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import io.privobex.android.sdk.messaging.http.MessagingEndpoint;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

class MessagingUtils {
    
    private static final DateParser DATE_PARSER = new DateParser();
    
    /**
     * Builds a Moshi adapter for the runtime class on each call and returns the length of the JSON
     * string in UTF-16 chars, not encoded bytes.
     */
    public static <T> int jsonLength(T object) {
        Moshi moshi = new Moshi.Builder().build();
        
        @SuppressWarnings("unchecked")
        JsonAdapter<T> adapter = (JsonAdapter<T>)moshi.adapter(object.getClass());
        String json = adapter.toJson(object);
        
        return json.length();
    }
    
    /**
     * Falls back to an empty ErrorResponse when reading or mapping fails; a JSON null body still
     * returns null, which toException treats as unknown.
     */
    private static MessagingEndpoint.ErrorResponse parseErrorBody(ResponseBody errorBody) {
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<MessagingEndpoint.ErrorResponse> errorResponseJsonAdapter =
                moshi.adapter(MessagingEndpoint.ErrorResponse.class);
        MessagingEndpoint.ErrorResponse errorResponse;
        try {
            errorResponse = errorResponseJsonAdapter.fromJson(errorBody.source());
        } catch (IOException | JsonDataException e) {
            e.printStackTrace();
            errorResponse = new MessagingEndpoint.ErrorResponse();
        }
        return errorResponse;
    }
    
    /**
     * Synchronized because the shared SimpleDateFormat keeps parse state between calls and is not
     * safe for concurrent use.
     */
    public static synchronized long parseDate(String date) {
        return DATE_PARSER.parse(date);
    }
    
    public static DateParser getDateParser() {
        return DATE_PARSER;
    }
    
    /**
     * Mapping id 6 yields a plain InterruptedIOException instead of a MessagingException.
     */
    public static Exception toNetworkException(Call call, Throwable t) {
        int throwableMappingId = HttpTaskError.getThrowableMappingId(call, t);
        Exception e;
        if (throwableMappingId != 6) {
            e = new MessagingException.NetworkException(t);
        } else {
            e = new InterruptedIOException("canceled");
        }
        return e;
    }
    
    /**
     * The body is checked first: without a parsed error code the result is
     * InternalException("Unknown error") for any status, so a 503 with an unreadable body is not a
     * ServerException. Statuses 401, 403, 404 and 409 also need a matching code, else they fall to
     * a plain InternalException.
     */
    public static Exception toException(Response response) {
        int httpCode = response.code();
        
        ResponseBody errorBody = response.errorBody();
        MessagingEndpoint.ErrorResponse error = parseErrorBody(errorBody);
        
        if (error == null || error.code == null) {
            return new MessagingException.InternalException("Unknown error");
        }
        
        switch (httpCode) {
            case 400:
                return new MessagingException.InternalException(Integer.toString(httpCode));
                
            case 401:
                if (error.code.equals("UnauthorizedError")) {
                    return new MessagingException.UnauthorizedException();
                }
                break;
            case 422:
                return new MessagingException.BannedWordException();
                
            case 403:
                if (error.code.equals("PermissionViolationError")) {
                    return new MessagingException.PermissionException();
                }
                break;
            case 404:
                if (error.code.equals("EntityNotFoundError")) {
                    return new MessagingException.NotFoundException(error.message);
                }
                break;
            case 409:
                if (error.code.equals("DuplicateEntityError") || error.code.equals("InvalidRequestError")) {
                    return new MessagingException.InternalException(Integer.toString(httpCode));
                }
                
                break;
            case 429:
                return new MessagingException.TooManyRequestsException();
                
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
                return new MessagingException.ServerException(httpCode);
                
            default:
                break;
        }
        return new MessagingException.InternalException();
    }
    
    public static class DateParser {
        private final SimpleDateFormat format;
        
        public DateParser() {
            // Millisecond precision with no zone field, so text is always read as UTC.
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        
        /**
         * Returns 0 when the text cannot be parsed. DateFormat.parse reads from the start and
         * ignores trailing text, so 1970-01-01T00:00:01.500Z gives 1500.
         */
        public long parse(String date) {
            long ret = 0;
            try {
                Date parsed = format.parse(date);
                ret = parsed.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }
}
