package com.veldavia.gcld;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldavia.gcld.tha.gcld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;

/**
 * The README's start command, not a test: starts gcld as the launcher does, with the stand-in
 * server in this JVM (none with -Dgcld.server=off), and prints the toasts that the player sees.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

    @Test
    public void play() throws Exception {
        SdkServer server = "off".equals(System.getProperty("gcld.server")) ? null : SdkServer.start();
        try {
            gcld game = Robolectric.buildActivity(gcld.class).setup().get();
            System.out.println("[game] started " + game.getLocalClassName() + ", server " + (server == null ? "off" : "on"));
            int shown = 0;
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (ShadowToast.shownToastCount() > shown) {
                    shown = ShadowToast.shownToastCount();
                    System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
