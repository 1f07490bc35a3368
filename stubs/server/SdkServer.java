/*
 * Stand-in for the game's SDK server and the crash-report server (a game's server, not rebuilt):
 * one small HTTP server on 127.0.0.1, on the ports that the code's URLs name (8090 for the SDK,
 * 80 for crash reports). It keeps accounts, paid orders, zones and crash reports in memory and
 * answers from them. Card top-ups are billing: they answer unpaid unless a test's own call to
 * payCards has set them to pay. A raw socket server, since the JDK's HttpServer refuses bindZone's
 * path, which holds raw JSON.
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer {
    public static final String APP_ID = "1006";
    public static final String APP_KEY = "YOUR_APP_KEY";
    private static final String SDK_PATH = "/cxf/wsInterface/";
    private static final String CRASH_PATH = "/root/flash/writeWithFile.action";
    /** The fields that register and login sign, in order. */
    private static final String[] ACCOUNT_FIELDS = {"appId", "userName", "password", "registerPhone", "userType",
            "accountType", "thirdId", "country"};

    private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
    private final List<Thread> acceptors = new ArrayList<Thread>();
    /** userName -> {userId, password, accountType} */
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private final Set<String> paidOrders = new HashSet<String>();
    private final Map<String, String> zones = new HashMap<String, String>();
    private final List<String> crashReports = Collections.synchronizedList(new ArrayList<String>());
    private int nextUserId = 10001;
    private volatile String androidPayFlag = "1";
    private volatile double cardValue;

    /** Listens on 127.0.0.1:8090 (SDK) and 127.0.0.1:80 (crash reports). */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        try {
            server.listen(8090);
            server.listen(80);
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    public void stop() {
        for (ServerSocket socket : sockets) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        // the ports are free only once every listener has left accept()
        for (Thread acceptor : acceptors) {
            try {
                acceptor.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The androidPayFlag that config/getConfig/ answers ("1" until set). */
    public void setAndroidPayFlag(String flag) {
        androidPayFlag = flag;
    }

    /** A test's own call: card top-ups are paid from now on, at this value in THB. */
    public void payCards(double value) {
        cardValue = value;
    }

    public synchronized boolean hasAccount(String userName) {
        return accounts.containsKey(userName);
    }

    public synchronized String zoneOf(String userId) {
        return zones.get(userId);
    }

    public List<String> crashReports() {
        return new ArrayList<String>(crashReports);
    }

    private void listen(int port) throws IOException {
        final ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        sockets.add(socket);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        });
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "SdkServer:" + port);
        acceptor.setDaemon(true);
        acceptors.add(acceptor);
        acceptor.start();
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String requestLine = readLine(in);
            int length = 0;
            for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(header.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String answer = parts.length < 2 ? null : answer(parts[1], new String(body, "UTF-8"));
            String status = answer == null ? "404 Not Found" : "200 OK";
            byte[] bytes = (answer == null ? "" : answer).getBytes("UTF-8");
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            System.err.println("[server] " + e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    /** The answer's JSON text, or null (404) for a path that the server does not serve. */
    private synchronized String answer(String path, String body) throws IOException {
        if (path.startsWith(CRASH_PATH)) {
            return crashReport(body);
        }
        if (!path.startsWith(SDK_PATH)) {
            return null;
        }
        String operation = path.substring(SDK_PATH.length());
        try {
            if (operation.startsWith("user/bindZone/")) {
                return bindZone(new JSONObject(URLDecoder.decode(operation.substring("user/bindZone/".length()), "UTF-8")));
            }
            JSONObject request = new JSONObject(body);
            if (operation.equals("user/register/")) {
                return register(request);
            } else if (operation.equals("user/login/")) {
                return login(request);
            } else if (operation.equals("user/checkUserName/")) {
                return checkUserName(request);
            } else if (operation.equals("config/getConfig/")) {
                return signed(request, "appId") ? reply(200, "androidPayFlag", androidPayFlag) : badSign();
            } else if (operation.equals("verify/verifyCardPayment/")) {
                return verifyCard(request);
            } else if (operation.equals("verify/verifyGooglePayment/")) {
                return verifyGoogle(request);
            }
            return null;
        } catch (JSONException e) {
            return reply(400, "msg", "bad request: " + e.getMessage());
        }
    }

    private String register(JSONObject request) throws JSONException {
        if (!signed(request, ACCOUNT_FIELDS)) {
            return badSign();
        }
        String userName = request.getString("userName");
        if (accounts.containsKey(userName)) {
            return reply(101, "msg", "account exists");
        }
        String[] account = {String.valueOf(nextUserId++), request.getString("password"), request.optString("accountType")};
        accounts.put(userName, account);
        return account(userName, account);
    }

    private String login(JSONObject request) throws JSONException {
        if (!signed(request, ACCOUNT_FIELDS)) {
            return badSign();
        }
        String userName = request.getString("userName");
        String[] account = accounts.get(userName);
        if (account == null || !account[1].equals(request.getString("password"))) {
            return reply(201, "msg", "wrong account or password");
        }
        return account(userName, account);
    }

    private String checkUserName(JSONObject request) throws JSONException {
        if (!signed(request, "appId", "userName")) {
            return badSign();
        }
        return accounts.containsKey(request.getString("userName")) ? reply(101, "msg", "account exists")
                : reply(200, "msg", "account free");
    }

    private String verifyCard(JSONObject request) throws JSONException {
        if (!signed(request, "userId", "appId", "gameZoneId", "gameOrderId", "payWay", "cardType", "cardNo", "pin")) {
            return badSign();
        }
        String orderId = request.getString("gameOrderId");
        if (paidOrders.contains(orderId)) {
            return reply(306, "msg", "order already paid");
        }
        if (cardValue <= 0) {
            return reply(305, "msg", "card not accepted");
        }
        paidOrders.add(orderId);
        return new JSONObject().put("code", 200).put("money", cardValue).put("currency", "THB").toString();
    }

    private String verifyGoogle(JSONObject request) throws JSONException {
        if (!signed(request, "userId", "appId", "gameZoneId", "gameOrderId", "payWay", "productId", "receipt", "signature",
                "signatureData")) {
            return badSign();
        }
        String orderId = request.getString("gameOrderId");
        if (paidOrders.contains(orderId)) {
            return reply(306, "msg", "order already paid");
        }
        JSONObject purchase = new JSONObject(request.getString("signatureData"));
        if (!purchase.optString("productId").equals(request.getString("productId"))
                || !purchase.optString("purchaseToken").equals(request.getString("receipt"))) {
            return reply(303, "msg", "receipt does not match the purchase");
        }
        paidOrders.add(orderId);
        return reply(200, "msg", "verified");
    }

    private String bindZone(JSONObject request) throws JSONException {
        zones.put(request.getString("userId"), request.getString("zoneId"));
        return reply(200, "msg", "zone bound");
    }

    private String crashReport(String body) throws IOException {
        crashReports.add(body);
        File dir = new File("target/crash-reports");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "report-" + System.nanoTime() + ".txt"));
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return "ok";
    }

    private static String account(String userName, String[] account) throws JSONException {
        return new JSONObject().put("code", 200).put("userId", account[0]).put("userName", userName)
                .put("password", account[1]).put("accountType", account[2]).toString();
    }

    /** Whether the request is this game's and its sign is the MD5 of the fields, in order, then the app key. */
    private static boolean signed(JSONObject request, String... fields) {
        StringBuilder text = new StringBuilder();
        for (String field : fields) {
            text.append(request.optString(field));
        }
        text.append(APP_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            return APP_ID.equals(request.optString("appId"))
                    && String.format("%032x", new BigInteger(1, digest)).equals(request.optString("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String badSign() throws JSONException {
        return reply(102, "msg", "sign error");
    }

    private static String reply(int code, String key, String value) {
        try {
            return new JSONObject().put("code", code).put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
