/*
 * Helpers that build the SDK's Retrofit clients on top of the shared OkHttp client, plus small
 * Glide and executor utilities. App clients carry the Credential key captured at build time.
 * Member clients attach the Identity through an interceptor and refresh its token through
 * TokenAuthenticator.
 */
package io.privobex.android.sdk.authentication.internal;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import com.jalderio.android.httptask.auth.HttpDefaultAuth;
import com.jalderio.android.httptask.auth.TokenContainer;
import com.jalderio.android.httptask.jaldeRioHttpUtils;
import com.jalderio.android.httptask.interceptor.AuthInterceptor;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.identity.TokenAuthenticator;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import java.util.concurrent.Executor;

public class Utils {

    /**
     * Runs each task on the thread of the given handler, so task callbacks land on that thread.
     */
    public static class HandlerThreadExecutor implements Executor {
        private final Handler handler;

        public HandlerThreadExecutor(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // Posting queues the task even when called on the handler's own thread, so it never
            // runs inline.
            handler.post(command);
        }
    }

    /**
     * Sets Glide up for the chat's images (avatars and stickers) before the first load.
     */
    public static void configGlide(Context context) {
        Glide.get(context.getApplicationContext());
    }

    /**
     * An image address that the chat's image hosts accept: it carries the SDK's user agent.
     */
    public static GlideUrl getGlideUrl(String url) {
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("User-Agent", Configuration.USER_AGENT)
                .build());
    }

    public static Retrofit createAppRetrofit(String host) {

        OkHttpClient.Builder okHttpClientBuilder = jaldeRioHttpUtils.getOkHttpClient().newBuilder();

        // Read once here, so a Retrofit built before validation succeeds sends no app token, even
        // after Credential later gets a key.
        final String appToken = Credential.getKey();

        // The key is empty before validation, which is how the validate request itself goes out
        // without app authorization.
        if (!TextUtils.isEmpty(appToken)) {
            Interceptor credentialInterceptor = new AuthInterceptor(
                    new HttpDefaultAuth(new TokenContainer() {
                        @Override
                        public String getToken() {
                            return appToken;
                        }
                    }));

            okHttpClientBuilder.addInterceptor(credentialInterceptor);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(createBaseUrl(host))
                .addConverterFactory(MoshiConverterFactory.create())
                .client(okHttpClientBuilder.build())
                .build();

        return retrofit;

    }

    public static String createBaseUrl(String host) {
        HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder().scheme(Configuration.scheme).host(host);
        if (Configuration.port > 0) {
            httpUrlBuilder.port(Configuration.port);
        }
        return httpUrlBuilder.build().toString();
    }

    public static Retrofit createMemberRetrofit(String host, String dnsHost, Identity identity, boolean serializeNulls, Interceptor... interceptors) {

        OkHttpClient.Builder okHttpClientBuilder = jaldeRioHttpUtils.getOkHttpClient().newBuilder();
        // Registered ahead of the extra interceptors, so those run after it in the chain.
        okHttpClientBuilder.addInterceptor(new AuthInterceptor(new HttpDefaultAuth(identity)));
        // Refresh calls go to dnsHost, while regular calls use host as the base URL.
        okHttpClientBuilder.authenticator(new TokenAuthenticator(dnsHost,identity));

        // A caller passing an explicit null array gets no extra interceptors instead of an
        // exception.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                okHttpClientBuilder.addInterceptor(interceptor);
            }
        }

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(createBaseUrl(host));
        MoshiConverterFactory factory = MoshiConverterFactory.create();
        if (serializeNulls) {
            // With this option, null fields are written as JSON null instead of being left out.
            factory = factory.withNullSerialization();
        }
        Retrofit retrofit = builder
                .addConverterFactory(factory)
                .client(okHttpClientBuilder.build())
                .build();

        return retrofit;

    }

    public static Retrofit createMemberRetrofit(String host, String dnsHost, Identity identity, Interceptor... interceptors) {
        // Defaults to omitting null fields.
        return createMemberRetrofit(host, dnsHost, identity, false, interceptors);
    }
}
