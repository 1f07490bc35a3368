/*
 * Start-up tests for the launcher activity. With the server up, it takes the configuration, sets
 * the SDK flag, stores the pay flag and registers itself with PlatformManager, and three other
 * SDKs log their start. With the server down, start reports failure and login starts nothing. The
 * last test clicks the game's buttons and checks that destroy leaves the SDK callbacks.
 */
package com.veldavia.gcld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.activity.CGLoginActivity;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.veldavia.common.platform.PlatformManager;
import com.veldavia.gcld.channel.ChannelManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameStartTest extends GameTestBase {

    @Test
    public void startTakesTheServersConfiguration() {
        startGame();
        // "succeed" is the configuration toast that startGame waited for.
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
        // Stopped before start, so the configuration request fails.
        server.stop();
        startGame();
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
        assertFalse(ChannelManager.getInstance().getSdkFlag());
        ChannelManager.getInstance().login();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void gameButtonsAndDestroy() {
        startGame();
        // Each click goes through game.onClick with a bare view that carries only the button id.
        for (int id : new int[] {R.id.login_view_btn, R.id.login_btn, R.id.get_user_info_btn, R.id.pay_btn}) {
            View button = new View(game);
            button.setId(id);
            game.onClick(button);
        }
        assertTrue(ShadowToast.showedToast(game.getString(R.string.no_login_error)));
        assertEquals("userName is empty", ShadowToast.getTextOfLatestToast());
        // Of the activities started by the clicks, one carries order id "103" and one is the login
        // screen.
        assertEquals("103", shadowOf(game).getNextStartedActivity().getStringExtra("orderId"));
        assertEquals(CGLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ValsalixAPI.mCallbacks.contains(game));
        // Destroying the activity removes it from the SDK callbacks it joined at start.
        gameController.pause().stop().destroy();
        assertFalse(ValsalixAPI.mCallbacks.contains(game));
    }
}
