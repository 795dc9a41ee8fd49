/*
 * Checks AdultLockPermission by subclassing it anonymously and recording which of its three
 * callbacks fires. The decision is made during construction, since outcome() reads the result
 * right after new without calling anything else. The adult-lock preference is set before each
 * group of cases because the outcome depends on it.
 */
package net.drarevex.fetvod.tool;

import static org.junit.Assert.assertEquals;

import net.drarevex.fetvod.sp.SharedPreferencesSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gate that every play and download path passes: which of the three outcomes a title gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AdultLockPermissionTest {

    private static String outcome(boolean adult, boolean ratedR, boolean preview) {
        final StringBuilder result = new StringBuilder();
        // The instance itself is discarded; only the callback it ran while being constructed
        // matters.
        new AdultLockPermission(adult, ratedR, preview) {
            @Override
            public void onPermissionSuccess() {
                result.append("play");
            }

            @Override
            public void onAdultLock(String msg) {
                result.append("password");
            }

            @Override
            public void onRatedR(String msg) {
                result.append("confirm");
            }
        };
        return result.toString();
    }

    @Test
    public void outcomes() {
        SharedPreferencesSetter.setAdultLock(false);
        assertEquals("play", outcome(false, false, false));
        assertEquals("play", outcome(true, false, false));
        assertEquals("confirm", outcome(false, true, false));
        // A rated-R title that is a preview plays without confirmation.
        assertEquals("play", outcome(false, true, true));

        SharedPreferencesSetter.setAdultLock(true);
        // With the lock on, an adult title asks for the password even when it is also rated R and
        // a preview, so the lock takes precedence over the rated-R confirmation.
        assertEquals("password", outcome(true, true, true));
        assertEquals("confirm", outcome(false, true, false));
    }
}
