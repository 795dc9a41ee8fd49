/*
 * An OkHttp interceptor that rebuilds each outgoing request with the Bearer header from
 * AuthorizationHandler and passes it on down the chain. The token is read per request, so a
 * changed token applies from the next call.
 */
package com.jalderio.android.httptask.interceptor;

import com.jalderio.android.httptask.AuthorizationHandler;
import com.jalderio.android.httptask.auth.HttpDefaultAuth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authorizes every request of a client with the given authorization.
 */
public class AuthInterceptor implements Interceptor {
    private final HttpDefaultAuth auth;

    public AuthInterceptor(HttpDefaultAuth auth) {
        this.auth = auth;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        AuthorizationHandler.addCredentials(auth, builder);
        return chain.proceed(builder.build());
    }
}
