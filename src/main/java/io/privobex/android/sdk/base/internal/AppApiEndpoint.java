/*
 * Declares two Retrofit POST calls. validate sends a client id and signature as query parameters
 * and yields a token with its account id; refreshToken trades a refresh token for a new token.
 */
package io.privobex.android.sdk.base.internal;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppApiEndpoint {

    @POST("/api/v1/app/token")
    Call<ValidatedToken> validate(@Query("client_id") String clientId,
                                  @Query("signature") String signature);

    @POST("/api/v1/app/members/token")
    Call<RefreshedToken> refreshToken(@Query("refresh_token") String refreshToken);

    @KeepClassMembers
    class ValidatedToken {
        public String token;
        public String account_id;
    }

    @KeepClassMembers
    class RefreshedToken {
        public String token;
    }
}
