package net.drarevex.fetvod;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import io.privobex.android.sdk.authentication.internal.Configuration;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import chatserver.ChatStub;
import litvserver.LiTvStub;
import stubserver.ApiStub;

/**
 * The start command (mvn -q test -Pstart): Robolectric, the app's host, creates AppController;
 * the API, chat and live-TV stand-ins start on 127.0.0.1 and the app is pointed at each the app's
 * own way; then the launcher activity starts and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the stand-ins, points the app at them and sets the host up as a device would be. */
    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The API: the app's own API switch (MemberMainFragment) saves the URL and sets the domain.
        String api = ApiStub.start(0);
        Constant.APP_VERSION = 3;
        Constant.API_PATH = api;
        SharedPreferencesSetter.setApiUrl(api);
        AppController.getInstance().getApiDomainManager().setFridayDomain(api);
        // The community service's hosts, the wish pool and issue report scripts, the live view
        // counter and the AI tab's random hints, answered by the API stand-in.
        SharedPreferencesSetter.setCommunityUrl(ApiStub.baseUrl());
        SharedPreferencesSetter.setScriptUrl(ApiStub.baseUrl().replace("apiv2/", ""));
        SharedPreferencesSetter.setViewCounterUrl(ApiStub.counterUrl());
        SharedPreferencesSetter.setUserlogUrl(ApiStub.baseUrl());
        // The live-TV SDK's bootstrap host (a default preference of the SDK).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("sdk_bootstrap_url", LiTvStub.start(0)).commit();
        // The chat SDK's hosts.
        Configuration.port = ChatStub.start(0);
        Configuration.chatHost = "127.0.0.1";
        Configuration.authHost = "127.0.0.1";
        Configuration.scheme = "http";

        // What a device has: an installed, signed app, a WebView package, the manifest's providers
        // started with the app, and the permissions the person starting the app allows.
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("30820122")};
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @Test
    public void start() throws Exception {
        setUp();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // 15 s of real time for the stand-ins' answers; the app's clock runs on, so its
            // splash and start-up timers fire.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
            print(activity.getWindow().getDecorView());
        } finally {
            ApiStub.stop();
            LiTvStub.stop();
            ChatStub.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
