package com.jalderio.android.httptask.auth;

/**
 * Holds the token a call is authorized with.
 */
public interface TokenContainer {
    String getToken();
}
