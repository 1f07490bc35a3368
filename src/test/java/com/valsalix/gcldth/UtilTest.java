/*
 * Checks the file, currency, hash and HTTP helpers. The HTTP test talks to the server that
 * GameTestBase starts, then stops that server to see what a failed request hands to the callback.
 */
package com.valsalix.gcldth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valsalix.gcldth.util.ConvertCurrency;
import com.valsalix.gcldth.util.CryptogramUtil;
import com.valsalix.gcldth.util.FileUtil;
import com.valsalix.gcldth.util.HttpConnectionUtil;
import com.veldavia.gcld.GameTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class UtilTest extends GameTestBase {
    /**
     * Base path of the web service. Each request appends its own path segment.
     */
    private static final String URL = "http://sdk.channel.example:8090/cxf/wsInterface/";

    @Test
    public void serialisedObjectsRoundTripInBothForms() throws Exception {
        // A new temporary directory on each run keeps earlier files out of the reads.
        File dir = Files.createTempDirectory("fileutil").toFile();
        ArrayList<String> orders = new ArrayList<>(Arrays.asList("order-1", "order-2"));
        String path = new File(dir, "orders.ser").getPath();
        FileUtil.saveSerializableObject(orders, path);
        assertEquals(orders, FileUtil.readSerializableObject(path));
        // The two-argument forms take a directory and a file name. The "cache" directory does not
        // exist beforehand, so saving into it must create it for the read to match.
        FileUtil.saveSerializableObject(orders, dir.getPath() + "/cache", "orders.ser");
        assertEquals(orders, FileUtil.readSerializableObject(dir.getPath() + "/cache", "orders.ser"));
        // A file that does not exist reads as null rather than throwing.
        assertNull(FileUtil.readSerializableObject(dir.getPath(), "none.ser"));
    }

    @Test
    public void convertTurnsPricesIntoDollars() {
        // Amounts are divided by a rate per currency. 32.3 THB gives 1.0, and 42400 VND gives 2.0,
        // so 10600000 VND gives 500. USD and EUR come back unchanged.
        assertEquals(1.0, ConvertCurrency.convert("THB", 32.3), 1e-9);
        assertEquals(2.0, ConvertCurrency.convert("VND", 42400), 1e-9);
        assertEquals(5.0, ConvertCurrency.convert("USD", 5), 1e-9);
        assertEquals(7.0, ConvertCurrency.convert("EUR", 7), 1e-9);
        assertEquals(500.0, ConvertCurrency.convert("VND", 10600000), 1e-9);
        // Looser tolerance, since 16.15000001 / 32.3 is slightly above 0.5.
        assertEquals(0.5, ConvertCurrency.convert("THB", 16.15000001), 1e-6);
    }

    @Test
    public void signIsTheHexMd5() {
        // The result is the lowercase 32-character hex form of the MD5 digest. The empty string is
        // tested as an input too.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptogramUtil.encryptMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptogramUtil.encryptMD5(""));
    }

    @Test
    public void httpPostAndGetReachTheServer() {
        List<String> answers = new ArrayList<>();
        // The config request's sign is the MD5 of the app id followed by the key text.
        String config = "{\"appId\":\"1006\",\"sign\":\"" + CryptogramUtil.encryptMD5("1006YOUR_APP_KEY") + "\"}";
        // syncConnect hands the response body to the callback before it returns, so answers can be
        // read right away.
        new HttpConnectionUtil().syncConnect(URL + "config/getConfig/", Collections.singletonMap("configParam", config),
                HttpConnectionUtil.HttpMethod.POST, answers::add);
        new HttpConnectionUtil().syncConnect(URL + "user/bindZone/",
                Collections.singletonMap("zone", "{\"userId\":5,\"zoneId\":9}"), HttpConnectionUtil.HttpMethod.GET, answers::add);
        assertEquals("{\"code\":200,\"androidPayFlag\":\"1\"}", answers.get(0));
        // The server stored the zone sent in the GET parameters against user 5.
        assertEquals("9", server.zoneOf("5"));
        // Once the server is stopped, a failed request passes an empty string to the callback
        // instead of throwing.
        server.stop();
        new HttpConnectionUtil().syncConnect(URL + "config/getConfig/", Collections.singletonMap("configParam", config),
                HttpConnectionUtil.HttpMethod.POST, answers::add);
        assertTrue(answers.get(2), answers.get(2).isEmpty());
        // Passing the parameters as a list, while the server is still down, also yields an empty
        // string.
        new HttpConnectionUtil().syncConnect(URL + "config/getConfig/", Collections.singletonList(config),
                HttpConnectionUtil.HttpMethod.POST, answers::add);
        assertEquals("", answers.get(3));
    }
}
