package com.veldavia.gcld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldavia.common.platform.PlatformManager;
import com.veldavia.gcld.channel.ChannelManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameStartTest extends GameTestBase {

    @Test
    public void startTakesTheServersConfiguration() {
        startGame();
        assertEquals("succeed", ShadowToast.getTextOfLatestToast());
        assertTrue(ChannelManager.getInstance().getSdkFlag());
        assertEquals("1", account(game).getString("androidPayFlag", null));
        assertSame(game, PlatformManager.getInstance().getActivity());
        assertFalse(ShadowLog.getLogsForTag("CrashReport").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("AppsFlyerLib").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("Chartboost").isEmpty());
    }

    @Test
    public void serverDownFailsAndLoginDoesNothing() {
        server.stop();
        startGame();
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
        assertFalse(ChannelManager.getInstance().getSdkFlag());
        ChannelManager.getInstance().login();
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
