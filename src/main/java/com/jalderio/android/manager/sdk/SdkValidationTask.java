/*
 * Retrofit interface that sends client_id and client_secret as query parameters to the
 * certificates endpoint and receives one android_certificate string.
 */
package com.jalderio.android.manager.sdk;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SdkValidationTask {
    @GET("/oauth/certificates")
    Call<HashKeyResponse> getHashKey(@Query("client_id") String clientId, @Query("client_secret") String clientSecret);

    @KeepClassMembers
    final class HashKeyResponse {
        public String android_certificate;
    }
}
