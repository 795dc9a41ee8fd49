/*
 * These tests check that parseJson keeps only keys whose values are JSON objects and that a failed
 * parse keeps what was stored before. They also check that a key missing from a configuration is
 * looked up in the child configuration, while a key set explicitly to null is not.
 */
package com.telvinex.OSMPPlayerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Player configuration: what a JSON configuration adds, and where a missing key is looked up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK layer does not need the app's start-up
public class VOPlayerConfigImplTest {

    @Test
    public void parseJsonTakesOnlyObjectValuesAndRejectsBadJson() {
        VOPlayerConfigImpl config = new VOPlayerConfigImpl();

        // The number under "ignored" and the array under "list" are dropped, so both read back as
        // 0, the same result as a key that was never set.
        assertTrue(config.parseJson("{\"buffer\":{\"initial\":2500},\"ignored\":7,\"list\":[1]}"));
        assertEquals(2500, ((JSONObject) config.valueForKey("buffer")).optInt("initial"));
        assertEquals(0, config.valueForKey("ignored"));
        assertEquals(0, config.valueForKey("list"));

        // Bad JSON returns false, and the "buffer" object from the earlier parse is still there
        // afterwards.
        assertFalse(config.parseJson("{not json"));
        assertEquals(2500, ((JSONObject) config.valueForKey("buffer")).optInt("initial"));
    }

    @Test
    public void missingKeyFallsBackToTheChildButAKeptNullDoesNot() {
        VOPlayerConfigImpl child = new VOPlayerConfigImpl();
        child.setValue("drm", "widevine");
        VOPlayerConfigImpl config = new VOPlayerConfigImpl(child);

        assertEquals("widevine", config.valueForKey("drm"));
        assertEquals(0, config.valueForKey("absent"));

        // An explicit null is stored as a value, so the lookup stops here and no longer falls back
        // to the child's "widevine".
        config.setValue("drm", null);
        assertNull(config.valueForKey("drm"));
    }
}
