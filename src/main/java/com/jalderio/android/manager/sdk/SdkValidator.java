/*
 * Checks that the running app's signing certificate matches the certificate hash registered for a
 * client id. validate first tries a hash cached per client id in a static map that all instances
 * share. If that hash is missing or does not match, it fetches the hash over Retrofit, caches it
 * and compares again, then reports onSuccess or an SdkValidationError to the listener. Each
 * instance keeps only its latest call, and a new validate cancels the earlier one.
 */
package com.jalderio.android.manager.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.utils.jaldeRioUtils;

import java.util.HashMap;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public  class SdkValidator {
    private Retrofit retrofit;

    private static final String logTag = jaldeRioUtils.getLogTag(SdkValidator.class.getSimpleName());

    public interface ValidationResultListener {
        void onSuccess();

        void onFailure(@NonNull SdkValidationError error);
    }

    /**
     * Keyed by client id and filled from every successful response, before that response's hash is
     * compared.
     */
    private static final HashMap<String, String> hashKeyCache = new HashMap<>();
    private SdkValidationTask validationTask;
    private Call pendingCall;

    public SdkValidator(@NonNull Retrofit retrofit) {
        this.retrofit = retrofit;
        this.validationTask = retrofit.create(SdkValidationTask.class);
    }

    public void cancel() {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
    }

    public void validate(final Context context, final String clientId, String clientSecret, final ValidationResultListener listener) {
        if (listener == null) {
            Log.w(logTag, "ValidationResultListener should not be null!! Ignore this execution.");
            return;
        }

        String hashKey = hashKeyCache.get(clientId);
        if (hashKey != null) {
            // A matching cached hash ends the check without any network request.
            if (verifySignature(context, hashKey, listener)) {
                listener.onSuccess();
                return;
            }
        }

        if (pendingCall != null) {
            pendingCall.cancel();
        }

        pendingCall = this.validationTask.getHashKey(clientId, clientSecret);
        pendingCall.enqueue(new Callback<SdkValidationTask.HashKeyResponse>() {

            @Override
            public void onResponse(@NonNull Call<SdkValidationTask.HashKeyResponse> call, @NonNull Response<SdkValidationTask.HashKeyResponse> response) {
                // validation failed with the credential information
                if (!response.isSuccessful()) {
                    // An unsuccessful response is parsed into an ApiError and reported with error
                    // id 3 and an empty message.
                    ApiError error = HttpTaskError.parseError(retrofit, response, ApiError.class);
                    listener.onFailure(new SdkValidationError(3, "", error));
                    return;
                }

                String hashKeyInResponse = response.body().android_certificate;
                // Cached before the comparison, so later validate calls for this client id start
                // from this hash.
                getHashKeyCache().put(clientId, hashKeyInResponse);

                if (!verifySignatureFor(SdkValidator.this, context, hashKeyInResponse, listener)) {
                    return;
                }

                listener.onSuccess();
            }

            @Override
            public void onFailure(@NonNull Call<SdkValidationTask.HashKeyResponse> call, @NonNull Throwable t) {
                // Transport failures are reported with error id 1, wrapping an HttpTaskError built
                // from getThrowableMappingId.
                listener.onFailure(new SdkValidationError(1, "", new HttpTaskError(HttpTaskError.getThrowableMappingId(call, t))));
            }
        });
    }

    private boolean verifySignature(Context context, String hashKey, ValidationResultListener listener) {
        String signatureHash = getAppSignatureHash(context);
        // A missing hash on either side, or any difference between them, is reported with error id
        // 2.
        if ((signatureHash == null) || (hashKey == null) || (!signatureHash.equals(hashKey))) {
            listener.onFailure(new SdkValidationError(2));
            return false;
        }

        return true;
    }

    private String getAppSignatureHash(Context context) {

        // try to retrieve the signature
        Signature[] signatures = new Signature[0];
        try {
            // If the package is not found, the empty array stays, the loop is skipped and the
            // method returns an empty string.
            signatures = (context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES)).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String signatureHash = "";

        // transform the signature into its SHA1 hash
        for (Signature signature : signatures) {
            // compute the hash code
            ByteString hash =
                    ByteString.of(signature.toByteArray())
                            .sha1();
            // Each pass overwrites the result, so with several signatures the hex SHA-1 of the
            // last one is returned.
            signatureHash = hash.hex();
        }

        return signatureHash;
    }

    public static HashMap getHashKeyCache() {
        return hashKeyCache;
    }

    public static Retrofit getRetrofit(SdkValidator sdkValidator) {
        return sdkValidator.retrofit;
    }

    /**
     * Used by the response callback in validate to call the private verifySignature on this
     * instance.
     */
    public static boolean verifySignatureFor(SdkValidator sdkValidator, Context context, String hashKey, ValidationResultListener listener) {
        return sdkValidator.verifySignature(context, hashKey, listener);
    }
}
