/*
 * Asks the auth server to validate this app and turns the reply into a Task for
 * Credential.validate. The constructor rebuilds the shared HTTP client with a persistent cookie
 * jar and a disk cache. requestValidation then reads the context stored in Credential, gathers the
 * manifest application id and the signing certificate's SHA-1 hex, and posts both. HTTP outcomes
 * map to three failure kinds: network, wrong information for non-transient 4xx, and server error.
 */
package io.privobex.android.sdk.authentication.credential;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.franmontiel.persistentcookiejar.PersistentTrayCookieJar;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import io.privobex.android.sdk.authentication.internal.AppApiEndpoint;
import io.privobex.android.sdk.authentication.internal.Configuration;
import io.privobex.android.sdk.authentication.internal.Utils;

import java.io.File;

import okhttp3.OkHttpClient;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * An interface to request the server for validating Client.
 *
 */
class AppValidator {

    /**
     * The constructor configures the shared client from jaldeRioHttpUtils, so its effect outlives
     * this instance.
     */
    public AppValidator(Context context) {
        // Keep cookies in persistent storage.
        OkHttpClient.Builder builder = jaldeRioHttpUtils.getOkHttpClient().newBuilder()
                .cookieJar(new PersistentTrayCookieJar(context));

        //Set cache
        long cacheSize = jaldeRioHttpUtils.getAvailableSpace(context.getCacheDir()) >> 1;
        // Each candidate gets half of its directory's free space. For example, 4 GB free
        // internally and 6 GB externally give 2 GB and 3 GB, so the external directory wins.
        long externalCacheSize = jaldeRioHttpUtils.getAvailableSpace(context.getExternalCacheDir()) >> 1;
        File cacheDir;
        if (externalCacheSize > cacheSize) {
            cacheDir = new File(context.getExternalCacheDir(), "io.privobex.sdk.ApplicationId");
            cacheSize = externalCacheSize;
        } else {
            cacheDir = new File(context.getCacheDir(), "io.privobex.sdk.ApplicationId");
        }
        // Caps the cache at 10485760 bytes (10 MiB), so the 3 GB above becomes 10485760, while a
        // half-space of 5 MB is kept as is.
        cacheSize = (cacheSize < 10485760L)? cacheSize : 10485760L;

        builder = jaldeRioHttpUtils.initCache(builder, cacheDir, cacheSize);

        // Without this call the cookie jar and cache configured on the local builder would be
        // discarded.
        jaldeRioHttpUtils.initOkHttpClient(builder);

    }

    private String getAppSignature(Context context) {
        // Starts empty so that a failed package lookup skips the loop below and the method returns
        // the empty string.
        Signature[] signatures = new Signature[0];

        String sign = "";
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        for (Signature signature : signatures) {
            // Each pass overwrites sign, so with several signing certificates only the last one's
            // SHA-1, as lowercase hex, is returned.
            sign = ByteString.of(signature.toByteArray()).sha1().hex();
        }

        return sign;
    }

    private boolean isClientError(Response<?> response) {
        // A 4xx status is treated as wrong client information, which Credential then remembers
        // permanently. Request timeout (408) and rate limiting (429) are transient and excluded.
        int code = response.code();
        // For example, 404 gives true, while 408, 429 and any 5xx give false and end up as
        // ServerException.
        return (code >= 400 && code < 500 && code != 408 && code != 429);
    }

    private String getApplicationId(Context context) {

        if (context == null) {
            return "";
        }

        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        if (ai == null) {
            return "";
        }
        Bundle metaData = ai.metaData;
        if (metaData == null) {
            return "";
        }
        Object keyValue = metaData.get("io.privobex.sdk.ApplicationId");
        if (keyValue instanceof String) {
            return (String) keyValue;
        } else if (keyValue instanceof Integer) {
            // A purely numeric manifest value arrives as Integer. This is thrown synchronously
            // inside requestValidation, before any request is made, so it reaches the caller
            // instead of failing the returned task.
            throw new IllegalArgumentException("App Ids cannot be directly placed in the manifest."
                    + "They must be placed in the string resource file.");
        }

        // A missing key or any other value type yields an empty id, which is still sent.
        return "";

    }

    public Task<AppApiEndpoint.ValidateResult> requestValidation() {

        TaskCompletionSource<AppApiEndpoint.ValidateResult> taskSource = new TaskCompletionSource<>();

        // Credential.validate rejects a null context before it constructs the validator.
        Context c = Credential.getContext();

        Retrofit retrofit = Utils.createAppRetrofit(Configuration.authHost);
        AppApiEndpoint appApiEndpoint = retrofit.create(AppApiEndpoint.class);
        Call<AppApiEndpoint.ValidateResult> call = appApiEndpoint.validate(
                getApplicationId(c),
                String.format("%s@%s", getAppSignature(c), c.getPackageName()));

        call.enqueue(new Callback<AppApiEndpoint.ValidateResult>() {
            @Override
            public void onFailure(Call<AppApiEndpoint.ValidateResult> call, Throwable t) {
                // Reached when the call produces no usable response, for instance on an I/O error.
                taskSource.setException(new CredentialFailException.NetworkException(t));
            }

            @Override
            public void onResponse(Call<AppApiEndpoint.ValidateResult> call, retrofit2.Response<AppApiEndpoint.ValidateResult> response) {
                if (response.isSuccessful()) {
                    taskSource.setResult(response.body());
                }
                else {

                    if (isClientError(response)) {
                        // Credential.validate records this exception type and then rejects every
                        // later validate call without contacting the server.
                        taskSource.setException(new CredentialFailException.WrongInformationException());
                    }
                    else {
                        int errorCode = response.code();
                        taskSource.setException(new CredentialFailException.ServerException(errorCode));
                    }
                }
            }
        });

        return taskSource.getTask();
    }
}
