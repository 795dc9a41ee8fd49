package com.jalderio.android.httptask.auth;

/**
 * Bearer authorization with the token of a {@link TokenContainer}, read at the moment of each call.
 */
public class HttpDefaultAuth {
    private final TokenContainer tokenContainer;

    public HttpDefaultAuth(TokenContainer tokenContainer) {
        this.tokenContainer = tokenContainer;
    }

    /**
     * The Authorization header's value, or null while there is no token.
     */
    public String getAuthorization() {
        String token = tokenContainer.getToken();
        return token == null || token.length() == 0 ? null : "Bearer " + token;
    }
}
