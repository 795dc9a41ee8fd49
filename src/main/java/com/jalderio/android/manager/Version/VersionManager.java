/*
 * Fetches a module's version record over Retrofit and turns it into a VersionInformation that says
 * whether the installed version, read from VersionProvider, is behind the latest or the
 * forced-update version. checkVersion answers from a static cache when the module name matches.
 * Otherwise it enqueues a call, checks the response and hands it to dispatchResult, which fills
 * the cache before it notifies the listener. Each instance keeps one call, which a new check or
 * cancelTask cancels.
 */
package com.jalderio.android.manager.Version;

import androidx.annotation.NonNull;

import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.error.HttpTaskError;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VersionManager {
    private String moduleName;
    private Retrofit retrofit;
    private VersionProvider versionProvider;
    private Call<AppVersionTask.VersionResponse> versionCall;

    /**
     * Static, so one successful result is shared by every instance for the process lifetime
     * that uses the same module name.
     */
    private static VersionInformation lastVersionInfo;
    /**
     * Checked together with lastVersionInfo, so a cached result is reused only for the module it
     * was fetched for.
     */
    private static String lastVersionModuleName;

    public interface VersionProvider {
        int getVersion();
    }

    public interface ResultListener {
        void onCheckCompleted(@NonNull VersionInformation info);
        void onCheckFailed(@NonNull VersionCheckError error);
    }

    public VersionManager(@NonNull VersionProvider provider, @NonNull String moduleName, @NonNull Retrofit retrofit) {
        this.versionProvider = provider;
        this.moduleName = moduleName;
        this.retrofit = retrofit;
    }

    public void cancelTask() {
        if (versionCall != null) {
            versionCall.cancel();
            // Clearing the field makes the next checkVersion create a fresh call instead of
            // cloning a cancelled one.
            versionCall = null;
        }
    }

    public void checkVersion(ResultListener listener) {
        if (listener == null) {
            return;
        }

        if (lastVersionInfo != null && moduleName.equals(lastVersionModuleName)) {
            listener.onCheckCompleted(lastVersionInfo);
            return;
        }

        if (versionCall == null) {
            versionCall = retrofit.create(AppVersionTask.class).getVersion(moduleName);
        } else {
            versionCall.cancel();
            // A Retrofit Call runs only once, so a repeated check cancels the previous call and
            // enqueues a clone of it.
            versionCall = versionCall.clone();
        }

        versionCall.enqueue(new CallManager.Callback<AppVersionTask.VersionResponse>(null, versionCall, null) {
            @Override
            public void onFailure(@NonNull Call<AppVersionTask.VersionResponse> call, @NonNull Throwable t) {
                super.onFailure(call, t);

                // A call replaced by a later check, or stopped by cancelTask, ends here, so its
                // listener hears nothing.
                if (call.isCanceled()) {
                    return;
                }

                listener.onCheckFailed(new VersionCheckError(VersionCheckError.ERR_CHECK_VERSION_FAILED, null, new HttpTaskError(HttpTaskError.getThrowableMappingId(call, t), t.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call<AppVersionTask.VersionResponse> call, @NonNull Response<AppVersionTask.VersionResponse> response) {
                super.onResponse(call, response);

                // isSuccessful is tested first so that body() is read only for a successful
                // response; a non-zero returnCode or a record for another module counts as a
                // failure.
                if (!response.isSuccessful() ||
                    response.body().returnCode != 0 ||
                    !response.body().version.module.equals(moduleName))
                {
                    listener.onCheckFailed(new VersionCheckError(VersionCheckError.ERR_CHECK_VERSION_FAILED));
                    return;
                }

                dispatchResult(response.body(), listener);
            }
        });
    }

    private void dispatchResult(AppVersionTask.VersionResponse response, ResultListener listener)
    {
        // Example: installed 5, latest 7 and forced 6 make both isNewVer and isForceUpdate true;
        // installed 6 makes only isNewVer true.
        int version     = versionProvider.getVersion();
        int newVersion  = response.version.version;
        int forceUpdateNewVersion = response.version.enforceUpdateVersion;

        boolean isNewVer            = version < newVersion;
        boolean isForceUpdate       = version < forceUpdateNewVersion;

        lastVersionInfo = new VersionInformation(isNewVer, isForceUpdate, response.version.uri, response.version.message);
        lastVersionModuleName = moduleName;

        listener.onCheckCompleted(lastVersionInfo);
    }
}
