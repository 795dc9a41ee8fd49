/*
 * Retrofit declarations for the two auth POST calls. Every argument goes in the query string, and
 * Moshi parses replies into the public fields, which KeepClassMembers preserves under shrinking.
 */
package io.privobex.android.sdk.authentication.internal;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppApiEndpoint {

    @KeepClassMembers
    class ValidateResult {
        public String account_id;
        public String token;
    }

    @POST("/api/v1/app/token")
    Call<ValidateResult> validate(
            @Query("client_id") String clientId,
            @Query("signature") String signature);

    @KeepClassMembers
    class RefreshTokenResult {
        public String token;
    }

    @POST("/api/v1/app/members/token")
    Call<RefreshTokenResult> refreshToken(@Query("refresh_token") String token);
}
