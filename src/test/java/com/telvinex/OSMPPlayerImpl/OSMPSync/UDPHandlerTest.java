package com.telvinex.OSMPPlayerImpl.OSMPSync;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;

/** The sync handler's receive loop runs on its own thread; an exception escaping it ends the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK layer does not need the app's start-up
public class UDPHandlerTest {

    @Test(timeout = 10000)
    public void busySyncPortEndsTheLoopWithoutThrowing() throws Exception {
        try (DatagramSocket taken = new DatagramSocket(0)) {
            ServerUDPHandler handler = new ServerUDPHandler(taken.getLocalPort(), null, null);

            handler.run();

            handler.close();
        }
    }
}
