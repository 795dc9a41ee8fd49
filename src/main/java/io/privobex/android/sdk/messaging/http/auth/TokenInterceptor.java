/*
 * Retries a request whose API token the server rejected, after fetching a fresh token. When a
 * response is a 409 whose JSON error matches a specific invalid-token code and message, it asks
 * baseUrl plus /api-tokens for a new token. It hands that token to the TokenSaver, puts it into
 * the last path segment of the original URL and sends the request once more. Any other outcome,
 * such as a parse failure or a failed token request, returns the original response, rebuilt around
 * a buffered copy of its body when that body was read.
 */
package io.privobex.android.sdk.messaging.http.auth;

import android.text.TextUtils;
import android.util.Log;

import com.jalderio.android.httptask.body.BaseResponseBody;
import com.jalderio.android.utils.jaldeRioUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import io.privobex.android.sdk.messaging.http.MessagingEndpoint;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import proguard.annotation.KeepClassMembers;

/**
 * When the server rejects the API token, fetches a new one and retries the request with it.
 */
public class TokenInterceptor implements Interceptor {

    private static String TAG = jaldeRioUtils.getLogTag(TokenInterceptor.class.getSimpleName());
    private String baseUrl;

    public interface TokenSaver {
        void saveToken(String token);
    }
    /**
     * Called from fetchToken with each non-empty new token, before the retry is sent.
     */
    private TokenSaver tokenSaver;

    /**
     * @param baseUrl - without trailing slash "/", for example: <code>https://myDomain.com</code>
     */
    public TokenInterceptor(String baseUrl, TokenSaver tokenSaver) {
        this.baseUrl = baseUrl;
        this.tokenSaver = tokenSaver;
    }

    /**
     * Parses the body straight from its source and returns null without calling tokenSaver when
     * the result or its token is empty; the caller closes the response.
     */
    private String fetchToken(okhttp3.Response response, Moshi moshi) throws IOException {
        String token = null;
        JsonAdapter<TokenResponse> adapter = moshi.adapter(TokenResponse.class);
        TokenResponse tokenResponse = adapter.fromJson(response.body().source());
        if (tokenResponse != null && !TextUtils.isEmpty(tokenResponse.token)) {
            token = tokenResponse.token;
            tokenSaver.saveToken(token);
        }

        return token;
    }

    /**
     * Starts from the original request's builder, so its other headers carry over, then replaces
     * the URL, sets the key header and forces a GET.
     */
    private Request buildTokenRequest(Chain chain) {
        String fullUrl = baseUrl + "/api-tokens";
        Request request = chain.request().newBuilder()
                .url(fullUrl)
                .header("X-RestAPI-Key", "YOUR_REST_API_KEY")
                .get()
                .build();
        return request;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        HttpUrl origRequestUrl = chain.request().url();
        okhttp3.Response response = chain.proceed(chain.request());

        // Only a 409 with a body is inspected; every other response passes through untouched.
        if (!response.isSuccessful() && response.code() == 409 && response.body() != null) {
            Moshi moshi = new Moshi.Builder().build();

            MessagingEndpoint.ErrorResponse errorResponse = null;
            try {


                JsonAdapter<MessagingEndpoint.ErrorResponse> adapter =
                        moshi.adapter(MessagingEndpoint.ErrorResponse.class);

                // The body is read into memory once, so the response handed back to the caller
                // still carries the same error body.
                okhttp3.ResponseBody errorBody = response.body();
                String errorBodyString = errorBody.string();
                response = response.newBuilder()
                        .body(okhttp3.ResponseBody.create(errorBody.contentType(), errorBodyString))
                        .build();
                errorResponse = adapter.fromJson(errorBodyString);

            } catch (JsonDataException e) {
                // JSON that does not match ErrorResponse ends here; response already holds the
                // buffered body, so it is still readable.
                e.printStackTrace();
                return response;
            }


            if (errorResponse != null) {

                if ("InvalidRequestError".equalsIgnoreCase(errorResponse.code) &&
                        "Valid API token is required".equalsIgnoreCase(errorResponse.message)) {

                    // fetch a new token
                    okhttp3.Response tokenResponse = chain.proceed(buildTokenRequest(chain));
                    if (tokenResponse.isSuccessful()) {

                        // For /chat-meta/abc the segments are [chat-meta, abc], so segIndex is 1.
                        int segIndex = origRequestUrl.pathSegments().size() - 1;
                        // the last path segment holds the API token and the query the user token
                        Log.w(TAG, "origRequestUrl: " + origRequestUrl.newBuilder()
                                .setPathSegment(segIndex, "***").query(null).build());
                        String token;
                        try {
                            token = fetchToken(tokenResponse, moshi);
                        } finally {
                            tokenResponse.close();
                        }
                        // Without a usable token the retry is skipped and the buffered 409 goes
                        // back to the caller.
                        if (TextUtils.isEmpty(token)) {
                            return response;
                        }
                        HttpUrl updatedUrl = origRequestUrl.newBuilder()
                                .setPathSegment(segIndex, token).build();
                        // The retry is returned as it is, so a second rejection is not retried
                        // again.
                        okhttp3.Response newResponse = chain.proceed(
                                chain.request().newBuilder().url(updatedUrl).build());
                        return newResponse;
                    }
                    // A failed token response is closed here; a successful one is closed in the
                    // finally block above.
                    tokenResponse.close();
                }
            }
        }

        return response;
    }

    /**
     * Moshi builds instances reflectively, so the private constructor does not stop parsing.
     */
    @KeepClassMembers
    public static class TokenResponse extends BaseResponseBody {
        public String token;

        private TokenResponse() {}
    }

}
