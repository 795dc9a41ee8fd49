/*
 * Retrofit interface that fetches the version record of a named module; the response adds module,
 * latest version, forced-update version, uri and message to the shared return and error codes.
 */
package com.jalderio.android.manager.Version;

import com.jalderio.android.httptask.body.BaseResponseBody;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AppVersionTask {
    @GET("/api/v2/version/{module}")
    Call<VersionResponse> getVersion(@Path("module") String moduleName);


    @KeepClassMembers
    final class VersionResponse extends BaseResponseBody {
        public VersionInfo version;

        @KeepClassMembers
        public static class VersionInfo {
            public String module;
            public int version;
            public int enforceUpdateVersion;
            public String uri;
            public String message;
        }
    }
}
