/*
 * Shared base for the Robolectric tests. Before each test it resets static SDK state and starts
 * the server, and after each test it stops the server. startGame builds the launcher activity and
 * blocks until the activity shows its first toast. The await helpers run the main looper, so work
 * that background requests post back runs on the test thread.
 */
package com.veldavia.gcld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.util.ConstantUtil;
import com.valsalix.gcldth.util.DatabaseUtil;
import com.valsalix.gcldth.util.iab.IabHelper;
import com.veldavia.gcld.tha.gcld;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;

/** Every test runs against the stand-in server in this JVM, with the game's static state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Taken from the ENGINE_LOG environment variable. If that variable is unset, new File throws
     * NullPointerException when the class loads.
     */
    protected static final File ENGINE_LOG = new File(System.getenv("ENGINE_LOG"));
    protected SdkServer server;
    protected ActivityController<gcld> gameController;
    protected gcld game;

    @Before
    public void startServer() throws Exception {
        // The callbacks list, the login user, the paying flag and the DatabaseUtil singleton are
        // static, so each test resets them before it starts.
        ValsalixAPI.mCallbacks.clear();
        LoginManager.useStandInUser(null);
        IabHelper.setPaying(false);
        // Clearing the private singleton field makes the next getInstance build a new store.
        Field instance = DatabaseUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // With the log deleted, a test can read a missing file as "no message sent".
        ENGINE_LOG.delete();
        server = SdkServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the launcher activity and waits for the server's configuration (its toast). */
    protected gcld startGame() {
        gameController = Robolectric.buildActivity(gcld.class).setup();
        game = gameController.get();
        // Waits until any toast has appeared, which at start is the configuration reply.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return game;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        // Deadline ten seconds from now. Once it passes, the loop fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The short sleep gives background request threads time to work between looper
                // runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more run executes anything posted after the condition became true.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static List<String> engineMessages() throws Exception {
        // If no message was ever written, the file does not exist and readAllLines throws
        // NoSuchFileException.
        return Files.readAllLines(ENGINE_LOG.toPath());
    }

    /** Records what reaches an SDK callback, a line per call. */
    public static class Recorder implements ValsalixAPI.ValsalixCallback {
        /**
         * A copy-on-write list lets the test thread read calls while callbacks add to it.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void loginSuccess() {
            calls.add("loginSuccess");
        }

        @Override
        public void loginFail(String msg) {
            calls.add("loginFail " + msg);
        }

        @Override
        public void paySuccess() {
            calls.add("paySuccess");
        }

        @Override
        public void payFail(int code, String msg) {
            calls.add("payFail " + code + " " + msg);
        }

        @Override
        public void isInitSDKSuccess(boolean result) {
            calls.add("init " + result);
        }
    }

    /**
     * The account preferences hold values the tests set and read, such as "androidPayFlag".
     */
    protected SharedPreferences account(Context context) {
        return context.getSharedPreferences(ConstantUtil.ACCOUNT_PREFERENCES, Context.MODE_PRIVATE);
    }
}
