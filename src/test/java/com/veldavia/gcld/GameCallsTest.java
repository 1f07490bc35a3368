/*
 * Tests the entry points the engine calls: ChannelManager methods, the permission relay, the exit
 * dialog, device identity and crash reporting. Each message the game sends back to the engine is a
 * line in the ENGINE_LOG file. The tests therefore check both the text and the number of messages.
 * Crash reports are read from the server after an uncaught exception on another thread.
 */
package com.veldavia.gcld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.activity.CGLoginActivity;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.util.DeviceUtil;
import com.veldavia.common.platform.Device;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.helper.CrashHandler;
import com.veldavia.gcld.helper.MessageBox;
import com.veldavia.gcld.tha.gcld;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameCallsTest extends GameTestBase {

    @Test
    public void channelCallsAsTheEngineMakesThem() {
        startGame();
        ChannelManager channel = ChannelManager.getInstance();
        assertEquals("and_th_valsalix", channel.getChannelId());
        // SDK id 0 opens the login screen, and id 1 starts no activity.
        channel.loginWithSdkId(0);
        assertEquals(CGLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        channel.loginWithSdkId(1);
        assertNull(shadowOf(game).getNextStartedActivity());
        // logout and destorySDK only need to return here without throwing.
        channel.logout();
        channel.destorySDK();

        ValsalixAPI.getInstance().register("zone@mail.th", "secret1", "1", "");
        awaitToast(game.getString(R.string.login_success));
        // The last argument is the zone. The server stores it against the logged-in user's id.
        channel.updatePlayerInfo("oid", "role", "10", "name", "7");
        assertEquals("7", server.zoneOf(ValsalixAPI.getInstance().getUserInfo().getUserId()));
    }

    @Test
    public void permissionOutcomeReachesTheGameOnce() throws Exception {
        startGame();
        // The permission description is shown as a toast, and the request asks for three Android
        // permissions.
        ChannelManager.getInstance().transform("permission", "{\"permission\":\"voice\",\"permissionDes\":\"for voice chat\"}");
        assertEquals("for voice chat", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The same result is delivered twice but yields one engine message. state=1 means all
        // three were granted.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(Collections.singletonList("state=1 channelId=and_th_valsalix action=permission handler=0"), engineMessages());

        // A result with a different request code is ignored.
        game.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, granted);
        assertEquals(1, engineMessages().size());

        // A new game activity with a new request: one denied permission out of three gives
        // state=0.
        gcld again = Robolectric.buildActivity(gcld.class).setup().get();
        ChannelManager.getInstance().transform("permission", "{\"permission\":\"voice\",\"permissionDes\":\"again\"}");
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("state=0 channelId=and_th_valsalix action=permission handler=0", engineMessages().get(1));
    }

    @Test
    public void exitConfirmExitsOnlyOnOk() throws Exception {
        startGame();
        MessageBox.ShowExitConfirm("exit", "sure?");
        // Cancel sends nothing to the engine, so the log file is never created.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running the looper lets work posted by the click finish before the file is checked.
        idle();
        assertFalse(ENGINE_LOG.exists());
        MessageBox.ShowExitConfirm("exit", "sure?");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("exit app"), engineMessages());
    }

    @Test
    public void deviceIdentityAfterStart() throws Exception {
        startGame();
        // Grants phone-state access and sets a known Android id before any device id is computed.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Field uuid = Device.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        // Clearing the private static uuid field forces recomputation. The second reset checks
        // that the overload without a context yields the same id.
        uuid.set(null, null);
        String fromActivity = Device.getUDID(game, "v");
        uuid.set(null, null);
        assertEquals(fromActivity, Device.getUDID("v"));
        // The id is the name-based UUID of the Android id's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3d4".getBytes("UTF-8")).toString(), fromActivity);
        // 36 is the length of a UUID written in its usual hyphenated form.
        assertEquals(36, Device.getASTID("v").length());
        assertEquals("unkown", Device.getSystemVersion());

        assertEquals("1.0", DeviceUtil.getVersion(game));
        assertEquals(0, DeviceUtil.getChannelID(game));
        assertEquals("and_th_valsalix", DeviceUtil.getAdvChannel(game));
        // The MAC-based value ends with "#" and the Android id.
        assertTrue(DeviceUtil.getLocalMacAddress(game).endsWith("#a1b2c3d4"));
    }

    @Test
    public void uncaughtCrashIsReportedWithTheNativeDump() throws Exception {
        startGame();
        // Starting the game installs CrashHandler as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // A file named engine.dmp in the files directory is sent as the native dump.
        File dump = new File(game.getFilesDir(), "engine.dmp");
        try (FileOutputStream out = new FileOutputStream(dump)) {
            out.write("native dump".getBytes("UTF-8"));
        }
        // The exception escapes its thread and goes to the default handler.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in game");
        });
        crashing.start();
        crashing.join();
        // The handler finishes the game activity.
        await(() -> game.isFinishing());
        // There are two reports. The first carries the message form-encoded, with spaces as '+',
        // and the second is a multipart body that includes the dump bytes.
        assertEquals(2, server.crashReports().size());
        assertTrue(server.crashReports().get(0).contains("boom+in+game"));
        String withDump = server.crashReports().get(1);
        assertTrue(withDump.contains("native dump"));
        // The body's first line is the part boundary. Two boundaries separated only by CRLF would
        // mean an empty part.
        String delimiter = withDump.substring(0, withDump.indexOf("\r\n"));
        assertFalse("an empty part", withDump.contains(delimiter + "\r\n" + delimiter));
        // The dump file is removed once it has been reported.
        assertFalse(dump.exists());
    }
}
