package com.normedex.lib.liads.utils.macro;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SSAI stream URL as playAdVideo hands it over: the macros, also in their percent-encoded
 * form, take the player's values, and the rest of the URL reaches the player as the server sent
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MacroReplacerTest {

    @Test
    public void encodedQueryValuesStayEncodedWhileTheMacrosAreFilled() {
        String url = "https://cdn.example/live/master.m3u8?token=ab%2Fcd%2B%3D%3D&next=a%26b"
                + "&ifa=%5Bifa%5D&w=[player_width]&h=[player_height]";

        String replaced = MacroReplacer.replaceMacros(1920, 1080, "net.drarevex.fetvod", "LTAGP02",
                "AD-ID-1", "Free", url, "PUID-1");

        assertEquals("https://cdn.example/live/master.m3u8?token=ab%2Fcd%2B%3D%3D&next=a%26b"
                + "&ifa=AD-ID-1&w=1920&h=1080", replaced);
    }
}
