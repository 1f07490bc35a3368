/*
 * Implements the game's channel contract by pairing a Valsalix wrapper with direct calls to the
 * channel SDK API. initChannelManager must run first: it stores the activity and context, creates
 * the wrapper and starts the SDK, and each method that uses channelSdk depends on it. Login and
 * guest login go through only once sdkFlag has been set true, while logout, destroy and pay are
 * forwarded without that check. Reporting player info also binds the player's server through a
 * blocking HTTP request to the same base URL the SDK was started with. Several account and payment
 * hooks have empty bodies.
 */
package com.veldavia.gcld.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valsalix.gcldth.api.ValsalixAPI;
import com.veldavia.common.IChannelManager;
import com.veldavia.gcld.channel.sdk.Valsalix;
import com.veldavia.gcld.channel.sdk.Constants;
import com.veldavia.gcld.helper.ActivityBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel Manager，主管apk渠道事务
 *
 */
public class ChannelManager implements IChannelManager {
    private final String TAG = "ChannelManager";
    private static final ChannelManager instance = new ChannelManager();
    private Context context;
    private Activity activity;
    /**
     * Created in initChannelManager and null before it, so logout, destorySDK and pay throw
     * NullPointerException if called earlier.
     */
    private Valsalix channelSdk;
    /**
     * False until setSdkFlag(true) is called; while it is false, login and autoRegist do nothing.
     */
    private boolean sdkFlag = false;
    /**
     * Base address shared by ValsalixAPI.initSDK and the bind-zone request built in initServer.
     */
    private static String URL = "http://sdk.channel.example:8090/cxf/wsInterface/";
    public int channelId = 0;

    /**
     * 单例方法
     */
    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * 构造方法
     */
    public ChannelManager() {

    }

    @Override
    public void initChannelManager(Activity _activity, Context _context) {
        context = _context;
        activity = _activity;
        channelSdk = new Valsalix();
        channelSdk.initSDK(activity, _context);
        // The activity is cast to the SDK callback type, so it must implement
        // ValsalixAPI.ValsalixCallback or this throws ClassCastException before the SDK is
        // started.
        ValsalixAPI.safeAddListener((ValsalixAPI.ValsalixCallback) _activity);
        //渠道SDK初始化
        ValsalixAPI.initSDK(URL, 1006, "YOUR_APP_KEY", _activity);
        ValsalixAPI.getInstance().initAda(_activity);
    }

    @Override
    public String getChannelId() {
        // Returns the fixed channel name from Constants, not the channelId field.
        return Constants.channel;
    }
    @Override
    public void initSDK() {

    }

    public void setSdkFlag(boolean _flag) {
        this.sdkFlag = _flag;
    }

    public boolean getSdkFlag() {
        return this.sdkFlag;
    }

    @Override
    public void login() {
        if (this.getSdkFlag()) {
            Log.e(TAG, "@@@ user login ");
            channelSdk.userLogin();
        }
    }

    /**
     * Zero runs the normal login, one is accepted but does nothing, and any other value reaches
     * assert false, which throws AssertionError only when assertions are enabled and otherwise
     * returns silently.
     */
    public void loginWithSdkId(int sdkId) {
        if (sdkId == 0) {
            login();
        } else if (sdkId == 1) {
            // 游客登录
        } else {
            assert false;
        }
    }

    /**
     * 直接登录
     */
    public void directLogin(String _uname, String _passwd) {

    }

    /**
     * 直接注册
     */
    public void directRegister(String _uname, String _passwd) {

    }

    public void autoRegist() {
        if (this.getSdkFlag()) {
            // Starts the SDK's automatic login, guarded by the same sdkFlag check as login.
            channelSdk.guestLogin();
        }
    }

    public void bindAccount(String _uname, String _passwd) {

    }

    public void changePassword(String uid, String _oldpwd, String _newpwd) {

    }

    @Override
    public void logout() {
        channelSdk.userLogout();
    }

    public void logoutWithSdkId(int sdkId) {
        if (sdkId == 0) {
        } else if (sdkId == 1) {
            // 游客登录
        } else {
            assert false;
        }
    }

    @Override
    public void destorySDK() {
        channelSdk.destorySdk();
    }

    @Override
    public void updatePlayerInfo(String oid, String roleId, String roleLevel, String roleName, String serverId) {
        Log.e(TAG, oid + " " + roleId + " " + roleLevel + " " + roleName + " " + serverId);
        // The bind request runs on the calling thread, so this returns only after the first
        // response line is read or an error is logged.
        initServer(serverId);
    }

    @Override
    public void pay(String oid, String productid, String productname, String extrainfo, String callbackinfo) {
        // Arguments pass by position: extrainfo becomes Valsalix's serverId, used as the zone, and
        // callbackinfo must be JSON holding an orderId, for example {"orderId":"A1"}.
        channelSdk.pay(oid, productid, productname, extrainfo, callbackinfo);
    }

    public void sync() {

    }

    public void payResult(String purchaseData, String dataSignature) {

    }

    public void shareLink(String name, String caption, String description, String link, String picture) {

    }

    public void transform(String key, String value) {
        // Only the key "permission" is handled; other keys are ignored, and a null key throws
        // NullPointerException.
        if (key.equals("permission")) {
            try {
                // value must be JSON with both "permission" and "permissionDes" strings; if either
                // is missing, the JSONException is caught and no permission request is made.
                JSONObject jsonObject = new JSONObject(value);
                String contentDes = jsonObject.getString("permission");
                String permissionDes = jsonObject.getString("permissionDes");
                String[] permissionList = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                System.out.println("11111");
                ActivityBase.performWithPermission(permissionDes, 0, 0, permissionList);
                Log.v("permission", String.format("%s,%s", Arrays.toString(permissionList), permissionDes));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void initServer(String zoneId) {
        // The JSON is appended to the path as it stands, with the SDK user id and zoneId spliced
        // in unquoted; for zoneId "3" the tail reads ,"zoneId":3,"phoneType":1}.
        String strUrl = URL + "user/bindZone/" + "{\"appId\":1006,\"userId\":" + ValsalixAPI.getInstance().getUserInfo().getUserId() + ",\"zoneId\":" + zoneId + ",\"phoneType\":1}";
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream()));
            // Only the first line of the response is read and logged.
            Log.v(TAG, reader.readLine());
            reader.close();
            urlConnection.disconnect();


        } catch (Exception e) {
            // Any failure inside the request is logged and swallowed, so updatePlayerInfo never
            // sees it.
            Log.e("Err", e.getMessage(), e);
        }
    }

    /**
     * These bodies come from a native library that must be loaded before any of them is called;
     * otherwise the call throws UnsatisfiedLinkError.
     */
    public static native void nativeAddBoolean(String key, boolean value);

    public static native void nativeAddInt(String key, int value);

    public static native void nativeAddFloat(String key, float value);

    public static native void nativeAddString(String key, String value);

    public static native void nativeMessageBegin();

    public static native void nativeMessageEnd();

}
