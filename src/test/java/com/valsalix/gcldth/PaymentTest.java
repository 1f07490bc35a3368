/*
 * Robolectric tests that follow a payment from the engine's pay call through the channel picker to
 * the card top-up screen and the store purchase screen, checked against the server that
 * GameTestBase starts for each test. The helpers build picker and card screens with the same zone
 * and order extras, so a test can assert that both values survive every hop between screens. Tests
 * that need a logged-in user first call logIn, which registers an account and waits for the
 * success toast. Failed store orders are checked through DatabaseUtil, whose query returns only
 * orders marked as failed.
 */
package com.valsalix.gcldth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valsalix.gcldth.activity.CGOfficialPayActivity;
import com.valsalix.gcldth.activity.CGSelectChannelActivity;
import com.valsalix.gcldth.activity.CGThirdPayActivity;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.bean.OrderInfoBean;
import com.valsalix.gcldth.bean.PayCheckBean;
import com.valsalix.gcldth.bean.SelectChannelBean;
import com.valsalix.gcldth.util.DatabaseUtil;
import com.valsalix.gcldth.util.iab.IabHelper;
import com.veldavia.gcld.GameTestBase;
import com.veldavia.gcld.channel.ChannelManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends GameTestBase {

    /**
     * Sets zone "7" and order "order-1". Later asserts compare these exact strings on intents that
     * leave a payment screen.
     */
    private static Intent ids(Intent intent) {
        return intent.putExtra("zoneId", "7").putExtra("orderId", "order-1");
    }

    /**
     * Registering also logs the user in. Waiting for the toast makes sure the server's reply and
     * its main-looper work have finished before any paid action runs.
     */
    private void logIn() {
        ValsalixAPI.getInstance().register("payer@mail.th", "secret1", "1", "");
        awaitToast(game.getString(R.string.login_success));
    }

    /**
     * Reads each adapter item's code in adapter order, so a channel list can be compared as one
     * space-joined string. Each item is cast to SelectChannelBean.
     */
    private static List<String> codes(AdapterView<?> view) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            codes.add(((SelectChannelBean) view.getAdapter().getItem(i)).getCode());
        }
        return codes;
    }

    /**
     * Builds a new picker screen on each call. Going through setup runs the activity lifecycle up
     * to resume, so the grid is already filled.
     */
    private static CGSelectChannelActivity channels() {
        return Robolectric.buildActivity(CGSelectChannelActivity.class,
                ids(new Intent(RuntimeEnvironment.getApplication(), CGSelectChannelActivity.class))).setup().get();
    }

    /**
     * Clicks the grid item at that position, passing the adapter's own view for it. The picker
     * must have finished itself, and the method returns the intent it started, or null if it
     * started none.
     */
    private static Intent pick(CGSelectChannelActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.cg_select_pay_bottom_gv);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The card screen is started from the game activity with the channel code under "code". The
     * "name" extra is fixed here, so asserts on the list reflect only the code.
     */
    private CGThirdPayActivity card(String code) {
        Intent intent = ids(new Intent(game, CGThirdPayActivity.class)).putExtra("code", code).putExtra("name", "card");
        return Robolectric.buildActivity(CGThirdPayActivity.class, intent).setup().get();
    }

    /**
     * Fills the serial field and presses submit. Validation and the server request both start
     * inside the click.
     */
    private static void submit(CGThirdPayActivity screen, String pin) {
        ((EditText) screen.findViewById(R.id.cg_pay_serial_et)).setText(pin);
        screen.findViewById(R.id.cg_pay_submit_btn).performClick();
    }

    @Test
    public void payOpensTheChannelsAndEachChannelItsScreen() {
        startGame();
        // The order id reaches the SDK inside the JSON argument, and the picker intent must expose
        // it as a plain "orderId" extra.
        ChannelManager.getInstance().pay("oid", "gp1", "gems", "7", "{\"orderId\":\"order-1\"}");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(CGSelectChannelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("zoneId"));
        assertEquals("order-1", opened.getStringExtra("orderId"));

        // With this SIM operator set, the picker offers four channels. The arrays give, for each
        // grid position, the screen it opens and its "name" extra, which is null for the store
        // screen.
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimOperator("52001");
        String[] screens = {CGOfficialPayActivity.class.getName(), CGThirdPayActivity.class.getName(),
                CGThirdPayActivity.class.getName(), CGThirdPayActivity.class.getName()};
        String[] names = {null, "12call", "TrueMoney", "dtac happy"};
        for (int i = 0; i < screens.length; i++) {
            // A new picker is needed on each pass because pick leaves the previous one finished.
            Intent next = pick(channels(), i);
            assertEquals(screens[i], next.getComponent().getClassName());
            assertEquals(names[i], next.getStringExtra("name"));
            assertEquals("order-1", next.getStringExtra("orderId"));
        }
        CGSelectChannelActivity screen = channels();
        screen.findViewById(R.id.cg_close_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void channelsFollowThePayFlagAndTheSim() {
        startGame();
        // Each pair is a pay flag and the channel codes expected for it, for example flag "2"
        // gives "1 6 7 8". Flag "5" still lists "1" but hides the grid.
        String[][] cases = {{"1", "1"}, {"0", "1"}, {"2", "1 6 7 8"}, {"5", "1"}};
        for (String[] c : cases) {
            account(game).edit().putString("androidPayFlag", c[0]).commit();
            GridView grid = channels().findViewById(R.id.cg_select_pay_bottom_gv);
            // The flag is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], String.join(" ", codes(grid)));
            assertEquals(c[0], c[0].equals("5") ? View.GONE : View.VISIBLE, grid.getVisibility());
        }
        // Flag "1" alone lists only code 1, as in the first case. Setting the SIM operator then
        // adds the three card channels.
        account(game).edit().putString("androidPayFlag", "1").commit();
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimOperator("52001");
        assertEquals("1 6 7 8", String.join(" ", codes(channels().findViewById(R.id.cg_select_pay_bottom_gv))));
    }

    @Test
    public void cardTopUpIsVerifiedByTheServer() {
        startGame();
        Recorder recorder = new Recorder();
        ValsalixAPI.mCallbacks.add(recorder);
        // A blank pin is rejected with a local toast before the login check.
        submit(card("6"), " ");
        assertEquals("\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e01\u0e23\u0e2d\u0e01\u0e23\u0e2b\u0e31\u0e2a\u0e40\u0e15\u0e34\u0e21\u0e40\u0e07\u0e34\u0e19",
                ShadowToast.getTextOfLatestToast());
        // A filled pin without a logged-in user stops at the login error.
        submit(card("6"), "1234");
        assertEquals(game.getString(R.string.no_login_error), ShadowToast.getTextOfLatestToast());
        logIn();

        // On this first card submit after login, the server refuses the card. The screen toasts
        // failure and closes, and the callback gets code 0 with the server's message.
        CGThirdPayActivity screen = card("7");
        submit(screen, "1234");
        awaitToast(game.getString(R.string.pay_fail));
        assertTrue(screen.isFinishing());
        assertEquals("payFail 0 card not accepted", recorder.calls.get(recorder.calls.size() - 1));

        // After payCards(50), the next card submit is accepted.
        server.payCards(50);
        submit(card("8"), "1234");
        awaitToast(game.getString(R.string.pay_success));
        // Clears the toast record, so the following wait judges only toasts from the next submit.
        ShadowToast.reset();
        // After a successful card payment, another submit fails. The callback receives code 0 and
        // the order_ing string as its message.
        submit(card("6"), "5678");
        awaitToast(game.getString(R.string.pay_fail));
        assertEquals("payFail 0 " + game.getString(R.string.order_ing), recorder.calls.get(recorder.calls.size() - 1));

        // With no active network, the error toast is already present right after the click, with
        // no waiting.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit(card("6"), "1234");
        assertEquals(game.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardScreenShowsItsChannelAndGoesBack() {
        startGame();
        // Pairs of card code and the code of the first item in that screen's description list.
        String[] expected = {"6", "12call", "7", "truemoney", "8", "dtachappy"};
        for (int i = 0; i < expected.length; i += 2) {
            ListView list = card(expected[i]).findViewById(R.id.cg_pay_desc_lv);
            assertEquals(expected[i + 1], codes(list).get(0));
        }
        CGThirdPayActivity screen = card("6");
        // Back reopens the picker and carries the same zone and order ids.
        screen.findViewById(R.id.cg_back_btn).performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(CGSelectChannelActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("7", back.getStringExtra("zoneId"));
        assertEquals("order-1", back.getStringExtra("orderId"));
    }

    @Test
    public void googlePlayPurchaseIsSavedVerifiedAndConsumed() {
        startGame();
        Intent intent = ids(new Intent(game, CGOfficialPayActivity.class));
        CGOfficialPayActivity screen = Robolectric.buildActivity(CGOfficialPayActivity.class, intent).setup().get();
        GridView products = screen.findViewById(R.id.cg_official_pay_bottom_gv);
        // The store screen lists six products.
        assertEquals(6, products.getAdapter().getCount());
        // The item click passes a null view, so the screen acts on the position alone. Before
        // login, this gives only the login error.
        products.performItemClick(null, 0, 0);
        assertEquals(game.getString(R.string.no_login_error), ShadowToast.getTextOfLatestToast());
        logIn();

        // IabHelper's paying flag was set to false in GameTestBase, so this purchase fails. The
        // screen stays open for another try.
        products.performItemClick(null, 0, 0);
        awaitToast(game.getString(R.string.pay_fail));
        assertFalse(screen.isFinishing());

        // With paying on, item 2 succeeds and closes the screen, and the store is left with no
        // failed order.
        IabHelper.setPaying(true);
        products.performItemClick(null, 2, 2);
        awaitToast(game.getString(R.string.pay_success));
        assertTrue(screen.isFinishing());
        assertTrue(DatabaseUtil.getInstance(game).query().isEmpty());

        // the same game order again: the server refuses it and the order is kept as failed
        Recorder recorder = new Recorder();
        ValsalixAPI.mCallbacks.add(recorder);
        screen = Robolectric.buildActivity(CGOfficialPayActivity.class, intent).setup().get();
        ((GridView) screen.findViewById(R.id.cg_official_pay_bottom_gv)).performItemClick(null, 1, 1);
        // The refusal reaches the callback asynchronously, so the test waits for the first
        // recorded call.
        await(() -> !recorder.calls.isEmpty());
        assertEquals("payFail 0 order already paid", recorder.calls.get(0));
        PayCheckBean refused = null;
        // Scans the failed orders and keeps the last one for product "product_gcldth_gp2", the
        // item at position 1. If none matches, refused stays null and the next line throws.
        for (PayCheckBean order : DatabaseUtil.getInstance(game).query()) {
            refused = "product_gcldth_gp2".equals(order.getProductId()) ? order : refused;
        }
        assertEquals("1", refused.getPayWay());
        assertEquals("7", refused.getGameZoneId());

        // Destroying a store screen is expected to clear the API's helper.
        Robolectric.buildActivity(CGOfficialPayActivity.class, intent).setup().destroy();
        assertNull(ValsalixAPI.getInstance().getHelper());
    }

    @Test
    public void orderStoreSavesUpdatesQueriesAndDeletes() {
        startGame();
        // External storage is reported as mounted before the store is first used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DatabaseUtil store = DatabaseUtil.getInstance(game);
        for (String orderId : new String[] {"a-1", "a-2"}) {
            PayCheckBean bean = new PayCheckBean();
            bean.setGameOrderId(orderId);
            bean.setPayWay("1");
            bean.setReceipt("receipt-" + orderId);
            OrderInfoBean order = new OrderInfoBean();
            order.setPayBean(bean);
            order.setState(DatabaseUtil.ORDER_STATUS_DEFAULT);
            // Each order is saved in the default state, and a positive result counts as a saved
            // row.
            assertTrue(store.saveOrderInfo(order) > 0);
        }
        assertTrue(game.getDatabasePath(DatabaseUtil.DATABASE_NAME).exists());
        // Marking one order as failed changes exactly one row. query then returns only that order,
        // with its receipt and pay way.
        assertEquals(1, store.updateOrderInfo("a-2", DatabaseUtil.ORDER_STATUS_FAIL));
        List<PayCheckBean> failed = store.query();
        assertEquals(1, failed.size());
        assertEquals("receipt-a-2", failed.get(0).getReceipt());
        assertEquals("1", failed.get(0).getPayWay());
        // Deleting by table name and where-clause removes the failed order, so the failed list
        // becomes empty.
        store.delete("order_table", "orderId=?", new String[] {"a-2"});
        assertTrue(store.query().isEmpty());
    }
}
