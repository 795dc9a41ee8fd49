/*
 * Copies the Authorization value of an HttpDefaultAuth onto a request builder, replacing any
 * header of that name. A request with no token is left unchanged.
 */
package com.jalderio.android.httptask;

import com.jalderio.android.httptask.auth.HttpDefaultAuth;

import okhttp3.Request;

/**
 * Puts an authorization's credentials on a request.
 */
public class AuthorizationHandler {

    public static final String HEADER_AUTHORIZATION = "Authorization";

    public static void addCredentials(HttpDefaultAuth auth, Request.Builder requestBuilder) {
        String authorization = auth.getAuthorization();
        if (authorization != null) {
            requestBuilder.header(HEADER_AUTHORIZATION, authorization);
        }
    }
}
