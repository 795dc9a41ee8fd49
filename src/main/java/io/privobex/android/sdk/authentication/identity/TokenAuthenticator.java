/*
 * Recovers from authentication challenges on member requests by refreshing the shared Identity's
 * token once and retrying. OkHttp calls authenticate with the failing response, and
 * countPriorResponses stops a second attempt. refreshIdentityToken makes a blocking call to the
 * refresh endpoint and writes the new token into the Identity, so later requests also carry it.
 * Returning null hands the original response back to the caller.
 */
package io.privobex.android.sdk.authentication.identity;

import android.text.TextUtils;

import com.jalderio.android.httptask.AuthorizationHandler;
import com.jalderio.android.httptask.auth.HttpDefaultAuth;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.internal.AppApiEndpoint;
import io.privobex.android.sdk.authentication.internal.Utils;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;

/**
 * Override {@code okhttpClient}'s {@code Authenticator} by implementing the {@code
 * Authenticator} interface.
 * <p>
 * Count the number of times to retry to refresh {@code Identity} token. If it reaches two, stop
 * refresh.
 *
 */
public class TokenAuthenticator implements Authenticator {

    private final String host;
    private final Identity identity;

    public TokenAuthenticator(String host, Identity identity) {
        this.host = host;
        this.identity = identity;
    }

    private static int countPriorResponses(Response response) {
        int result = 1;

        Response prior = response;
        // The first challenge has no prior response and counts 1, so a refresh is tried. If the
        // retried request is challenged again, its response links back to the first, counts 2, and
        // authenticate gives up.
        while ((prior = prior.priorResponse()) != null) {
            result++;
        }

        return result;
    }

    private static boolean refreshIdentityToken(String host, Identity identity) {
        // Without an app key, createAppRetrofit adds no app authorization, so no refresh is
        // attempted.
        if (TextUtils.isEmpty(Credential.getKey())) {
            return false;
        }

        AppApiEndpoint app = Utils.createAppRetrofit(host).create(AppApiEndpoint.class);
        Call<AppApiEndpoint.RefreshTokenResult> refreshTokenCall = app.refreshToken(identity.getToken());

        try {
            // A blocking execute is used because authenticate must return the retry request
            // synchronously.
            retrofit2.Response<AppApiEndpoint.RefreshTokenResult> response = refreshTokenCall.execute();
            if (response.isSuccessful()) {
                AppApiEndpoint.RefreshTokenResult body = response.body();
                if (!TextUtils.isEmpty(body.token)) {
                    identity.resetToken(body.token);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        if (countPriorResponses(response) >= 2) {
            return null;
        }

        if (refreshIdentityToken(host, identity)) {
            Request.Builder requestBuilder = response.request().newBuilder();
            AuthorizationHandler.addCredentials(new HttpDefaultAuth(identity), requestBuilder);
            return requestBuilder.build();
        }

        return null;
    }

}
