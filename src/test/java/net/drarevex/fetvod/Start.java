package net.drarevex.fetvod;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q test -Pstart): runs the program in Robolectric, its host.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        try {
            Class.forName("net.drarevex.fetvod.MainActivity");
        } catch (ClassNotFoundException e) {
            System.out.println("MainActivity is not in the build yet: nothing to start.");
            fail("MainActivity is not in the build yet");
        }
    }
}
