package net.drarevex.fetvod.service.castComponents.remoteControl;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cast remote control opens from the detail and member screens; without a connected cast
 * session it closes itself instead of showing controls for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CastRemoteActivityTest {

    @Test
    public void closesWithoutCastSession() {
        CastRemoteActivity activity = Robolectric.buildActivity(CastRemoteActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
