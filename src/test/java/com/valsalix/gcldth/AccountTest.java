package com.valsalix.gcldth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.valsalix.gcldth.activity.CGLoginActivity;
import com.valsalix.gcldth.activity.CGRegisterActivity;
import com.valsalix.gcldth.activity.CGSelectChannelActivity;
import com.valsalix.gcldth.activity.CGTestActivity;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.api.ValsalixAccountHelper;
import com.valsalix.gcldth.bean.GameBean;
import com.valsalix.gcldth.util.CryptogramUtil;
import com.veldavia.gcld.GameTestBase;
import com.veldavia.gcld.channel.ChannelManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens a fresh register screen, types the three fields and presses register; it returns the
     * screen so callers can check whether it finished.
     */
    private CGRegisterActivity register(String name, String password, String confirm) {
        CGRegisterActivity screen = Robolectric.buildActivity(CGRegisterActivity.class).setup().get();
        type(screen, R.id.cg_register_username_et, name);
        type(screen, R.id.cg_register_password_et, password);
        type(screen, R.id.cg_register_confirm_et, confirm);
        screen.findViewById(R.id.cg_register_btn).performClick();
        return screen;
    }

    /**
     * Does the same for the login screen with a name and a password.
     */
    private CGLoginActivity login(String name, String password) {
        CGLoginActivity screen = Robolectric.buildActivity(CGLoginActivity.class).setup().get();
        type(screen, R.id.cg_login_username_et, name);
        type(screen, R.id.cg_login_password_et, password);
        screen.findViewById(R.id.cg_login_btn).performClick();
        return screen;
    }

    /**
     * Registration stores the account on the server and in preferences with the password kept as
     * its MD5, finishes the screen and sends the engine a login message; registering the same name
     * again is refused with account_registered.
     */
    @Test
    public void registerCreatesStoresAndTellsTheGame() throws Exception {
        startGame();
        assertNull(ValsalixAPI.getInstance().getUserInfo());
        CGRegisterActivity screen = register("player@mail.th", "secret1", "secret1");
        awaitToast(game.getString(R.string.login_success));
        assertTrue(server.hasAccount("player@mail.th"));
        assertTrue(screen.isFinishing());
        String userId = account(game).getString("userId", null);
        assertEquals(CryptogramUtil.encryptMD5("secret1"), account(game).getString("password", null));
        // The engine receives key=value pairs in the order they were added.
        assertEquals("state=1 channelId=and_th_valsalix action=login userId=" + userId, engineMessages().get(0));

        // A plain View given the user-info button's id is passed to game.onClick.
        View userInfoButton = new View(game);
        userInfoButton.setId(R.id.get_user_info_btn);
        game.onClick(userInfoButton);
        assertEquals("userName=player@mail.th", ShadowToast.getTextOfLatestToast());

        register("player@mail.th", "other12", "other12");
        awaitToast(game.getString(R.string.account_registered));
    }

    @Test
    public void eachInputCheckToastsItsMessage() {
        startGame();
        String[][] cases = {
                {"", "secret1", "secret1", "user_name_empty_error"},
                {"a@b.c", "secret1", "secret1", "user_name_length_error"},
                {"player.mail.th", "secret1", "secret1", "user_name_format_error"},
                {"player@mail.th", "", "secret1", "user_password_empty_error"},
                {"player@mail.th", "12345", "12345", "user_password_length_error"},
                {"player@mail.th", "secret1", "", "user_confirm_empty_error"},
                {"player@mail.th", "secret1", "secr", "user_confirm_length_error"},
                {"player@mail.th", "secret1", "secret2", "user_confirm_equal_error"},
        };
        for (String[] c : cases) {
            register(c[0], c[1], c[2]);
            // Looks the resource up by the row's name; the assertion message names the expected
            // resource.
            int message = game.getResources().getIdentifier(c[3], "string", game.getPackageName());
            assertEquals(c[3], game.getString(message), ShadowToast.getTextOfLatestToast());
        }
        login("player@mail.th", "12345");
        assertEquals(game.getString(R.string.user_password_length_error), ShadowToast.getTextOfLatestToast());
        // With no active network, registration stops with net_error before any request, so the
        // server gains no account.
        shadowOf(game.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        register("player@mail.th", "secret1", "secret1");
        assertEquals(game.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(server.hasAccount("player@mail.th"));
    }

    /**
     * After a registration, a wrong password fails with account_pwd_error and leaves no user info;
     * the right password finishes the login screen and sets the user info.
     */
    @Test
    public void loginStoresTheAccountOrRefusesAWrongPassword() {
        startGame();
        register("player@mail.th", "secret1", "secret1");
        awaitToast(game.getString(R.string.login_success));
        // Removes the account that the registration stored, so the failed login below starts with
        // no stored user.
        account(game).edit().clear().commit();

        login("player@mail.th", "wrong12");
        awaitToast(game.getString(R.string.account_pwd_error));
        assertNull(ValsalixAPI.getInstance().getUserInfo());

        CGLoginActivity screen = login("player@mail.th", "secret1");
        await(() -> screen.isFinishing());
        assertEquals("player@mail.th", ValsalixAPI.getInstance().getUserInfo().getUserName());
    }

    /**
     * The channel manager's login opens the login screen. Its register button opens the register
     * screen and finishes the login screen, and its back button finishes it.
     */
    @Test
    public void loginScreenButtonsOpenRegisterAndGoBack() {
        startGame();
        ChannelManager.getInstance().login();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(CGLoginActivity.class.getName(), opened.getComponent().getClassName());
        CGLoginActivity screen = Robolectric.buildActivity(CGLoginActivity.class, opened).setup().get();
        screen.findViewById(R.id.cg_register_user_btn).performClick();
        assertEquals(CGRegisterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        CGLoginActivity again = Robolectric.buildActivity(CGLoginActivity.class).setup().get();
        again.findViewById(R.id.cg_login_back_btn).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * Facebook sign-in creates no account before a user id is set, or with an empty id. With id
     * 4242 the check finds fb_4242 free and registers it as account type "2". Once the stored
     * account is cleared, a further sign-in finds the name taken and logs in to it.
     */
    @Test
    public void facebookRegistersFirstThenLogsIn() {
        startGame();
        CGLoginActivity screen = Robolectric.buildActivity(CGLoginActivity.class).setup().get();
        screen.findViewById(R.id.cg_login_facebook_btn).performClick();
        await(() -> true);
        assertFalse(server.hasAccount("fb_4242"));
        LoginManager.useStandInUser("");
        screen.findViewById(R.id.cg_login_facebook_btn).performClick();
        await(() -> true);
        assertFalse(server.hasAccount("fb_"));

        LoginManager.useStandInUser("4242");
        screen.findViewById(R.id.cg_login_facebook_btn).performClick();
        awaitToast(game.getString(R.string.login_success));
        assertTrue(server.hasAccount("fb_4242"));
        assertEquals("2", ValsalixAPI.getInstance().getUserInfo().getAccountType());

        account(game).edit().clear().commit();
        // Resets the toast record so the next awaitToast cannot match the earlier login_success.
        ShadowToast.reset();
        Robolectric.buildActivity(CGLoginActivity.class).setup().get()
                .findViewById(R.id.cg_login_facebook_btn).performClick();
        awaitToast(game.getString(R.string.login_success));
        assertEquals("fb_4242", ValsalixAPI.getInstance().getUserInfo().getUserName());
    }

    /**
     * autoRegist with no stored account toasts no_login_error; after a registration it logs in
     * again with the stored account.
     */
    @Test
    public void autoLoginUsesTheStoredAccount() {
        startGame();
        ChannelManager.getInstance().autoRegist();
        assertEquals(game.getString(R.string.no_login_error), ShadowToast.getTextOfLatestToast());
        register("player@mail.th", "secret1", "secret1");
        awaitToast(game.getString(R.string.login_success));
        ShadowToast.reset();
        ChannelManager.getInstance().autoRegist();
        awaitToast(game.getString(R.string.login_success));
    }

    /**
     * The helper is fed replies directly: an empty body, a body that is not JSON and a code of 500
     * each give one loginFail, whose text follows the operation started last.
     */
    @Test
    public void emptyOrBrokenAnswersAreNetFailures() {
        startGame();
        Recorder recorder = new Recorder();
        ValsalixAPI.mCallbacks.add(recorder);
        // a path the server does not serve: no answer reaches the helper, which only remembers the operation
        ValsalixAccountHelper helper = new ValsalixAccountHelper(
                new GameBean("http://sdk.channel.example:8090/none/", 1006, "YOUR_APP_KEY"), game);
        helper.login("player@mail.th", "x", "1");
        helper.execute("");
        helper.register("player@mail.th", "x", "1", "");
        helper.execute("{broken");
        helper.login("player@mail.th", "x", "1");
        helper.execute("{\"code\":500}");
        String login = "loginFail " + game.getString(R.string.login_net_fail);
        // The three calls come in the order login, register, login, so only the middle one carries
        // register_net_fail.
        assertEquals(Arrays.asList(login, "loginFail " + game.getString(R.string.register_net_fail), login), recorder.calls);
    }

    /**
     * The test screen works without startGame. After its start-up toast its buttons report no user
     * name and no login, open the login screen, and start the channel screen with order id 104.
     * After a registration they show the user name.
     */
    @Test
    public void testScreenButtonsUseItsOwnServer() {
        CGTestActivity screen = Robolectric.buildActivity(CGTestActivity.class).setup().get();
        awaitToast("\u6210\u529f");
        screen.findViewById(R.id.get_user_info_btn).performClick();
        assertEquals("userName is empty", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.no_login_error), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.login_view_btn).performClick();
        assertEquals(CGLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.pay_btn).performClick();
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(CGSelectChannelActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("104", buy.getStringExtra("orderId"));
        ValsalixAPI.getInstance().register("tester@mail.th", "abcdef", "1", "");
        awaitToast(screen.getString(R.string.login_success));
        screen.findViewById(R.id.get_user_info_btn).performClick();
        assertEquals("userName=tester@mail.th", ShadowToast.getTextOfLatestToast());
    }
}
