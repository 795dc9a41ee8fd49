package net.drarevex.fetvod;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.drarevex.fetvod.tool.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiStub;

/**
 * The start command (mvn -q test -Pstart): Robolectric, the app's host, creates AppController;
 * the API stand-in starts on 127.0.0.1 and the app's API URL setting is pointed at it, as the
 * app's own API switch does; then the launcher activity starts and what the screen shows is
 * printed.
 */
@RunWith(Start.Host.class)
public class Start {
    /**
     * Robolectric, once the launcher is in the build: until then it says so and stops.
     */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
            try {
                Class.forName("net.drarevex.fetvod.MainActivity", false, Start.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("MainActivity is not in the build yet: nothing to start.");
                throw new InitializationError("MainActivity is not in the build yet");
            }
        }
    }

    @Test
    public void start() throws Exception {
        Class<? extends Activity> launcher =
                Class.forName("net.drarevex.fetvod.MainActivity").asSubclass(Activity.class);
        String api = ApiStub.start(0);
        try {
            Constant.APP_VERSION = 3;
            Constant.API_PATH = api;
            // The app's own API switch (MemberMainFragment): the saved URL and the domain manager.
            // Called by name: these classes join the build together with MainActivity.
            Class.forName("net.drarevex.fetvod.sp.SharedPreferencesSetter")
                    .getMethod("setApiUrl", String.class).invoke(null, api);
            Object app = Class.forName("net.drarevex.fetvod.AppController").getMethod("getInstance").invoke(null);
            Object domains = app.getClass().getMethod("getApiDomainManager").invoke(app);
            domains.getClass().getMethod("setFridayDomain", String.class).invoke(domains, api);
            // A device starts the manifest's providers with the app; Robolectric leaves that to its host.
            Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
            // The person starting the app allows the permissions it asks for.
            Application application = RuntimeEnvironment.getApplication();
            Shadows.shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            Activity activity = Robolectric.buildActivity(launcher).setup().get();
            // 15 s of real time for the stand-in's answers; the app's clock runs on, so its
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
