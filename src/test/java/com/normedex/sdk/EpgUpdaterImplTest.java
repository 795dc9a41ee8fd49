package com.normedex.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The EPG database update as the SDK start-up drives it with the URL the server hands out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK layer does not need the app's start-up
public class EpgUpdaterImplTest {

    @Test
    public void anEpgUrlWithoutAHashReportsAFailureInsteadOfCrashing() {
        final List<String> results = new ArrayList<>();
        EpgUpdaterImpl updater = new EpgUpdaterImpl(RuntimeEnvironment.getApplication(), new EpgUpdater.Callback2() {
            @Override
            public void onUpToDate() {
                results.add("upToDate");
            }

            @Override
            public void onError(int code, String message) {
                results.add("error " + code);
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
            }
        });

        updater.update("https://epg.example.com/epg.zip");

        assertEquals("[EPG url no HashKey]", results.toString());
    }
}
